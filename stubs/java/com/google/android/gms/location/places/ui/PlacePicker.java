// Stand-in for PlacePicker (play-services-places), which Maven Central does not serve.
// Written from BloodRequestActivity's use: new PlacePicker.IntentBuilder().build(activity).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

/** The place picker UI is not available in this build, so building its intent always fails. */
public class PlacePicker {

    public static class IntentBuilder {

        public IntentBuilder() {
        }

        /** Always throws GooglePlayServicesNotAvailableException (SERVICE_MISSING): there is no picker to start. */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
        }
    }
}
