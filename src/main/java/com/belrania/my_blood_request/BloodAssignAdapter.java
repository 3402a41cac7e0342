/*
 * Binds Member rows into a checkable list, showing name, division, mobile number and picture, and
 * records selections in a caller-supplied set of member ids. Each row's checkbox shows checked
 * either when mark-all mode is on or when the member's own checked flag is set. A row click flips
 * the checkbox, the member flag and the id in markedMemberIds together, and ends mark-all mode.
 * markAll and unmarkAll set the checkboxes of the rows currently on screen through a fixed path in
 * the row layout, then update every member and the id set.
 */
package com.belrania.my_blood_request;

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
import com.belrania.iebapp.model.Member;
import com.belrania.manager.R;
import com.belrania.model.RoundedImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BloodAssignAdapter extends ArrayAdapter<Member> {
    /**
     * Tag for the log messages
     */
    final static private String TAG = "ContactsAdapter";

    private Activity context;
    private Context appContext;
    private final List<Member> employeeObjs;
    /**
     * The set belongs to the caller, which reads the selection from it; this adapter only adds and
     * removes ids.
     */
    private HashSet<String> markedMemberIds;
    /**
     * While true, getView shows every row as checked regardless of each member's flag.
     */
    private boolean isMarkAll;
    public BloodAssignAdapter(Activity context, Context appContext, ArrayList<Member> employeeObjs, HashSet<String> markedMemberIds) {
       super(context,0, employeeObjs);
        this.context= context;
        this.appContext = appContext;
        this.employeeObjs = employeeObjs;
        this.markedMemberIds = markedMemberIds;
        isMarkAll = false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
     final Member currentMember = getItem(position);
      if (view == null) {
          // Inflates only when there is no recycled row; a reused row keeps its old check state
          // until set below.
          view = LayoutInflater.from(getContext()).inflate(R.layout.sms_list_item, parent, false);

      }
      // Find the text views and the picture of the row
      TextView designation = (TextView) view.findViewById(R.id.contact_name);
      TextView name = (TextView) view.findViewById(R.id.contact_designation);
      TextView age = (TextView) view.findViewById(R.id.contact_status);
      RoundedImageView image = (RoundedImageView) view.findViewById(R.id.contact_pic);

      // Set the proper text to that view
      designation.setText(currentMember.getName());
      // Despite the names, the view called name shows the division name, and the view called age
      // shows the mobile number.
      name.setText(currentMember.getDivisionFullName());
      age.setText(currentMember.getMobile());
      // An empty picture string is turned into null instead of being passed to Picasso as an empty
      // path.
      Picasso.with(context).load(TextUtils.isEmpty(currentMember.getPicture()) ? null : currentMember.getPicture()).into(image);

      // Toggle the check state by clicking the row.
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.contact_check);
        // Display the checkbox as marked or not
        if (isMarkAll) {
            checkBox.setChecked(true);
        }
        else {
            // Both branches are needed because a recycled row may still show the previous member's
            // check state.
            if (currentMember.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
        // A new listener is attached on every bind, so it captures the member currently shown in
        // this row.
        view.setOnClickListener( new View.OnClickListener() {
          @Override
          public void onClick(View view1) {
              // Any single click leaves mark-all mode. Since markAll also set every member's flag,
              // unchecking one row after markAll leaves the other rows checked.
              isMarkAll = false;
              CheckBox checkbox2 = (CheckBox) view1.findViewById(R.id.contact_check);
              // The toggle follows what the checkbox shows now, not the member flag, and then
              // brings the flag and the id set in line with it.
              if (checkbox2.isChecked()) {
                  checkbox2.setChecked(false);
                  currentMember.setChecked(false);
                  markedMemberIds.remove(currentMember.getId());
              } else {
                  checkbox2.setChecked(true);
                  currentMember.setChecked(true);
                  markedMemberIds.add(currentMember.getId());
              }
              // Rebinds the visible rows so they reflect the new flags and mode.
              notifyDataSetChanged();
          }
        });
        return view;
    }

    /**
     * Checks the rows currently attached to the list, found by fixed child positions, and marks
     * every member's flag and id in markedMemberIds.
     */
    public void markAll(ListView mListView) {
        // This touches only the rows attached to the ListView; it reaches each checkbox by child
        // indexes 0, 0, 1, 0, 1, so those indexes must match the nesting of sms_list_item.
        for (int i=0; i < mListView.getChildCount(); i++) {
            LinearLayout listchild1 = (LinearLayout) mListView.getChildAt(i);
            LinearLayout listchild2 = (LinearLayout) listchild1.getChildAt(0);
            LinearLayout listchild3 = (LinearLayout) listchild2.getChildAt(0);
            LinearLayout listchild4 = (LinearLayout) listchild3.getChildAt(1);
            RelativeLayout relativelayout = (RelativeLayout) listchild4.getChildAt(0);
            CheckBox checkbox = (CheckBox) relativelayout.getChildAt(1);
            checkbox.setChecked(true);
        }
        // This covers members not on screen too; adding an id already in the HashSet has no
        // effect.
        for (Member member : employeeObjs) {
            member.setChecked(true);
            markedMemberIds.add(member.getId());
        }
        // Makes later getView calls show every row checked.
        isMarkAll = true;
    }
    
    /**
     * Unchecks the visible rows, clears every member's flag and id in markedMemberIds, and ends
     * mark-all mode.
     */
    public void unmarkAll(ListView mListView) {
        // This walks the same fixed layout path as markAll, so it has the same dependence on the
        // row layout.
        for (int i=0; i < mListView.getChildCount(); i++) {
            LinearLayout listchild1 = (LinearLayout) mListView.getChildAt(i);
            LinearLayout listchild2 = (LinearLayout) listchild1.getChildAt(0);
            LinearLayout listchild3 = (LinearLayout) listchild2.getChildAt(0);
            LinearLayout listchild4 = (LinearLayout) listchild3.getChildAt(1);
            RelativeLayout relativelayout = (RelativeLayout) listchild4.getChildAt(0);
            CheckBox checkbox = (CheckBox) relativelayout.getChildAt(1);
            checkbox.setChecked(false);
        }
        for (Member member : employeeObjs) {
            member.setChecked(false);
            // Removing an id that is not in the set does nothing, so unmarking an unselected
            // member is harmless.
            markedMemberIds.remove(member.getId());
        }
        // Returns getView to per-member flags, all of which are now false.
        isMarkAll = false;
    }

}
