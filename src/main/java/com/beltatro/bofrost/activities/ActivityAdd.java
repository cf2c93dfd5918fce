/*
 * Screen for adding a new item or editing the one held in BoFrostApp.currentItem. onCreate fills
 * the fields from that item when the intent carries "0" as false, and hides the delete button
 * otherwise. A photo is taken by giving the camera app a file whose path is kept in
 * BoFrostApp.fileImagePath. The camera's result leads to doCrop, which sends that same file to a
 * crop app or shows it as it is, and showPhoto records the path that save will keep. Save and
 * delete both change the shared state's item list, then storeAndClose writes the state, calls
 * setAllAlarms and finishes.
 */
package com.beltatro.bofrost.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.beltatro.bofrost.BoFrostApp;
import com.beltatro.bofrost.R;
import com.beltatro.bofrost.model.Item;
import com.beltatro.bofrost.model.State;
import com.beltatro.bofrost.store.Store;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ActivityAdd extends Activity {

	// PRIVATE
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	
	/**
	 * The item being edited; null while a new item has not been saved.
	 */
	private Item item;
	/**
	 * Set only by showPhoto; for a new item without a photo it stays empty, and save stores that
	 * empty path in the item.
	 */
	private String imgPath = "";
	
	private EditText editName;
	private DatePicker datePicker;
	private CheckBox checkFreezer;
	private ImageView imagePhoto;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		
		editName = (EditText) findViewById(R.id.editText_name);
		datePicker = (DatePicker) findViewById(R.id.datePicker_expiry);
		checkFreezer = (CheckBox) findViewById(R.id.checkBox_freezer);
		imagePhoto = (ImageView) findViewById(R.id.imageView_photo);
		
		// Without extra "0" a new item is added; "0" = false edits BoFrostApp.currentItem.
		if(getIntent().getBooleanExtra("0", true)) {
			findViewById(R.id.button_delete).setVisibility(View.GONE);
		} else {
			// Edits the shared item object itself, so saving changes it in the state's list
			// without adding it a second time.
			item = BoFrostApp.currentItem;
			editName.setText(item.getName());
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(item.getExpiryDate());
			// DatePicker months are zero-based like Calendar.MONTH, so the three fields pass
			// across unchanged.
			datePicker.updateDate(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH), gc.get(Calendar.DAY_OF_MONTH));
			checkFreezer.setChecked(item.isFreezer());
			// Also sets imgPath, so saving without taking a new photo keeps the item's old path.
			showPhoto(item.getImgPath());
		}
	}
	
	
	// EVENTS
	public void onClickPhoto(View v) {
		// In the app's external files folder, where the camera app can write.
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "img_" + System.currentTimeMillis() + ".jpg");
		// doCrop and onActivityResult read the photo's path back from here after the camera
		// returns; they take it from nowhere else.
		BoFrostApp.fileImagePath = file.getAbsolutePath();
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}
	
	
	public void onClickSave(View v) {
		State state = BoFrostApp.getApp().getState();
		// A new item gets its id and joins the list only on the first save; later saves from this
		// screen update that same object.
		if(item == null) {
			// One more than the highest id, so no other item has it.
			int maxId = 0;
			for(Item i: state.items)
				maxId = Math.max(maxId, i.getId());
			// With ids 1, 4 and 2 the new id is 5; with an empty list it is 1.
			item = new Item(maxId + 1);
			state.items.add(item);
		}
		
		item.setName(editName.getText().toString());
		// Only year, month and day are set, so the time is midnight in the default time zone.
		item.setExpiryDate(new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth()).getTime());
		item.setFreezer(checkFreezer.isChecked());
		item.setImgPath(imgPath);
		storeAndClose();
	}
	
	
	public void onClickDelete(View v) {
		// The delete button is hidden for a new item, so item here is the one being edited.
		BoFrostApp.getApp().getState().items.remove(item);
		storeAndClose();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled or failed camera shot leaves the current photo as it is.
		if(requestCode == PICK_FROM_CAMERA && resultCode == RESULT_OK) {
			doCrop();
		} else if(requestCode == CROP_FROM_CAMERA) {
			// Cropped or not, the file holds the photo.
			showPhoto(BoFrostApp.fileImagePath);
		}
	}
	
	
	// PRIVATE METHODS
	private void doCrop() {
		Uri uri = Uri.fromFile(new File(BoFrostApp.fileImagePath));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The cropped image is written back over the photo.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		
		PackageManager pm = getPackageManager();
		// One entry for each activity that handles the crop intent, each with an explicit
		// component so that the choice goes to that app.
		final ArrayList<CropOption> options = new ArrayList<>();
		for(ResolveInfo res: pm.queryIntentActivities(intent, 0)) {
			CropOption co = new CropOption();
			co.title = res.loadLabel(pm);
			co.icon = res.loadIcon(pm);
			co.appIntent = new Intent(intent);
			co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			options.add(co);
		}
		
		// With no crop app the uncropped photo is shown at once; with one it starts without
		// asking; with more, the user picks one from a dialog of their labels.
		if(options.size() == 0) {
			showPhoto(BoFrostApp.fileImagePath);
		} else if(options.size() == 1) {
			startActivityForResult(options.get(0).appIntent, CROP_FROM_CAMERA);
		} else {
			CharSequence[] titles = new CharSequence[options.size()];
			for(int i = 0; i < titles.length; i++)
				titles[i] = options.get(i).title;
			
			new AlertDialog.Builder(this).setItems(titles, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					startActivityForResult(options.get(which).appIntent, CROP_FROM_CAMERA);
				}
			}).show();
		}
	}
	
	
	private void showPhoto(String path) {
		// Every photo shown, whether it comes from the item or from the camera, becomes the path
		// that the next save stores.
		imgPath = path;
		imagePhoto.setImageURI(Uri.fromFile(new File(path)));
	}
	
	
	private void storeAndClose() {
		// Writes the whole state, not just this item, and then calls setAllAlarms so that the
		// alarms follow the changed list.
		Store.store(BoFrostApp.getApp().getState(), this);
		BoFrostApp.getApp().setAllAlarms();
		finish();
	}
}
