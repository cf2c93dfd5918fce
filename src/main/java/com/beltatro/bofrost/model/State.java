/*
 * Holds the app's serializable item list and alarm settings; a new instance starts empty, with
 * notifications off and alarms one day ahead.
 */
package com.beltatro.bofrost.model;

import java.io.Serializable;
import java.util.ArrayList;

public class State implements Serializable {

	private static final long serialVersionUID = -2555179283070387200L;

	public ArrayList<Item> items;
	
	public boolean enableNotification;
	public int alarmDaysBefore;
	
	public State() {
		this.items = new ArrayList<>();
		this.enableNotification = false;
		this.alarmDaysBefore = 1;
	}
	
}
