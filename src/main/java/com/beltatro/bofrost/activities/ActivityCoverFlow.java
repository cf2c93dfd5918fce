/*
 * Screen that shows the items of the shared State as a horizontal cover flow of their images, with
 * a bottom panel describing the selected item. setupCoverFlow installs a fresh adapter and seeds
 * the selection, and it runs again on every onResume so that changes made on other screens appear.
 * Selecting a page updates selectedItem and the bottom panel. Tapping a cover or the detail button
 * puts the item in BoFrostApp.currentItem and opens ActivityAdd with extra "0" set to false.
 */
package com.beltatro.bofrost.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatro.bofrost.BoFrostApp;
import com.beltatro.bofrost.R;
import com.beltatro.bofrost.model.Item;

import java.io.File;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

public class ActivityCoverFlow extends Activity{

	// PRIVATE
	private PagerContainer container;
	/**
	 * Set by onPageSelected and to the first cell shown by setupCoverFlow.
	 */
	private Item selectedItem;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coverflow);
		
		container = (PagerContainer) findViewById(R.id.pager_container);
		// Fills the pager from the shared State, and onResume repeats this so that returning from
		// another screen reloads the items.
		setupCoverFlow();
		
		ViewPager pager = container.getViewPager();
		
		// Attaches the library's cover-flow effect to the same pager, with the pager margin taken
		// from a dimension resource.
		new CoverFlow.Builder().
        with(pager).
        scale(0.3f).
        pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin)).
        spaceSize(0.1f).
        build();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		setupCoverFlow();
	}
	
	
	private void setupCoverFlow() {
		ViewPager pager = container.getViewPager();
		
		// A new adapter each time makes getCount and the covers match the current item list.
		pager.setAdapter(new MyPagerAdapter());
		pager.setClipChildren(false);
		// Clipping is turned off and up to 15 pages on each side stay alive, so the neighbouring
		// covers stay drawn beside the centred one.
		pager.setOffscreenPageLimit(15);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
		    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
		    public void onPageSelected(int position) {
				// The position indexes state.items directly, because the adapter builds its pages
				// in that same order.
				selectedItem = BoFrostApp.getApp().getState().items.get(position);
				setupBottomCell(selectedItem);
			}
			
			@Override
		    public void onPageScrollStateChanged(int state) {}
		});
		
		// The guard avoids get(0) on an empty list, and in that case the bottom panel is not
		// filled.
		if(BoFrostApp.getApp().getState().items.size() > 0) {
			selectedItem = BoFrostApp.getApp().getState().items.get(0);
    		setupBottomCell(selectedItem);
		}
	}
	
	
	public void onClickDetail(View v) {
		// ActivityAdd gets the item through this static field, and extra "0" is false here just as
		// on the list screen when an existing item is opened.
		BoFrostApp.currentItem = selectedItem;
		Intent intent = new Intent(this, ActivityAdd.class);
		intent.putExtra("0", false);
		startActivity(intent);
	}
	
	
	// PRIVATE METHODS
	private void setupBottomCell(Item i) {
		
		((TextView)findViewById(R.id.textView_name)).setText(i.getName().toUpperCase());
		((TextView)findViewById(R.id.textView_date)).setText(getString(R.string.expire) + " " + i.getExpiryDateString());
		
		// The storage icon shows the freezer when isFreezer is true and the fridge otherwise.
		int imgFridge = R.drawable.fridge_icon;
		if (i.isFreezer())
			imgFridge = R.drawable.freezer_icon;
		((ImageView)findViewById(R.id.imageview_fridge)).setImageResource(imgFridge);
		
		View mainLayout = findViewById(R.id.cell_bottom);
		
		// Both branches set the light and the background, so no colour from the previously shown
		// item is left behind.
		if (i.isExpired()) {
			((ImageView)findViewById(R.id.imageview_termo)).setImageResource(R.drawable.semaforo_rosso);
			mainLayout.setBackgroundResource(R.drawable.background_item_red);
		} else {
			((ImageView)findViewById(R.id.imageview_termo)).setImageResource(R.drawable.semaforo_verde);
			mainLayout.setBackgroundResource(R.drawable.background_item);
		}
		
		
	}
	
	
	public void onClickAdd(View v) {
		startActivity(new Intent(this, ActivityAdd.class));
	}
	
	
	public void onClickSettings(View v) {
		startActivity(new Intent(this, ActivitySettings.class));
	}
	
	
	public void onClickList(View v) {
		startActivity(new Intent(this, ActivityList.class));
	}
	

	
	// INNER CLASS
	private class MyPagerAdapter extends PagerAdapter {
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			
			// Inflated without a parent and added to the container here, because PagerAdapter
			// expects instantiateItem to attach the page itself.
			View cell = LayoutInflater.from(ActivityCoverFlow.this).inflate(R.layout.item_cover, null);
			ImageView img = (ImageView) cell.findViewById(R.id.image_cover);
			
			// The cover is loaded from the item's image file, and the cell itself is returned as
			// the page key, which isViewFromObject compares by identity.
			Uri uri = Uri.fromFile(new File(BoFrostApp.getApp().getState().items.get(position).getImgPath()));
			img.setImageURI(uri);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			container.addView(cell);
			
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					// The captured final position makes a tap open the item that was at this index
					// when the page was built.
					BoFrostApp.currentItem = BoFrostApp.getApp().getState().items.get(position);
					Intent intent = new Intent(ActivityCoverFlow.this, ActivityAdd.class);
					intent.putExtra("0", false);
					startActivity(intent);
				}
			});
			return cell;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the cell that instantiateItem returned as the page object.
			container.removeView((View) object);
		}
		
		@Override
		public int getCount() {
			// The count is read live from the shared State each time the pager asks.
			return BoFrostApp.getApp().getState().items.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
