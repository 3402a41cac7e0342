/*
 * Message-entry step of the group SMS flow. The user types the text while a watcher shows how many
 * of 450 characters remain. Proceed stores the message and its estimated part count on
 * GroupSmsActivity, then opens the cost summary on the back stack. Text entered earlier is
 * restored from the activity when the view is rebuilt.
 */
package com.belrania.GroupSms;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.manager.R;

public class GroupSmsTwoFragment extends Fragment {
    Context contxt;

    GroupSmsActivity activity;
    EditText etMessage;
    TextView warning;
    Button bProceed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_sms_two, container, false);
        activity = (GroupSmsActivity) getActivity();
        etMessage = (EditText) view.findViewById(R.id.etMessage);
        bProceed = (Button) view.findViewById(R.id.bRequest);
        warning = (TextView) view.findViewById(R.id.characterCount);

        etMessage.addTextChangedListener(new MyTextWatcher(etMessage));

        bProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = etMessage.getText().toString();
                if(msg.isEmpty()){
                    utils.showSnackBar(contxt, activity, "Message can\'t be empty!",
                            enums.MessageType.Negative);
                }
                else{
                    // Stored on the activity so the summary step can send it and this step can
                    // restore it later.
                    activity.sMessage = msg;
                    int length = activity.sMessage.length();
                    // One SMS body per started 150 characters
                    int charCount = (length+149)/150;
                    // For example, 149 characters give a count of 1 and 300 characters give 2.
                    activity.sBodyCount = Integer.toString(charCount);

                    // Added under back-stack name "Two", so back from the summary returns to this
                    // step.
                    activity.replaceFragment(new GroupSmsThreeFragment(), "Two");
                }
            }
        });

        // Restoring after the watcher is attached makes setText trigger it, so the remaining-count
        // label is filled straight away.
        if(activity.sMessage != null)
            etMessage.setText(activity.sMessage);

        return view;
    }

    @Override
    public void onAttach(Context contxt){
        this.contxt = contxt;
        super.onAttach(contxt);
    }

    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        /**
         * Remaining count is 450 minus the current length and can go negative. For example, 460
         * characters show "-10 Character Remaining"; nothing here limits input.
         */
        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.etMessage:
                    int remainChar = 450 - s.toString().length();
                    Log.d("UIU-100", s.toString());
                    warning.setText(Integer.toString(remainChar)+" Character Remaining");
                    break;

            }
        }
    }
}
