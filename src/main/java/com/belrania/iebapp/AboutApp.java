/*
 * Shows an about screen: a justified app description in a WebView, a version label, four icons
 * that open web pages in a browser, and six member cards for three supervisors, two advisors and a
 * director. onCreate finds every card's views, asks AboutPresenter for the member data with this
 * activity as its view, and shows a loading dialog. The result arrives in updateView. That method
 * dismisses the dialog, then either fills the cards and makes each one open its member's detail
 * page or, on null, shows a connection error toast.
 */
package com.belrania.iebapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.belrania.Utility.utils;
import com.belrania.iebapp.model.About;
import com.belrania.iebapp.presenter.AboutPresenter;
import com.belrania.iebapp.presenter.BasePresenter;
import com.belrania.manager.R;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class AboutApp extends AppCompatActivity implements BasePresenter.View {

    /**
     * Picture views of the six member cards, filled by updateView through Picasso.
     */
    private ImageView ivSv1,ivSv2,ivSv3,ivDr1,ivAb1,ivAb2;
    private TextView tvSv1Name,tvSv1Designation;
    private TextView tvSv2Name,tvSv2Designation;
    private TextView tvSv3Name,tvSv3Designation;
    private TextView tvDr1Name,tvDr1Designation;
    private TextView tvAb1Name,tvAb1Designation;
    private TextView tvAb2Name,tvAb2Designation;
    /**
     * Whole-card containers; each becomes clickable once updateView has data, and a tap opens that
     * member's detail page.
     */
    private View viewSuperviser1,viewSuperviser2,viewSuperviser3;
    private View viewDirector1;
    private View viewAb1,viewAb2;

    /**
     * Built in onCreate and shown while the presenter loads; updateView dismisses it whether the
     * load worked or not.
     */
    private AlertDialog loadingDialog;

    private AboutPresenter aboutPresenter;

    private ImageView ivFacebook,ivTwitter,ivYoutube,ivWeb;
    private WebView desc;


    /**
     * Opens the URL in whichever app handles a browsable ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no app can handle it.
     */
    private void goToUrl(String url) {
        Intent action = new Intent();
        action.setAction(Intent.ACTION_VIEW);
        action.addCategory(Intent.CATEGORY_BROWSABLE);
        action.setData(Uri.parse(url));
        startActivity(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        // The activity passes itself as the presenter's view, and results come back to its
        // updateView.
        aboutPresenter = new AboutPresenter(this);

        loadingDialog = new SpotsDialog.Builder().setContext(this).setMessage("Loading").build();

        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);

        ivFacebook = (ImageView) findViewById(R.id.ivFacebook);
        ivTwitter = (ImageView) findViewById(R.id.ivTwitter);
        ivYoutube = (ImageView) findViewById(R.id.ivYoutube);
        ivWeb = (ImageView) findViewById(R.id.ivWeb);

        // Each of the four icons opens its own fixed page through goToUrl.
        ivWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUrl("https://www.albd.org");
            }
        });

        ivFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUrl("https://www.facebook.com/awamileague.1949/");
            }
        });
        ivTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUrl("https://twitter.com/albd1971");
            }
        });
        ivYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUrl("https://www.youtube.com/user/myalbd");
            }
        });

        WebView descView = (WebView) findViewById(R.id.desc);
        // The description resource is wrapped in an HTML paragraph aligned to justify, so the
        // WebView lays it out as justified text.
        String text = "<html><body><p align=\"justify\">";
        text += getResources().getString(R.string.about_app_desc);
        text+= "</p></body></html>";
        descView.loadData(text, "text/html", "utf-8");



        // The cards share child ids, so each child lookup is scoped to its card view; a lookup on
        // the activity would return only the first match.
        viewAb1 = findViewById(R.id.ab_1);
        viewAb2 = findViewById(R.id.ab_2);
        viewSuperviser1 = findViewById(R.id.supervider_1);
        viewSuperviser2 = findViewById(R.id.supervider_2);
        viewSuperviser3 = findViewById(R.id.supervider_3);
        viewDirector1 = findViewById(R.id.director_1);

        TextView tvSv1Id,tvSv2Id,tvDr1Id,tvAb1Id,tvAb2Id;

        tvAb1Name = (TextView) viewAb1.findViewById(R.id.name);
        tvAb1Id = (TextView) viewAb1.findViewById(R.id.memberId);
        tvAb1Designation = (TextView) viewAb1.findViewById(R.id.designation);
        ivAb1 = (ImageView) viewAb1.findViewById(R.id.pro_pic);

        tvAb2Name = (TextView) viewAb2.findViewById(R.id.name);
        tvAb2Id = (TextView) viewAb2.findViewById(R.id.memberId);
        tvAb2Designation = (TextView) viewAb2.findViewById(R.id.designation);
        ivAb2 = (ImageView) viewAb2.findViewById(R.id.pro_pic);

        tvSv1Name = (TextView) viewSuperviser1.findViewById(R.id.name);
        tvSv1Id = (TextView) viewSuperviser1.findViewById(R.id.memberId);
        tvSv1Designation = (TextView) viewSuperviser1.findViewById(R.id.designation);
        ivSv1 = (ImageView) viewSuperviser1.findViewById(R.id.pro_pic);

        tvSv2Name = (TextView) viewSuperviser2.findViewById(R.id.name);
        tvSv2Id = (TextView) viewSuperviser2.findViewById(R.id.memberId);
        tvSv2Designation = (TextView) viewSuperviser2.findViewById(R.id.designation);
        ivSv2 = (ImageView) viewSuperviser2.findViewById(R.id.pro_pic);

        tvSv3Name = (TextView) viewSuperviser3.findViewById(R.id.name);
        tvSv3Designation = (TextView) viewSuperviser3.findViewById(R.id.designation);
        ivSv3 = (ImageView) viewSuperviser3.findViewById(R.id.pro_pic);

        tvDr1Name = (TextView) viewDirector1.findViewById(R.id.name);
        tvDr1Id = (TextView) viewDirector1.findViewById(R.id.memberId);
        tvDr1Designation = (TextView) viewDirector1.findViewById(R.id.designation);
        ivDr1 = (ImageView) viewDirector1.findViewById(R.id.pro_pic);




        // The version label comes from this literal, not from the package info.
        String versionName = "3.0.4";
        tvVersion.setText("Version " + versionName);


        Log.d("EUEU:About", "staring presenter");

        // Starts the data request, then shows the dialog; it stays up until updateView dismisses
        // it.
        aboutPresenter.updateView(1);
        loadingDialog.show();

    }


    @Override
    public void updateView(Object o) {

        Log.d("EUEU:About", "got objects");

        loadingDialog.dismiss();

        // A null result counts as a failed load and only the toast is shown; the cards keep their
        // layout defaults and get no click listeners.
        if (o != null) {

            // The list must hold at least six About entries in a fixed order: indices 0 to 2 are
            // supervisors, 3 and 4 are advisors, and 5 is the director. A shorter list throws
            // IndexOutOfBoundsException, and extra entries are ignored.
            List abouts = (ArrayList) o;

            // Declared final so the click listeners below can capture them.
            final About supervisor1 = (About) abouts.get(0);
            final About supervisor2 = (About) abouts.get(1);
            final About supervisor3 = (About) abouts.get(2);
            final About advisor1 = (About) abouts.get(3);
            final About advisor2 = (About) abouts.get(4);
            final About director = (About) abouts.get(5);

            tvSv1Name.setText(supervisor1.getName());
            tvSv1Designation.setText(supervisor1.getDesignation());

            tvSv2Name.setText(supervisor2.getName());
            tvSv2Designation.setText(supervisor2.getDesignation());

            tvSv3Name.setText(supervisor3.getName());
            tvSv3Designation.setText(supervisor3.getDesignation());

            tvDr1Name.setText(director.getName());
            tvDr1Designation.setText(director.getDesignation());

            tvAb1Name.setText(advisor1.getName());
            tvAb1Designation.setText(advisor1.getDesignation());

            tvAb2Name.setText(advisor2.getName());
            tvAb2Designation.setText(advisor2.getDesignation());

            // Each picture URL from the result is loaded asynchronously into its card.
            Picasso.with(this).load(supervisor1.getPicture()).into(ivSv1);
            Picasso.with(this).load(supervisor2.getPicture()).into(ivSv2);
            Picasso.with(this).load(supervisor3.getPicture()).into(ivSv3);
            Picasso.with(this).load(director.getPicture()).into(ivDr1);
            Picasso.with(this).load(advisor1.getPicture()).into(ivAb1);
            Picasso.with(this).load(advisor2.getPicture()).into(ivAb2);

            // Member ids arrive as strings and are parsed on click, so a non-numeric id throws
            // NumberFormatException only when its card is tapped.
            viewSuperviser1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utils.openMemberDetailPage(AboutApp.this, Integer.parseInt(supervisor1.getId()));
                }
            });

            viewSuperviser2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utils.openMemberDetailPage(AboutApp.this, Integer.parseInt(supervisor2.getId()));
                }
            });

            viewSuperviser3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utils.openMemberDetailPage(AboutApp.this, Integer.parseInt(supervisor3.getId()));
                }
            });

            viewDirector1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utils.openMemberDetailPage(AboutApp.this, Integer.parseInt(director.getId()));
                }
            });

            viewAb1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utils.openMemberDetailPage(AboutApp.this, Integer.parseInt(advisor1.getId()));
                }
            });

            viewAb2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utils.openMemberDetailPage(AboutApp.this, Integer.parseInt(advisor2.getId()));
                }
            });
        }
        else {
            Toast.makeText(this, "Connection error!", Toast.LENGTH_SHORT).show();
        }
    }
}
