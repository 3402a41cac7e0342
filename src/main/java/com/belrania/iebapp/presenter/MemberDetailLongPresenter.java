/*
 * Loads one member's long-form profile and hands it to a view, taking it from the server when a
 * connection is available and from a per-member cache otherwise. A POST request carries the stored
 * credentials and the member id, and a successful response is parsed into a MemberDetailLong,
 * pushed to the view and written to the cache under the member id. When offline, the cached JSON
 * goes through the same parsing path, so both sources produce the same object. Parsing is
 * all-or-nothing: any missing field or failure code gives the view null.
 */
package com.belrania.iebapp.presenter;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.model.MemberDetailLong;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for one member, fixed at construction; every request, cache read and cache write uses
 * that member id.
 */
public class MemberDetailLongPresenter extends BasePresenter<MemberDetailLong> {

    /**
     * Callback implemented by the screen; updateDetails receives null when there is no cached data
     * or when parsing fails, so implementations must handle null.
     */
    public interface View<T> {
        void updateDetails(MemberDetailLong object);
    }

    private static final String REQUESTED_PREFIX             = "Request";
    private static final String MEMBER_DETAILS_API_ENDPOINT  = "memberDetailsInfoLong.jsp";
    /**
     * The screen that receives results; the constructor also casts it to Activity to obtain the
     * application context.
     */
    private final View memberDetailPresenterView;

    /**
     * Used both as the request parameter value and, as a decimal string, as the cache key, so
     * network writes and offline reads meet on the same entry.
     */
    private int memberId;
    private String prefix="";
    /**
     * Name of the request parameter that carries memberId, resolved once from
     * RequestParamKey.DETAILS_MEMBER_ID.
     */
    private String apiIdParameter;


    /**
     * Sets up the inherited collaborators (context, connection detector, cache, preferences) that
     * the update methods rely on, so no update may run before construction finishes.
     */
    public MemberDetailLongPresenter(View memberDetailPresenterView, int memberId) {
        super(MEMBER_DETAILS_API_ENDPOINT, "memberDetails");
        this.memberDetailPresenterView               = memberDetailPresenterView;
        this.memberId                           = memberId;

        // Precondition: the view must be an Activity, or this cast throws ClassCastException. The
        // application context is kept rather than the Activity itself, and Toasts use it.
        this.context                            =((Activity) this.memberDetailPresenterView).getApplicationContext();
        this.cd                                 =new ConnectionDetector(context);
        // The cache is scoped to member details; entries inside it are keyed per member in the
        // read and write methods.
        this.cacheManager                       =new CacheManager(CacheManager.Cache.MEMBER_DETAILS_CACHE, context);
        this.apiEndPoint                        =MEMBER_DETAILS_API_ENDPOINT;
        // The id parameter key comes from the enum, separately from the credential keys added in
        // getParams.
        this.apiIdParameter                     =RequestParamKey.DETAILS_MEMBER_ID.getKey();
        this.preferenceManager                  =new PreferenceManager(this.context);
    }

    /**
     * Entry point for the screen. The connectivity check decides the source once per call, and the
     * two paths are exclusive. For example, offline with memberId 42 reads cache entry "42" and
     * never touches the network.
     */
    public void updateDetailsView (){
        if (cd.isConnectingToInternet()){
            updateDetailsViewWithDatafromInternet();
        }else {
            updateDetailsViewFromCache();
        }
    }

    /**
     * Common sink for both sources; a null string skips parsing and still calls the view, so the
     * screen is always told something.
     */
    private void updateDetailsViewFromJSON(String jsonString){

        MemberDetailLong mdl = null;
        if(jsonString!=null){
            mdl = getObject(jsonString);
        }
        // mdl is null either because no JSON was given or because getObject returned null on a
        // failure code or bad JSON.
        this.memberDetailPresenterView.updateDetails(mdl);
    }

    /**
     * Offline path. It reads the raw JSON stored by a previous successful network call for this
     * member.
     */
    protected void updateDetailsViewFromCache(){

        String jsonString = cacheManager.readFromCache(Integer.toString(memberId));

        updateDetailsViewFromJSON(jsonString);
        // The view has already been updated with null before this Toast, so on a cache miss the
        // screen clears or shows empty first and then the message appears.
        if (jsonString==null){
            Toast.makeText(this.context, "Cant read from cache!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Online path. It builds a Volley POST to the configured base URL plus this endpoint; the
     * response arrives asynchronously through the listeners below.
     */
    public void updateDetailsViewWithDatafromInternet () {

        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                       // The view is updated before caching, so the screen does not wait on the
                       // cache write.
                       updateDetailsViewFromJSON(response);

                        // Any non-null body is stored, whether or not it parsed successfully, and
                        // replaces the previous entry for this member. A later offline read
                        // therefore returns whatever the server last sent.
                        if (response!=null){
                            cacheManager.writeToCache(Integer.toString(memberId), response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    // On a network or HTTP error the view is not called at all, so it keeps its
                    // previous state; only a Toast and a debug log are produced.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=",error.toString());
                    }
                }
        ){
            // Volley calls this when it builds the POST body. It sends the three stored
            // credentials read from preferences at send time plus the requested member id.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> hMap = new HashMap<String,String>();
                hMap.put(RequestParamKey.KEY.getKey(),preferenceManager.getKey());
                hMap.put(RequestParamKey.MEMBER_ID.getKey(),preferenceManager.getMemberId());
                hMap.put(RequestParamKey.PASSWORD.getKey(),preferenceManager.getPassword());
                // Member id under the detail-specific key, distinct from the MEMBER_ID credential
                // above, which identifies the logged-in user.
                hMap.put(apiIdParameter,Integer.toString(memberId));
                return hMap;
            }
        };
        // The tag lets every request from this presenter be cancelled together through the request
        // queue's cancelAll.
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        // Uses the process-wide queue from SingletonVolley, so this request is dispatched
        // alongside requests from other presenters.
        mRequestQueue= SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
    }


    /**
     * Converts a server response into a MemberDetailLong, or returns null. Every getString and
     * index access throws JSONException when a key or element is missing; that exception is caught
     * below, so a single absent field yields null for the whole object rather than a partial one.
     */
    @Override
    protected MemberDetailLong getObject(String jsonString) {

        int resultCode=0;
        Log.d("UIU-4956", jsonString);
        try {
            JSONObject jsonObj = null;
            jsonObj = new JSONObject(jsonString);

            JSONArray jArray = null;
            JSONObject jObject = null;
            // The result code is read by the inherited checkResponseCode; only
            // REQUEST_CODE_SUCCESS leads to parsing the payload.
            resultCode = checkResponseCode(jsonObj);
            if(resultCode==REQUEST_CODE_SUCCESS){
                jArray = jsonObj.getJSONArray("ResponseData");
                // Only the first element of ResponseData is used; an empty array throws and the
                // method returns null.
                jObject = jArray.getJSONObject(0);

                MemberDetailLong mdl = new MemberDetailLong();

                jObject.getJSONArray("Address").getJSONObject(0);
                JSONArray educationJSONArray    = jObject.getJSONArray("Education");
                JSONArray trainingJSONArray     = jObject.getJSONArray("Training");
                JSONArray professionJSONArray   = jObject.getJSONArray("Profession");
                JSONArray publicationJSONArray  = jObject.getJSONArray("Publication");
                JSONArray projectJSONArray      = jObject.getJSONArray("Project");
                JSONArray conferenceJSONArray   = jObject.getJSONArray("Conference");
                JSONArray certificateJSONArray  = jObject.getJSONArray("Certificate");
                JSONArray personalJSONArray     = jObject.getJSONArray("Personal");
                JSONArray addressJSONArray      = jObject.getJSONArray("Address");

                ArrayList<MemberDetailLong.Education> educationArrayList                    = new ArrayList<MemberDetailLong.Education>();
                ArrayList<MemberDetailLong.Training> trainingArrayList                      = new ArrayList<MemberDetailLong.Training>();
                ArrayList<MemberDetailLong.Profession> professionArrayList                  = new ArrayList<MemberDetailLong.Profession>();
                ArrayList<MemberDetailLong.Project> projectArrayList                        = new ArrayList<MemberDetailLong.Project>();
                ArrayList<MemberDetailLong.Publication> publicationArrayList                = new ArrayList<MemberDetailLong.Publication>();
                ArrayList<MemberDetailLong.Conference> conferenceArrayList                  = new ArrayList<MemberDetailLong.Conference>();
                ArrayList<MemberDetailLong.Certificate> certificateArrayList                = new ArrayList<MemberDetailLong.Certificate>();

                // Objective, Address and Personal are single records taken from index 0 of their
                // arrays, so each of those arrays must hold at least one entry.
                MemberDetailLong.Objective objective            = new MemberDetailLong.Objective();
                JSONArray objectiveArray    = jObject.getJSONArray("Objective");
                JSONObject objectiveObject  = objectiveArray.getJSONObject(0);
                objective.setObjectiveUpdateDate( objectiveObject.getString("ObjectiveUpdateDate"));
                objective.setObjectiveText(       objectiveObject.getString("ObjectiveText"));
                mdl.setObjective(objective);

                MemberDetailLong.Address address = new MemberDetailLong.Address();
                // Each address field is copied as a string, including the ids; field names
                // beginning with m and p are kept as two separate sets of values.
                JSONObject addressObject        = addressJSONArray.getJSONObject(0);
                address.setmThanaId(            addressObject.getString("mThanaId"));
                address.setpDistrictId(         addressObject.getString("pDistrictId"));
                address.setpThanaName(          addressObject.getString("pThanaName"));
                address.setmZipCode(            addressObject.getString("mZipCode"));
                address.setmAddressLine2(       addressObject.getString("mAddressLine2"));
                address.setpDistrictName(       addressObject.getString("pDistrictName"));
                address.setmAddressLine1(       addressObject.getString("mAddressLine1"));
                address.setmDistrictName(       addressObject.getString("mDistrictName"));
                address.setpAddressLine2(       addressObject.getString("pAddressLine2"));
                address.setpCountry(            addressObject.getString("pCountry"));
                address.setpZipCode(            addressObject.getString("pZipCode"));
                address.setpAddressLine1(       addressObject.getString("pAddressLine1"));
                address.setmCountry(            addressObject.getString("mCountry"));
                address.setmDistrictId(         addressObject.getString("mDistrictId"));
                address.setpThanaId(            addressObject.getString("pThanaId"));
                address.setmThanaName(          addressObject.getString("mThanaName"));
                mdl.setAddress(address);

                MemberDetailLong.Personal personal = new MemberDetailLong.Personal();
                // Setters are applied in order, so if a key is set twice the later value wins.
                JSONObject personalObject       = personalJSONArray.getJSONObject(0);
                personal.setDOB(                personalObject.getString("DOB"));
                personal.setMobileNo(           personalObject.getString("MobileNo"));
                personal.setMemberID(           personalObject.getString("MemberID"));
                personal.setPhone1(             personalObject.getString("Phone1"));
                personal.setBloodGroup(         personalObject.getString("BloodGroup"));
                personal.setPhone2(             personalObject.getString("Phone2"));
                personal.setMemberEmail(             personalObject.getString("MemberEmail"));
                personal.setMotherName(         personalObject.getString("MotherName"));
                personal.setDOB(                personalObject.getString("DOB"));
                personal.setGender(             personalObject.getString("Gender"));
                personal.setName(               personalObject.getString("Name"));
                personal.setFatherName(         personalObject.getString("FatherName"));
                mdl.setPersonal(personal);


                JSONObject educationObject = null;
                // The list sections below may be empty, which gives an empty list rather than a
                // failure. Each element must still contain every listed key; for instance, one
                // education entry lacking "Result" discards the whole response.
                for(int i=0; i<educationJSONArray.length(); i++) {

                    educationObject = educationJSONArray.getJSONObject(i);
                    MemberDetailLong.Education education = new MemberDetailLong.Education();

                    education.setYearOfPassing(             educationObject.getString("YearOfPassing"));
                    education.setSubjectName(               educationObject.getString("SubjectName"));
                    education.setResultTypeName(            educationObject.getString("ResultTypeName"));
                    education.setDegreeName(                educationObject.getString("DegreeName"));
                    education.setBoardUniversityName(       educationObject.getString("BoardUniversityName"));
                    education.setInstituteName(             educationObject.getString("InstituteName"));
                    education.setResult(                    educationObject.getString("Result"));
                    education.setEducationId(               educationObject.getString("EducationId"));
                    education.setDegreeId(                  educationObject.getString("DegreeId"));
                    education.setBoardUniversityId(         educationObject.getString("BoardUniversityId"));
                    education.setResultTypeId(              educationObject.getString("ResultTypeId"));
                    educationArrayList.add(education);
                }

                JSONObject trainingObject = null;
                for(int i=0; i<trainingJSONArray.length(); i++) {

                    trainingObject = trainingJSONArray.getJSONObject(i);
                    MemberDetailLong.Training training = new MemberDetailLong.Training();

                    training.setWeeks(                      trainingObject.getString("weeks"));
                    training.setTrainingId(                 trainingObject.getString("TrainingId"));
                    training.setTrainingYearOfPassing(      trainingObject.getString("TrainingYearOfPassing"));
                    training.setTrainingTitle(              trainingObject.getString("TrainingTitle"));
                    training.setCourseTitle(                trainingObject.getString("CourseTitle"));
                    training.setTrainingInstituteName(      trainingObject.getString("TrainingInstituteName"));
                    trainingArrayList.add(training);
                }

                JSONObject professionObject = null;
                for(int i=0; i<professionJSONArray.length(); i++) {

                    professionObject = professionJSONArray.getJSONObject(i);
                    MemberDetailLong.Profession profession = new MemberDetailLong.Profession();

                    profession.setOrganizationName(         professionObject.getString("OrganizationName"));
                    profession.setStartDate(                professionObject.getString("StartDate"));
                    profession.setProfessionId(             professionObject.getString("ProfessionId"));
                    profession.setDesignationName(          professionObject.getString("DesignationName"));
                    profession.setOrganizationAddress(      professionObject.getString("OrganizationAddress"));
                    profession.setOrganizationType(         professionObject.getString("OrganizationType"));
                    profession.setEndDate(                  professionObject.getString("EndDate"));
                    professionArrayList.add(profession);
                }

                JSONObject publicationObject = null;
                for(int i=0; i<publicationJSONArray.length(); i++) {

                    publicationObject = publicationJSONArray.getJSONObject(i);
                    MemberDetailLong.Publication publication = new MemberDetailLong.Publication();

                    publication.setPublicationJournal(      publicationObject.getString("PublicationJournal"));
                    publication.setPublicationAuthor(       publicationObject.getString("PublicationAuthor"));
                    publication.setPublicationTitle(        publicationObject.getString("PublicationTitle"));
                    publication.setPublicationYear(         publicationObject.getString("PublicationYear"));
                    publication.setPublicationId(           publicationObject.getString("PublicationId"));
                    publicationArrayList.add(publication);
                }

                JSONObject projectObject = null;
                for(int i=0; i<projectJSONArray.length(); i++) {

                    projectObject = projectJSONArray.getJSONObject(i);
                    MemberDetailLong.Project project = new MemberDetailLong.Project();

                    project.setProjectDetails(              projectObject.getString("ProjectDetails"));
                    project.setProjectTitle(                projectObject.getString("ProjectTitle"));
                    project.setProjectStartDate(            projectObject.getString("ProjectStartDate"));
                    project.setProjectCategoty(             projectObject.getString("ProjectCategoty"));
                    project.setProjectId(                   projectObject.getString("ProjectId"));
                    project.setProjectRole(                 projectObject.getString("ProjectRole"));
                    project.setProjectEndDate(              projectObject.getString("ProjectEndDate"));
                    projectArrayList.add(project);
                }

                JSONObject conferenceObject = null;
                for(int i=0; i<conferenceJSONArray.length(); i++) {

                    conferenceObject = conferenceJSONArray.getJSONObject(i);
                    MemberDetailLong.Conference conference = new MemberDetailLong.Conference();

                    conference.setConferenceTitle(          conferenceObject.getString("ConferenceTitle"));
                    conference.setConferenceUrl(            conferenceObject.getString("ConferenceUrl"));
                    conference.setConferenceDetails(        conferenceObject.getString("ConferenceDetails"));
                    conference.setConferenceId(             conferenceObject.getString("ConferenceId"));
                    conference.setConferenceStartDate(      conferenceObject.getString("ConferenceStartDate"));
                    conference.setConferenceRole(           conferenceObject.getString("ConferenceRole"));
                    conference.setConferenceEndDate(        conferenceObject.getString("ConferenceEndDate"));
                    conferenceArrayList.add(conference);
                }

                JSONObject certificateObject = null;
                for(int i=0; i<certificateJSONArray.length(); i++) {

                    certificateObject = certificateJSONArray.getJSONObject(i);
                    MemberDetailLong.Certificate certificate = new MemberDetailLong.Certificate();

                    certificate.setCertificateFileName(     certificateObject.getString("CertificateFileName"));
                    certificate.setCertificateFileLink(     certificateObject.getString("CertificateFileLink"));
                    certificate.setCertificateId(           certificateObject.getString("CertificateId"));
                    certificate.setCertificateShortName(    certificateObject.getString("CertificateShortName"));
                    certificate.setCertificateLongName(     certificateObject.getString("CertificateLongName"));
                    certificateArrayList.add(certificate);
                }

                // Lists are attached only after every section has parsed, so a caller never sees a
                // partly filled object.
                mdl.setEducationList(               educationArrayList);
                mdl.setTrainingArrayList(           trainingArrayList);
                mdl.setProfessionArrayList(         professionArrayList);
                mdl.setPublicationArrayList(        publicationArrayList);
                mdl.setProjectArrayList(            projectArrayList);
                mdl.setConferenceArrayList(         conferenceArrayList);
                mdl.setCertificateArrayList(        certificateArrayList);
                return mdl;
            }else{
                // A non-success code shows a Toast distinguishing the inherited MALFORMED_JSON
                // code from all other codes; either way the method falls through to return null.
                if(resultCode == MALFORMED_JSON){
                    Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            // Text that is not JSON at all, as well as missing keys, ends here; it is logged only,
            // with no Toast, and null is returned.
            e.printStackTrace();
            Log.d("ffdebug", e.toString());
        }
        // Reached on any failure code or JSON exception; the successful path returns earlier.
        return null;
    }
}
