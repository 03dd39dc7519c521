/*
 * Checks the reminder chain under Robolectric. A boot broadcast must reach HivBroadcastReceiver,
 * which starts NotificationService. The service must then post one notification for each due event
 * whose notify flag is set, mark each one notified, and pick up new events on its next minute
 * tick. Events come from CalendarTest's helpers on a user calendar, and each notification's
 * pending intent is unpacked to find the screen and event it opens.
 */
package com.lorrator.hbookmark;

import static com.lorrator.hbookmark.CalendarTest.day;
import static com.lorrator.hbookmark.CalendarTest.event;
import static com.lorrator.hbookmark.CalendarTest.load;
import static com.lorrator.hbookmark.CalendarTest.userCalendar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;

import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.utils.DateTimeUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarRemindersTest extends AppTestSupport {

	@Test
	public void bootStartsTheReminderService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(boot, 0);
		// Only the first resolved receiver is checked, so HivBroadcastReceiver must come first
		// among the receivers for the boot action.
		assertEquals(HivBroadcastReceiver.class.getName(), receivers.get(0).activityInfo.name);

		new HivBroadcastReceiver().onReceive(app, boot);
		Intent started = shadowOf(app).getNextStartedService();
		// The service is started through an implicit action. The check below confirms the manifest
		// resolves that action to NotificationService.
		assertEquals("com.lorrator.hbookmark.NotificationService", started.getAction());
		assertEquals(NotificationService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
	}

	@Test
	public void dueEventsAreNotifiedOnceEachOpeningItsOwnEvent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Gives the default notification sound a 100 ms duration with no preparation delay in
		// ShadowMediaPlayer, so a player opened on that URI can prepare in the test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		int cal = userCalendar("lia", true);
		// Of the five events, only first and second are expected to be posted. silent has its last
		// flag off, later sits at day(1), and too old sits at day(-3).
		int first = event(cal, CalendarEvent.TYPE_NOTE, day(0), "00:00", "first", true).getId();
		int second = event(cal, CalendarEvent.TYPE_NOTE, day(-1), "12:00", "second", true).getId();
		event(cal, CalendarEvent.TYPE_NOTE, day(0), "00:00", "silent", false);
		int later = event(cal, CalendarEvent.TYPE_NOTE, day(1), "00:00", "later", true).getId();
		event(cal, CalendarEvent.TYPE_NOTE, day(-3), "12:00", "too old", true);

		Robolectric.buildService(NotificationService.class).create();
		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		// The order is asserted by event time: second, at day(-1) 12:00, comes before first at
		// day(0) 00:00.
		assertEquals(2, posted.size());
		assertEquals(second, opened(posted.get(0), ShowNoteEventActivity.class));
		assertEquals(first, opened(posted.get(1), ShowNoteEventActivity.class));
		// The content text is the event's time and title joined by " - ".
		assertEquals("00:00 - first", shadowOf(posted.get(1)).getContentText());
		// A posted event is stored as notified, while the skipped later event stays unmarked.
		assertTrue(load(first).isAlreadyNotified());
		assertFalse(load(later).isAlreadyNotified());

		// Added after the service's first pass, so only a later pass can find it.
		int visit = event(cal, CalendarEvent.TYPE_VISIT, day(0), "00:00", null, true).getId();
		// Running one minute of main-looper tasks triggers the next check, which posts only the
		// new visit, for 3 notifications in all.
		idle(DateTimeUtilities.ONEMINUTE);
		posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(3, posted.size());
		// A visit event opens ShowVisitEventActivity, not the note screen.
		assertEquals(visit, opened(posted.get(2), ShowVisitEventActivity.class));
	}

	/** The event that tapping the notification opens, checked to be on the given screen. */
	private static int opened(Notification n, Class<?> screen) {
		// The intent saved in the notification's PendingIntent names the screen and carries the
		// event id under EVENTID. The result is 0 when that extra is absent.
		Intent i = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i.getIntExtra("EVENTID", 0);
	}
}
