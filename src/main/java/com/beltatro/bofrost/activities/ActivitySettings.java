/*
 * Settings screen for the two alarm values kept in the shared State: whether notifications are on,
 * and how many days before expiry an alarm fires. The checkbox writes enableNotification, saves
 * the State with Store and reschedules every alarm at once. Plus and minus change alarmDaysBefore
 * in memory and keep it at 1 or more.
 */
package com.beltatro.bofrost.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.beltatro.bofrost.BoFrostApp;
import com.beltatro.bofrost.R;
import com.beltatro.bofrost.store.Store;

public class ActivitySettings extends Activity {

	// PRIVATE
	private EditText editDays;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		final CheckedTextView checkAlarms = (CheckedTextView) findViewById(R.id.checkBox_alert);
		checkAlarms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckedTextView doesn't toggle itself on click, so the check is flipped here
				// before the new value is applied.
				checkAlarms.setChecked(!checkAlarms.isChecked());
				enableAlarms(checkAlarms.isChecked());
			}
		});
		// The initial check comes from the stored setting, and calling setChecked doesn't run the
		// click listener.
		checkAlarms.setChecked(BoFrostApp.getApp().getState().enableNotification);
		
		
		editDays = (EditText) findViewById(R.id.editText_days);
		editDays.setText(BoFrostApp.getApp().getState().alarmDaysBefore + "");
		
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Day changes from plus and minus are saved here, and alarms rescheduled for them.
		Store.store(BoFrostApp.getApp().getState(), this);
		BoFrostApp.getApp().setAllAlarms();
	}
	
	
	public void onClickBack(View v) {
		finish();
	}
	
	
	private void enableAlarms(boolean enable) {
		BoFrostApp.getApp().getState().enableNotification = enable;
		Store.store(BoFrostApp.getApp().getState(), this);
		BoFrostApp.getApp().setAllAlarms();
	}
	
	
	public void onClickWeb(View v) {
		String url = getString(R.string.url_web);
    	
    	if(!url.startsWith("http://"))
    		url = "http://" + url;
    	
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	startActivity(myIntent);
	}
	
	
	public void onClickPlus(View v) {
		BoFrostApp.getApp().getState().alarmDaysBefore++;
		editDays.setText(BoFrostApp.getApp().getState().alarmDaysBefore + "");
		findViewById(R.id.button_minus).setEnabled(true);
	}
	
	
	public void onClickMinus(View v) {
		// Keeps alarmDaysBefore at 1 or more: minus does nothing at 1. Example: 2 becomes 1, and
		// the line below then disables the button.
		if(BoFrostApp.getApp().getState().alarmDaysBefore > 1) {
			BoFrostApp.getApp().getState().alarmDaysBefore--;
			editDays.setText(BoFrostApp.getApp().getState().alarmDaysBefore + "");
		}
		
		// Stays disabled until onClickPlus enables it again.
		v.setEnabled(BoFrostApp.getApp().getState().alarmDaysBefore > 1);
	}
}
