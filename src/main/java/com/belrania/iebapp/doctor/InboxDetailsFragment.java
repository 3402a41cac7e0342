/*
 * Shows one query conversation: a header with the patient's details, the paged reply list below
 * it, and a composer that posts a text or image reply. onViewCreated asks QueryDetailsPresenter
 * for the details. Their arrival in updateView fills the header and requests the first reply page,
 * and each tap on the header's more-messages row requests the next page, which is put above the
 * replies already loaded. Sending appends a local QueryReplyInfo with status 0 and posts a
 * QueryReply; updateView(boolean) later marks that entry sent or failed. A gallery or camera image
 * goes through a permission check, the pick dialog, rotation and scaling, then JPEG and Base64
 * encoding into encodedImage, which the send button reads; qryId must be set before onCreate, and
 * the host activity must implement OnErrorListener.
 */
package com.belrania.iebapp.doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.iebapp.model.QueryReply;
import com.belrania.iebapp.presenter.BasePresenter;
import com.belrania.iebapp.presenter.ListPresenter;
import com.belrania.iebapp.presenter.Presenter;
import com.belrania.iebapp.presenter.QueryDetailsPresenter;
import com.belrania.iebapp.presenter.QueryReplyInfoPresenter;
import com.belrania.iebapp.presenter.QueryReplyPostPresenter;
import com.belrania.iebapp.util.ImagePreviewer;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;

public class InboxDetailsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BasePresenter.View<QueryDetailsPatient>, QueryReplyPostPresenter.View, ListPresenter.View<QueryReplyInfo> {



    /**
     * The request codes let onActivityResult and onRequestPermissionsResult tell the gallery pick,
     * camera capture and storage permission flows apart, so each value must stay distinct.
     */
    private static final int RC_SELECT_PICTURE_GALLERY = 2;
    private static final int RC_SELECT_PICTURE_CAMERA = 3;
    RelativeLayout rlMoreMessages;
    ProgressBar pbMoreMessages;
    private static final int RC_REQUEST_STORAGE = 4;

    /**
     * The query id is passed to both presenters in onCreate. Because they are built with the value
     * held at that moment, a setQryId call after onCreate does not reach them.
     */
    private String qryId;

    /**
     * This blocking loading dialog is shown before the details request and before each page
     * request. It is dismissed in updateListView, or when the details come back null.
     */
    AlertDialog inboxLoadingAlertDialog;
    private ListView queryReplyInfoListView;
    private MessageAdapterV2 queryReplyInfoAdapter;
    /**
     * This is the adapter's backing list. Older pages are inserted at index 0, and replies sent
     * from this screen are appended at the end.
     */
    private ArrayList<QueryReplyInfo> queryReplyInfoList;
    private QueryReplyInfoPresenter queryReplyInfoPresenter;
    private QueryDetailsPresenter queryDetailsPresenter;

    private QueryReplyPostPresenter queryReplyPostPresenter;

    private ImageButton ibPickImage;
    private EditText etWriteMessage;
    private ImageButton btnSend;

    /**
     * This image state is shared between the pick flow and the send button. filePath is the
     * gallery file's path (empty for camera shots), and a non-empty encodedImage marks a pending
     * attachment. photo is the bitmap shown in the preview and given to the local reply entry.
     */
    public String filePath = "";
    public String encodedImage = "";
    public String haveAttachment = "0";
    public Bitmap photo;


    public void setQryId(String qryId) {
        this.qryId = qryId;
    }

    private TextView tvTheirName, tvQuestionDate;

    private LinearLayout llCommentPreview;
    private LinearLayout llRetryLoading;
    private TextView tvPhotoPath;
    private ImageView ivPhotoThumnail;
    private ImageView ivImageAttachment;
    private ImageView thumbnailClose;
    private QueryDetailsPatient queryDetailsPatient;
    private EditText etPatientName;
    private EditText etDOB;
    private EditText etCategory;
    private EditText etDoctor;
    private EditText etAppointmentDate;
    private EditText etAppointmentTime;
    private EditText etTimeSlot;
    private EditText etEmail;
    private TextView etPhone;
    private EditText etGender;
    private EditText etStartDate;
    private EditText etDescription;
    private EditText etReport;
    private EditText etSymptoms;
    private LinearLayout llWhatsApp;

    private View listHeader;

    private PreferenceManager preferenceManager;
    /**
     * currentPageNo is the next page to request, not the last page loaded, because
     * proceedUpdatingListView increments it right after each request. totalPage stays 1 until the
     * presenter reports a value through setTotalPage.
     */
    int currentPageNo = 1;
    int totalPage = 1;

    /**
     * This is the host activity, cast in onAttach. Its onError runs when the details request
     * yields null.
     */
    OnErrorListener mErrorCallback;

    /**
     * The flag is set when a reply is sent, so the next list update scrolls to the bottom once and
     * then clears it.
     */
    private boolean messageEntered = false;

    /**
     * Runs when the gallery URI cannot be turned into a file path. It closes the pick dialog and
     * asks the user to choose the file through a file explorer instead.
     */
    public void onImagePathError() {
        pickImageDialog.cancel();
        utils.showSnackBar(getActivity(), getActivity(), "Select file from file explorer", enums.MessageType.Negative);
    }

    TextView uploadText;
    ProgressBar uploadProgress;
    /**
     * These are assigned each time proceedAfterPermission builds the pick dialog.
     * proceedWithFilePath and proceedWithBitmap use them, so those two can only run after that
     * dialog has been created.
     */
    androidx.appcompat.app.AlertDialog pickImageDialog;

    /**
     * This is the result of posting a reply. Only the entry held in sentQueryReplyInfo has its
     * status changed. On success the page counter goes back to 1, so the next tap on the
     * more-messages row requests page 1 again, and updateListView treats that page as a full
     * reload.
     */
    @Override
    public void updateView(boolean success) {
        if(success){
            currentPageNo = 1;
            // sending status: 2 = sent
            sentQueryReplyInfo.setMessageSendingStatus((byte) 2);
        }else{
            // sending status: 1 = failed
            sentQueryReplyInfo.setMessageSendingStatus((byte) 1);
        }

        queryReplyInfoAdapter.notifyDataSetChanged();
    }

    /**
     * This is the details callback, where null means the request failed. In that case the dialog
     * closes, the host's onError runs, and no reply pages are requested. Otherwise most header
     * fields are filled only when their value is non-empty, while description, symptoms, question
     * date and owner name are always set. The first reply page is requested at the end.
     */
    @Override
    public void updateView(QueryDetailsPatient queryDetailsPatient) {
        Log.d("Utshaw", String.valueOf(queryDetailsPatient));

        if(queryDetailsPatient == null){
            inboxLoadingAlertDialog.dismiss();
            mErrorCallback.onError();
            return;
        }
        this.queryDetailsPatient = queryDetailsPatient;

        // The attachment image is shown only when the query has one, and a tap opens the full
        // image from its link.
        if(!TextUtils.isEmpty(queryDetailsPatient.getpQueryAttachment())){
            ivImageAttachment.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(this.queryDetailsPatient.getpQueryAttachmentLink()).into(ivImageAttachment);
            ivImageAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePreviewer.showImagePreview(InboxDetailsFragment.this.getContext(), InboxDetailsFragment.this.queryDetailsPatient.getpQueryAttachmentLink());
                }
            });
        }

        if(!TextUtils.isEmpty(this.queryDetailsPatient.getPatientName())){
            etPatientName.setText("Name: "+this.queryDetailsPatient.getPatientName());
        }
        if(!TextUtils.isEmpty(this.queryDetailsPatient.getPatientDOB())){
            etDOB.setText("Date of Birth: "+this.queryDetailsPatient.getPatientDOB());
        }
        if(!TextUtils.isEmpty(this.queryDetailsPatient.getpQueryProblemCategoryName())){
            etCategory.setText("Problem Category: "+this.queryDetailsPatient.getpQueryProblemCategoryName());
        }
        if(!TextUtils.isEmpty(this.queryDetailsPatient.getDoctorName())){
            etDoctor.setText("Doctor: "+this.queryDetailsPatient.getDoctorName());
        }
        if(!TextUtils.isEmpty(this.queryDetailsPatient.getAppointmentDateTime())){
            try {
                // The value is expected as a date and a time joined by one space. If the time part
                // is missing, the array access throws into the outer catch and both fields stay
                // unset. The time is set before the date, so a time that fails to parse also skips
                // the date.
                String[] appointmentDateTimeArray = this.queryDetailsPatient.getAppointmentDateTime().split(" ");
                try {
                    etAppointmentTime.setText("Appointment Time: "+getHumanFormattedTime(appointmentDateTimeArray[1]));
                    etAppointmentDate.setText("Appointment Date: "+getHumanFormattedDate(appointmentDateTimeArray[0]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }catch (Exception e){

            }
        }
        if(!TextUtils.isEmpty(this.queryDetailsPatient.getAppointmentTimeSlotName())){
            etTimeSlot.setText("Appointment Time Slot: "+this.queryDetailsPatient.getAppointmentTimeSlotName());
        }
        if(!TextUtils.isEmpty(this.queryDetailsPatient.getPatientEmail())){
            etEmail.setText("Patient E-mail: "+this.queryDetailsPatient.getPatientEmail());
        }
        if(!TextUtils.isEmpty(this.queryDetailsPatient.getPatientPhone())){
            etPhone.setText("Patient Whatsapp Number: "+this.queryDetailsPatient.getPatientPhone());
            // The click listener is added only when a phone number exists, so charAt(0) inside it
            // never sees an empty string.
            llWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds an international number from the stored one: a leading '+' is kept, a
                    // leading '8' just gets '+' in front, and anything else gets "+88". For
                    // example, "+4412" stays as it is, "8123" becomes "+8123", and "0123" becomes
                    // "+880123".
                    String phoneNumberWithCountryCode = "" + (InboxDetailsFragment.this.queryDetailsPatient.getPatientPhone().charAt(0) == '+' ? InboxDetailsFragment.this.queryDetailsPatient.getPatientPhone() : (InboxDetailsFragment.this.queryDetailsPatient.getPatientPhone().charAt(0) == '8' ? "+" + InboxDetailsFragment.this.queryDetailsPatient.getPatientPhone() : "+88" + InboxDetailsFragment.this.queryDetailsPatient.getPatientPhone()));

                    String url = "https://api.whatsapp.com/send?phone=" + phoneNumberWithCountryCode;
                    try {
                        PackageManager pm = InboxDetailsFragment.this.getContext().getPackageManager();
                        // getPackageInfo throws NameNotFoundException when the WhatsApp package is
                        // not installed. Control then jumps to the toast instead of opening the
                        // link.
                        pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } catch (PackageManager.NameNotFoundException e) {
                        Toast.makeText(InboxDetailsFragment.this.getContext(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        }
        if(!TextUtils.isEmpty(this.queryDetailsPatient.getPatientGender())){
            etGender.setText("Gender: "+this.queryDetailsPatient.getPatientGender());
        }
        if(!TextUtils.isEmpty(this.queryDetailsPatient.getpQuerySufferingDate())){
            try {
                etStartDate.setText("Suffering Start Date: "+getHumanFormattedDate(this.queryDetailsPatient.getpQuerySufferingDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        etDescription.setText("Description: "+this.queryDetailsPatient.getpQueryDesc());
        etSymptoms.setText("COVID-19 symptoms: "+this.queryDetailsPatient.getCovid19Symptoms());
        tvQuestionDate.setText(this.queryDetailsPatient.getpQueryDate());
        tvTheirName.setText(this.queryDetailsPatient.getpQueryOwnerName());

        proceedUpdatingListView();

    }

    /**
     * The input day may have one or two digits. The output uses the unpadded day and the full
     * month name in the device's default locale. A string that does not match the pattern throws
     * ParseException to the caller.
     */
    private String getHumanFormattedDate(String appointmentDateTime) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-d").parse(appointmentDateTime);
        return new SimpleDateFormat("d MMMM yyyy").format(date);
    }

    /**
     * Converts 24-hour input to 12-hour output with h (1-12). Example: "14:05:00" becomes "2:05
     * PM", and "00:30:00" becomes "12:30 AM".
     */
    private String getHumanFormattedTime(String appointmentTime) throws ParseException {
        Date date = new SimpleDateFormat("H:mm:ss").parse(appointmentTime);
        return new SimpleDateFormat("h:mm a").format(date);
    }

    /**
     * This is the page callback. Pages are prepended, so each page must hold replies older than
     * those already shown. Because proceedUpdatingListView increments the counter right after
     * requesting, page 1 arrives while currentPageNo is 2, and only that case clears the list
     * first, so a reload of page 1 replaces the list instead of growing it. The dialog and the
     * header spinner are hidden even when data is null.
     */
    @Override
    public void updateListView(ArrayList<QueryReplyInfo> data) {
        if(data!=null){
            Log.d("Utshaw-LISTA", ""+data.size());
            if(currentPageNo == 2){
                queryReplyInfoList.clear();
            }
            queryReplyInfoList.addAll(0, data);
            queryReplyInfoAdapter.notifyDataSetChanged();
            if(messageEntered){
                // After a send, this scrolls to the newest reply once, then resets the flag so
                // later page loads keep the scroll position.
                queryReplyInfoListView.setSelection(queryReplyInfoAdapter.getCount() -1);
                messageEntered = false;
            }
        }

        inboxLoadingAlertDialog.dismiss();
        pbMoreMessages.setVisibility(View.GONE);
    }

    @Override
    public void setTotalPage(int totalPage, Presenter presenter) {
        this.totalPage = totalPage;
    }


    /**
     * Builds the adapter and the presenters before any view exists, which is why setQryId must be
     * called before this runs. The reply post endpoint depends on whether the stored user is a
     * doctor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inboxLoadingAlertDialog = new SpotsDialog.Builder().setContext(getContext()).setMessage("Loading").build();

        Log.d("Utshaw-Life", "onCreate");
        queryReplyInfoList = new ArrayList<>();
        queryReplyInfoAdapter = new MessageAdapterV2(getActivity(), R.layout.inbox_their_message_item, queryReplyInfoList);
        queryReplyInfoPresenter = new QueryReplyInfoPresenter(this, qryId);
        queryDetailsPresenter = new QueryDetailsPresenter(this, qryId);

        preferenceManager = new PreferenceManager(getActivity());
        if(preferenceManager.isDoctor()){
            queryReplyPostPresenter = new QueryReplyPostPresenter(this, QueryReplyPostPresenter.QUERY_REPLY_API_ENDPOINT_DOCTOR);
        }else{
            queryReplyPostPresenter = new QueryReplyPostPresenter(this, QueryReplyPostPresenter.QUERY_REPLY_API_ENDPOINT);
        }

        //Loading first page
        currentPageNo = 1;
    }

    /**
     * The layout depends on the doctor flag. The patient details, attachment image and
     * more-messages row live in a separately inflated list header, added as non-selectable so it
     * scrolls with the replies. All header views are therefore looked up from listHeader, not
     * rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("Utshaw-Life", "onCreateView");

        View rootView;
        if(preferenceManager.isDoctor()){
             rootView = inflater.inflate(R.layout.fragment_inbox_details, container, false);
        }else{
             rootView = inflater.inflate(R.layout.fragment_inbox_details_for_patient, container, false);
        }


        listHeader = getActivity().getLayoutInflater().inflate(R.layout.inbox_first_list_item_for_patient, null);
        rlMoreMessages = (RelativeLayout) listHeader.findViewById(R.id.rlMoreMessages);
        rlMoreMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedUpdatingListView();
            }
        });

        pbMoreMessages = (ProgressBar) listHeader.findViewById(R.id.pbMoreMessages);
        ivImageAttachment = (ImageView) listHeader.findViewById(R.id.ivImageAttachment);


        queryReplyInfoListView = (ListView) rootView.findViewById(R.id.list);
        queryReplyInfoListView.addHeaderView(listHeader, null, false);
        queryReplyInfoListView.setAdapter(queryReplyInfoAdapter);

        LinearLayout commentSendLayout = (LinearLayout) rootView.findViewById(R.id.llCommentSendLayout);
        llRetryLoading = (LinearLayout) rootView.findViewById(R.id.llRetryLoading);

        ibPickImage = (ImageButton) commentSendLayout.findViewById(R.id.ibPickImage);
        etWriteMessage = (EditText) commentSendLayout.findViewById(R.id.etComment);
        btnSend = (ImageButton) commentSendLayout.findViewById(R.id.btnSend);

        llCommentPreview = (LinearLayout) rootView.findViewById(R.id.llCommentPreview);
        tvPhotoPath = (TextView) llCommentPreview.findViewById(R.id.added_photo);
        ivPhotoThumnail = (ImageView) llCommentPreview.findViewById(R.id.image_to_post);
        thumbnailClose = (ImageView) llCommentPreview.findViewById(R.id.close_image);

        // Closing the preview clears the path and the encoded image, so the next send carries no
        // attachment. photo keeps its bitmap, but the send button only uses it when encodedImage
        // is non-empty.
        thumbnailClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llCommentPreview.setVisibility(View.GONE);
                filePath = "";
                encodedImage = "";
            }
        });


        etPatientName = (EditText) listHeader.findViewById(R.id.etPatientName);
        etDOB = (EditText) listHeader.findViewById(R.id.etDOB);
        etStartDate = (EditText) listHeader.findViewById(R.id.etStartDate);
        etDescription = (EditText) listHeader.findViewById(R.id.etDescription);
        etReport = (EditText) listHeader.findViewById(R.id.etReport);
        etSymptoms = (EditText) listHeader.findViewById(R.id.etSymptoms);
        etCategory = (EditText) listHeader.findViewById(R.id.etCategory);
        etDoctor = (EditText) listHeader.findViewById(R.id.etDoctor);
        etAppointmentDate = (EditText) listHeader.findViewById(R.id.etAppointmentDate);
        etAppointmentTime = (EditText) listHeader.findViewById(R.id.etAppointmentTime);
        etTimeSlot = (EditText) listHeader.findViewById(R.id.etTimeSlot);
        etEmail = (EditText) listHeader.findViewById(R.id.etEmail);
        etPhone = (TextView) listHeader.findViewById(R.id.etPhone);
        llWhatsApp = (LinearLayout) listHeader.findViewById(R.id.llWhatsApp);
        etGender = (EditText) listHeader.findViewById(R.id.etGender);
        tvQuestionDate = (TextView) listHeader.findViewById(R.id.tvQuestionDate);
        tvTheirName = (TextView) listHeader.findViewById(R.id.tvQuestionerName);

        return rootView;
    }

    /**
     * The details are requested first. The reply list is loaded only after they arrive, in
     * updateView.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        proceedUpdatingQueryDetails();

        ibPickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier image, so a cancelled pick leaves no old attachment behind.
                filePath = "";
                encodedImage = "";
                pickMedia();
            }
        });
        inboxLoadingAlertDialog.show();

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reply needs text, an image, or both. Text made only of whitespace counts as
                // empty after trim.
                String messageString = etWriteMessage.getText().toString().trim();
                if(TextUtils.isEmpty(messageString) && TextUtils.isEmpty(encodedImage)){
                    Toast.makeText(InboxDetailsFragment.this.getContext(), "Nothing to comment", Toast.LENGTH_SHORT).show();
                }else{
                    messageEntered = true;
                    // QueryReply is the payload sent to the server. QueryReplyInfo is the local
                    // entry shown in the list at once, before the server answers.
                    QueryReply queryReply = new QueryReply();
                    QueryReplyInfo queryReplyInfo = new QueryReplyInfo();
                    if(TextUtils.isEmpty(encodedImage)){
                        queryReply.setHaveAttachment("0");
                        queryReply.setImageString("");
                    }else{
                        queryReply.setHaveAttachment("1");
                        queryReply.setImageString(encodedImage);
                        queryReplyInfo.setAttachment("?$UIU");
                        queryReplyInfo.setAttachmentLocalPhoto(photo);
                    }


                    queryReply.setpQueryReplyId(queryDetailsPatient.getpQueryId());
                    queryReply.setpQueryProblemCategoryId(queryDetailsPatient.getpQueryProblemCategoryId());
                    queryReply.setpQueryDesc(messageString);
                    queryReplyInfo.setpQueryReplyDesc(messageString);
                    // The local timestamp comes from the device clock at send time, formatted as a
                    // 24-hour date and time.
                    Calendar c = Calendar.getInstance();
                    Date dateNow = c.getTime();
                    c = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String finalDate = dateFormat.format(c.getTime());
                    queryReplyInfo.setpQueryReplyDate(finalDate);
                    queryReplyInfo.setpQueryReplyOwnerName(preferenceManager.getMemberName());
                    queryReply.setpQuerySufferingDate(queryDetailsPatient.getpQuerySufferingDate());
                    queryReply.setPatientId(queryDetailsPatient.getpQueryPatientId());


                    queryReplyInfo.setMessageInLocal(true);
                    // sending status: 0 = still sending
                    queryReplyInfo.setMessageSendingStatus((byte) 0);
                    queryReplyInfo.setMessageInLocal(true);
                    // The entry is kept here so updateView(boolean) can mark it sent or failed.
                    // The comment type ("1" for a doctor, "0" otherwise) is set after the entry is
                    // added but before notifyDataSetChanged, so the first draw already has it.
                    sentQueryReplyInfo = queryReplyInfo;
                    queryReplyInfoList.add(queryReplyInfo);
                    queryReplyPostPresenter.postObject(queryReply);
                    llCommentPreview.setVisibility(View.GONE);
                    if(preferenceManager.isDoctor()){
                        queryReplyInfo.setpQueryReplyCommentType("1");
                    }else{
                        queryReplyInfo.setpQueryReplyCommentType("0");
                    }
                    etWriteMessage.getText().clear();
                    queryReplyInfoAdapter.notifyDataSetChanged();
                    // Jumps the list to the new entry right away, without waiting for the post
                    // result.
                    queryReplyInfoListView.setSelection(queryReplyInfoAdapter.getCount() -1);
                }
            }
        });
    }

    /**
     * Storage permission is requested at run time only above API 22, that is, from API 23 on.
     * Below that the pick dialog opens at once.
     */
    public void pickMedia() {
        if(Build.VERSION.SDK_INT>22){
            if(ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                },RC_REQUEST_STORAGE);
            }else{
                proceedAfterPermission();
            }
        }else{
            proceedAfterPermission();
        }
    }

    /**
     * This checks the permission's current state rather than grantResults. A matching request code
     * with the permission now held continues to the pick dialog. Any other outcome, including
     * other request codes, shows the "not granted" toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(RC_REQUEST_STORAGE == requestCode&& ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "Permission graneted", Toast.LENGTH_SHORT).show();
            proceedAfterPermission();
        }else{
            Toast.makeText(getActivity(), "Permission not granted", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new non-cancelable dialog on each call, so back presses and outside taps do not
     * close it. Only the cancel button, onImagePathError, or the end of proceedWithBitmap dismiss
     * it. The progress widgets start hidden until an image is being processed.
     */
    private void proceedAfterPermission() {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_pick_image, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        uploadText = (TextView) dialogView.findViewById(R.id.upload);
        uploadProgress = (ProgressBar) dialogView.findViewById(R.id.customProgress);
        uploadText.setVisibility(View.INVISIBLE);
        uploadProgress.setVisibility(View.INVISIBLE);

        pickImageDialog = dialogBuilder.create();
        pickImageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGalleryIntent();
            }
        });

        dialogView.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCameraIntent();
            }
        });

        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageDialog.cancel();
            }
        });
        pickImageDialog.show();



    }

    /**
     * The picked image comes back through onActivityResult with RC_SELECT_PICTURE_GALLERY.
     */
    public void openGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RC_SELECT_PICTURE_GALLERY);
    }

    /**
     * No output URI is given, so the camera app returns only a small bitmap in the "data" extra,
     * which onActivityResult reads.
     */
    public void openCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, RC_SELECT_PICTURE_CAMERA);
    }


    /**
     * This is the gallery path. It decodes the file, rotates it by its EXIF orientation so it
     * shows upright, then scales it and hands off to proceedWithBitmap. If the EXIF data cannot be
     * read, the orientation stays normal and no rotation is done. Flip and transpose orientations
     * fall to the default case and are left as they are.
     */
    public void proceedWithFilePath() {
        uploadText.setVisibility(View.VISIBLE);
        uploadProgress.setVisibility(View.VISIBLE);

        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        ExifInterface ei = null;
        try {
            File file = new File(filePath);
            Log.e("Pictures", file.getAbsolutePath());
            ei = new ExifInterface(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        if (ei != null) {
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        }
        Log.e("Pictures", Integer.toString(orientation));
        switch(orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = utils.rotateBitmap(bitmap,90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = utils.rotateBitmap(bitmap,180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = utils.rotateBitmap(bitmap, 270);
                break;

            case ExifInterface.ORIENTATION_NORMAL:
            default:
        }

        photo = utils.scaleBitmap(bitmap);
        proceedWithBitmap();
    }

    /**
     * Compresses photo as JPEG at quality 75 and Base64-encodes it into encodedImage, then closes
     * the pick dialog and shows the preview. Everything runs inside one call on the calling
     * thread, so the progress values 25 and 100 are set back to back.
     */
    public void proceedWithBitmap() {
        uploadText.setVisibility(View.VISIBLE);
        uploadProgress.setProgress(25);
        uploadProgress.setVisibility(View.VISIBLE);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
        byte[] imageInByte = byteArrayOutputStream.toByteArray();

        encodedImage = getEncodedImage(imageInByte);
        uploadProgress.setProgress(100);
        pickImageDialog.cancel();
        llCommentPreview.setVisibility(View.VISIBLE);
        ivPhotoThumnail.setImageBitmap(photo);
        // filePath is empty after a camera shot, so the path label shows nothing in that case.
        if(filePath!=null){
            tvPhotoPath.setText(filePath);
        }
    }



    /**
     * encodeBase64 returns a single unchunked block without line breaks. Every output byte is
     * ASCII, so building a String with the default charset keeps the text unchanged.
     */
    public static String getEncodedImage(byte[] imageInByte) {
        return new String(Base64.encodeBase64(imageInByte));
    }


    /**
     * Any non-OK result shows the toast, including a cancelled pick. An OK result without the
     * expected data does nothing. Any exception while resolving or processing the gallery image
     * goes to onImagePathError, which also closes the pick dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent intent){
        if( Activity.RESULT_OK == resultCode ){
            if(RC_SELECT_PICTURE_GALLERY==requestCode && intent!=null && intent.getData()!=null) {
                Uri uri = intent.getData();
                try {
                    filePath = utils.getFilePath(getActivity(), uri);
                    proceedWithFilePath();
                }catch (Exception e){
                    onImagePathError();
                }
            }else if(RC_SELECT_PICTURE_CAMERA==requestCode && intent!=null && intent.getExtras()!=null) {
                Bundle extras = intent.getExtras();
                photo = (Bitmap) extras.get("data");
                proceedWithBitmap();
            }
        }else {
            Toast.makeText(getActivity(),"No image selected",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * This override and the other lifecycle overrides below only log and call through to the
     * superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("Utshaw-Life", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Utshaw-Life", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Utshaw-Life", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("Utshaw-Life", "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("Utshaw-Life", "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Utshaw-Life", "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("Utshaw-Life", "onDetach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("Utshaw-Life", "onActivityCreated");
    }

    /**
     * The host activity must implement OnErrorListener, or attaching fails with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Log.d("Utshaw-Life", "onAttach");
        try {
            mErrorCallback = (OnErrorListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPreviewClickListener");
        }
    }

    /**
     * Holds the most recently sent local entry, which updateView(boolean) reads. It is null until
     * the first send.
     */
    private QueryReplyInfo sentQueryReplyInfo = null;

    /**
     * Required by SwipeRefreshLayout.OnRefreshListener. It does nothing, so a pull triggers no
     * reload.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Requests page currentPageNo and moves the counter forward at once, before any response
     * arrives. Past the last page it returns without showing the dialog or spinner. For example,
     * with totalPage 3, calls request pages 1, 2 and 3, and the fourth call sees 4 > 3 and stops.
     */
    private void proceedUpdatingListView(){

        if(currentPageNo > this.totalPage){
            return;
        }
        inboxLoadingAlertDialog.show();
        pbMoreMessages.setVisibility(View.VISIBLE);

        queryReplyInfoPresenter.updateListViewWithPageNo(currentPageNo, "");
        currentPageNo++;
    }

    /**
     * This is the only place the details are requested. The result arrives in
     * updateView(QueryDetailsPatient).
     */
    private void proceedUpdatingQueryDetails(){
        queryDetailsPresenter.updateView();
    }
}
