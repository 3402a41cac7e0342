/*
 * Shows one notice in full: its title, body and date. They are read from the "dblpref" preferences
 * under "msgTitle", "msgBody" and "msgDate", which NoticeList writes just before starting this
 * screen. So the screen displays whichever notice was stored last, in the segoeui asset font. The
 * home button closes the activity.
 */
package com.belrania.iebapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrania.manager.R;

public class NoticeDetailView extends Activity{
	TextView tvNoticeHeadLine, tvNoticeDetail, tvNoticeDate;
	Typeface custom_font;
	private String msgTitle, msgBody, msgDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail);
		tvNoticeHeadLine = (TextView) findViewById(R.id.NoticeDetailHeadline);
		tvNoticeDetail = (TextView) findViewById(R.id.NoticeDetails);
		tvNoticeDate = (TextView) findViewById(R.id.noticeDetailTime);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Any key that is missing yields an empty string, so the matching TextView is left blank.
		SharedPreferences sharedpreferences = getSharedPreferences(NoticeList.DblPref,Context.MODE_PRIVATE);
		msgTitle = sharedpreferences.getString("msgTitle", "").trim();
		msgBody = sharedpreferences.getString("msgBody", "").trim();
		msgDate = sharedpreferences.getString("msgDate", "").trim();
		custom_font = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
		tvNoticeHeadLine.setText(msgTitle);
		tvNoticeHeadLine.setTypeface(custom_font);
		tvNoticeDetail.setText(msgBody);
		tvNoticeDetail.setTypeface(custom_font);
		tvNoticeDate.setText(msgDate);
		tvNoticeDate.setTypeface(custom_font);
		// Pads the action bar's home icon, looked up by the platform id android.R.id.home.
		ImageView v = (ImageView) findViewById(android.R.id.home);
		v.setPadding(20, 0, 0, 0);
	}
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()) {
	    	case android.R.id.home:
	        // app icon in action bar clicked; close this screen
				finish();
				return true;
	    }
        // Items other than home keep the default Activity handling.
        return super.onOptionsItemSelected(item);
	}
}
