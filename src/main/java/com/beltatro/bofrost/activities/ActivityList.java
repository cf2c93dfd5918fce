/*
 * Main list screen: shows every item of the shared State in a ListView with its name, expiry date,
 * storage icon and a red or green status, and refills the list on each onResume. Tapping a row
 * hands the item to ActivityAdd through BoFrostApp.currentItem. When started with an int extra
 * "ID", it finds the matching item and shows an alert that can't be cancelled. An empty list shows
 * a message image and hides the cover-flow button.
 */
package com.beltatro.bofrost.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltatro.bofrost.BoFrostApp;
import com.beltatro.bofrost.R;
import com.beltatro.bofrost.model.Item;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityList extends Activity {

	// PRIVATE
	private ListAdapter adapter; 
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		ListView list = (ListView) findViewById(R.id.list);
		// The adapter starts empty, and onResume, which always follows onCreate, fills it.
		adapter = new ListAdapter(this, R.layout.cell);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // The row position indexes state.items directly, which holds because refreshList
                // copies that list in order.
                BoFrostApp.currentItem = BoFrostApp.getApp().getState().items.get(position);
                Intent intent = new Intent(ActivityList.this, ActivityAdd.class);
                intent.putExtra("0", false);
				startActivity(intent);
            }
        });
		
		// Opened by an alarm: the expired-item dialog for the item whose id it carries.
		Item expired = findItem(getIntent().getIntExtra("ID", -1));
		// When the extra is missing the id is -1, and findItem then returns null unless some item
		// has id -1.
		if(expired != null)
			showDialogItemExpired(expired);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Copying the live list here picks up items added, edited or removed on other screens.
		adapter.refreshList(BoFrostApp.getApp().getState().items);
		
		if (BoFrostApp.getApp().getState().items.size() == 0) {
			findViewById(R.id.image_message).setVisibility(View.VISIBLE);
			findViewById(R.id.button_coverflow).setVisibility(View.GONE);
		} else {
			findViewById(R.id.image_message).setVisibility(View.GONE);
			findViewById(R.id.button_coverflow).setVisibility(View.VISIBLE);
			
		}
		
	}
	
	
	// EVENTS
	public void onClickAdd(View v)
	{
		startActivity(new Intent(this, ActivityAdd.class));
	}
	
	
	public void onClickSettings(View v)
	{
		startActivity(new Intent(this, ActivitySettings.class));
	}
	
	
	public void onClickCoverFlow(View v)
	{
		startActivity(new Intent(this, ActivityCoverFlow.class));
	}
	
	
	// PRIVATE METHODS
	private Item findItem(int id) {
		// A linear scan that returns the first item with a matching id, or null if none matches or
		// the list is empty.
		Item ris = null;
		for(Item i:  BoFrostApp.getApp().getState().items) {
			if(i.getId() == id) {
				ris = i;
				break;
			}
		}
		
		return ris;
	}
	
	
	private void showDialogItemExpired(Item item) {
		 AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		 alertDialog.setTitle(getString(R.string.attention));
		 // The item is added through its toString, on a new line after the expiry text.
		 String msg = getString(R.string.itemExpired) + "\n" + item;
		 alertDialog.setMessage(msg);
		 
		 // Not cancelable, so only the OK button closes the dialog.
		 alertDialog.setCancelable(false);
		 alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
				 new DialogInterface.OnClickListener() {
			 		public void onClick(DialogInterface dialog, int which) {
			 			dialog.dismiss();
	                } 
		 		});
		 
		 alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		 alertDialog.show();
	}
	
	
	
	
	// INNER CLASS
	private class ListAdapter extends ArrayAdapter<Item>
	{
		private int resourceId;
		
		public ListAdapter(Context context, int resourceId) {
			super(context, resourceId);
			
			this.resourceId = resourceId;
		}
		

		/**
		 * Clears the adapter, re-adds every item and then notifies, so the ListView redraws; the
		 * adapter keeps its own entries, not the list passed in.
		 */
		public void refreshList(ArrayList<Item> list) {
			super.clear();
			for(Item i: list)
				super.add(i);
			super.notifyDataSetChanged();
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Recycled rows are reused as they are, and since every field below is set on each
			// call, nothing from a previous item remains.
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourceId, null);
			}
			
			
			Item i = getItem(position);
			
			((TextView)convertView.findViewById(R.id.textView_name)).setText(i.getName().toUpperCase(Locale.getDefault()));
			
			((TextView)convertView.findViewById(R.id.textView_date)).setText(getString(R.string.expire) + " " + i.getExpiryDateString());
			
			int imgFridge = R.drawable.fridge_icon;
			if (i.isFreezer())
				imgFridge = R.drawable.freezer_icon;
			((ImageView)convertView.findViewById(R.id.imageview_fridge)).setImageResource(imgFridge);
			
			// The light and the background are set in both branches so a recycled row never keeps
			// the other status.
			if (i.isExpired()) {
				((ImageView)convertView.findViewById(R.id.imageview_termo)).setImageResource(R.drawable.semaforo_rosso);
				convertView.setBackgroundResource(R.drawable.background_item_red);
			} else {
				((ImageView)convertView.findViewById(R.id.imageview_termo)).setImageResource(R.drawable.semaforo_verde);
				convertView.setBackgroundResource(R.drawable.background_item);
			}
			
			return convertView;
		}
	}
}
