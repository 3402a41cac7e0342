/*
 * Shows one doctor's profile and offers call, SMS and email actions. The host sets the id with
 * setmId before the fragment is shown. Once the view exists, a DoctorDetailsPresenter is asked for
 * that doctor and answers through updateView. That callback fills the text views, loads the photo
 * and wires the three action buttons to the delivered Doctor.
 */
package com.belrania.iebapp.doctor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;
import com.belrania.iebapp.presenter.BasePresenter;
import com.belrania.iebapp.presenter.DoctorDetailsPresenter;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;

public class DoctorDetailFragment extends Fragment implements BasePresenter.View<Doctor>
{
    /**
     * Doctor id held as a decimal string; it must be set before onViewCreated runs.
     */
    private String mId;
    private DoctorDetailsPresenter mDoctorDetailsPresenter;
    private ImageView ivProfilePhoto;
    private TextView tvName, tvDegree, tvMedical, tvAddress, tvMobileNo, tvNationality, tvBloodGroup, tvDateOfBirth, tvGender;
    private ImageView btnCall, btnSMS, btnEmail;
    private PreferenceManager preferenceManager;

    public DoctorDetailFragment()
    {
        // Required empty public constructor
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * Only looks up the views here; they stay empty until the presenter calls updateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_doctor_detail, container, false);

        tvName = view.findViewById(R.id.tvName);
        tvDegree = view.findViewById(R.id.tvDegree);
        tvMedical = view.findViewById(R.id.tvMedical);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvMobileNo = view.findViewById(R.id.tvMobileNo);
        tvNationality = view.findViewById(R.id.tvNationality);

        tvBloodGroup = view.findViewById(R.id.tvBloodGroup);
        tvDateOfBirth = view.findViewById(R.id.tvDateOfBirth);
        tvGender = view.findViewById(R.id.tvGender);

        ivProfilePhoto = view.findViewById(R.id.ivProfilePhoto);

        btnCall = view.findViewById(R.id.btnCall);
        btnSMS = view.findViewById(R.id.btnSMS);
        btnEmail = view.findViewById(R.id.btnEmail);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDoctorDetailsPresenter = new DoctorDetailsPresenter(this);
        // Integer.parseInt throws NumberFormatException when mId is null or not a plain integer,
        // so setmId must first be given a numeric id.
        mDoctorDetailsPresenter.updateView(Integer.parseInt(mId));
    }

    /**
     * Presenter callback. The click listeners capture this Doctor, so each button acts on the last
     * doctor delivered; a later call replaces all three listeners.
     */
    @Override
    public void updateView(final Doctor data) {
        tvName.setText(data.getName());
        tvDegree.setText(data.getDegree());
        tvMedical.setText(data.getDoctorMedicalCollege());
        tvAddress.setText(data.getAddress());
        tvMobileNo.setText(data.getMobile());
        tvBloodGroup.setText(data.getBloodGroup());
        tvDateOfBirth.setText(data.getDateOfBirth());
        tvGender.setText(data.getGender());


        // Loads the photo URL into the image view, using the application context from the Facebook
        // SDK.
        Picasso.with(FacebookSdk.getApplicationContext()).load(data.getPicture()).into(ivProfilePhoto);

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + data.getMobile()));
                startActivity(intent);
            }
        });

        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mobileNo = data.getMobile();

                // The sms scheme with the mobile number opens a messaging app addressed to that
                // number, and the body extra is left empty.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mobileNo, null));
                intent.putExtra("sms_body", "");
                startActivity(intent);
            }
        });

        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Treats both an empty address and the literal text "null" as no address, and
                // shows a toast instead of opening a mail app.
                if (data.getEmail().length() == 0 || data.getEmail().equals("null")) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "No Email Address given", Toast.LENGTH_LONG).show();

                } else {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{data.getEmail()});
                    email.putExtra(Intent.EXTRA_SUBJECT, "");
                    email.putExtra(Intent.EXTRA_TEXT, "");
                    email.setType("message/*");
                    startActivity(Intent.createChooser(email, "Choose an email provider :"));
                }
            }
        });
    }
}
