/*
 * Runs the app's content update end to end against a local Python server process, which serves a
 * directory tree of files and is set as the HTTP proxy. Setup writes a newer version number, a
 * page list with its first page bumped, and two pages whose stylesheet pulls in more images. It
 * also writes a station database with one extra centre, then starts the process and waits for its
 * port. Each test builds MainActivity and lets its version check start the update screen;
 * runUpdate drives that screen until it finishes. Cached files and server log lines are then
 * compared with what was served.
 */
package com.lorrator.hbookmark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.calrabex.hiv.data.HivDataLayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/** The content update, run against stubs/content_host.py standing in for both hosts. */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest extends AppTestSupport {

	static final String CONTENT = "www.content-host.example/mobileapp/";
	/**
	 * Name of the centre inserted into the served database, searched for after the update to show
	 * that the served database was taken in.
	 */
	static final String STATION = "Centro Nuovo Test";
	/** Files on the content host and where the update stores them in the cache dir. */
	static final String[][] FILES = {
			{"html_versioning.plist", "html_versioning.plist"},
			{"html/info_hiv_it.html", "info_hiv_it.html"},
			{"html/info_hiv_en.html", "info_hiv_en.html"},
			{"images/icon_info_hiv.png", "icon_info_hiv.png"},
			{"html/hiv.png", "hiv.png"},
			{"html/css/style.css", "css/style.css"},
			{"html/ribbon.png", "ribbon.png"},
			{"DataModelInfo.sqlite", "DataModelInfo.sqlite"},
			{"html/dots.png", "dots.png"}};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File root, log;
	Process server;
	String oldHost, oldPort;

	@Before
	public void startStandIn() throws Exception {
		networkOn();
		root = tmp.newFolder("hosts");
		// Version 2 is newer than the cached one, which missingFileEndsTheUpdate expects to read
		// as 1.
		put("updates.example/mobileapp/aversion.txt", "2".getBytes());
		// the first page of the bundled plist (info_hiv) gets version 2, the others stay
		String plist = new String(asset("html/html_versioning.plist"), "UTF-8");
		put(CONTENT + FILES[0][0], plist.replaceFirst("<string>1</string>", "<string>2</string>").getBytes("UTF-8"));
		// Each page refers to the stylesheet and an image by relative path, so the update must
		// fetch them too for the byte checks in the first test.
		String page = "<html><head><link rel=\"stylesheet\" href=\"css/style.css\"></head><body><img src=\"hiv.png\"><p>%s</p></body></html>";
		put(CONTENT + FILES[1][0], String.format(page, "Nuovo").getBytes());
		put(CONTENT + FILES[2][0], String.format(page, "New").getBytes());
		put(CONTENT + FILES[3][0], "icon".getBytes());
		put(CONTENT + FILES[4][0], "image".getBytes());
		// The stylesheet names one image unquoted and one quoted, so both url() forms must be
		// followed to fetch ribbon.png and dots.png.
		put(CONTENT + FILES[5][0], "h1 { background: url(ribbon.png) no-repeat; } p { background: url(\"dots.png\"); }".getBytes());
		put(CONTENT + FILES[6][0], "ribbon".getBytes());
		put(CONTENT + FILES[8][0], "dots".getBytes());
		// The served database starts as a copy of the bundled one, with one centre added and one
		// department linked to it through CentroID.
		File db = put(CONTENT + FILES[7][0], asset("DataModelInfo.sqlite"));
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues v = new ContentValues();
		v.put("GeoCountry_FK", "IT");
		v.put("GeoRegion_FK", "03");
		v.put("GeoProvince_FK", "MI");
		v.put("Citta", "Milano");
		v.put("Descrizione", STATION);
		long id = sql.insert("centri_CentriHiv", null, v);
		v = new ContentValues();
		v.put("CentroID", id);
		v.put("Reparto", "Ambulatorio");
		v.put("Latitude", 45.46);
		v.put("Longitude", 9.19);
		sql.insert("centri_CentriHivReparti", null, v);
		sql.close();

		int port;
		// Takes a free port from the system and closes it so the server process can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		log = tmp.newFile("server.log");
		// The process's output goes to log, which the tests read to see which requests it
		// received.
		server = new ProcessBuilder("python3", "stubs/content_host.py", "" + port, root.getPath())
				.redirectErrorStream(true).redirectOutput(log).start();
		// Polls every 50 ms until the port accepts a connection. It fails with the log's content
		// if the process exits or 10 seconds pass.
		for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException e) {
				if (!server.isAlive() || System.currentTimeMillis() > end)
					throw new AssertionError("stand-in not up: " + read(log));
			}
		}
		// Points the JVM's HTTP proxy at the process so the app's http requests reach it. The
		// previous values are kept for stopStandIn.
		oldHost = System.setProperty("http.proxyHost", "127.0.0.1");
		oldPort = System.setProperty("http.proxyPort", "" + port);
	}

	@After
	public void stopStandIn() throws Exception {
		// Restores the properties first, including a proxy port a test changed.
		restore("http.proxyHost", oldHost);
		restore("http.proxyPort", oldPort);
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
	}

	@Test
	public void newerVersionIsDownloadedAndShown() throws Exception {
		addUser("anna");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The test expects 0 for a successful update, and the failures below return -1.
		assertEquals("0", runUpdate(main));
		// Each served file must arrive byte for byte under its cache name, with subfolders such as
		// css kept.
		for (String[] f : FILES)
			assertArrayEquals(f[1], Files.readAllBytes(new File(root, CONTENT + f[0]).toPath()),
					Files.readAllBytes(new File(main.getCacheDir(), f[1]).toPath()));
		// The new version is in the cache after the successful update.
		assertEquals("2", read(new File(main.getCacheDir(), "aversion.txt")));
		HivDataLayer dl = dataLayer();
		assertEquals(1, dl.searchStations(STATION, null, null, null).length);
		dl.close();

		// same version: the update screen is not opened once the version has been read
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With limit -1, split keeps trailing parts, so a length of 3 means aversion.txt appears
		// twice in the log: the first check and this screen's.
		for (long end = System.currentTimeMillis() + 10000; read(log).split("aversion.txt", -1).length < 3; Thread.sleep(20))
			assertTrue("version not read", System.currentTimeMillis() < end);
		// Gives the version check time to post anything before the looper runs, so finding no
		// started update is not just a check made too early.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(again).getNextStartedActivityForResult());
	}

	@Test
	public void stalledHostHoldsUpNeitherTheMainScreenNorTheUpdateScreen() throws Exception {
		addUser("anna");
		try (ServerSocket stalled = new ServerSocket(0)) {
			// answers nothing and drops each connection after three seconds
			new Thread(() -> {
				try {
					while (true)
						try (Socket s = stalled.accept()) {
							Thread.sleep(3000);
						}
				} catch (Exception e) {
				}
			}).start();
			// Switches only the port, so requests now reach the silent socket. The @After restores
			// the original value.
			System.setProperty("http.proxyPort", "" + stalled.getLocalPort());
			long start = System.currentTimeMillis();
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals("TherapyActivity", main.getTabHost().getCurrentTabTag());
			Activity update = Robolectric.buildActivity(IperAsyncLoadData.class).setup().get();
			assertFalse(update.isFinishing());
			// Both screens set up within 2 seconds even though any request blocks for 3, so
			// neither waits on the network on the main thread.
			assertTrue(System.currentTimeMillis() - start < 2000);
			// the dropped connection ends the update as failed
			for (long end = start + 15000; !update.isFinishing(); Thread.sleep(20))
				assertTrue(System.currentTimeMillis() < end);
			// The dropped connection gives the failure result, -1, within 15 seconds.
			assertEquals("-1", shadowOf(update).getResultIntent().getStringExtra("result"));
		}
	}

	@Test
	public void updateWithoutTheCachedPageListEndsWithoutDownloading() throws Exception {
		// No MainActivity has run, so the page list is not in the cache. The update ends within a
		// second with -1, and the log shows no GET.
		Activity update = Robolectric.buildActivity(IperAsyncLoadData.class).setup().get();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(update.isFinishing());
		assertEquals("-1", shadowOf(update).getResultIntent().getStringExtra("result"));
		assertFalse(read(log).contains("GET"));
	}

	@Test
	public void missingFileEndsTheUpdate() throws Exception {
		addUser("anna");
		// The icon file is gone, so one download in the list fails.
		assertTrue(new File(root, CONTENT + FILES[3][0]).delete());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("-1", runUpdate(main));
		// The cached version stays at 1, because the failed update does not store the new one.
		assertEquals("1", read(new File(main.getCacheDir(), "aversion.txt")));
		// one attempt (connect, then read) and no retries
		int asked = read(log).split("GET http://" + CONTENT + FILES[3][0], -1).length - 1;
		assertTrue("requests for the missing file: " + asked, asked > 0 && asked <= 2);
	}

	/**
	 * Runs the update screen that MainActivity started for result 10 until it finishes (plus half
	 * a second to see it does nothing more), hands its result back to MainActivity and returns it.
	 */
	static String runUpdate(MainActivity main) throws Exception {
		ShadowActivity.IntentForResult started;
		// the version check runs on its own thread and starts the update on the main looper
		for (long end = System.currentTimeMillis() + 10000; (started = shadowOf(main).getNextStartedActivityForResult()) == null; Thread.sleep(20)) {
			assertTrue("update not started", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The update must be IperAsyncLoadData, started with request code 10.
		assertEquals(IperAsyncLoadData.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(10, started.requestCode);
		Activity update = Robolectric.buildActivity(IperAsyncLoadData.class, started.intent).setup().get();
		// the files download on AsyncTask's thread; each phase ends on the main looper
		long end = System.currentTimeMillis() + 30000, settled = Long.MAX_VALUE;
		while (System.currentTimeMillis() < settled) {
			assertTrue("update did not end", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			if (update.isFinishing() && settled == Long.MAX_VALUE)
				settled = System.currentTimeMillis() + 500;
		}
		// Hands the update's result code and intent back to main, as the system would on return.
		shadowOf(main).receiveResult(started.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		return shadowOf(update).getResultIntent().getStringExtra("result");
	}

	File put(String path, byte[] data) throws IOException {
		File f = new File(root, path);
		// Creates any missing parent directories, such as the prefix directories and the css
		// subfolder.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return f;
	}

	static byte[] asset(String name) throws IOException {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			return in.readAllBytes();
		}
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/**
	 * A null previous value means the property was unset, so it is cleared rather than set.
	 */
	static void restore(String key, String value) {
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}
}
