/*
 * Loads the signed-in member's notices and lists them. onCreate builds the request URL from the
 * stored "memId", checks connectivity once and starts GetNotices. When online, the task fetches
 * JSON and caches it in "dblpref"; when offline, it parses the previously cached
 * "noticeJsonString". Parsed NoticeObj entries fill objList, which NoticeAdapter renders with a
 * coloured initial badge and truncated text. Tapping a row stores that notice's fields in the same
 * preferences file and opens NoticeDetailView, which reads them back.
 */
package com.belrania.iebapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.NoticeObj;
import com.belrania.model.PublicVariableLink;
import com.belrania.model.ServiceHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeList extends Activity {
	ListView lvNotice;
	JSONArray noticeArray = null;
	private ProgressBar pbar;
	private String sNoticeUpdate, noticeJsonString, eId;
	SharedPreferences sharedpreferences;
	/**
	 * One preferences file holds both the cached notice JSON and the notice selected for the
	 * detail screen.
	 */
	public static final String DblPref = "dblpref";
	/**
	 * The response is expected to be an object with an array under "noticeinfo", each element
	 * carrying "nsubject", "nbody" and "ndate1".
	 */
	private static final String TAG_NOTICE = "noticeinfo";
	private static final String TAG_NOTICE_HEADLINE = "nsubject";
	private static final String TAG_NOTICE_DETAIL = "nbody";
	private static final String TAG_NOTICE_DATE = "ndate1";
	/**
	 * Static but rebuilt in every onCreate from the stored "memId".
	 */
	private static String url = "";
	/**
	 * Filled by GetNotices off the main thread and passed to the adapter by reference once the
	 * task completes.
	 */
	ArrayList<NoticeObj> objList = new ArrayList<NoticeObj>();
	NoticeObj obj;
	NoticeAdapter adapter;
	TextView tvNoNotice;
	Context ctx;
	ConnectionDetector cd;
	Boolean isInternetConnected = false;
	Typeface custom_font;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_listview);
		lvNotice = (ListView) findViewById(R.id.lvNotice);
		pbar = (ProgressBar) findViewById(R.id.marker_progress_notice);
		tvNoNotice = (TextView) findViewById(R.id.NoNoticeFound);
		ctx = this;
		ImageView v = (ImageView) findViewById(android.R.id.home);
		v.setPadding(20, 0, 0, 0);
		getActionBar().setDisplayHomeAsUpEnabled(true); 
		getActionBar().setTitle("Notice");
		custom_font = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
		cd = new ConnectionDetector(this);
		// Connectivity is sampled once here, and GetNotices acts on this snapshot.
		isInternetConnected = cd.isConnectingToInternet();
		sharedpreferences = getSharedPreferences(DblPref, Context.MODE_PRIVATE);
		sNoticeUpdate = sharedpreferences.getString("noticeUpdate", "").trim();	
		// Cached body from an earlier successful fetch, used as is when offline.
		noticeJsonString = sharedpreferences.getString("noticeJsonString", "").trim();
		eId = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE).getString("memId","").trim();
		url = PublicVariableLink.UrlLink +"getEmployeeNoticeList.php?eid="+eId;
		
		lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				 final NoticeObj selectedNotice = (NoticeObj) parent.getItemAtPosition(position);
				 String selectedNoticeHead = selectedNotice.getNoticeHeadLine();
				 String selectedNoticeDetail = selectedNotice.getNoticeDetail();
				 String selectedNoticeDate = selectedNotice.getNoticeDate();
				 sharedpreferences = getSharedPreferences(DblPref, Context.MODE_PRIVATE);
				 SharedPreferences.Editor editor = sharedpreferences.edit();
				 editor.putString("msgTitle", selectedNoticeHead);
				 editor.putString("msgBody", selectedNoticeDetail);
				 editor.putString("msgDate", selectedNoticeDate);
				 // commit writes synchronously, so the three values are saved before
				 // NoticeDetailView starts and reads them.
				 editor.commit();
				 Intent intent = new Intent(NoticeList.this, NoticeDetailView.class);
				 startActivity(intent);
			}
		});
		new GetNotices().execute();
	}

	public class NoticeAdapter extends BaseAdapter {
		LayoutInflater inflaterNotice;
		private ArrayList<NoticeObj> mOriginalValues;
	    private ArrayList<NoticeObj> mDisplayedValues;

		public NoticeAdapter(Context cntx,
				ArrayList<NoticeObj> notices) {
			mOriginalValues = notices;
			// Both fields point at the same list object, so the adapter shows objList exactly as
			// it is.
			mDisplayedValues =  mOriginalValues;
			inflaterNotice = LayoutInflater.from(cntx);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Inflates and caches the row's views only when no recycled row is supplied; recycled
			// rows reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflaterNotice.inflate(R.layout.notice_row, null);
				holder.tvNoticeHead = (TextView) convertView.findViewById(R.id.noticeListHeadline);
				holder.tvNoticeDetail = (TextView) convertView.findViewById(R.id.noticeListDetail);
				holder.tvNoticeDate = (TextView) convertView.findViewById(R.id.noticeListDate);
				holder.bNotice = (Button) convertView.findViewById(R.id.noticeButton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Badge colours cycle every five rows by position: 0, 5, 10 are red; 1, 6 are blue; 2
			// green; 3 aqua; 4 orange.
			int color = position % 5;
			if (color == 1){				
				holder.bNotice.setBackgroundColor(Color.parseColor("#337ab7")); // Blue
			}
			else if (color == 2){
				holder.bNotice.setBackgroundColor(Color.parseColor("#5cb85c")); // Green
			}
			else if (color == 3){
				holder.bNotice.setBackgroundColor(Color.parseColor("#5bc0de")); // Aqua
			}
			else if (color == 4){
				holder.bNotice.setBackgroundColor(Color.parseColor("#f0ad4e")); // Orange 
			}
			else {
				holder.bNotice.setBackgroundColor(Color.parseColor("#d9534f")); // Red
			}
			// The badge shows the headline's first character, or nothing for an empty headline.
			holder.bNotice.setText(mDisplayedValues.get(position).getNoticeHeadLine().substring(0, Math.min(1, mDisplayedValues.get(position).getNoticeHeadLine().length())));
			
			// Headlines of 25 or more characters are cut to 25 plus "...", so a 30-character
			// headline shows as 28 characters, and one of exactly 25 still gains "...".
			if(mDisplayedValues.get(position).getNoticeHeadLine().length() >= 25)
				holder.tvNoticeHead.setText(mDisplayedValues.get(position).getNoticeHeadLine().substring(0, 25) + "...");
			else
				holder.tvNoticeHead.setText(mDisplayedValues.get(position).getNoticeHeadLine());
			
			holder.tvNoticeHead.setTypeface(custom_font);
			
			// Details use the same rule at 90 characters.
			if(mDisplayedValues.get(position).getNoticeDetail().length() >= 90)
				holder.tvNoticeDetail.setText(mDisplayedValues.get(position).getNoticeDetail().substring(0, 90) + "...");
			else
				holder.tvNoticeDetail.setText(mDisplayedValues.get(position).getNoticeDetail());
			
			holder.tvNoticeDetail.setTypeface(custom_font);
			holder.tvNoticeDate.setText(mDisplayedValues.get(position).getNoticeDate());
			return convertView;
		}
		private class ViewHolder {
			TextView tvNoticeHead, tvNoticeDetail, tvNoticeDate, tvTicketStatus;
			Button bNotice;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
    	case android.R.id.home:
       // app icon in action bar clicked; close this screen
    		finish();
			return true;
    }
    	return super.onOptionsItemSelected(item);
	}

	private class GetNotices extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			pbar.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Offline, the network step is skipped and the cached string loaded in onCreate is
			// parsed instead.
			if (isInternetConnected) {
				ServiceHandler sh = new ServiceHandler();
				// When online, a non-null response overwrites the cache and "noticeUpdate" is reset
				// to "0".
				noticeJsonString = sh.makeServiceCall(url, 1);
				// A null response also clears the field, so parsing below is skipped even though
				// the stored cache is left unchanged.
				if (noticeJsonString != null) {
					sharedpreferences = getSharedPreferences(DblPref,Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString("noticeJsonString", noticeJsonString);
					editor.putString("noticeUpdate", "0");
					editor.commit();
				}
			}
			if (noticeJsonString != null) {
				try {
					// A malformed element or a missing key throws JSONException and ends the loop;
					// notices parsed before the failure stay in objList. An empty cached string
					// also fails here, leaving the list empty.
					JSONObject jsonObj = new JSONObject(noticeJsonString);
					noticeArray = jsonObj.getJSONArray(TAG_NOTICE);
					for (int i = 0; i < noticeArray.length(); i++) {
						JSONObject c = noticeArray.getJSONObject(i);
						String noticeHead = c.getString(TAG_NOTICE_HEADLINE);
						String noticeDetail = c.getString(TAG_NOTICE_DETAIL);
						String noticeDate = c.getString(TAG_NOTICE_DATE);
						obj = new NoticeObj(noticeHead,noticeDetail, noticeDate);
						objList.add(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void s) {
			super.onPostExecute(s);
			// Only sets the empty-state text; the adapter is still attached, with zero rows.
			if (objList.size() == 0){
				tvNoNotice.setText("No Notice for you sir");
			}
			adapter = new NoticeAdapter(ctx, objList);
			lvNotice.setAdapter(adapter);
			pbar.setVisibility(ProgressBar.INVISIBLE);
		}
	}
	
	/**
	 * Breaks text into lines of at most about length characters. Each break goes at the last
	 * space, tab or hyphen at or before length, else at length itself. A newline inside the first length characters
	 * becomes a paragraph break "\n\n". wrap("aaa bbb ccc", 5) gives "aaa\nbbb\nccc". Text is
	 * returned unchanged only when shorter than length.
	 */
	public static String wrap(String text, int length) 
	{ 
		text=text.trim();
		if (text.length()<length) 
			return text; 
		// A newline within the first length characters ends the line there, and the rest is
		// wrapped recursively.
		if (text.substring(0,length).contains("\n")) 
		{ 
			return text.substring(0, text.indexOf("\n")).trim() + "\n\n"
					+ wrap(text.substring(text.indexOf("\n") + 1), length); 
		} 
		// lastIndexOf with a start index searches backward from length, so a separator exactly at
		// position length also counts.
		int sp = text.lastIndexOf(" ", length); 
		int tb = text.lastIndexOf("\t", length);
		int tb1 = text.lastIndexOf("-", length);
		sp=Math.max(sp, tb);
		sp=Math.max(sp, tb1);
		// With no separator (-1), or one only at index 0, the cut falls at length so each call
		// makes progress. For example, wrap("abcdefgh", 3) gives "abc\ndef\ngh".
		if (sp <= 0) sp = length;
		// The remainder is trimmed by the next call. Input exactly length long still gets a
		// newline: wrap("abcde", 5) returns "abcde\n".
		return text.substring(0, sp).trim() + "\n" + wrap(text.substring(sp), length); 
	}
}
