/*
 * Robolectric tests of the stations browser: the list of search strategies, the alphabetic,
 * region, province, city, recent, nearby and keyword lists, the details screen with its division
 * actions, and the map. Helpers build each screen with setup(), tap a list row and take the screen
 * it starts, read every row's text, and set the last known GPS location. The tests show six
 * stations, with id 1 Milano, 2 Bergamo, 3 Roma, 4 Latina and 5 Napoli. Viewed stations are shared
 * through the RECENT_STATIONS preference, which the details screen updates.
 */
package com.lorrator.hbookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.data.StationsLoadStrategies;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StationsTest extends AppTestSupport {

	/**
	 * Station names exactly as the list rows and map markers show them.
	 */
	private static final String MILANO = "Ospedale Centrale di Milano", BERGAMO = "Ospedale Civile di Bergamo",
			LATINA = "Ospedale Civile di Latina", SALERNO = "Ospedale Civile di Salerno",
			NAPOLI = "Ospedale Napoli Nord", ROMA = "Ospedale Roma Est";

	private static StationsActivity stations() {
		return Robolectric.buildActivity(StationsActivity.class).setup().get();
	}

	private static StationsListActivity list(Intent intent) {
		return Robolectric.buildActivity(StationsListActivity.class, intent).setup().get();
	}

	private static StationDetailsActivity details(int stationId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationDetailsActivity.class);
		// The details screen reads the station id from the STATIONID extra; running it to resume
		// also records the visit in RECENT_STATIONS.
		return Robolectric.buildActivity(StationDetailsActivity.class, intent.putExtra("STATIONID", stationId)).setup().get();
	}

	/** Taps row i of the screen's list and returns the screen that opens. */
	private static <T extends Activity> T tap(Activity screen, int listId, int i, Class<T> opens) {
		// performItemClick invokes the list's item click listener for row i, which starts the next
		// screen.
		shadowOf((ListView) screen.findViewById(listId)).performItemClick(i);
		return next(screen, opens);
	}

	/** The texts the rows of a list show: a header's text, else the row's title. */
	private static List<String> rows(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		// Rows come straight from the adapter, so each one is built even if the list has not laid
		// it out. Header rows are bare TextViews; other rows are searched for R.id.title.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.title))).getText().toString());
		}
		return texts;
	}


	private static void setPosition(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Only the last known GPS location is set; no location updates are sent.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	@Test
	public void stationsTabListsTheSearchesAndTheNearbyButton() {
		StationsActivity screen = stations();
		// The strategies appear in this order, so indexes 0 to 4 below stand for these five
		// entries.
		assertEquals(Arrays.asList("Alphabetic", "By region", "By province", "By city", "Recently viewed"), rows(screen, R.id.strategies));
		// Alphabetic and recent lists share StationsListActivity and differ only by the STRATEGY
		// extra; region, province and city open pickers first.
		assertEquals(StationsLoadStrategies.ALPHABETIC, tap(screen, R.id.strategies, 0, StationsListActivity.class).getIntent().getIntExtra("STRATEGY", 0));
		tap(screen, R.id.strategies, 1, RegionsActivity.class);
		tap(screen, R.id.strategies, 2, ProvincesActivity.class);
		tap(screen, R.id.strategies, 3, CitiesActivity.class);
		assertEquals(StationsLoadStrategies.RECENTS, tap(screen, R.id.strategies, 4, StationsListActivity.class).getIntent().getIntExtra("STRATEGY", 0));
		screen.findViewById(R.id.gpsSearch).performClick();
		// The nearby button opens the same list with the GPS strategy.
		assertEquals(StationsLoadStrategies.GPS, next(screen, StationsListActivity.class).getIntent().getIntExtra("STRATEGY", 0));
	}

	@Test
	public void alphabeticListGroupsByFirstLetterAndOpensDetails() {
		StationsListActivity list = tap(stations(), R.id.strategies, 0, StationsListActivity.class);
		// All six names start with Ospedale, so one header O precedes them, and row 6 is the sixth
		// station, Roma.
		assertEquals(Arrays.asList("O", MILANO, BERGAMO, LATINA, SALERNO, NAPOLI, ROMA), rows(list, R.id.stations));
		StationDetailsActivity details = tap(list, R.id.stations, 6, StationDetailsActivity.class);
		assertEquals(ROMA, text(details, R.id.title));
	}

	@Test
	public void pickersListRegionsProvincesCitiesAndTheirStations() {
		StationsActivity screen = stations();
		RegionsActivity regions = tap(screen, R.id.strategies, 1, RegionsActivity.class);
		assertEquals(Arrays.asList("Campania", "Lazio", "Lombardia"), rows(regions, R.id.listview));
		// Row 1 is Lazio; its list opens with a Lazio header and holds Latina and Roma.
		assertEquals(Arrays.asList("Lazio", LATINA, ROMA), rows(tap(regions, R.id.listview, 1, StationsListActivity.class), R.id.stations));

		ProvincesActivity provinces = tap(screen, R.id.strategies, 2, ProvincesActivity.class);
		assertEquals(Arrays.asList("Bergamo", "Latina", "Milano", "Napoli", "Roma", "Salerno"), rows(provinces, R.id.listview));
		// Row 3 is Napoli; this list's header is the province code NA, not the province name.
		assertEquals(Arrays.asList("NA", NAPOLI), rows(tap(provinces, R.id.listview, 3, StationsListActivity.class), R.id.stations));

		CitiesActivity cities = tap(screen, R.id.strategies, 3, CitiesActivity.class);
		assertEquals(Arrays.asList("Bergamo", "Latina", "Milano", "Napoli", "Roma", "Salerno"), rows(cities, R.id.listview));
		// Row 5 is Salerno, whose list holds one station under a Salerno header.
		assertEquals(Arrays.asList("Salerno", SALERNO), rows(tap(cities, R.id.listview, 5, StationsListActivity.class), R.id.stations));
	}

	@Test
	public void recentListsOpenedStationsNewestFirstAtMostTen() throws Exception {
		HivDataLayer dl = dataLayer();
		// Ten ids are stored already, the most the list keeps.
		dl.setPreference("RECENT_STATIONS", "1,2,3,4,7,8,9,10,11,12");
		dl.close();
		// Opening station 5 puts it first and drops the oldest, 12, so the list stays at ten:
		// 5,1,2,3,4,7,8,9,10,11.
		details(5);
		dl = dataLayer();
		assertEquals("5,1,2,3,4,7,8,9,10,11", dl.getPreference("RECENT_STATIONS"));
		dl.close();
		// Opening 2 moves it to the front without a second copy, giving 2,5,1,3,4 and the rest.
		details(2);
		StationsListActivity recents = tap(stations(), R.id.strategies, 4, StationsListActivity.class);
		// Ids 7 to 11 match no station, so the recent list shows only five rows under the header
		// Recenti, in the order Bergamo, Napoli, Milano, Roma, Latina.
		assertEquals(Arrays.asList("Recenti", BERGAMO, NAPOLI, MILANO, ROMA, LATINA), rows(recents, R.id.stations));
	}

	@Test
	public void nearbyListsStationsByDistanceOrErrorWithoutPosition() {
		StationsActivity screen = stations();
		// With no position at all the nearby list is empty and error_loading_data is toasted.
		screen.findViewById(R.id.gpsSearch).performClick();
		StationsListActivity none = next(screen, StationsListActivity.class);
		assertEquals(0, ((ListView) none.findViewById(R.id.stations)).getCount());
		assertEquals(screen.getString(R.string.error_loading_data), lastToast());

		setPosition(41.9, 12.5);
		screen.findViewById(R.id.gpsSearch).performClick();
		// The header is the position to four decimals; from Rome the stations run nearest first,
		// from Roma out to Bergamo.
		assertEquals(Arrays.asList("41.9000, 12.5000", ROMA, LATINA, NAPOLI, SALERNO, MILANO, BERGAMO),
				rows(next(screen, StationsListActivity.class), R.id.stations));

		// A fresh fix from the location manager wins over the last known one.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(40.85);
		fix.setLongitude(14.27);
		// This position arrives as an update from the network provider, unlike setPosition; the
		// list built next starts from it, so the header reads 40.8500, 14.2700 and Napoli comes
		// first.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle(0);
		screen.findViewById(R.id.gpsSearch).performClick();
		assertEquals(Arrays.asList("40.8500, 14.2700", NAPOLI),
				rows(next(screen, StationsListActivity.class), R.id.stations).subList(0, 2));
	}

	@Test
	public void keywordSearchListsStationsWhoseNameContainsIt() {
		// A search intent with the query in SearchManager.QUERY opens the list directly; lowercase
		// civile matches the three names containing Civile, so the match ignores case.
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "civile");
		search.setClass(RuntimeEnvironment.getApplication(), StationsListActivity.class);
		assertEquals(Arrays.asList("O", BERGAMO, LATINA, SALERNO), rows(list(search), R.id.stations));
	}

	@Test
	public void detailsShowStationAndDivisionActions() {
		StationDetailsActivity details = details(3);
		// Station 3 is Roma in Lazio, province Roma, code RM, with one division.
		assertEquals(details.getString(R.string.stations_list), text(details, R.id.navbarTitle));
		assertEquals(ROMA, text(details, R.id.title));
		assertEquals("Lazio - Roma (RM)", text(details, R.id.details));
		ListView divisions = (ListView) details.findViewById(R.id.divisions);
		assertEquals(1, divisions.getCount());

		String[] actions = { Intent.ACTION_CALL, Intent.ACTION_VIEW };
		String[] uris = { "tel:06 1234567", "geo:0,0?q=41.9028,12.4964 (Ambulatorio HIV)" };
		// Each pass reopens the division's dialog, checks its title and three items, then clicks
		// item 0 and, on the next pass, item 1. Call starts ACTION_CALL with the tel URI; Show on
		// map starts ACTION_VIEW with a geo URI holding the division's coordinates and name.
		for (int item = 0; item < uris.length; item++) {
			shadowOf(divisions).performItemClick(0);
			ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("Ambulatorio HIV", dialog.getTitle().toString());
			assertEquals(Arrays.asList("Call", "Show on map", "Directions"), Arrays.asList(dialog.getItems()));
			dialog.clickOnItem(item);
			Intent started = shadowOf(details).getNextStartedActivity();
			assertEquals(actions[item], started.getAction());
			assertEquals(uris[item], started.getData().toString());
		}
	}

	@Test
	public void directionsNeedAPosition() {
		StationDetailsActivity details = details(3);
		ListView divisions = (ListView) details.findViewById(R.id.divisions);
		shadowOf(divisions).performItemClick(0);
		// Item 2 is Directions; with no last known position it starts nothing and toasts no_gps.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertNull(shadowOf(details).getNextStartedActivity());
		assertEquals(details.getString(R.string.no_gps), lastToast());

		setPosition(41.89, 12.49);
		shadowOf(divisions).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// With a position, the directions URL takes it as saddr and the division's coordinates as
		// daddr.
		assertEquals("http://maps.google.com/maps?f=d&saddr=41.89,12.49&daddr=41.9028,12.4964&ie=UTF8&0&om=0&output=kml",
				shadowOf(details).getNextStartedActivity().getData().toString());
	}

	@Test
	public void detailsOfAnUnknownStationToastAnError() {
		// Id 99 matches no station, so the screen only toasts an error.
		details(99);
		assertEquals("Error loading station", lastToast());
	}

	@Test
	public void mapShowsOneMarkerPerStationAndOpensDetails() {
		StationsListActivity list = tap(stations(), R.id.strategies, 0, StationsListActivity.class);
		list.findViewById(R.id.mapbutton).performClick();
		MapLayoutActivity map = next(list, MapLayoutActivity.class);
		GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		List<Marker> markers = googleMap.getMarkers();
		// The markers follow the alphabetic list: index 0 is Milano and index 5 is Roma.
		assertEquals(6, markers.size());
		marker(markers.get(0), MILANO, 45.4642, 9.19);
		marker(markers.get(5), ROMA, 41.9028, 12.4964);

		// A first click on a marker starts nothing; clicking it again opens details for Roma, id
		// 3, and a click on Bergamo's info window opens id 2.
		googleMap.clickMarker(markers.get(5));
		assertNull(shadowOf(map).getNextStartedActivity());
		googleMap.clickMarker(markers.get(5));
		assertEquals(3, next(map, StationDetailsActivity.class).getIntent().getIntExtra("STATIONID", 0));
		googleMap.clickInfoWindow(markers.get(1));
		assertEquals(2, next(map, StationDetailsActivity.class).getIntent().getIntExtra("STATIONID", 0));
	}

	@Test
	public void mapOfTheRecentListHasTheStationsCoordinates() {
		// Opening 1 then 3 makes Roma the newest recent station, so its marker comes first and
		// Milano's second.
		details(1);
		details(3);
		StationsListActivity recents = tap(stations(), R.id.strategies, 4, StationsListActivity.class);
		recents.findViewById(R.id.mapbutton).performClick();
		MapLayoutActivity map = next(recents, MapLayoutActivity.class);
		List<Marker> markers = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
		marker(markers.get(0), ROMA, 41.9028, 12.4964);
		marker(markers.get(1), MILANO, 45.4642, 9.19);
	}

	private static void marker(Marker marker, String title, double latitude, double longitude) {
		assertEquals(title, marker.getTitle());
		// A tolerance of 1e-4 degrees lets the four-decimal coordinates compare without exact
		// floating point equality.
		assertEquals(latitude, marker.getPosition().latitude, 1e-4);
		assertEquals(longitude, marker.getPosition().longitude, 1e-4);
	}
}
