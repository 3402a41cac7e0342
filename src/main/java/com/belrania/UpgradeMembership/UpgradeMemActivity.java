/*
 * Hosts a three-step membership upgrade flow in one frame, swapping fragments that read and write
 * the public fields on this activity as shared state. The first fragment picks a membership type
 * and a document; the document comes through a permission check and a system file picker, and its
 * resolved path is stored here. The second fragment fetches store credentials and calls
 * startPayment. Payment results come back through the TransactionResponseListener callbacks:
 * failures show an indefinite snackbar, and success clears the back stack and shows the final
 * fragment. A success that arrives while the activity is stopped is held in pageChangeNeeded and
 * applied in onStart.
 */
package com.belrania.UpgradeMembership;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.torriren.sslcommerzlibrary.model.initializer.SSLCommerzInitialization;
import com.torriren.sslcommerzlibrary.model.response.SdkMainResponseModel;
import com.torriren.sslcommerzlibrary.model.response.TransactionInfoModel;
import com.torriren.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz;
import com.torriren.sslcommerzlibrary.viewmodel.listener.TransactionResponseListener;
import com.belrania.Utility.ImageFilePath;
import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;
import com.belrania.post.Utils;

public class UpgradeMemActivity extends AppCompatActivity implements TransactionResponseListener {

    PreferenceManager preferenceManager;
    /**
     * Loaded from PreferenceManager in onCreate; the fragments read them for the member-type
     * filter and the gateway request.
     */
    public String sMemberId, sPassword,sMemberTypeId;
    /**
     * Written by the fragments before startPayment runs: sAmount and sUpgradeType by the first
     * step, and the store id, password and mode by the second.
     */
    public String requestId,sAmount;
    public String storeId;
    public String storePassword;
    public String sStoreMode;
    public String sUpgradeType;
    /**
     * Request codes: 101 tags the file picker result, and 102 tags the storage permission request,
     * which onRequestPermissionsResult matches by the literal 102.
     */
    public static int SELECT_DOCUMENT_CODE = 101;
    public static int CHECK_READ_PERMISSION = 102;
    /**
     * Path of the chosen document; the first fragment blocks Proceed while this is null or empty.
     */
    public String sDocumnetLink;
    String sDocStorageLocation;
    FrameLayout container;
    SdkMainResponseModel sslResponse;
    /**
     * These two fields defer the move to the final page: mIsPaused is true between onStop and
     * onStart, and a success received in that window sets pageChangeNeeded.
     */
    boolean pageChangeNeeded = false;
    boolean mIsPaused;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_group_sms);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        preferenceManager = new PreferenceManager(this);
        sMemberId = preferenceManager.getMemberId();
        sPassword = preferenceManager.getPassword();
        sMemberTypeId = preferenceManager.getMemberTypeId();


        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The first step is added, not replaced, so it has no back-stack entry; later steps are
        // pushed through replaceFragment.
        transaction.add(R.id.frame, new UpgradeMemOneFragment());
        transaction.commit();

        // The window's root content view anchors the error snackbars.
        container = (FrameLayout)findViewById(android.R.id.content);
    }

    /**
     * Replaces whatever is in the frame. A non-null name also pushes the transaction so Back
     * returns to the previous step, while null leaves no way back to it.
     */
    public void replaceFragment(Fragment destFragment, String name) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        fTransaction.replace(R.id.frame, destFragment);
        if(name !=null){
            fTransaction.addToBackStack(name).commit();
        }
        else fTransaction.commit();
    }


    public void startPayment() {

        // The amount is parsed from the string set by the first step, so "20.00" becomes 20.0f,
        // charged in BDT. This activity is passed as listener, so the SDK reports back through
        // transactionSuccess, transactionFail or merchantValidationError.
        SSLCommerzInitialization sslCommerzInitialization = new SSLCommerzInitialization(storeId, storePassword, Float.parseFloat(sAmount), "BDT", requestId, "GroupSms", sStoreMode);
        IntegrateSSLCommerz.getInstance(UpgradeMemActivity.this).addSSLCommerzInitialization(sslCommerzInitialization).buildApiCall(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void transactionFail(String s) {
        // LENGTH_INDEFINITE keeps the message on screen until the user taps DISMISS.
        final Snackbar snack = Snackbar.make(container, s, Snackbar.LENGTH_INDEFINITE);
        snack.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snack.dismiss();
            }
        });
        snack.show();
    }

    @Override
    public void transactionSuccess(TransactionInfoModel transactionInfoModel) {
        // Fragment transactions committed after the activity has stopped can throw
        // IllegalStateException, so the switch is postponed to onStart.
        if(mIsPaused) pageChangeNeeded = true;
        else goTOFinalPage();

    }

    private void goTOFinalPage() {
        // move to 3rd fragment
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is asynchronous, so the entry count does not shrink inside the loop and one
        // pop is queued per entry. The replace is queued after them, which leaves the final page
        // with nothing to go back to.
        for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
        replaceFragment(new UpgradeMemThreeFragment(), null);
    }

    @Override
    public void merchantValidationError(String s) {
        final Snackbar snack = Snackbar.make(container, s, Snackbar.LENGTH_INDEFINITE);
        snack.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snack.dismiss();
            }
        });
        snack.show();
    }

    private void browseForDocument(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, SELECT_DOCUMENT_CODE);
    }

    public void checkPermission() {
        // When this returns true the picker opens at once; otherwise browsing waits for the
        // permission result with code 102.
        if(Utils.permissionCheckAndProceed(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CHECK_READ_PERMISSION ))
            browseForDocument();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked content Uri is turned into a file path. Any other outcome for code 101, such
        // as a cancelled picker, shows "No File Selected" with the code appended.
        if (requestCode == SELECT_DOCUMENT_CODE && resultCode == Activity.RESULT_OK && data!=null && data.getData()!=null){
            Uri fileUri = data.getData();
            sDocumnetLink = ImageFilePath.getPath(this,fileUri);
            utils.showSnackBar(this,this,sDocumnetLink , enums.MessageType.Positive, true);
        }
        else if(requestCode == SELECT_DOCUMENT_CODE ) utils.showSnackBar(this,this,"No File Selected "+requestCode , enums.MessageType.Negative);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // A denied or cancelled request opens nothing and leaves sDocumnetLink unchanged.
            case 102:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    browseForDocument();
                }
                return;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsPaused = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsPaused = false;
        // Applies a success deferred by transactionSuccess, then clears the flag so the switch
        // runs only once.
        if(pageChangeNeeded){
            goTOFinalPage();
            pageChangeNeeded = false;
        }
    }
}
