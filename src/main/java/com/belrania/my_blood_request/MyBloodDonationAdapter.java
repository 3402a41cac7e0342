/*
 * Binds donation history items into the shared request row layout, showing patient name, mobile
 * number, address and blood type. Both donor buttons in that layout are hidden, because donations
 * have no donor actions. The blood-type badge is recoloured per row from a fixed mapping of
 * blood-group strings to colour resources.
 */
package com.belrania.my_blood_request;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belrania.iebapp.model.BloodMyDonationModel;
import com.belrania.iebapp.model.BloodMyHistoryBaseModel;
import com.belrania.manager.R;

import java.util.List;

/**
 * T is bounded by the base history model, but getView casts each item to BloodMyDonationModel, so
 * the list must hold that type.
 */
public class MyBloodDonationAdapter<T extends BloodMyHistoryBaseModel> extends ArrayAdapter<T> {

    Context context;

    public MyBloodDonationAdapter(Context context, @LayoutRes int resource, @NonNull List<T> objects) {
        super(context, resource, objects);

        this.context = context;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View listItemView = convertView;
        if(listItemView == null) {
            // Inflating through the Activity's inflater requires the adapter's context to be an
            // Activity.
            listItemView = ((Activity)getContext()).getLayoutInflater().inflate(
                    R.layout.my_blood_request_list_item, parent, false);
        }

        TextView listLocation = (TextView) listItemView.findViewById(R.id.list_location);

        TextView addressList = (TextView) listItemView.findViewById(R.id.list_name);

        TextView bloodType = (TextView) listItemView.findViewById(R.id.blood_group);

        TextView mobile = (TextView) listItemView.findViewById(R.id.list_number);

        Button btnShowDonor = (Button) listItemView.findViewById(R.id.btn_assign_donors);
        final BloodMyDonationModel currentBloodMyDonationHistory = (BloodMyDonationModel) getItem(position);

        // Hidden on every bind, since the row layout is shared with the request adapter, which may
        // show these buttons.
        btnShowDonor.setVisibility(View.GONE);

        Button assignMoreDonors = (Button) listItemView.findViewById(R.id.btn_assign_more_donors);
        assignMoreDonors.setVisibility(View.GONE);
        addressList.setText("Patient:"+currentBloodMyDonationHistory.getBloodRequestName());
        mobile.setText(currentBloodMyDonationHistory.getBloodRequestMobileNumber());
        // Only the %20 escape is decoded; for example, "Main%20Street" shows as "Main Street",
        // while other escapes stay as they are.
        listLocation.setText(currentBloodMyDonationHistory.getBloodRequestAddress().replace("%20"," "));
        bloodType.setText(currentBloodMyDonationHistory.getBloodType());

        // mutate gives this view its own drawable state, so setting the colour does not change
        // other badges that share the same background.
        GradientDrawable bloodTypeBadge = (GradientDrawable) bloodType.getBackground().mutate();
        int bloodTypeColor = getBloodTypeColor(currentBloodMyDonationHistory.getBloodType());
        bloodTypeBadge.setColor(bloodTypeColor);

        return listItemView;
    }

    /**
     * The strings must match exactly, including the space before the sign; "O+" without the space
     * falls to blood_default, and a null value throws in the string switch.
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
