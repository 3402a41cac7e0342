/*
 * Binds a list of Doctor objects to doctor_list_item rows, showing each doctor's photo, name,
 * joined degrees and medical college.
 */
package com.belrania.iebapp.doctor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belrania.manager.R;

import java.util.List;

public class DoctorListAdapter extends ArrayAdapter<Doctor>
{
    Context context;
    RelativeLayout doctorListLayout;

    public DoctorListAdapter(Context context, int resource, List<Doctor> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    /**
     * Reuses convertView when the list hands one back and inflates a new row only when it is null.
     * The cast requires the adapter's context to be an Activity.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();
            convertView = layoutInflater.inflate(R.layout.doctor_list_item, parent, false);
        }

        Doctor doctor = getItem(position);
        TextView name, doctorDegree, doctorMedical;

        name = convertView.findViewById(R.id.name);
        doctorDegree = convertView.findViewById(R.id.doctorDegree);
        doctorMedical = convertView.findViewById(R.id.doctorMedical);
        ImageView imageView =  convertView.findViewById(R.id.doctorPhoto);

        // An empty picture path is turned into null, because Picasso rejects an empty path but
        // accepts null and clears the image. This keeps a recycled row from showing the previous
        // doctor's photo.
        Picasso.with(context).load(TextUtils.isEmpty(doctor.getPicture()) ? null : doctor.getPicture()).into(imageView);
        name.setText(doctor.getName());
        doctorDegree.setText(doctor.getDegree());
        doctorMedical.setText(doctor.getDoctorMedicalCollege());

        return convertView;
    }
}
