/*
 * Hosts the doctor-consultation screen. Three tab buttons swap fragments inside doctor_container,
 * and child fragments call back through the listener interfaces to open a preview, an inbox
 * detail, a doctor detail or an error screen. Every swap is a replace pushed onto the back stack,
 * so Back steps through earlier screens. A CovidTotalInfoPresenter created in onCreate reports
 * request counts through updateView. lastQryId is shared between opening an inbox detail and
 * retrying it from the error screen, so a retry reopens the query last shown.
 */
package com.belrania.iebapp.doctor;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belrania.iebapp.presenter.BasePresenter;
import com.belrania.iebapp.presenter.CovidTotalInfoPresenter;
import com.belrania.manager.R;

public class ConsultDoctorActivity extends AppCompatActivity implements AskQuestionFragment.OnPreviewClickListener, FormPreviewFragment.OnCheckAgainClickListener, InboxListFragment.OnInboxListItemClickListener, DoctorListFragment.OnDoctorItemClickListener, BasePresenter.View<CovidTotalInfo>, OnErrorListener
{
    private Button btnAskQuestion, btnInbox, btnDoctorsList;
    /**
     * Created once in onCreate and reused by every onPreviewClicked, so the preview screen is
     * always this same instance.
     */
    FormPreviewFragment formPreviewFragment;
    private TextView tvTotalRequest, tvSolvedRequest, tvPendingRequest;
    /**
     * Written only by inboxDetailsFragment. It starts empty, so retrying an inbox detail before
     * any detail was opened passes "".
     */
    private String lastQryId = "";

    private CovidTotalInfoPresenter covidTotalInfoPresenter;

    /**
     * Presenter callback. A null result leaves the three counters unchanged. The counts are
     * Strings, so setText shows them as text rather than reading an int as a string resource id.
     */
    @Override
    public void updateView(CovidTotalInfo data) {

        if (data != null) {
            tvPendingRequest.setText(data.getTotalPendingRequest());
            tvSolvedRequest.setText(data.getTotalSolvedRequest());
            tvTotalRequest.setText(data.getTotalRequest());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_doctor);

        tvTotalRequest = findViewById(R.id.tvTotalRequest);
        tvSolvedRequest = findViewById(R.id.tvSolvedRequest);
        tvPendingRequest = findViewById(R.id.tvPendingRequest);

        btnAskQuestion = findViewById(R.id.btnAskQuestion);
        btnInbox = findViewById(R.id.btnInbox);
        btnDoctorsList = findViewById(R.id.btnDoctorsList);

        // The three tab fragments are created once here and captured by the listeners below, so
        // switching tabs reattaches these same instances instead of building new ones.
        FragmentManager fragmentManager = getSupportFragmentManager();
        final AskQuestionFragment askQuestionFragment = new AskQuestionFragment();
        final InboxListFragment inboxListFragment = new InboxListFragment();
        final DoctorListFragment doctorListFragment = new DoctorListFragment();
        formPreviewFragment = new FormPreviewFragment();

        // The first screen is added without addToBackStack, so pressing Back on it leaves the
        // activity instead of emptying the container.
        fragmentManager.beginTransaction().add(R.id.doctor_container, askQuestionFragment).commit();

        // Each tab listener makes the pressed button orange with white text and the other two
        // shadowed with orange text. It then replaces the container content and pushes that change
        // on the back stack.
        btnAskQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnInbox.setBackgroundResource(R.drawable.button_shadow);
                btnDoctorsList.setBackgroundResource(R.drawable.button_shadow);
                btnAskQuestion.setBackgroundResource(R.drawable.orange_background_button);
                btnInbox.setTextColor(getApplication().getResources().getColor(R.color.orange));
                btnDoctorsList.setTextColor(getApplication().getResources().getColor(R.color.orange));
                btnAskQuestion.setTextColor(getApplication().getResources().getColor(R.color.white));

                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.replace(R.id.doctor_container, askQuestionFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        btnInbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAskQuestion.setBackgroundResource(R.drawable.button_shadow);
                btnDoctorsList.setBackgroundResource(R.drawable.button_shadow);
                btnInbox.setBackgroundResource(R.drawable.orange_background_button);
                btnAskQuestion.setTextColor(getApplication().getResources().getColor(R.color.orange));
                btnDoctorsList.setTextColor(getApplication().getResources().getColor(R.color.orange));
                btnInbox.setTextColor(getApplication().getResources().getColor(R.color.white));

                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.replace(R.id.doctor_container, inboxListFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }

        });

        btnDoctorsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAskQuestion.setBackgroundResource(R.drawable.button_shadow);
                btnInbox.setBackgroundResource(R.drawable.button_shadow);
                btnDoctorsList.setBackgroundResource(R.drawable.orange_background_button);
                btnAskQuestion.setTextColor(getApplication().getResources().getColor(R.color.orange));
                btnInbox.setTextColor(getApplication().getResources().getColor(R.color.orange));
                btnDoctorsList.setTextColor(getApplication().getResources().getColor(R.color.white));

                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.replace(R.id.doctor_container, doctorListFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }

        });

        // The presenter gets this activity as its view. updateView asks it for the totals, which
        // come back through updateView(CovidTotalInfo).
        covidTotalInfoPresenter = new CovidTotalInfoPresenter(this);
        covidTotalInfoPresenter.updateView();
    }

    /**
     * Called by AskQuestionFragment; shows the single shared preview instance.
     */
    @Override
    public void onPreviewClicked() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.doctor_container, formPreviewFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * From the preview, the ask-question screen is rebuilt as a new instance flagged as returned
     * from preview, not the tab instance created in onCreate.
     */
    @Override
    public void onCheckAgainClicked() {

        askQuestionFragment();
    }

    @Override
    public void onInboxListItemClick(String qryId) {

        inboxDetailsFragment(qryId);
    }

    /**
     * Each doctor tap builds a fresh detail fragment. The id must be set before the commit,
     * because the fragment parses it once its view is created.
     */
    @Override
    public void onDoctorItemClick(String Id) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        DoctorDetailFragment doctorDetailFragment = new DoctorDetailFragment();
        doctorDetailFragment.setmId(Id);
        fragmentTransaction.replace(R.id.doctor_container, doctorDetailFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Called when a child screen fails. The simple class name of whatever sits in the container
     * decides which screen a retry should rebuild. For any other fragment class, no previous
     * screen is set on the ErrorFragment.
     */
    @Override
    public void onError() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        String clsName = getSupportFragmentManager().findFragmentById(R.id.doctor_container).getClass().getSimpleName();

        ErrorFragment errorFragment = new ErrorFragment();
        if (clsName.equals("AskQuestionFragment")) {
            errorFragment.setPreviousFragment(ErrorFragment.PreviousFragment.ASK_QUESTION_FRAGMENT);
        } else if (clsName.equals("InboxListFragment")) {
            errorFragment.setPreviousFragment(ErrorFragment.PreviousFragment.INBOX_LIST_FRAGMENT);
        } else if (clsName.equals("InboxDetailsFragment")) {
            errorFragment.setPreviousFragment(ErrorFragment.PreviousFragment.INBOX_DETAILS_FRAGMENT);
        }

        Log.d("Alex-Err", clsName);
        fragmentTransaction.replace(R.id.doctor_container, errorFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Rebuilds the failed screen as a new instance. The inbox detail case reopens lastQryId, the
     * id recorded by the latest inboxDetailsFragment call. A value matched by no case changes
     * nothing.
     */
    @Override
    public void onRetry(ErrorFragment.PreviousFragment previousFragment, String qryId) {

        switch (previousFragment) {
            case ASK_QUESTION_FRAGMENT:
                askQuestionFragment();
                break;
            case INBOX_LIST_FRAGMENT:
                inboxListFragment();
                break;
            case INBOX_DETAILS_FRAGMENT:
                inboxDetailsFragment(lastQryId);
                break;
        }
    }

    /**
     * Shared by the check-again path and the retry path; both get a fresh fragment with
     * setReturnedFromPreview(true).
     */
    private void askQuestionFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        AskQuestionFragment askQuestionFragment = new AskQuestionFragment();
        askQuestionFragment.setReturnedFromPreview(true);
        fragmentTransaction.replace(R.id.doctor_container, askQuestionFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void inboxListFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        InboxListFragment inboxListFragment = new InboxListFragment();
        fragmentTransaction.replace(R.id.doctor_container, inboxListFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Records qryId in lastQryId before showing the detail, so a later retry from the error screen
     * can reopen the same query.
     */
    private void inboxDetailsFragment(String qryId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        InboxDetailsFragment inboxDetailsFragment = new InboxDetailsFragment();
        this.lastQryId = qryId;
        inboxDetailsFragment.setQryId(qryId);
        fragmentTransaction.replace(R.id.doctor_container, inboxDetailsFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
