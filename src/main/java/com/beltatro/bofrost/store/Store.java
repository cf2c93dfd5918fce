package com.beltatro.bofrost.store;

import android.content.Context;

import com.beltatro.bofrost.model.State;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Store {
	
	private static final String FILE_NAME = "state.ser";
	
	
	/**
	 * The State saved in the app's private files, or a new one when there is none or it can't be
	 * read.
	 */
	public static State load(Context context) {
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE_NAME))) {
			return (State) in.readObject();
		} catch (Exception e) {
			return new State();
		}
	}
	
	
	public static void store(State state, Context context) {
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE))) {
			out.writeObject(state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
