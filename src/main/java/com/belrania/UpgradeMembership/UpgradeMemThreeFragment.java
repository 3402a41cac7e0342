/*
 * Shows the final step after a successful payment: a progress bar runs for five seconds via a
 * CountDownTimer, then a success message appears and the button is enabled. The wait is timed
 * only; no request is sent here. The button calls the activity's back handling. The timer is
 * cancelled when the view is destroyed, so onFinish never touches views that are gone.
 */
package com.belrania.UpgradeMembership;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrania.manager.R;

public class UpgradeMemThreeFragment extends Fragment {
    Context contxt;

    UpgradeMemActivity activity;
    Button bProceed;
    ProgressBar pBar;
    TextView tMessage;
    CountDownTimer renewTimer;



    public UpgradeMemThreeFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_group_sms_five, container, false);

        activity = (UpgradeMemActivity) getActivity();

        bProceed = (Button)rootView.findViewById(R.id.bRequest);
        pBar = (ProgressBar) rootView.findViewById(R.id.marker_progress_signUpRequest);
        tMessage = (TextView)rootView.findViewById(R.id.tMessage);
        TextView tHead = (TextView)rootView.findViewById(R.id.heading);

        // The heading view comes from a layout used by other screens, so its text is set here.
        tHead.setText("REQUEST SUBMISSION");
        sendRenewRequest();
        bProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goTOFinalPage cleared the back stack before showing this page, so Back here
                // leaves the upgrade flow instead of returning to payment.
                activity.onBackPressed();
            }
        });

        return rootView;
    }

    private void sendRenewRequest(){
        tMessage.setText("");
        pBar.setVisibility(View.VISIBLE);

        // 5000 ms in total with 1000 ms ticks; onTick does nothing, and only onFinish matters.
        renewTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                renewDone();
            }
        }.start();

    }

    private void renewDone(){
        pBar.setVisibility(View.GONE);
        tMessage.setText("Your membership upgrade request has been submitted successfully");
        bProceed.setEnabled(true);
    }



    @Override
    public void onDestroyView() {
        if (renewTimer != null) {
            renewTimer.cancel();
            renewTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        contxt = context; super.onAttach(context);
    }
}
