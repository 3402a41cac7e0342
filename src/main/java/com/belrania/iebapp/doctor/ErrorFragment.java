/*
 * Shows an error screen with a retry row, tapping which reports back to the host activity through
 * OnErrorListener. Callers set previousFragment before the tap, and the click handler switches on
 * it to decide what to retry. Only ASK_QUESTION_FRAGMENT is forwarded, together with the fixed
 * string "-1". Any other value does nothing.
 */
package com.belrania.iebapp.doctor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belrania.manager.R;

public class ErrorFragment extends Fragment {

    private PreviousFragment previousFragment;
    private LinearLayout llRetryLoading;
    private OnErrorListener mErrorCallBack;


    /**
     * Each constant carries a name string, which getFragmentName returns.
     */
    public enum PreviousFragment {
        ASK_QUESTION_FRAGMENT("askQuestionFragment"),
        ERROR_FRAGMENT("errorFragment"),
        FORM_PREVIEW_FRAGMENT("formPreviewFragment"),
        DOCTOR_LIST_FRAGMENT("doctorListFragment"),
        INBOX_LIST_FRAGMENT("inboxListFragment"),
        INBOX_DETAILS_FRAGMENT("InboxDetailsFragment"),
        DOCTOR_DETAILS_FRAGMENT("doctorDetailsFragment");

        private String fragmentName;

        private PreviousFragment(String fragmentName) {
            this.fragmentName = fragmentName;
        }

        public String getFragmentName() {
            return fragmentName;
        }
    }

    public ErrorFragment() {
        // Required empty public constructor
    }

    public PreviousFragment getPreviousFragment() {
        return previousFragment;
    }

    /**
     * This must be set before the retry row is tapped. A switch on a null enum throws
     * NullPointerException.
     */
    public void setPreviousFragment(PreviousFragment previousFragment) {
        this.previousFragment = previousFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_error, container, false);
        llRetryLoading = view.findViewById(R.id.llRetryLoading);
        llRetryLoading.setVisibility(View.VISIBLE);
        llRetryLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ASK_QUESTION_FRAGMENT is the only case, so a tap does nothing when
                // previousFragment holds any other constant.
                switch (previousFragment) {
                    case ASK_QUESTION_FRAGMENT:
                        // Passes the source screen along with the fixed string "-1".
                        mErrorCallBack.onRetry(PreviousFragment.ASK_QUESTION_FRAGMENT, "-1");
                        break;
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
       try {
            // onRetry is called through this reference. An activity that does not implement
            // OnErrorListener fails here with ClassCastException.
            mErrorCallBack = (OnErrorListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnPreviewClickListener");
        }

    }

}
