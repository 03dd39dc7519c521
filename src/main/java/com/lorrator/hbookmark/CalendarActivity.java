/*
 * Lists calendar events grouped into separate sections for a day, week or month, and opens viewers
 * and editors for them. CalendarPresenter drives the data: the activity starts it with the current
 * range, and it pushes back the calendar through setCalendar and the groups through
 * setEventsGroups. Every reload goes through loadEvents with the range stored in mLoadType. The
 * range dialog, the date picker, a DOSAGES_CHANGED notification and any returning child activity
 * all reload this way, so they stay on the same range. A user change re-initializes the presenter,
 * and the listener registered for it is removed in onDestroy.
 */
package com.lorrator.hbookmark;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrabex.hiv.adapters.CalendarEventsAdapter;
import com.calrabex.hiv.adapters.SeparatedListAdapter;
import com.calrabex.hiv.concurrency.NotificationCenter;
import com.calrabex.hiv.concurrency.Tasks;
import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.model.EventsGroup;
import com.calrabex.hiv.model.UserCalendar;
import com.calrabex.hiv.presenters.CalendarPresenter;
import com.calrabex.hiv.presenters.NoUserException;
import com.calrabex.hiv.presenters.views.CalendarView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;
import com.calrabex.hiv.utils.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarActivity extends NavbarActivity implements CalendarView, AdapterView.OnItemClickListener, UserController.OnUserChangedListener {
	private ListView mEventsListView;
	private TextView mTitleBar;
	
	private CalendarPresenter mPresenter;
	
	/**
	 * Supplied by the presenter through setCalendar; its id is passed as CALENDARID to every child
	 * activity started here.
	 */
	private UserCalendar mCalendar;
	
	// number of days to show: 1 = day, 7 = week, 30 = month
	private int mLoadType = CalendarPresenter.EVENTS_WEEK;
	
	/**
	 * The date last chosen in the picker, with a zero-based month as Calendar and DatePickerDialog
	 * use. A year of 0 means nothing has been picked yet.
	 */
	private int mLastYear;
	private int mLastMonth;
	private int mLastDay;
	/**
	 * Built only in onDateSet and returned through getStartDate for CalendarView; it stays null
	 * until a date is picked.
	 */
	private String mStartDate;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// If ServiceNotFoundException is thrown at any step, the remaining setup is skipped and a
		// toast shows the exception message.
		try {
			setContentView(R.layout.calendar);
		
			mTitleBar = (TextView) findViewById(R.id.titleBar);
			mTitleBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCalendar();
				}
			});
			
			// Posting DOSAGES_CHANGED reloads events using the range currently in mLoadType.
			NotificationCenter.instance()
			.registerAction(Tasks.DOSAGES_CHANGED, new Runnable() {					
				@Override
				public void run() {
					loadEvents(mLoadType);
				}
			});
			
			mPresenter = CalendarPresenter.create(this);
			// This listener is removed in onDestroy; keep the two paired. It is registered once
			// the presenter exists, since a user change uses it.
			UserController.instance().addListener(this);
				
			mEventsListView = (ListView) findViewById(R.id.eventsList);
		
			getNavbar().addButton(R.drawable.tb_calendar, new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						changeEventLoadType();
					}
				});
			
			getNavbar().addButton(R.drawable.tb_add, new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						addEvent();
					}
				});
			
			// Runs last, so the list view and the buttons exist before the presenter is first
			// asked for data.
			initializePresenter();
		} catch (ServiceNotFoundException e) {
			AppUtils.displayShortToast(this, "ServiceNotFound: " + e.getMessage(), false);
		}
	}
	
	/**
	 * Shared by onCreate and onUserChanged. It reports data and missing-user errors as toasts
	 * instead of letting them escape.
	 */
	private void initializePresenter() {
		try {
			mPresenter.initialize(mLoadType);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		} catch (NoUserException e) {
			AppUtils.displayShortToast(this, "User not set", false);
		}
	}
	
	private void changeEventLoadType() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		alert.setTitle(R.string.visualization);
		
		// The order of these labels fixes the indexes handled in the switch below.
		String[] options = new String[]{ getString(R.string.day), getString(R.string.week), getString(R.string.month) };

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each choice sets the title and stores the range in mLoadType before loading, so
				// later reloads keep it. Only the three listed indexes can arrive.
				switch (which) {
				case 0:
					mTitleBar.setText(R.string.current_day_events);
					mLoadType = CalendarPresenter.EVENTS_DAY;
					loadEvents(mLoadType);
					break;
				
				case 1:
					mTitleBar.setText(R.string.current_week_events);
					mLoadType = CalendarPresenter.EVENTS_WEEK;
					loadEvents(mLoadType);
					break;
					
				case 2:
					mTitleBar.setText(R.string.current_month_events);
					mLoadType = CalendarPresenter.EVENTS_MONTH;
					loadEvents(mLoadType);
					break;
				}
			}
		};
		
		alert.setItems(options, listener);
		alert.show();
	}
	
	private void showCalendar() {
		Calendar calendar = new GregorianCalendar();
		
		// On the first open the picker starts at today; after that it reopens on the last chosen
		// date.
		if (mLastYear == 0) {
			mLastYear = calendar.get(Calendar.YEAR);
			mLastMonth = calendar.get(Calendar.MONTH);
			mLastDay = calendar.get(Calendar.DATE);
		}
		
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mLastYear = year;
				mLastMonth = monthOfYear;
				mLastDay = dayOfMonth;
				
				// The picked date is kept before the reload, so the events are loaded around it.
				mStartDate = DateUtils.make(year, monthOfYear, dayOfMonth);
				
				loadEvents(mLoadType);
			}
		}, mLastYear, mLastMonth, mLastDay);
			
		dialog.show();
	}
	
	/**
	 * Reports a DataException as a toast, so callers such as click handlers and the notification
	 * runnable never receive it.
	 */
	private void loadEvents(int type) {
		try {
			mPresenter.loadEvents(type);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		}
	}
	
	private void addEvent() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.new_event);

		// Index 0 is a note and 1 is a visit, following the order of R.array.event_types. Any
		// other index does nothing.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						newNoteEvent();
						break;
						
					case 1:
						newVisitEvent();
						break;
					}
				}
			};
			
		alert.setItems(R.array.event_types, listener);
		// A null listener means the cancel button only closes the dialog.
		alert.setNegativeButton(getString(R.string.cancel), null);
		alert.show();
	}
	
	private void newNoteEvent() {
		Intent i = new Intent(this, EditNoteEventActivity.class);
		// Relies on setCalendar having run before; the editor learns the target calendar only from
		// this extra.
		i.putExtra("CALENDARID", mCalendar.getId());
		
		startActivityForResult(i, EditNoteEventActivity.REQUEST_CODE);
	}		
	
	private void newVisitEvent() {
		Intent i = new Intent(this, EditVisitEventActivity.class);
		i.putExtra("CALENDARID", mCalendar.getId());
		
		startActivityForResult(i, EditVisitEventActivity.REQUEST_CODE);
	}
	
	@Override
	protected void onDestroy() {
		UserController.instance().removeListener(this);
		super.onDestroy();
	}
	
	/**
	 * Reloads for every returning child, whatever the request or result code, so edits made there
	 * show up.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		loadEvents(mLoadType);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		CalendarEvent event = (CalendarEvent)adapterView.getItemAtPosition(position);
		
		// Dosage, note and visit events each open their own viewer with both ids. Events of any
		// other type are ignored.
		if (event.getType() == CalendarEvent.TYPE_DOSAGE) {
			Intent i = new Intent(this, ShowDosageEventActivity.class);
			i.putExtra("CALENDARID", mCalendar.getId());
			i.putExtra("EVENTID", event.getId());
			
			startActivityForResult(i, ShowDosageEventActivity.REQUEST_CODE);
		} else if (event.getType() == CalendarEvent.TYPE_NOTE) {
			Intent i = new Intent(this, ShowNoteEventActivity.class);
			i.putExtra("CALENDARID", mCalendar.getId());
			i.putExtra("EVENTID", event.getId());
			
			startActivityForResult(i, ShowNoteEventActivity.REQUEST_CODE);
		} else if (event.getType() == CalendarEvent.TYPE_VISIT) {
			Intent i = new Intent(this, ShowVisitEventActivity.class);
			i.putExtra("CALENDARID", mCalendar.getId());
			i.putExtra("EVENTID", event.getId());
			
			startActivityForResult(i, ShowVisitEventActivity.REQUEST_CODE);
		}
	}

	@Override
	public void onUserChanged() {
		initializePresenter();
	}

	@Override
	public void setCalendar(UserCalendar calendar) {
		mCalendar = calendar;
	}

	@Override
	public void setEventsGroups(EventsGroup[] groups) {
		// An empty array shows the noEvents view and leaves an adapter with no sections.
		findViewById(R.id.noEvents).setVisibility((groups.length > 0) ? View.GONE : View.VISIBLE);
		
		SeparatedListAdapter adapter = new SeparatedListAdapter(this);
		
		// Each group becomes one section headed by getGroup, in the order the presenter supplied.
		for (EventsGroup g : groups) {
			ListAdapter eventsAdapter = new CalendarEventsAdapter(this, g.getEvents());
			adapter.addSection(g.getGroup(), eventsAdapter);
		}
		
		mEventsListView.setAdapter(adapter);
		// The click listener is set again whenever the adapter is replaced.
		mEventsListView.setOnItemClickListener(this);
	}

	@Override
	public String getStartDate() {
		return mStartDate;
	}

}
