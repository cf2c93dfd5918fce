/*
 * Application subclass that loads the shared State from Store when the process starts and keeps it
 * as the one in-memory copy, read and replaced through getApp().getState() and setState. Once
 * loaded, it schedules one wake-up alarm for each unexpired item, as a broadcast that carries the
 * item's id in the extra "ID".
 */
package com.beltatro.bofrost;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.beltatro.bofrost.model.Item;
import com.beltatro.bofrost.model.State;
import com.beltatro.bofrost.store.Store;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BoFrostApp extends Application {
	
	// PUBLIC
	public static final String INTENT_ACTION_ALARM = "com.beltatro.bofrost.intent.ACTION_ALARM";
	
	/**
	 * Set by the list and cover-flow screens just before they open ActivityAdd, to hand over the
	 * item to show.
	 */
	public static Item currentItem = null;
	public static String fileImagePath;
	
	
	// PRIVATE
	private static BoFrostApp instance;
	private State state;
	
	
	public void onCreate() {
		super.onCreate();
		// Set first so getApp works for every screen, and the state is loaded before setAllAlarms
		// reads state.items.
		instance = this;
		this.state = Store.load(this);
		setAllAlarms();
	}
	
	
	public static BoFrostApp getApp() {
		return instance;
	}
	
	public State getState() {
		return state;
	}
	
	public void setState(State state) {
		this.state = state;
	}
	
	
	public void setAllAlarms() {
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		
		for(Item i: state.items) {
			// Only unexpired items are scheduled or cancelled.
			if(!i.isExpired()) {
				int id = i.getId();
				
				Intent intent = new Intent(BoFrostApp.INTENT_ACTION_ALARM);
				intent.putExtra("ID", id);
				// The item id is also the request code, so each item gets its own PendingIntent,
				// and rescheduling replaces that item's earlier alarm instead of adding a second
				// one.
				PendingIntent pi = PendingIntent.getBroadcast(this, id, intent, 0);
				
				if(this.state.enableNotification) {
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(i.getExpiryDate());
					// Example: an expiry on the 10th with alarmDaysBefore 3 fires on the 7th, at
					// the expiry's time of day.
					gc.add(Calendar.DAY_OF_MONTH, -this.state.alarmDaysBefore);
					am.set(AlarmManager.RTC_WAKEUP, gc.getTimeInMillis(), pi);
				} else {
					// With notifications off, the matching PendingIntent cancels any alarm set
					// earlier for this item.
					am.cancel(pi);
				}
			}
		}
	}
}
