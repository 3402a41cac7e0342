/*
 * Renders blood request rows and colors the call button and blood-group badge by blood type. Users
 * can dial the request's number from the row or from a details dialog opened by tapping the row.
 * getView looks up the color through getBloodTypeColor, applies it to both drawables, fills the
 * texts and attaches two listeners. The dialog's call button fires the same dial intent.
 * bloodTextLayout is a field, but it is reassigned on every bind and read only within that bind.
 */
package com.belrania.blood_request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrania.iebapp.model.BloodAllRequest;
import com.belrania.manager.R;

import java.util.List;

public class BloodAllRequestAdapter extends ArrayAdapter<BloodAllRequest>
{
    Context context;
    /**
     * Holds the badge layout of the row bound most recently. It is overwritten on each getView
     * call, so afterwards it refers to no particular row.
     */
    RelativeLayout bloodTextLayout;
    public BloodAllRequestAdapter(Context context, int resource, List<BloodAllRequest> objects)
    {
        super(context, resource, objects);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.blood_request_list_item, parent, false);
        }
        TextView list_location = (TextView) convertView.findViewById(R.id.list_location);
        TextView list_name = (TextView) convertView.findViewById(R.id.list_name);
        TextView list_blood_group = convertView.findViewById(R.id.blood_group);
        TextView list_number = (TextView) convertView.findViewById(R.id.list_number);
        bloodTextLayout = convertView.findViewById(R.id.bloodLayout);
        final BloodAllRequest currentBloodAllRequest = getItem(position);

        int color = getBloodTypeColor(currentBloodAllRequest.getBloodType());
        ImageView makeCall = convertView.findViewById(R.id.make_call);
        // The call button's background must be a StateListDrawable whose first child is a
        // GradientDrawable, or these casts throw ClassCastException. mutate() is called first so
        // this background no longer shares the resource's state. Only the child at index 0 gets
        // the blood-type color; the other states keep their resource colors.
        StateListDrawable sld = (StateListDrawable) makeCall.getBackground().mutate();
        DrawableContainer.DrawableContainerState dcs = ((DrawableContainer.DrawableContainerState)sld.getConstantState());
        Drawable[] drawables = dcs.getChildren();
        GradientDrawable gradientDrawableRed = (GradientDrawable) drawables[0];
        gradientDrawableRed.setColor(color);
        Log.d("BloodAdapter", String.valueOf(makeCall.getBackground()));
        list_name.setText(currentBloodAllRequest.getMemberName());
        list_number.setText(currentBloodAllRequest.getBloodRequestMobileNumber());
        // Addresses arrive with spaces encoded as "%20", and these are turned back into spaces; no
        // other escapes are decoded.
        list_location.setText(currentBloodAllRequest.getBloodRequestAddress().replace("%20", " "));
        // The badge drops spaces, so "AB +" shows as "AB+". getBloodTypeColor still receives the
        // original spaced text it matches against.
        list_blood_group.setText(currentBloodAllRequest.getBloodType().replace(" ", ""));

        makeCall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + currentBloodAllRequest.getBloodRequestMobileNumber()));
                context.startActivity(intent);
            }
        });

        GradientDrawable gradientDrawable = (GradientDrawable) bloodTextLayout.getBackground().mutate();
        gradientDrawable.setColor(color);
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new dialog is built on each tap of the row. Its window background is made
                // transparent so only the inflated layout's own drawing shows.
                AlertDialog alertDialog = new AlertDialog.Builder((Activity)getContext()).create();
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                // Inflated with a null parent because the dialog takes the view through setView
                // below.
                View dialogView = inflater.inflate(R.layout.blood_item_dialog,null);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView tv_patient_address = dialogView.findViewById(R.id.tv_patient_address);
                TextView tv_patient_name = dialogView.findViewById(R.id.tv_patient_name);
                TextView tv_patient_blood_group = dialogView.findViewById(R.id.tv_patient_blood_group);
                TextView tv_patient_mobile = dialogView.findViewById(R.id.tv_patient_mobile);
                TextView tv_requester_mobile = dialogView.findViewById(R.id.tv_requester);
                TextView tv_requester_designation = dialogView.findViewById(R.id.tv_requester_designation);
                Button btn_call = dialogView.findViewById(R.id.btn_call);
                // The patient line uses the request's own name, while the requester lines use the
                // member's name and type.
                tv_patient_name.setText("Patient:"+currentBloodAllRequest.getBloodRequestName());
                tv_patient_blood_group.setText("Blood Group:"+currentBloodAllRequest.getBloodType());
                tv_patient_address.setText("Address:"+currentBloodAllRequest.getBloodRequestAddress().toString().replace("%20"," "));
                tv_patient_mobile.setText("Phone number:"+currentBloodAllRequest.getBloodRequestMobileNumber());
                tv_requester_mobile.setText("Requested By:"+currentBloodAllRequest.getMemberName());
                tv_requester_designation.setText("Requester's Designation:"+currentBloodAllRequest.getMemberType());
                btn_call.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + currentBloodAllRequest.getBloodRequestMobileNumber()));
                        ((Activity)getContext()).startActivity(intent);
                    }
                });
                alertDialog.setView(dialogView);
                alertDialog.show();
            }
        });

        return convertView;
    }
    /**
     * Matches only the exact spaced forms such as "A +" or "AB -", and any other text, including
     * "A+", falls to blood_default. A null bloodType makes the switch throw NullPointerException.
     * The chosen resource id is resolved to a color int through the adapter's context.
     */
    private int getBloodTypeColor(String bloodType)
    {
        int colorResourceId;
        switch (bloodType)
        {
            case "A +":
                colorResourceId = R.color.Apos;
                break;

            case "A -":
                colorResourceId = R.color.Aneg;
                break;

            case "B +":
                colorResourceId = R.color.Bpos;
                break;

            case "B -":
                colorResourceId = R.color.Bneg;
                break;

            case "O +":
                colorResourceId = R.color.Opos;
                break;

            case "O -":
                colorResourceId = R.color.Oneg;
                break;

            case "AB +":
                colorResourceId = R.color.ABpos;
                break;

            case "AB -":
                colorResourceId = R.color.ABneg;
                break;

            default:
                colorResourceId = R.color.blood_default;
                break;
        }
        return ContextCompat.getColor(getContext(), colorResourceId);
    }
}
