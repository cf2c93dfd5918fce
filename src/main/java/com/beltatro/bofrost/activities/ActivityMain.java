/*
 * Splash screen that shows its layout for two seconds, then opens ActivityList and finishes
 * itself. The delay is a STOPSPLASH message posted to splashHandler in onCreate, and onDestroy
 * removes it so that leaving early doesn't open the list. A button opens the web address from a
 * string resource in the browser.
 */
package com.beltatro.bofrost.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.beltatro.bofrost.R;

public class ActivityMain extends Activity {
    	
	private final int STOPSPLASH = 0;
	private final int SPLASH_TIME = 2000;
	
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPSPLASH:
				close();
				break;
			}
			super.handleMessage(msg);
		}
	};
   	
   	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);    
        
        Message msg = new Message();
		msg.what = STOPSPLASH;
		splashHandler.sendMessageDelayed(msg, SPLASH_TIME);
    }
   
   	@Override
   	protected void onDestroy() {
   		super.onDestroy();
   		splashHandler.removeMessages(STOPSPLASH);
   	}
   
   
   
   
    public void onClickWeb(View v) {
    	
    	String url = getString(R.string.url_web);
    	
    	if(!url.startsWith("http://"))
    		url = "http://" + url;
    	
    	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	startActivity(myIntent);
	}
    
    
    public void close() {
        startActivity(new Intent(this, ActivityList.class));
		// finish takes the splash off the back stack, so Back from the list doesn't return to it.
		finish();
    }
}
