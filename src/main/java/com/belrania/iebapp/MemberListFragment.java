/*
 * Shows a paged, searchable list of members in a ListView and loads pages through
 * MemberListPresenter, which reports back through updateListView and setTotalPage. onCreateView
 * builds the view, the contact dialogs and the image loader, starts a background task that saves
 * user verification info to shared preferences, and requests page 1 with an empty search string. A
 * scroll listener asks for the next page once the last loaded row is visible and the previous
 * request has finished. Changing the search text or closing the search view clears the list,
 * resets the page to 1 and reloads. The adapter shares memberArrayList with the fragment, and a
 * row's call button stores its position in pos, which the dial, SMS and email handlers read back.
 */
package com.belrania.iebapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.belrania.iebapp.model.Member;
import com.belrania.iebapp.presenter.ListPresenter;
import com.belrania.iebapp.presenter.MemberListPresenter;
import com.belrania.iebapp.presenter.Presenter;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Acts as the presenter's view: results arrive through updateListView and the page count through
 * setTotalPage.
 */
public class MemberListFragment extends Fragment implements ListPresenter.View {
    MaterialSearchView searchView;
    /**
     * The same list instance is passed to EmployeeAdapter, so adding to or clearing it changes the
     * rows once notifyDataSetChanged is called.
     */
    public ArrayList<Member> memberArrayList = new ArrayList<Member>() ;

    private JSONArray listContactData;
    private ListView lv;
    JSONArray jSongArray = null ;


    TextView tvNodatafound;
    RelativeLayout relativeLayout;

    private static String url = "";
    private static String filterUrl = "";
    private static String verifyCode = "1234" ;

    private ProgressBar pbar;

    Boolean isInternetConnected = false;
    Boolean loaded =  false;
    Context ctx ;
    String currentUrl;
    Member obj;

    Typeface custom_font ;

    ImageLoaderConfiguration config;
    DisplayImageOptions options;

    Dialog dialog,dialog2;
    EditText popupSms;
    Button bSendSms;
    Handler handler;
    Runnable refresh;
    /**
     * Position of the row whose call button was last tapped; it is set just before dialog.show()
     * and read by the lay1, lay2, lay3 and bSendSms handlers.
     */
    private int pos;

    LinearLayout lay1,lay2,lay3;

    private String employeeMobileNumber;
    private String[] nameStringArray;

    SharedPreferences sharedpreferences;

    SharedPreferences.Editor prefEditor;

    ConnectionDetector cd;
    private String sUserId,sCompanyId,sUpdate;

    /**
     * Nothing in this class reassigns it, so the bSendSms check compares against this initial
     * value.
     */
    private String sPhoneNumberShow ="1";

    String responseText;

    private String jsonStr;

    HttpResponse response;

    HttpEntity entity;
    LinearLayout Go_top,extraLoading;
    Context appContext;

    boolean adFilter;
    ArrayList<String> suitsArray;

    EditText inputSearch;


    Button filterSearch;
    boolean isFilterSearch = false;
    LinearLayout lay4;
    /**
     * False while a page request is outstanding and set back to true in updateListView; the scroll
     * listener only requests a page while it is true, which keeps scrolling from stacking
     * requests.
     */
    boolean filterLoadFinished = true;
    TextView loading_status;


    /**
     * Next page number to request; it starts at 1 and advances only when a non-null page arrives.
     */
    int filterCurrentPage =1;
    /**
     * Upper bound on paging until setTotalPage replaces it with the presenter's count.
     */
    int filterTotalPage = 100 ;
    /**
     * Current query with spaces encoded as %20; an empty string requests the unfiltered list.
     */
    String filterSearchString = "";
    Integer totalPage = 1; ;
    /**
     * First visible row at the previous scroll-state change, used to tell whether the user has
     * scrolled upward.
     */
    int instantScrollPosition = 0;

    private MemberListPresenter memberListPresenter;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The search view belongs to the activity's layout, so it is looked up from the activity
        // here; onCreateOptionsMenu relies on it being set.
        searchView = (MaterialSearchView)getActivity().findViewById(R.id.search_view_mat);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Created first because the initial page request further down goes through it.
        memberListPresenter = new MemberListPresenter(this);
        adFilter = false;

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.memberlist_lay, container, false);
        cd = new ConnectionDetector(getActivity());
        isInternetConnected = cd.isConnectingToInternet();
        ctx = getActivity();
        listContactData = new JSONArray();

        //Refer to xml
        lv = (ListView) view.findViewById(R.id.lvEmployeeList);
        relativeLayout = (RelativeLayout)view.findViewById(R.id.listViewHolder);
        pbar = (ProgressBar) view.findViewById(R.id.marker_progress); ;
        tvNodatafound = (TextView) view.findViewById(R.id.NodataFound);
        loading_status = (TextView) view.findViewById(R.id.status_loading);


        // Applied to the row text views in EmployeeAdapter.getView.
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/segoeui.ttf");

        // dismiss keyboard until click seach box
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // init dialog
        dialog = new Dialog(getActivity());
        dialog2 = new Dialog(getActivity());
        handler = new Handler();

        // set content dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_picimage_lay);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        //create dialog for message
        dialog2.setContentView(R.layout.popup_sms);
        popupSms = (EditText) dialog2.findViewById(R.id.popupSms);
        bSendSms = (Button) dialog2.findViewById(R.id.sendSms);
        lay1 = (LinearLayout)dialog.findViewById(R.id.dialoglist1);
        lay2 = (LinearLayout)dialog.findViewById(R.id.dialoglist2);
        lay3 = (LinearLayout)dialog.findViewById(R.id.dialoglist3);


        extraLoading = (LinearLayout) view.findViewById(R.id.extra_loading);

        // Images are scaled exactly to the view and cached in memory and on disk; the same options
        // are used as the loader default and passed to each displayImage call.
        options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        config = new ImageLoaderConfiguration.Builder(getActivity())
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options)
                .diskCacheExtraOptions(480, 320, null)
                .threadPoolSize(10)
                .build();
        // Initialises the shared ImageLoader singleton before the adapter is built, since the
        // adapter's constructor takes ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);

        // Dial option: reads the member at pos and opens the dialer only when its phone1View is
        // "1", otherwise shows a toast; the dialog is cancelled in both cases.
        lay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Member updateModels = (Member) adapter.getItem(pos);
                employeeMobileNumber = updateModels.getMobile();
                String  txtPhoneShow = updateModels.getPhone1View();
                Log.d("U-986",updateModels.toString()+"  aaa");
                Intent callIntent = null;

                if (txtPhoneShow.equals("1")) {
                    callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + employeeMobileNumber));
                    startActivity(callIntent);
                }
                else
                {
                    Toast.makeText(ctx, "Phone number is hidden by user!!", Toast.LENGTH_SHORT).show();
                }

                dialog.cancel();
            }
        });

        // Sends an SMS with the typed body to the member at pos; the visibility check here reads
        // the fragment field sPhoneNumberShow rather than the member's phone1View.
        bSendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Member updateModels = (Member) adapter.getItem(pos);
                employeeMobileNumber = updateModels.getMobile();
                if (sPhoneNumberShow.equals("1")) {
                    String smsBody = popupSms.getText().toString();
                    Uri smsUri = Uri.parse("smsto:"+employeeMobileNumber);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    intent.putExtra("sms_body", smsBody);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(ctx, "Phone number is hidden by user!!", Toast.LENGTH_SHORT).show();
                }

                dialog2.cancel();

            }
        });

        // SMS option: opens the messaging app with no body, following the same phone1View rule as
        // the dial option.
        lay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Member updateModels = (Member) adapter.getItem(pos);
                employeeMobileNumber = updateModels.getMobile();
                String  txtPhoneShow = updateModels.getPhone1View();
                if (txtPhoneShow.equals("1")) {
                    Uri smsUri = Uri.parse("smsto:"+employeeMobileNumber);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(ctx, "Phone number is hidden by user!!", Toast.LENGTH_SHORT).show();
                }

                dialog.cancel();

            }
        });
        // Email option: opens a chooser for a mailto: URI built from the member's email, with no
        // visibility check.
        lay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Member updateModels = (Member) adapter.getItem(pos);

                Intent email = new Intent(Intent.ACTION_SENDTO);
                email.setData(Uri.parse("mailto:"+updateModels.getEmail())); // or just "mailto:" for blank
                startActivity(Intent.createChooser(email, "Send Email"));
                dialog.cancel();
            }
        });

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(PublicVariableLink.sharedStorage, 0);
        // Runs on its own and does not affect list loading; it needs appContext, which onAttach
        // set earlier.
        new refreshEzcomuserinfo().execute();


        // Built after ImageLoader is initialised, and shares memberArrayList so appended pages
        // appear after notifyDataSetChanged.
        adapter = new EmployeeAdapter(ctx,memberArrayList);
        lv.setAdapter(adapter);


        // load filter at first
        filterLoadFinished = false;
        // filterLoadFinished was cleared just above, so the scroll listener cannot issue a second
        // request while this first page is in flight.
        pbar.setVisibility(View.VISIBLE);
        memberListPresenter.updateListViewWithPageNo(filterCurrentPage,filterSearchString);


        AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A scrollState of 0 is SCROLL_STATE_IDLE. Go_top appears when scrolling stops
                // above the previous position but not at the top. For example, a previous first
                // row of 40 and a current one of 25 shows it, while a current first row of 0 hides
                // it.
                if (scrollState == 0 && view.getFirstVisiblePosition() < instantScrollPosition && view.getFirstVisiblePosition() != 0)
                {
                    Go_top.setVisibility(View.VISIBLE);
                }
                else if (scrollState == 0 ){
                    Go_top.setVisibility(View.GONE);
                }
                instantScrollPosition = view.getFirstVisiblePosition();
                Log.d("UIU-0099",""+filterTotalPage);
                // Requests the next page when no request is pending, filterCurrentPage has not
                // passed filterTotalPage, and the last visible row is the last loaded item. For
                // example, with 20 rows loaded, page 2 next and 5 pages in total, a last visible
                // position of 19 triggers the page 2 request.
                if (filterLoadFinished && filterCurrentPage <= filterTotalPage  && view.getLastVisiblePosition() == memberArrayList.size()-1 ) {
                    filterLoadFinished = false;
                    extraLoading.setVisibility(View.VISIBLE);
                    loading_status.setText("Loading More");
                    pbar.setVisibility(View.VISIBLE);
                    memberListPresenter.updateListViewWithPageNo(filterCurrentPage,filterSearchString);

                } else if (scrollState == SCROLL_STATE_IDLE && filterCurrentPage < filterTotalPage  && view.getLastVisiblePosition() == memberArrayList.size()-1 ) {
                    Log.d("ContactDebug","filter load not finished");
                } else if (scrollState == SCROLL_STATE_IDLE && filterCurrentPage < filterTotalPage ){
                    Log.d("ContactDebug","position "+view.getLastVisiblePosition() +" total "+((memberArrayList.size())-1));
                } else if (view.getLastVisiblePosition() == memberArrayList.size()-1 ){
                    Log.d("ContactDebug","no more page "+filterCurrentPage +" total "+filterTotalPage);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };

        lv.setOnScrollListener(listener);

        Go_top = (LinearLayout) view.findViewById(R.id.go_top);
        Go_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Jumping to the top only happens when rows exist, and it hides the button
                 // because the list is back at the start.
                 if (memberArrayList.size() > 0) {
                     lv.setSelection(0);
                     Go_top.setVisibility(View.GONE);
                 }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for refreshEzcomuserinfo, which reads shared preferences from the background
        // thread.
        this.appContext = context;
    }

    EmployeeAdapter adapter;

    @Override
    public void updateListView(ArrayList memberList) {

        if (filterCurrentPage <= 1) {
            pbar.setVisibility(View.VISIBLE);
        }
        if (memberList != null) {
            if (memberList.size() > 0) {
                Log.d("UIU-101","MEMBER EMAIL " +((Member) memberList.get(0)).getEmail());
            };
            memberArrayList.addAll(memberList);
            filterCurrentPage = filterCurrentPage + 1;
            adapter.notifyDataSetChanged();
            pbar.setVisibility(View.INVISIBLE);
        } else {
            Toast.makeText(ctx, "Data couldn't be loaded", Toast.LENGTH_SHORT).show();
        }
        filterLoadFinished = true;
        extraLoading.setVisibility(View.GONE);
        pbar.setVisibility(View.INVISIBLE);

    }

    @Override
    public void setTotalPage(int totalPage, Presenter presenter) {
        this.totalPage = totalPage;
        filterTotalPage = totalPage;
    }


    //Class to get Employee List
    public class EmployeeAdapter extends BaseAdapter {
        private ArrayList<Member> mOriginalValues;
        private ArrayList<Member> mDisplayedValues;
        LayoutInflater inflater;
        private ImageLoader imageLoader;

        public EmployeeAdapter(Context context, ArrayList<Member> memberArrayList) {
            this.mOriginalValues = memberArrayList;
            this.mDisplayedValues = memberArrayList;
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance();
        }

        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        @Override
        public Object getItem(int position) {
            return mDisplayedValues.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position.
            return position;
        }

        /**
         * Caches a row's child views in the row's tag so recycled rows skip the findViewById
         * calls.
         */
        private class ViewHolder {
            LinearLayout llContainer;
            TextView employeeName;
            TextView employeeDesignation;
            TextView employeeUnit;
            TextView employeeStatus;
            ImageView imageView,ivLifeMember;
            Button callButton;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;//Type is view

            final ViewHolder holder;
            // A row is inflated only when no recycled view is supplied. Because rows are reused,
            // the code below sets every visibility, alpha and listener explicitly, so nothing
            // carries over from the member previously shown in that row.
            if (v == null) {

                holder = new ViewHolder();

                v = inflater.inflate(R.layout.member_row, null);
                holder.llContainer = (LinearLayout) v.findViewById(R.id.searchListView);
                holder.employeeName = (TextView) v.findViewById(R.id.name);
                holder.employeeDesignation = (TextView) v.findViewById(R.id.second);
                holder.employeeUnit = (TextView) v.findViewById(R.id.third);
                holder.employeeStatus = (TextView) v.findViewById(R.id.listStatus);
                holder.callButton = (Button) v.findViewById(R.id.listButton);
                holder.imageView = (ImageView)  v.findViewById(R.id.doctorPhoto);
                holder.ivLifeMember = (ImageView)  v.findViewById(R.id.ivLifeMember);

                v.setTag(holder);
            } else {

                holder = (ViewHolder) v.getTag();
            }

            String employeeName = mDisplayedValues.get(position).getName();
            // Names of 20 or more characters are cut to their first 20 plus "....."; a
            // 25-character name shows 20 characters followed by the dots, and so does a name of
            // exactly 20.
            if (employeeName.length()>= 20) {
                // get a part of the string
                employeeName = employeeName.substring(0, 20) + "....." ;
            }
            holder.employeeName.setText(employeeName);
            holder.employeeName.setTypeface(custom_font);

            String employeeDesignation = mDisplayedValues.get(position).getMemberType();
            holder.employeeDesignation.setText(employeeDesignation);

            // For a member whose id matches either listed value, the unit, status and call button
            // are hidden; every other member shows them.
            if (mDisplayedValues.get(position).getId().equals("100146") || mDisplayedValues.get(position).getId().equals("100148") ) {

                holder.employeeUnit.setVisibility(View.GONE);
                holder.employeeStatus.setVisibility(View.GONE);
                holder.callButton.setVisibility(View.GONE);

            }
            else {
                holder.employeeUnit.setVisibility(View.VISIBLE);
                String employeeUnit = mDisplayedValues.get(position).getDivisionFullName();
                holder.employeeUnit.setText(employeeUnit);
                holder.employeeStatus.setVisibility(View.VISIBLE);
                String employeeStatus = mDisplayedValues.get(position).getCenterName();
                holder.employeeStatus.setText(employeeStatus);
                holder.callButton.setVisibility(View.VISIBLE);

                // A visible number gives a fully opaque button that records the row position and
                // opens the contact dialog; a hidden number gives a half-transparent button that
                // only shows a toast.
                if (mDisplayedValues.get(position).getPhone1View().equals("1")) {
                    holder.callButton.setAlpha(1f);
                    holder.callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pos = position;
                            dialog.show();
                        }
                    });
                } else {
                    holder.callButton.setAlpha(0.5f);
                    holder.callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(ctx, "Mobile number is hidden by the member", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }


            holder.employeeDesignation.setTypeface(custom_font);

            holder.employeeStatus.setTypeface(custom_font);

            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // the member has the life status.
            if (mDisplayedValues.get(position).getMemberLifeStatus() .equals("1")) {
                holder.ivLifeMember.setVisibility(View.VISIBLE);
            } else {
                holder.ivLifeMember.setVisibility(View.INVISIBLE); ;
            }


            // Opens MemberDetailActivity with the id converted to an int; Integer.parseInt throws
            // NumberFormatException if the id is not numeric.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String memberId = mDisplayedValues.get(position).getId();
                    Intent intent = new Intent(getActivity(),MemberDetailActivity.class);
                    intent.putExtra(IntentKey.MEMBER_ID.getKey(), Integer.parseInt(memberId));
                    startActivity(intent);

                }
            });


            String url = mDisplayedValues.get(position).getPicture();

            // Picture strings of five characters or fewer count as no image. The pending load for
            // this recycled ImageView is cancelled and its drawable cleared, so an earlier
            // member's picture cannot land in the row.
            if(url.length()>5) {

                imageLoader.displayImage(url, holder.imageView, options);
            } else {
                imageLoader.cancelDisplayTask(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }


            return v;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the fragment's onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_search);
        // Ties the search view to the action_search menu item so that tapping the item opens it.
        searchView.setMenuItem(item);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra, because the list is already reloaded on every
                // text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {


                loading_status.setVisibility(View.VISIBLE);

                memberArrayList.clear();
                adapter.notifyDataSetChanged();
                Log.d("U-DEBUG",filterUrl+newText);
                // Trims the text and encodes only spaces; for example "ab c " becomes "ab%20c".
                String newText2 = newText.trim().replace(" ","%20");
                filterSearchString = newText2;
                filterCurrentPage = 1;
                filterLoadFinished = false;

                memberListPresenter.cancelCurrentVolleyRequest();
                pbar.setVisibility(View.VISIBLE);
                memberListPresenter.updateListViewWithPageNo(filterCurrentPage,filterSearchString);
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                Log.d("U-DEBUG-100", "SEARCH SHOWN");
                // Hides the paging indicators while the search view is open.
                extraLoading.setVisibility(View.GONE);
                loading_status.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSearchViewClosed() {
                Log.d("U-DEBUG","SEARCH CLOSED");
                memberArrayList.clear();
                adapter.notifyDataSetChanged();
                filterCurrentPage = 1;
                filterSearchString = "";
                filterLoadFinished = false;
                memberListPresenter.cancelCurrentVolleyRequest();
                pbar.setVisibility(View.VISIBLE);
                memberListPresenter.updateListViewWithPageNo(filterCurrentPage,filterSearchString);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_search:
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                return true;
            case android.R.id.home:
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Posts to getClientVerificationInfo.php on a background thread, using query values read from
     * shared preferences with fallback defaults, and saves the trimmed response under
     * "ezComUsersInfo".
     */
    private class refreshEzcomuserinfo extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {

            SharedPreferences sp = appContext.getSharedPreferences(PublicVariableLink.sharedStorage,Context.MODE_PRIVATE);
            String sUrl = PublicVariableLink.urlLinkRecharge+"getClientVerificationInfo.php?IdClient=";
            sUrl+=sp.getString("memId", "5");
            sUrl+="&IdCompany=";
            sUrl+=sp.getString("companyId", "3");
            sUrl+="&verifyCode=";
            sUrl+=sp.getString("verifyCode", "1234");
            HttpClient httpclient = new DefaultHttpClient();

            // Prepare a request object

            HttpPost httppost = new HttpPost(sUrl);

            try {
                // If the request fails, the exception is swallowed and the stored preference keeps
                // its previous value.
                response = httpclient.execute(httppost);

                // Get hold of the response entity
                entity = response.getEntity();

                // A Simple JSON Response Read
                responseText = EntityUtils.toString(entity).trim();

                jsonStr = responseText;


                Log.d("U-DEBUG-100 ",responseText);

                sharedpreferences = appContext.getSharedPreferences(PublicVariableLink.sharedStorage,0); // 0 for private mode

                SharedPreferences.Editor editor = sharedpreferences.edit();

                editor.putString("ezComUsersInfo", responseText );
                // apply() writes the preference asynchronously, so this background thread does not
                // wait for the disk write.
                editor.apply();

            } catch (ClientProtocolException e) {
                // ignored
            } catch (IOException e) {
                // ignored
            } finally {
                // Runs in finally so the client's connections are released whether or not the
                // request succeeded.
                httpclient.getConnectionManager().shutdown();
            }

            return null;
        }
    }
}
