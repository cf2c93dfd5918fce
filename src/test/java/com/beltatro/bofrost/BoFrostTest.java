/*
 * Robolectric tests that drive the app's screens, its alarm scheduling and its saved state. They
 * share one app object and its State: the item helper adds to state.items directly, and the
 * screens read and change that same list. Started activities, scheduled alarms and posted
 * notifications are read back through Robolectric shadows. Buttons are reached by their shown
 * text, so changing a label in the layouts breaks these tests. Each test expects to start with no
 * items, as the empty-list and restart tests check.
 */
package com.beltatro.bofrost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.beltatro.bofrost.activities.*;
import com.beltatro.bofrost.model.*;
import com.beltatro.bofrost.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;

import me.crosswall.lib.coverflow.core.PagerContainer;

@RunWith(RobolectricTestRunner.class)
public class BoFrostTest {

	/**
	 * Milliseconds in a day; the first factor is a long, so the product is computed as a long.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private final BoFrostApp app = BoFrostApp.getApp();
	private final State state = app.getState();

	/**
	 * Adds straight to the shared list without saving, so only screens built afterwards see the
	 * item; negative days give an item that has already expired.
	 */
	private Item item(int id, String name, long daysFromNow) {
		Item i = new Item(id);
		i.setName(name);
		i.setExpiryDate(new Date(System.currentTimeMillis() + daysFromNow * DAY));
		state.items.add(i);
		return i;
	}

	/** Clicks the view that shows this text, through its android:onClick. */
	private static void click(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Matches views whose text contains the given string, ignoring case, and clicks the first
		// one found, so a short label such as "+" must not appear inside another text on the
		// screen.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// If nothing shows the text, get(0) throws and the test fails at this point.
		found.get(0).performClick();
	}

	private Intent next() {
		// Each call takes the next started intent off the queue, in the order the activities were
		// started, and returns null once none is left.
		return shadowOf(app).getNextStartedActivity();
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	@Test
	public void splashOpensTheListAfterTwoSeconds() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(ActivityMain.class, launch).setup().get();
		// 1900 ms and then another 100 ms show that the list starts at the two-second mark and not
		// before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(next());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent list = next();
		System.out.println("Launcher " + launch.getComponent().getShortClassName() + ", after 2 s: " + list.getComponent().getShortClassName());
		assertEquals(ActivityList.class.getName(), list.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void webLinkOpensTheSiteWithAScheme() {
		click(Robolectric.setupActivity(ActivityMain.class), "Sito web");
		click(Robolectric.setupActivity(ActivitySettings.class), "Sito web");
		// The two next() calls return the two intents in the order the clicks started them, and
		// both must open the same address.
		for (Intent web : new Intent[] { next(), next() }) {
			assertEquals(Intent.ACTION_VIEW, web.getAction());
			assertEquals("http://www.beltatro.com", web.getDataString());
		}
	}

	@Test
	public void listShowsItemsAndOpensTheTappedOne() {
		// Row 0 is expected to be the expired item and row 1 the fresh freezer item.
		item(1, "latte", -1);
		Item fresh = item(2, "burro", 3);
		fresh.setFreezer(true);
		Activity list = Robolectric.setupActivity(ActivityList.class);
		ListView view = list.findViewById(R.id.list);
		assertEquals(View.GONE, list.findViewById(R.id.image_message).getVisibility());

		View expired = view.getAdapter().getView(0, null, view);
		// Names are shown in upper case.
		assertEquals("LATTE", ((TextView) expired.findViewById(R.id.textView_name)).getText().toString());
		assertEquals(R.drawable.background_item_red, shadowOf(expired.getBackground()).getCreatedFromResId());
		View row = view.getAdapter().getView(1, null, view);
		assertEquals("Scade il " + fresh.getExpiryDateString(), ((TextView) row.findViewById(R.id.textView_date)).getText().toString());
		assertEquals(R.drawable.background_item, shadowOf(row.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.freezer_icon, shadowOf(((ImageView) row.findViewById(R.id.imageview_fridge)).getDrawable()).getCreatedFromResId());

		// The tapped item reaches the edit screen only through BoFrostApp.currentItem; the intent
		// itself carries just the false flag.
		shadowOf(view).performItemClick(1);
		Intent open = next();
		assertEquals(ActivityAdd.class.getName(), open.getComponent().getClassName());
		assertFalse(open.getBooleanExtra("0", true));
		assertSame(fresh, BoFrostApp.currentItem);
	}

	@Test
	public void emptyListShowsTheMessageAndHidesCoverFlow() {
		Activity list = Robolectric.setupActivity(ActivityList.class);
		assertEquals(View.VISIBLE, list.findViewById(R.id.image_message).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.button_coverflow).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void addTwoItemsThenTheListShowsBoth() {
		for (String name : new String[] { "pane", "uova" }) {
			// Started without extras, so each screen adds a new item.
			Activity add = Robolectric.setupActivity(ActivityAdd.class);
			((TextView) add.findViewById(R.id.editText_name)).setText(name);
			((DatePicker) add.findViewById(R.id.datePicker_expiry)).updateDate(2030, 0, 15);
			click(add, "Salva");
			assertTrue(add.isFinishing());
		}
		// Loading from the file checks that each save wrote the state.
		assertEquals(2, Store.load(app).items.size());
		Item second = state.items.get(1);
		assertEquals("uova", second.getName());
		assertEquals("15/01/2030", second.getExpiryDateString());
		// Ids are one more than the highest existing id, so the two items differ.
		assertNotEquals(state.items.get(0).getId(), second.getId());
		ListView list = Robolectric.setupActivity(ActivityList.class).findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
	}

	/**
	 * Opens ActivityAdd the way the list does for an existing item: it sets currentItem first,
	 * then passes "0" as false.
	 */
	private Activity edit(Item i) {
		BoFrostApp.currentItem = i;
		return Robolectric.buildActivity(ActivityAdd.class, new Intent().putExtra("0", false)).setup().get();
	}

	@Test
	public void editChangesTheItemAndDeleteRemovesIt() {
		Item i = item(1, "latte", 2);
		Activity add = edit(i);
		TextView name = add.findViewById(R.id.editText_name);
		assertEquals("latte", name.getText().toString());
		name.setText("yogurt");
		((CheckBox) add.findViewById(R.id.checkBox_freezer)).setChecked(true);
		click(add, "Salva");
		assertEquals("yogurt", i.getName());
		// Read from the saved file, so this checks the store call as well as the change in memory.
		assertTrue(Store.load(app).items.get(0).isFreezer());

		// A new edit screen on the same item, because the first screen finished after saving.
		click(edit(i), "Elimina");
		assertTrue(state.items.isEmpty());
		assertTrue(Store.load(app).items.isEmpty());
	}

	/** The media store, which the platform asks for a content Uri in place of a camera's file Uri below target 30. */
	public static class MediaStoreScan extends ContentProvider {
		/**
		 * Returns one fixed content Uri under EXTRA_STREAM, whatever method is called; the other
		 * operations do nothing.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return scanned;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoIsKeptAsTakenOrGoesToTheCropApp() throws Exception {
		// Registered under the media store's authority before the camera intent is built.
		Robolectric.buildContentProvider(MediaStoreScan.class).create(MediaStore.AUTHORITY);
		Activity add = Robolectric.setupActivity(ActivityAdd.class);
		click(add, "Foto");
		Intent camera = next();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		File taken = new File(BoFrostApp.fileImagePath);
		assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), taken.getParentFile());
		// The camera never runs, so a real PNG is copied into the expected file for the ImageView
		// to load.
		Files.copy(Paths.get("src/main/res/drawable/fridge_icon.png"), taken.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Uri photo = Uri.fromFile(taken);
		// No crop app is registered yet, so doCrop shows the photo and starts nothing, and next()
		// returns null.
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		assertNull(next());
		assertNotNull(((ImageView) add.findViewById(R.id.imageView_photo)).getDrawable());
		click(add, "Salva");
		// Save stores the camera file's path as the item's photo.
		assertEquals(BoFrostApp.fileImagePath, state.items.get(0).getImgPath());

		// A crop activity registered for exactly the intent doCrop queries: the file Uri together
		// with the image type.
		ResolveInfo crop = new ResolveInfo();
		crop.activityInfo = new ActivityInfo();
		crop.activityInfo.packageName = "org.crop";
		crop.activityInfo.name = "org.crop.Crop";
		crop.activityInfo.applicationInfo = new ApplicationInfo();
		Intent query = new Intent("com.android.camera.action.CROP").setDataAndType(photo, "image/*");
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(query, crop);
		// A fresh add screen, because the first one finished on save; fileImagePath still names
		// the same file, so its Uri equals photo.
		add = Robolectric.setupActivity(ActivityAdd.class);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		Intent cropping = next();
		assertEquals("org.crop.Crop", cropping.getComponent().getClassName());
		// The crop app is told to write its result back over the photo that was taken.
		assertEquals(photo, cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	@Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void coverFlowBottomCellFollowsTheSelectedPage() {
		Item first = item(1, "latte", 2);
		// A real image file, so the first cover has a drawable to show.
		first.setImgPath(new File("src/main/res/drawable/fridge_icon.png").getAbsolutePath());
		Item second = item(2, "burro", -1);
		Activity flow = Robolectric.setupActivity(ActivityCoverFlow.class);
		ViewPager pager = ((PagerContainer) flow.findViewById(R.id.pager_container)).getViewPager();
		assertEquals(2, pager.getAdapter().getCount());
		assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.image_cover)).getDrawable());
		TextView name = flow.findViewById(R.id.textView_name);
		assertEquals("LATTE", name.getText().toString());
		// The bottom cell opens the edit screen for the page shown, which is the first page here.
		flow.findViewById(R.id.cell_bottom).performClick();
		assertEquals(ActivityAdd.class.getName(), next().getComponent().getClassName());
		assertSame(first, BoFrostApp.currentItem);

		// Without smooth scrolling the page changes at once, so the name is checked right after.
		pager.setCurrentItem(1, false);
		assertEquals("BURRO", name.getText().toString());
		flow.findViewById(R.id.cell_bottom).performClick();
		assertSame(second, BoFrostApp.currentItem);
		// A page opens its own item when clicked, even when another page is current.
		pager.getChildAt(0).performClick();
		assertSame(first, BoFrostApp.currentItem);
	}

	@Test
	public void settingsSwitchAlarmsAndMoveThemWithTheDays() {
		// Ten days ahead, so alarms one or two days before expiry still fall in the future.
		Item i = item(7, "latte", 10);
		ActivityController<ActivitySettings> c = Robolectric.buildActivity(ActivitySettings.class).setup();
		View check = c.get().findViewById(R.id.checkBox_alert);
		check.performClick();
		assertTrue(Store.load(app).enableNotification);
		long at = i.getExpiryDate().getTime() - DAY;
		assertEquals(at, alarms().get(0).triggerAtTime);
		check.performClick();
		assertFalse(Store.load(app).enableNotification);
		assertTrue(alarms().isEmpty());

		check.performClick();
		View minus = c.get().findViewById(R.id.button_minus);
		minus.performClick();
		assertEquals(1, state.alarmDaysBefore);
		// 1 is the lowest value, so the minus button turns off there.
		assertFalse(minus.isEnabled());
		// After "+" the alarms have not moved yet; the new number of days reaches them only when
		// the screen closes.
		click(c.get(), "+");
		assertTrue(minus.isEnabled());
		assertEquals(at, alarms().get(0).triggerAtTime);
		// Closing the screen saves the days setting and moves the alarm to two days before expiry,
		// which is one day earlier than at.
		c.pause().stop().destroy();
		assertEquals(2, Store.load(app).alarmDaysBefore);
		assertEquals(at - DAY, alarms().get(0).triggerAtTime);
	}

	@Test
	public void alarmsForItemsNotYetExpiredAndAgainAfterBoot() {
		Item fresh = item(5, "latte", 10);
		// Expired yesterday, so it gets no alarm and only one alarm is scheduled.
		item(6, "burro", -1);
		state.enableNotification = true;
		state.alarmDaysBefore = 3;
		app.setAllAlarms();
		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(fresh.getExpiryDate().getTime() - 3 * DAY, alarm.triggerAtTime);
		// The item id serves as both the PendingIntent request code and the ID extra, so alarms
		// for different items do not replace each other.
		assertEquals(5, shadowOf(alarm.operation).getRequestCode());
		assertEquals(5, shadowOf(alarm.operation).getSavedIntent().getIntExtra("ID", 0));

		state.enableNotification = false;
		app.setAllAlarms();
		assertTrue(alarms().isEmpty());
		state.enableNotification = true;
		// The boot broadcast sets the alarms again from the state; idling the main looper delivers
		// it before the check.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms().size());
	}

	@Test
	public void alarmOpensTheListWithTheExpiredItemDialog() throws Exception {
		item(4, "latte", 10);
		state.enableNotification = true;
		app.setAllAlarms();
		// Fires the alarm at once, without waiting for its time.
		alarms().get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = next();
		assertEquals(ActivityList.class.getName(), open.getComponent().getClassName());
		// Building the list from the alarm's intent is what opens the dialog that names the item.
		Robolectric.buildActivity(ActivityList.class, open).setup();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("latte"));
		NotificationManager posted = app.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(posted).size());
		assertNotNull(shadowOf(posted).getNotification(0).getSmallIcon());
	}

	@Test
	public void stateSurvivesARestart() {
		// The saved file starts empty, so the load below can only see what this test stores.
		assertTrue(Store.load(app).items.isEmpty());
		// The photo path need not exist, because only the string is saved.
		item(3, "latte", 2).setImgPath("/foto.jpg");
		state.enableNotification = true;
		state.alarmDaysBefore = 4;
		Store.store(state, app);
		State loaded = Store.load(app);
		assertEquals("latte", loaded.items.get(0).getName());
		assertEquals("/foto.jpg", loaded.items.get(0).getImgPath());
		assertTrue(loaded.enableNotification);
		assertEquals(4, loaded.alarmDaysBefore);
	}

	@Test
	public void expiredOnceTheDateIsPast() {
		Item i = new Item(1);
		// One minute on either side of now, so the few milliseconds the test takes cannot change
		// the result.
		i.setExpiryDate(new Date(System.currentTimeMillis() - 60000));
		assertTrue(i.isExpired());
		i.setExpiryDate(new Date(System.currentTimeMillis() + 60000));
		assertFalse(i.isExpired());
	}
}
