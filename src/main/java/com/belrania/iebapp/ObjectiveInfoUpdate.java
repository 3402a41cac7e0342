/*
 * Edits a member's objective text and posts it through ObjectiveInfoPostPresenter, which reports
 * back via updateView because the activity is its View. An existing Objective passed in the intent
 * under IntentKey.OBJECTIVE_OBJECT prefills the text field. Save shows the loading dialog, builds
 * a new Objective holding only the trimmed text and hands it to postObject. updateView then
 * dismisses the dialog and shows a success or error toast, while Cancel acts as back.
 */
package com.belrania.iebapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrania.iebapp.model.MemberDetailLong;
import com.belrania.iebapp.presenter.ObjectiveInfoPostPresenter;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.manager.R;

import dmax.dialog.SpotsDialog;

public class ObjectiveInfoUpdate extends AppCompatActivity implements ObjectiveInfoPostPresenter.View{

    private MemberDetailLong.Objective objectiveUpdateObject;

    private Button btnSave, btnCancel;

    private EditText etObjective;

    private ObjectiveInfoPostPresenter objectiveInfoPostPresenter;
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog shown here is dismissed at the end of onCreate, so during setup it is visible
        // only briefly.
        loadingDialog = new SpotsDialog.Builder().setContext(this).setMessage("Loading").build();
        loadingDialog.show();

        objectiveInfoPostPresenter = new ObjectiveInfoPostPresenter(this, this);

        Intent intent = getIntent();
        objectiveUpdateObject = null;
        // Null when the extra is absent; the text field then starts empty.
        objectiveUpdateObject = (MemberDetailLong.Objective) intent.getSerializableExtra(IntentKey.OBJECTIVE_OBJECT.getKey());

        Log.d("UIU-755", String.valueOf(objectiveUpdateObject));

        setContentView(R.layout.activity_objective_info_update);

        etObjective = findViewById(R.id.etObjective);

        if(objectiveUpdateObject != null) {
            etObjective.setText(objectiveUpdateObject.getObjectiveText());
        }

        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                String objectiveText = etObjective.getText().toString().trim();
                // A fresh Objective is built instead of reusing objectiveUpdateObject, so only the
                // objective text is set on what gets posted.
                MemberDetailLong.Objective obj = new MemberDetailLong.Objective();
                obj.setObjectiveText(objectiveText);
                Log.d("UIU-565", obj.toString());
                objectiveInfoPostPresenter.postObject(obj);
            }
        });

        loadingDialog.dismiss();
    }

    @Override
    public void updateView(boolean isSuccess) {
        // Closes the dialog opened by Save on both success and failure.
        loadingDialog.dismiss();
        if(isSuccess) {
            Toast.makeText(this, "Your Objective has been updated!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Server error", Toast.LENGTH_SHORT).show();
        }
    }
}
