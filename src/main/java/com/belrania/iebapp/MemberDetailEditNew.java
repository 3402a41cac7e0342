/*
 * Shows an edit screen with three collapsible sections: objective, personal info and education
 * info. Each section's button flips its inner ConstraintLayout between GONE and VISIBLE inside its
 * CardView, animates the change and swaps the arrow icon, and no state is shared between the
 * sections.
 */
package com.belrania.iebapp;

import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrania.manager.R;

public class MemberDetailEditNew extends AppCompatActivity {

    /**
     * Each section is a triple of one content layout, one toggle button and one card, matched by
     * name.
     */
    ConstraintLayout clevObjective,clevPersonalInfo,clevEducationInfo;
    Button btnObjective, btnPersonalInfo, btnEducationInfo;
    CardView cvObjective, cvPersonalInfo, cvEducationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail_edit_new);

        clevObjective = findViewById(R.id.clevObjective);
        btnObjective = findViewById(R.id.btnObjective);
        cvObjective = findViewById(R.id.cvObjective);

        clevPersonalInfo = findViewById(R.id.clevPersonalInfo);
        btnPersonalInfo = findViewById(R.id.btnPersonalInfo);
        cvPersonalInfo = findViewById(R.id.cvPersonalInfo);

        clevEducationInfo = findViewById(R.id.clevEducationInfo);
        btnEducationInfo = findViewById(R.id.btnEducationInfo);
        cvEducationInfo = findViewById(R.id.cvEducationInfo);





        // The listener reads the current visibility rather than storing a flag, so the layout's
        // initial visibility decides the first click's effect.
        btnObjective.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE counts as collapsed; VISIBLE or INVISIBLE content is collapsed on
                // click.
                if(clevObjective.getVisibility() == View.GONE){
                    // The transition is started before the visibility changes, so the card
                    // animates its resize instead of jumping.
                    TransitionManager.beginDelayedTransition(cvObjective, new AutoTransition());
                    clevObjective.setVisibility(View.VISIBLE);
                    // An up arrow marks an expanded section and a down arrow a collapsed one.
                    btnObjective.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                }
                else {
                    TransitionManager.beginDelayedTransition(cvObjective, new AutoTransition());
                    clevObjective.setVisibility(View.GONE);
                    btnObjective.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        // Same toggle as the objective section, applied to the personal info triple.
        btnPersonalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clevPersonalInfo.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(cvPersonalInfo, new AutoTransition());
                    clevPersonalInfo.setVisibility(View.VISIBLE);
                    btnPersonalInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                }
                else {
                    TransitionManager.beginDelayedTransition(cvPersonalInfo, new AutoTransition());
                    clevPersonalInfo.setVisibility(View.GONE);
                    btnPersonalInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        // Same toggle again, applied to the education info triple.
        btnEducationInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clevEducationInfo.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(cvEducationInfo, new AutoTransition());
                    clevEducationInfo.setVisibility(View.VISIBLE);
                    btnEducationInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);

                } else {
                    TransitionManager.beginDelayedTransition(cvEducationInfo, new AutoTransition());
                    clevEducationInfo.setVisibility(View.GONE);
                    btnEducationInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);

                }
            }
        });

    }
}
