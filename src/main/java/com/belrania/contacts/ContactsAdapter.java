/*
 * Backs a contact list with checkable rows and collects the mobile numbers of the contacts the
 * user ticks. getView binds each EmployeeObj to a recycled row and gives the row a click handler.
 * That handler flips the employee's checked flag and adds or removes its number in the caller's
 * mobileNumbers set, so the caller reads the selection from that shared set. markAll and unmarkAll
 * tick or clear the rows on screen and set isMarkAll, which makes getView draw rows checked
 * whatever each employee's flag says; any row click leaves that mode again.
 */
package com.belrania.contacts;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belrania.manager.R;
import com.belrania.model.EmployeeObj;
import com.belrania.model.RoundedImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactsAdapter extends ArrayAdapter<EmployeeObj> {

    private static final String TAG = "ContactsAdapter";
    private Activity context;
    private final List<EmployeeObj> employeeObjs;
    /**
     * When true, getView draws every row checked; unmarkAll and any row click set it back to
     * false.
     */
    private boolean isMarkAll;
    private Context appContext;
    /**
     * Caller-owned set of selected mobile numbers; row clicks add and remove entries in it, so the
     * caller sees the selection without asking the adapter.
     */
    private HashSet<String> mobileNumbers;

    public ContactsAdapter(Activity context, Context appContext, ArrayList<EmployeeObj> employeeObjs, HashSet<String> mobileNumbers) {
        super(context,0,employeeObjs);
        this.context = context;
        this.appContext = appContext;
        this.employeeObjs = employeeObjs;
        this.mobileNumbers = mobileNumbers;
        isMarkAll = false;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final EmployeeObj currentEmployee = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sms_list_item, parent, false);
        }

        TextView name = (TextView) convertView.findViewById(R.id.contact_name);
        TextView designation = (TextView) convertView.findViewById(R.id.contact_designation);
        TextView status = (TextView) convertView.findViewById(R.id.contact_status);
        RoundedImageView image = (RoundedImageView) convertView.findViewById(R.id.contact_pic);

        name.setText(currentEmployee.getEmployeeName());
        designation.setText(currentEmployee.getEmployeeDesignation());
        status.setText(currentEmployee.getEmployeeMobileNumber());
        // An empty path becomes null because Picasso rejects an empty path string but accepts null
        // and then loads no image.
        Picasso.with(context).load(TextUtils.isEmpty(currentEmployee.getImagePath()) ? null : currentEmployee.getImagePath()).into(image);

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.contact_check);

        // Rows are recycled, so the checkbox is set on every path; otherwise a reused view would
        // keep the previous contact's tick.
        if (isMarkAll) {
            checkBox.setChecked(true);
        }
        else {
            if (currentEmployee.isChecked()) {
                checkBox.setChecked(true);
            }
            else {
                checkBox.setChecked(false);
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click leaves mark-all mode, so after the redraw every other row shows its own
                // employee flag again.
                isMarkAll = false;
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.contact_check);
                // The checkbox's current state, not the employee flag, decides which way the
                // toggle goes.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    currentEmployee.setChecked(false);
                    mobileNumbers.remove(currentEmployee.getEmployeeMobileNumber());
                }
                else {
                    checkBox.setChecked(true);
                    currentEmployee.setChecked(true);
                    mobileNumbers.add(currentEmployee.getEmployeeMobileNumber());
                }

                // Redraws all rows so they reflect the cleared isMarkAll.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Walks only the child views the ListView holds right now, which are the rows on screen; rows
     * drawn later show as checked through isMarkAll in getView. Employee flags and mobileNumbers
     * are left as they are.
     */
    public void markAll(ListView listView) {

        for (int i=0;i<listView.getChildCount();i++) {
            // walk the list item's view hierarchy down to its checkbox
            LinearLayout listItem = (LinearLayout) listView.getChildAt(i);
            // The casts follow the fixed nesting of the row layout (child 0, then 0, 1, 0 and
            // finally 1); changing that layout makes them throw ClassCastException.
            LinearLayout listItem_1 = (LinearLayout) listItem.getChildAt(0);
            LinearLayout listItem_2 = (LinearLayout) listItem_1.getChildAt(0);
            LinearLayout listItem_3 = (LinearLayout) listItem_2.getChildAt(1);
            RelativeLayout listItem_4 = (RelativeLayout) listItem_3.getChildAt(0);
            CheckBox checkBox = (CheckBox) listItem_4.getChildAt(1);
            checkBox.setChecked(true);
        }

        isMarkAll = true;
    }

    /**
     * Mirror of markAll that clears the on-screen checkboxes and leaves mark-all mode; employee
     * flags and mobileNumbers are not changed, so rows drawn later show their own flags.
     */
    public void unmarkAll(ListView listView) {
        for (int i=0;i<listView.getChildCount();i++) {
            // walk the list item's view hierarchy down to its checkbox
            LinearLayout listItem = (LinearLayout) listView.getChildAt(i);
            LinearLayout listItem_1 = (LinearLayout) listItem.getChildAt(0);
            LinearLayout listItem_2 = (LinearLayout) listItem_1.getChildAt(0);
            LinearLayout listItem_3 = (LinearLayout) listItem_2.getChildAt(1);
            RelativeLayout listItem_4 = (RelativeLayout) listItem_3.getChildAt(0);
            CheckBox checkBox = (CheckBox) listItem_4.getChildAt(1);
            checkBox.setChecked(false);
        }

        isMarkAll = false;
    }

}
