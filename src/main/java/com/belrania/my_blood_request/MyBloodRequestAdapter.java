/*
 * Binds the user's blood request history rows, showing patient name, mobile number, address,
 * blood-type badge and donor buttons. A request that already has donors shows a count button,
 * which opens a dialog listing them, plus an assign-more button. A request with none shows only a
 * "Select donors" button. Both assign paths call addDonorEvent, which starts BloodDonorAssign for
 * a result on the host Activity. Listeners and button visibility are reset on every bind because
 * rows are recycled.
 */
package com.belrania.my_blood_request;

import com.belrania.iebapp.BloodRequestActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.belrania.donor.DonorAdapter;
import com.belrania.iebapp.BloodDonorAssign;
import com.belrania.iebapp.model.BloodDonor;
import com.belrania.iebapp.model.BloodMyHistoryBaseModel;
import com.belrania.iebapp.model.BloodMyRequestHistoryModel;
import com.belrania.manager.R;

import java.util.ArrayList;
import java.util.List;

public class MyBloodRequestAdapter<T extends BloodMyHistoryBaseModel> extends ArrayAdapter<T> {

    Context context;

    public MyBloodRequestAdapter(Context context, @LayoutRes int resource, @NonNull List<T> objects) {
        super(context, resource, objects);

        this.context = context;
    }

    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View listItemView = convertView;
        if(listItemView == null) {
            listItemView = ((Activity)getContext()).getLayoutInflater().inflate(
                    R.layout.my_blood_request_list_item, parent, false);
        }

        TextView listLocation = (TextView) listItemView.findViewById(R.id.list_location);

        TextView addressList = (TextView) listItemView.findViewById(R.id.list_name);

        TextView bloodType = (TextView) listItemView.findViewById(R.id.blood_group);

        TextView mobile = (TextView) listItemView.findViewById(R.id.list_number);

        Button btnShowDonor = (Button) listItemView.findViewById(R.id.btn_assign_donors);
        // Each item must be a BloodMyRequestHistoryModel despite the wider T bound, or this cast
        // fails.
        final BloodMyRequestHistoryModel currentBloodMyRequestHistory = (BloodMyRequestHistoryModel) getItem(position);

        Button assignMoreDonors = (Button) listItemView.findViewById(R.id.btn_assign_more_donors);
        // The model's donor list must be non-null; its size picks the branch, for example 3 gives
        // "3 Donors" with assign-more shown.
        int NO_OF_DONORS =  currentBloodMyRequestHistory.getBloodDonorList().size();
        if(NO_OF_DONORS > 0) {
            assignMoreDonors.setVisibility(View.VISIBLE);
            btnShowDonor.setText(NO_OF_DONORS+" Donors");
            btnShowDonor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog and its inflater both use the adapter's context, which must
                    // therefore be an Activity.
                    AlertDialog alertDialog = new  AlertDialog.Builder(context).create();
                    // The dialog content is inflated with no parent, since setView attaches it
                    // below.
                    View m = ((Activity)context).getLayoutInflater().inflate(R.layout.blood_donor_list_dialog, null);
                    ListView listView = (ListView) m.findViewById(R.id.listview_donors);

                    ImageView close = (ImageView) m.findViewById(R.id.donor_exit);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The close icon dismisses the dialog through cancel.
                            alertDialog.cancel();
                        }
                    });

                    ArrayList<BloodDonor> donorList = currentBloodMyRequestHistory.getBloodDonorList();
                    // The dialog's adapter is built over the model's own donor list, shown as
                    // donor_item rows.
                    DonorAdapter donorAdapter = new DonorAdapter(context, R.layout.donor_item, donorList);
                    listView.setAdapter(donorAdapter);
                    donorAdapter.notifyDataSetChanged();

                    alertDialog.setView(m);
                    alertDialog.show();
                }
            });
            assignMoreDonors.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position travels with the request so the returned result can be
                    // matched to this row.
                    addDonorEvent(v, currentBloodMyRequestHistory, position);
                }
            });
        } else {
            // This must be hidden explicitly because a recycled row may have shown it for a
            // request that had donors.
            assignMoreDonors.setVisibility(View.GONE);
            btnShowDonor.setText("Select donors");

            btnShowDonor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDonorEvent(v,currentBloodMyRequestHistory, position);
                }
            });
        }
        addressList.setText("Patient:"+currentBloodMyRequestHistory.getBloodRequestName());
        mobile.setText(currentBloodMyRequestHistory.getBloodRequestMobileNumber());
        // Only %20 escapes in the address are turned into spaces.
        listLocation.setText(currentBloodMyRequestHistory.getBloodRequestAddress().replace("%20"," "));
        bloodType.setText(currentBloodMyRequestHistory.getBloodType());

        // mutate keeps the colour change on this badge from reaching other views sharing the
        // drawable.
        GradientDrawable bloodTypeBadge = (GradientDrawable) bloodType.getBackground().mutate();
        int bloodTypeColor = getBloodTypeColor(currentBloodMyRequestHistory.getBloodType());
        bloodTypeBadge.setColor(bloodTypeColor);

        return listItemView;
    }

    /**
     * Opens BloodDonorAssign with the request id and the row position. The result returns to the
     * host Activity with request code BloodRequestActivity.RC_DONOR_SELECTOR.
     */
    private void addDonorEvent(View v, BloodMyRequestHistoryModel currentBloodMyRequestHistory, int position) {
        // Requires getContext() to be an Activity, both for the cast below and so that the result
        // returns to it.
        Intent intent = new Intent(getContext(), BloodDonorAssign.class);
        // The extras carry the request id under "checkDonors" and the row index under
        // "viewPosition".
        intent.putExtra("checkDonors", currentBloodMyRequestHistory.getBloodRequestId());
        intent.putExtra("viewPosition", position);
        ((Activity)getContext()).startActivityForResult(intent, BloodRequestActivity.RC_DONOR_SELECTOR);
    }

    /**
     * The mapping needs exact strings with a space before the sign; unknown values get
     * blood_default, and null throws.
     */
    private int getBloodTypeColor(String blood) {
        int colorResourceId;
        switch (blood) {
            case "O -": colorResourceId = R.color.Oneg;
                break;
            case "O +": colorResourceId = R.color.Opos;
                break;
            case "A +": colorResourceId = R.color.Apos;
                break;
            case "A -": colorResourceId = R.color.Aneg;
                break;
            case "B +": colorResourceId = R.color.Bpos;
                break;
            case "B -": colorResourceId = R.color.Bneg;
                break;
            case "AB +": colorResourceId = R.color.ABpos;
                break;
            case "AB -": colorResourceId = R.color.ABneg;
                break;
            default:
                colorResourceId = R.color.blood_default;
        }
        return ContextCompat.getColor(getContext(), colorResourceId);
    }
}
