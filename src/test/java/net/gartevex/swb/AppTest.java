/*
 * Drives the app through Robolectric from MainActivity, follows each intent it starts to the
 * activity the manifest resolves it to, and checks what the screens show for the shipped content.
 * The helpers chain: start builds the first screen, chooseLanguage clicks a language button, next
 * opens the started intent on the expected screen, and rows reads the list's rows. Tests use the
 * ContentManager singleton directly where they need its state.
 */
package net.gartevex.swb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.gartevex.infoapp.ContentManager;
import net.gartevex.infoapp.activity.DetailActivity;
import net.gartevex.infoapp.activity.ImpressumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's jobs, each run from its start as a user would, on the shipped content. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Activity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens the next started intent on the screen that the manifest resolves it to. */
	private <T extends Activity> T next(Class<T> screen) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// Building the screen with the same intent passes the param extra on.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private ListActivity chooseLanguage(int index) {
		((LinearLayout) start().findViewById(R.id.language_layout)).getChildAt(index).performClick();
		return next(ListActivity.class);
	}

	/** "number name" of each row that the list shows. */
	private List<String> rows(ListActivity list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row for each position.
			View row = adapter.getView(i, null, list.getListView());
			rows.add(text(row, R.id.rowPoiNumber) + " " + text(row, R.id.rowPoiName));
		}
		return rows;
	}

	/** Picks an item of the options menu that the screen shows. */
	private static void select(Activity screen, int item) {
		// performIdentifierAction returns false when no menu item has that id, so the assertion
		// fails on a missing item.
		assertTrue(shadowOf(screen).getOptionsMenu().performIdentifierAction(item, 0));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsTheContentsLanguages() {
		final List<String> created = new ArrayList<String>();
		// A proxy implementing every lifecycle callback records each method name, so the test can
		// count the activities created.
		app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
				(proxy, method, args) -> {
					created.add(method.getName());
					return null;
				}));
		LinearLayout languages = (LinearLayout) start().findViewById(R.id.language_layout);
		// Exactly one onActivityCreated shows that starting the app created a single activity.
		assertEquals(1, created.stream().filter("onActivityCreated"::equals).count());
		assertEquals(2, languages.getChildCount());
		assertEquals("Deutsch", ((Button) languages.getChildAt(0)).getText().toString());
		assertEquals("English", ((Button) languages.getChildAt(1)).getText().toString());
	}

	@Test
	public void chosenLanguageListsItsPoisByNumberWithTheirImages() {
		ListActivity list = chooseLanguage(1);
		// English is the second button, and rows come in numeric order, so 2 comes before 10.
		assertEquals(Arrays.asList("2 Town Hall", "5 Market Square", "7 Cathedral", "10 Castle"), rows(list));
		View row = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals(R.drawable.poi_820, shadowOf(((ImageView) row.findViewById(R.id.rowPoiImage)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void menuSortsByNameThenByNumber() {
		ListActivity list = chooseLanguage(0);
		// Ignoring case sorts Burg, Dom, Marktplatz, Rathaus; choosing number order afterwards
		// restores 2, 5, 7, 10.
		select(list, R.id.sortAlphabetic);
		assertEquals(Arrays.asList("10 Burg", "7 Dom", "5 Marktplatz", "2 Rathaus"), rows(list));
		select(list, R.id.sortNumber);
		assertEquals(Arrays.asList("2 Rathaus", "5 Marktplatz", "7 Dom", "10 Burg"), rows(list));
	}

	@Test
	public void listOpenedWithMarkupShowsOnlyItsPois() {
		start();
		// No language was chosen, so the pois come in the first language, Deutsch, and the last
		// segment "tour" is the markup filter.
		ContentManager.getInstance().dispatchIntent("tt://list/tour");
		assertEquals(Arrays.asList("2 Rathaus", "10 Burg"), rows(next(ListActivity.class)));
	}

	@Test
	public void keypadButtonIsEnabledOnlyForAnExistingNumberAndOpensItsPoi() {
		ListActivity list = chooseLanguage(0);
		EditText input = (EditText) list.findViewById(R.id.numberInput);
		Button button = (Button) list.findViewById(R.id.numberButton);
		assertFalse(button.isEnabled());
		// 1 is a prefix of 10 but not a poi number, so only an exact match enables the button.
		input.setText("1");
		assertFalse(button.isEnabled());
		input.setText("10");
		assertTrue(button.isEnabled());
		input.setText("");
		assertFalse(button.isEnabled());
		input.setText("10");
		button.performClick();
		assertEquals("Burg", text(next(DetailActivity.class).getWindow().getDecorView(), R.id.detail_title));
	}

	@Test
	public void tappedRowOpensPoiScreenInChosenLanguage() {
		ListActivity list = chooseLanguage(1);
		// Position 1 in number order is the poi with number 5.
		shadowOf(list.getListView()).performItemClick(1);
		View poi = next(DetailActivity.class).getWindow().getDecorView();
		assertEquals("Market Square", text(poi, R.id.detail_title));
		assertEquals("5", text(poi, R.id.detail_number));
		assertEquals("The square with the fountain.", text(poi, R.id.detail_description));
	}

	@Test
	public void menuOpensImpressumPage() throws Exception {
		ListActivity list = chooseLanguage(0);
		select(list, R.id.showImpressum);
		WebView webView = (WebView) next(ImpressumActivity.class).findViewById(R.id.impressum_webview);
		assertEquals("file:///android_asset/impressum.html", shadowOf(webView).getLastLoadedUrl());
		// Checks the shipped asset itself as well as the loaded url.
		assertTrue(new String(app.getAssets().open("impressum.html").readAllBytes(), "UTF-8").contains("SWB"));
	}

	@Test
	public void locationUpdatesKeepTheLatestFixUntilStopped() {
		start();
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.1);
		fix.setLongitude(11.6);
		shadowOf(locationManager).simulateLocation(fix);
		// Fixes reach the listener through the main looper, which must be idled before location is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(48.1, ContentManager.getInstance().location.getLatitude(), 0);

		ContentManager.getInstance().setEnableLocationUpdates(false);
		Location later = new Location(LocationManager.GPS_PROVIDER);
		later.setLatitude(50);
		shadowOf(locationManager).simulateLocation(later);
		shadowOf(Looper.getMainLooper()).idle();
		// With updates disabled, the later fix at 50 is not delivered, and location still holds
		// 48.1.
		assertEquals(48.1, ContentManager.getInstance().location.getLatitude(), 0);
	}
}
