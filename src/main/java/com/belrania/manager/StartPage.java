/*
 * Acts as a splash screen: it initialises Firebase, reads the stored logged-in flag and asks
 * ModulesInfoPresenter for module info, which updateView takes as a Module. If the server marks an
 * update as required and its current version code is not the hard-coded "3.0.4", a non-cancelable
 * update dialog is shown and navigation stops there. Otherwise the doctor-module flag is saved
 * and, after SPLASH_DISPLAY_LENGTH, the user goes to MainActivity when logged in or to SignInPage
 * when not.
 */
package com.belrania.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.FirebaseApp;
import com.belrania.iebapp.model.Module;
import com.belrania.iebapp.presenter.BasePresenter;
import com.belrania.iebapp.presenter.ModulesInfoPresenter;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.model.PublicVariableLink;

public class StartPage extends Activity implements BasePresenter.View {


    /**
     * Delay in milliseconds passed to postDelayed before leaving the splash screen.
     */
    private final int SPLASH_DISPLAY_LENGTH = 500; // SplashScreen Duration
    private String loggedIn;
    private PreferenceManager preferenceManager;
    CFAlertDialog.Builder appUpdateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catagory_row);
        FirebaseApp.initializeApp(this);

        SharedPreferences pReferences = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
        // A missing key yields an empty string; only the exact value "1" counts as logged in
        // later.
        loggedIn = pReferences.getString("loggedInEzCom", "").trim();

        preferenceManager = new PreferenceManager(this);
        Log.d("EUEU", "StartPage");


        ModulesInfoPresenter modulesInfoPresenter = new ModulesInfoPresenter(this);

        modulesInfoPresenter.updateView(1);

        //Status : "1" = visible, otherwise hidden
        //AppUpdateRequired : "1" = required

        appUpdateDialog = new CFAlertDialog.Builder(StartPage.this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTitle("Your app is outdated")
                .setMessage("Please update your app to continue using our services")
                .addButton("Update", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END, new DialogInterface.OnClickListener() {
                    // Opens the store listing for this package in the com.android.vending app; if
                    // no activity can handle that, the ActivityNotFoundException branch starts the
                    // same URL without a package so any viewer can take it.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        /** goto play store **/
                        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + getPackageName()));
                        try {
                            startActivity(new Intent(intent).setPackage("com.android.vending"));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(intent);
                        }

                    }
                });
        // With cancel off, Back or a tap outside cannot dismiss the dialog, so the user cannot
        // move past the splash screen.
        appUpdateDialog.setCancelable(false);
    }

    @Override
    public void updateView(Object data) {

        // The presenter's data must be a Module, or the cast throws ClassCastException.
        Module module = (Module) data;

        /** when update required **/
        if (module.getAppUpdateRequired().equals("1")) {

            // Example: required "1" with code "3.0.5" shows the dialog; required "1" with "3.0.4",
            // or any required value other than "1", goes on to navigation.
            if (!"3.0.4".equals(module.getCurrentVersionCode())) {
                appUpdateDialog.show();
            } else {
                afterCheckingModuleAndAppUpdating(module);
            }

        } else {
            afterCheckingModuleAndAppUpdating(module);
        }
    }

    private void afterCheckingModuleAndAppUpdating(Module module) {
        // Any status other than "1", such as "0", stores false.
        boolean moduleStatus = module.getModuleStatus().equals("1");
        if (moduleStatus) {
            preferenceManager.setDoctorModuleDisplay(true);
        } else {
            preferenceManager.setDoctorModuleDisplay(false);
        }

        // Both branches wait the same delay and differ only in the target; finish() keeps the
        // splash screen off the back stack.
        if (loggedIn.equals("1")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(StartPage.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, SPLASH_DISPLAY_LENGTH);

        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(StartPage.this, SignInPage.class);
                    startActivity(intent);
                    finish();
                }
            }, SPLASH_DISPLAY_LENGTH);
        }
    }
}
