/*
 * Background service that asks NotificationsPresenter about once a minute for due calendar events
 * and posts a status-bar notification for each. onCreate builds the presenter, a Handler and a
 * MediaPlayer preloaded with the default notification sound, then runs the first check. Each check
 * reschedules itself through mCheckEventsRunnable. setNotificableEvents, the NotificationsView
 * callback, plays the sound once per non-empty batch and builds one notification per event.
 * onDestroy clears mHandler, which ends the loop at its next run.
 */
package com.lorrator.hbookmark;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.presenters.NoUserException;
import com.calrabex.hiv.presenters.NotificationsPresenter;
import com.calrabex.hiv.presenters.views.NotificationsView;
import com.calrabex.hiv.services.ServiceNotFoundException;

import java.io.IOException;

public class NotificationService extends Service implements NotificationsView{
	private NotificationManager mNotificationManager;
	/**
	 * This is incremented after each notify, so every notification gets its own id and none
	 * replaces another.
	 */
	private int mNotificationId = 1;
	private NotificationsPresenter mPresenter;
	/**
	 * 1 × 60 × 1000 = 60,000 ms between checks.
	 */
	private static final int TIME_DELAY = 1 * 60 * 1000;
	private Handler mHandler;
	private Runnable mCheckEventsRunnable;
	private MediaPlayer mMediaPlayer;
	
	@Override
	public void onCreate() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			mPresenter = NotificationsPresenter.create(this);
			// A Handler created without arguments uses the looper of the creating thread, so
			// checks run on the service's main thread.
			mHandler = new Handler();
			
			Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mMediaPlayer = new MediaPlayer();
			// A failure to load the sound is only printed. The player object still exists but may
			// not be prepared.
			try {
				mMediaPlayer.setDataSource(alert.toString());
				mMediaPlayer.prepare();
				mMediaPlayer.setLooping(false);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			mCheckEventsRunnable = new Runnable () {
				@Override
				public void run() {
					checkNotifications();
				}
			};
			// The first check runs immediately, and later ones follow through postDelayed.
			checkNotifications();
		} catch (ServiceNotFoundException ex) {
			ex.printStackTrace();
		}
	}
	
	private void checkNotifications () {
		// After onDestroy, an already-posted callback still runs once but returns here without
		// rescheduling, which stops the polling.
		if(mHandler == null) return;
		
		Log.i("NotificationService", "Checking...");
		try {
			mPresenter.checkNotifications();
		} catch (DataException ex) {
			ex.printStackTrace();
		} catch (NoUserException ex) {
			ex.printStackTrace();
		}

		// Rescheduling happens even when the check threw, so one failure does not stop polling.
		mHandler.postDelayed(mCheckEventsRunnable, TIME_DELAY);
	}
	
	@Override
	public void onDestroy() {
		mHandler = null;
		// null when the presenter could not be created
		if (mMediaPlayer != null)
			mMediaPlayer.release();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	/**
	 * Builds a notification for one event. The icon, text and target screen depend on the event
	 * type, and extras carry the calendar and event ids. Dosage and visit events show the user's
	 * nickname, while notes show "time - notes".
	 */
	private void showNotification (CalendarEvent event) {
		int notificationIcon = 0;
		String notificationText = "ERROR";
		String notificationTitle = "ERROR";
		Intent notificationIntent = null;
		User user = UserController.instance().getCurrentUser();

		// Without a current user, nothing is posted for this event.
		if(user == null) return;
		
		switch (event.getType()) {
			case CalendarEvent.TYPE_DOSAGE:
				notificationIcon = R.drawable.ic_status_therapy;
				notificationTitle = "H-Bookmark";
				notificationText = user.getNickname();
				
				notificationIntent = new Intent(this, ShowDosageEventActivity.class);
				notificationIntent.putExtra("CALENDARID", event.getCalendarId());
				notificationIntent.putExtra("EVENTID", event.getId());
				break;
			case CalendarEvent.TYPE_VISIT:
				notificationIcon = R.drawable.ic_status_calendar;
				notificationTitle = "H-Bookmark";
				notificationText = user.getNickname();
				
				notificationIntent = new Intent(this, ShowVisitEventActivity.class);
				notificationIntent.putExtra("CALENDARID", event.getCalendarId());
				notificationIntent.putExtra("EVENTID", event.getId());
				break;
			case CalendarEvent.TYPE_NOTE:
				notificationIcon = R.drawable.ic_status_calendar;
				notificationTitle = "H-Bookmark";
				notificationText = String.format("%s - %s", event.getTime(), event.getNotes());
				
				notificationIntent = new Intent(this, ShowNoteEventActivity.class);
				notificationIntent.putExtra("CALENDARID", event.getCalendarId());
				notificationIntent.putExtra("EVENTID", event.getId());
				break;
		}
		Notification notification;
		notification = new Notification(notificationIcon, notificationText, System.currentTimeMillis()); 
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		// The event id is used as the request code, so events whose intents differ only in extras
		// still get separate PendingIntents instead of sharing one.
		PendingIntent contentIntent = PendingIntent.getActivity(this, event.getId(), notificationIntent, 0); 
		notification.setLatestEventInfo(NotificationService.this, notificationTitle, notificationText, contentIntent);
		mNotificationManager.notify(mNotificationId++, notification);
	}

	@Override
	public void setNotificableEvents(CalendarEvent[] events) {
		Log.i("NotificationService", "New events: " + events.length);
		if (events.length > 0) {
			// Rewinding to 0 lets the same prepared player replay the sound on every non-empty
			// batch.
			mMediaPlayer.seekTo(0);
			mMediaPlayer.start();
		}
		for (CalendarEvent event : events) {
			showNotification(event);
		}
	}
}
