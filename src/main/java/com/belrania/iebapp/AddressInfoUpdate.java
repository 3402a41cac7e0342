/*
 * Lets a member edit a mailing address and a permanent address, then post them. Each address has a
 * text line plus district and thana dropdowns. Both district lists are requested when the screen
 * opens, and picking a district requests that district's thanas. Each list arrives in
 * populateSpinner, tagged with which of the four dropdowns it fills. When the launching intent
 * carries an existing address, the first arrival of each list passes that address's stored id to
 * the dropdown's populator once. Save builds an AddressInfo from the text fields and the selected
 * items, and updateView reports the outcome of the post.
 */
package com.belrania.iebapp;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrania.Utility.SpinnerHashMapPopulator;
import com.belrania.iebapp.doctor.MySpinnerAdapter;
import com.belrania.iebapp.model.AddressInfo;
import com.belrania.iebapp.model.District;
import com.belrania.iebapp.model.MemberDetailLong;
import com.belrania.iebapp.model.SpinnerItem;
import com.belrania.iebapp.model.Thana;
import com.belrania.iebapp.presenter.AddressInfoPostPresenter;
import com.belrania.iebapp.presenter.DistrictSpinnerPresenter;
import com.belrania.iebapp.presenter.PDistrictSpinnerPresenter;
import com.belrania.iebapp.presenter.PThanaSpinnerPresenter;
import com.belrania.iebapp.presenter.SpinnerPresenter;
import com.belrania.iebapp.presenter.ThanaSpinnerPresenter;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.manager.R;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

/**
 * The activity is passed as this to every presenter, serving as the view for the dropdown lists
 * and for the post result.
 */
public class AddressInfoUpdate extends AppCompatActivity implements SpinnerPresenter
        .ViewUpdater, AddressInfoPostPresenter.View {

    private EditText etAddress,etPermanentAddress;
    private Button btnSave,btnCancel;
    private AddressInfoPostPresenter addressInfoPostPresenter;
    /**
     * Address read from the intent extra. It is null when none was sent; then the text fields stay
     * blank and no dropdown gets a stored id.
     */
    private MemberDetailLong.Address addressUpdateObject;
    private SpinnerHashMapPopulator mDistrictSpinnerPopulator,mThanaHashMapPopulator,pDistrictSpinnerPopulator,pThanaHashMapPopulator;
    private TextView tvFailure;
    private AlertDialog loadingDialog;
    private Spinner mThana,mDistrict,pThana,pDistrict;
    private DistrictSpinnerPresenter mDistrictSpinnerPresenter;
    private PDistrictSpinnerPresenter pDistrictSpinnerPresenter;
    private ThanaSpinnerPresenter mThanaSpinnerPresenter;
    private PThanaSpinnerPresenter pThanaSpinnerPresenter;
    private MySpinnerAdapter<District> mDistrictMySpinnerAdapter,pDistrictMySpinnerAdapter;
    private MySpinnerAdapter<Thana> mThanaMySpinnerAdapter,pThanaMySpinnerAdapter;
    /**
     * Backing lists for the four adapters. Each keeps a placeholder with id "-1" at index 0, which
     * the selection listeners treat as nothing chosen.
     */
    private ArrayList<SpinnerItem> mDistrictSpinnerList,mThanaSpinnerList,pDistrictSpinnerList,pThanaSpinnerList;
    private String strMThanaID,strMDistrictID,strpDistrictID,strpThanaID;
    /**
     * One-shot guards, each set the first time its dropdown's list arrives. The stored id is
     * applied only once, so later thana reloads caused by the user changing district stay on the
     * placeholder instead of returning to the saved value.
     */
    private boolean ismDistrictSpinnerDataSetComplete=false;
    private boolean ispDistrictSpinnerDataSetComplete=false;
    private boolean ismThanaSpinnerDataSetComplete=false;
    private boolean ispThanaSpinnerDataSetComplete=false;

    private final String TAG=getClass().getSimpleName()+"-UIU";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addressInfoPostPresenter=new AddressInfoPostPresenter(this,this);
        addressUpdateObject=null;
        addressUpdateObject= (MemberDetailLong.Address) getIntent().getSerializableExtra(IntentKey
                .ADDRESS_OBJECT.getKey());
        setContentView(R.layout.activity_address_info_update);

        // One dialog is shared by every request. It is shown here before both district fetches and
        // is dismissed by the first populateSpinner call of any kind. It is shown again for each
        // thana fetch and for save.
        loadingDialog=new SpotsDialog.Builder().setContext(this).setMessage("Loading").build();
        loadingDialog.show();
        tvFailure= (TextView) findViewById(R.id.tvFailure);
        //---- Mailing Spinner-----------
        mDistrict= (Spinner) findViewById(R.id.sDistrict);
        mThana= (Spinner) findViewById(R.id.sThana);
        mDistrictSpinnerList=new ArrayList<>();
        mDistrictSpinnerList.add(new SpinnerItem("-1","Choose District"));
        mThanaSpinnerList=new ArrayList<>();
        mThanaSpinnerList.add(new SpinnerItem("-1","Choose Thana"));
        mDistrictMySpinnerAdapter=new MySpinnerAdapter<>(this,R.layout.spinner_item,mDistrictSpinnerList);
        mThanaMySpinnerAdapter=new MySpinnerAdapter<>(this,R.layout.spinner_item,mThanaSpinnerList);
        mDistrict.setAdapter(mDistrictMySpinnerAdapter);
        mThana.setAdapter(mThanaMySpinnerAdapter);
        mDistrictSpinnerPresenter=new DistrictSpinnerPresenter(this);
        mThanaSpinnerPresenter=new ThanaSpinnerPresenter(this);

        // Each populator gets its spinner and the same list object its adapter uses, so it sees
        // the items that populateSpinner adds later.
        mDistrictSpinnerPopulator=new SpinnerHashMapPopulator(mDistrict,0,mDistrictSpinnerList);
        mThanaHashMapPopulator=new SpinnerHashMapPopulator(mThana,0,mThanaSpinnerList);
        //----Permanent Spinner---------
        pThana= (Spinner) findViewById(R.id.sParmanentThana);
        pDistrict= (Spinner) findViewById(R.id.sParmanentDistrict);
        pDistrictSpinnerList=new ArrayList<>();
        pDistrictSpinnerList.add(new SpinnerItem("-1","Choose District"));
        pThanaSpinnerList=new ArrayList<>();
        pThanaSpinnerList.add(new SpinnerItem("-1","Choose Thana"));
        pDistrictMySpinnerAdapter=new MySpinnerAdapter<>(this,R.layout.spinner_item,pDistrictSpinnerList);
        pThanaMySpinnerAdapter=new MySpinnerAdapter<>(this,R.layout.spinner_item,pThanaSpinnerList);
        pDistrict.setAdapter(pDistrictMySpinnerAdapter);
        pThana.setAdapter(pThanaMySpinnerAdapter);
        pDistrictSpinnerPresenter=new PDistrictSpinnerPresenter(this);
        pThanaSpinnerPresenter=new PThanaSpinnerPresenter(this);

        pDistrictSpinnerPopulator=new SpinnerHashMapPopulator(pDistrict,0,pDistrictSpinnerList);
        pThanaHashMapPopulator=new SpinnerHashMapPopulator(pThana,0,pThanaSpinnerList);


        etAddress= (EditText) findViewById(R.id.etAddress);
        etPermanentAddress= (EditText) findViewById(R.id.etPermanentAddress);
        //-----Mailing Adapter------------------

        mDistrictSpinnerPresenter.updateSpinner();

        mDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the placeholder. A real district, say at position 3, supplies its id
                // and triggers a request for that district's thanas, with the dialog up until the
                // list returns.
                if (position!=0){
                loadingDialog.show();
                District d= (District) mDistrict.getSelectedItem();
                strMDistrictID =d.getDistrictId();
                mThanaSpinnerPresenter.updateSpinner(strMDistrictID);
                }else {
                    strMDistrictID ="";
                    mThana.setSelection(0);
                    mThana.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mThana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the chosen thana id, or an empty id when the placeholder at index 0 is
                // selected.
                if (position!=0){
                Thana d= (Thana) mThana.getSelectedItem();
                strMThanaID =d.getThanaId();
                }else {
                    strMThanaID = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //------Permanent Adapter----------------
        pDistrictSpinnerPresenter.updateSpinner();
        // Same flow as the mailing district listener, but it feeds the permanent thana dropdown
        // through its own presenter.
        pDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position!=0) {
                    loadingDialog.show();
                    District d=(District) pDistrict.getSelectedItem();
                    strpDistrictID=d.getDistrictId();
                    pThanaSpinnerPresenter.updateSpinner(strpDistrictID);
                }else {
                    strpDistrictID="";
                    pThana.setSelection(0);
                    pThana.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        pThana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position!=0){
                    Thana t=(Thana) pThana.getSelectedItem();
                    strpThanaID=t.getThanaId();
                }else {
                    strpThanaID="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only the text lines are prefilled here; the districts and thanas must wait until their
        // lists have loaded.
        if (addressUpdateObject!=null){
            etAddress.setText(addressUpdateObject.getmAddressLine1());
            etPermanentAddress.setText(addressUpdateObject.getpAddressLine1());
        }
        btnSave= (Button) findViewById(R.id.btnSave);
        btnCancel= (Button) findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without posting, so nothing typed here is saved.
                onBackPressed();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are read from the currently selected SpinnerItem, not from the id strings
                // the listeners keep. A dropdown left on its placeholder therefore sends "-1" as
                // its id.
                loadingDialog.show();
                String madd = etAddress.getText().toString().trim();
                String padd = etPermanentAddress.getText().toString().trim();
                AddressInfo addressInfo = new AddressInfo();
                AddressInfo.MAddressInfo mAddressInfo = new AddressInfo.MAddressInfo();
                AddressInfo.PAddressInfo pAddressInfo = new AddressInfo.PAddressInfo();

                mAddressInfo.setAddressLine1(madd);
                mAddressInfo.setAddressLine2(""+"");
                mAddressInfo.setDistrict(((SpinnerItem) mDistrict.getSelectedItem()).getId());
                mAddressInfo.setThana(((SpinnerItem) mThana.getSelectedItem()).getId());

                pAddressInfo.setAddressLine1(padd);
                pAddressInfo.setAddressLine2(""+"");
                pAddressInfo.setDistrict(((SpinnerItem) pDistrict.getSelectedItem()).getId());
                pAddressInfo.setThana(((SpinnerItem) pThana.getSelectedItem()).getId());


                addressInfo.setmAddressInfo(mAddressInfo);
                addressInfo.setpAddressInfo(pAddressInfo);
                Log.d("UIU",TAG);
                Log.d(TAG, addressInfo.toString());
                // The dialog shown above is dismissed in updateView when the post reports back.
                addressInfoPostPresenter.postObject(addressInfo);
            }
        });

    }

    /**
     * Every call dismisses the shared dialog first, even if another request is still pending. A
     * null list counts as a failed fetch: the error line is shown and the dropdown is left as it
     * was.
     */
    @Override
    public void populateSpinner(ArrayList spinnerItems, SpinnerPresenter.SpinnerPresenterList
            spinnerPresenterList) {
        loadingDialog.dismiss();
        switch (spinnerPresenterList){
            case P_THANA_SPINNER_PRESENTER:
                if (spinnerItems!=null){
                    tvFailure.setText("");
                    pThana.setEnabled(true);
                    // Thana lists are rebuilt on each district change: cleared, given the
                    // placeholder again, filled with the new items and reset to index 0. A thana
                    // from the previous district cannot stay selected, and 5 returned thanas give
                    // 6 entries.
                    pThanaSpinnerList.clear();
                    pThanaSpinnerList.add(new SpinnerItem("-1","Choose Thana"));

                    pThanaSpinnerList.addAll(spinnerItems);
                    pThanaMySpinnerAdapter.notifyDataSetChanged();
                    pThana.setSelection(0);
                    setpThanaOnSpinner();

                }else {
                    tvFailure.setText("Couldn't connect to server. Try again!");
                }
                break;
            case P_DISTRICT_SPINNER_PRESENTER:
                if (spinnerItems!=null){
                    tvFailure.setText("");
                    pDistrict.setEnabled(true);
                    // District lists are fetched once in onCreate, so the result is appended after
                    // the placeholder without clearing.
                    pDistrictSpinnerList.addAll(spinnerItems);
                    pDistrictMySpinnerAdapter.notifyDataSetChanged();
                    setpDistrictOnSpinner();
                }else {
                    tvFailure.setText("Couldn't connect to server. Try again!");
                }
                break;
            case DISTRICT_SPINNER_PRESENTER:
                if (spinnerItems!=null) {
                    tvFailure.setText("");
                    mDistrict.setEnabled(true);
                    mDistrictSpinnerList.addAll(spinnerItems);
                    mDistrictMySpinnerAdapter.notifyDataSetChanged();
                    setMDistrictOnSpinner();
                }else {
                    tvFailure.setText("Couldn't connect to server. Try again!");
                }
                break;

            case THANA_SPINNER_PRESENTER:
                if (spinnerItems!=null){
                    tvFailure.setText("");
                    mThana.setEnabled(true);
                    mThanaSpinnerList.clear();
                    mThanaSpinnerList.add(new SpinnerItem("-1","Choose Thana"));

                    mThanaSpinnerList.addAll(spinnerItems);

                    mThanaMySpinnerAdapter.notifyDataSetChanged();
                    mThana.setSelection(0);
                    setMThanaOnSpinner();
                }else {
                    tvFailure.setText("Couldn't connect to server. Try again!");
                }

                break;
        }
    }
    /**
     * The flag is raised before parsing, so a stored id that is null or not numeric is never
     * retried. The populator then does not run and the placeholder stays selected.
     */
    private void setpThanaOnSpinner(){
            if (addressUpdateObject!=null && !ispThanaSpinnerDataSetComplete) {
                ispThanaSpinnerDataSetComplete=true;
                try {
                    pThanaHashMapPopulator.setSelectedItemID(Integer.parseInt(addressUpdateObject
                            .getpThanaId()));
                } catch (NumberFormatException e) {
                    return;
                }
                pThanaHashMapPopulator.execute();
            }
    }
    private void setpDistrictOnSpinner(){
        if (addressUpdateObject!=null && !ispDistrictSpinnerDataSetComplete){
            ispDistrictSpinnerDataSetComplete =true;
            // A null or non-numeric stored id leaves the placeholder selected.
            try {
                pDistrictSpinnerPopulator.setSelectedItemID(Integer.parseInt(addressUpdateObject.getpDistrictId()));
            } catch (NumberFormatException e) {
                return;
            }
            pDistrictSpinnerPopulator.execute();
        }
    }
    private void setMDistrictOnSpinner(){
        if (addressUpdateObject!=null && !ismDistrictSpinnerDataSetComplete){
            ismDistrictSpinnerDataSetComplete=true;
            // A null or non-numeric stored id leaves the placeholder selected.
            try {
                mDistrictSpinnerPopulator.setSelectedItemID(Integer.parseInt(addressUpdateObject.getmDistrictId()));
            } catch (NumberFormatException e) {
                return;
            }
            mDistrictSpinnerPopulator.execute();
        }
    }
    private void setMThanaOnSpinner(){
        if (addressUpdateObject!=null && !ismThanaSpinnerDataSetComplete){
            ismThanaSpinnerDataSetComplete =true;
            // A null or non-numeric stored id leaves the placeholder selected.
            try {
                mThanaHashMapPopulator.setSelectedItemID(Integer.parseInt(addressUpdateObject.getmThanaId()));
            } catch (NumberFormatException e) {
                return;
            }
            mThanaHashMapPopulator.execute();
        }
    }
    /**
     * Receives the post outcome. It only dismisses the dialog and shows a toast, leaving the
     * screen open for further edits.
     */
    @Override
    public void updateView(boolean success) {
        loadingDialog.dismiss();
        if (success){
            Toast.makeText(this, "Your address info has been updated", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this, "Server error", Toast.LENGTH_SHORT).show();

        }
    }
}
