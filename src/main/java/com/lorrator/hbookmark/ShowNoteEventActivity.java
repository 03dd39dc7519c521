/*
 * Shows one note calendar event, chosen by the calendar and event ids in the launching intent,
 * through an EditCalendarEventPresenter created with this activity as its view. The event reaches
 * the screen through setCalendarEvent, which stores it and fills the text views. Dismiss asks the
 * presenter to dismiss the event, and onDismissComplete returns the event id to the caller with
 * RESULT_OK. Ignore just closes the screen. The navbar edit button opens EditNoteEventActivity,
 * and its result either closes this screen (on a delete) or reloads the event. edit and
 * onDismissComplete read mCalendarEvent, so they need setCalendarEvent to have run first.
 */
package com.lorrator.hbookmark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.presenters.EditCalendarEventPresenter;
import com.calrabex.hiv.presenters.InvalidInputException;
import com.calrabex.hiv.presenters.views.EditCalendarEventView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

/**
 * This activity allow a user to view a note calendar event.
 * 
 * Data Input:
 * 
 *   -> calendarId (INT)
 *        the id of the calendar containing the event [mandatory]
 *   -> eventId (INT)
 *        the id of the event [mandatory]
 *       
 * Data Output:
 * 
 *   <- eventId (INT)
 *        the id of the event
 *
 */

public class ShowNoteEventActivity extends NavbarActivity implements EditCalendarEventView {

	public static final String DATA_CALENDARID = "CALENDARID";
	public static final String DATA_EVENTID = "EVENTID";
	/**
	 * Request code for callers that start this screen for a result; the visit screen uses 20.
	 */
	public static final int REQUEST_CODE = 21;
	
	private EditCalendarEventPresenter mPresenter;

	private TextView mNoteTextView;
	private TextView mDateTextView;
	private TextView mTimeTextView;
	private Button mDismissButton;
	private Button mIgnoreButton;
	
	/**
	 * Null until setCalendarEvent runs; edit and onDismissComplete dereference it.
	 */
	private CalendarEvent mCalendarEvent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If the presenter can't be created, the whole setup below is skipped and only a toast
			// appears, so there is no layout and there are no buttons.
			mPresenter = EditCalendarEventPresenter.create(this);
			setContentView(R.layout.show_note_event);
	
			// get references to UI objects
			mNoteTextView = (TextView)findViewById(R.id.note);
			mDateTextView = (TextView)findViewById(R.id.date);
			mTimeTextView = (TextView)findViewById(R.id.time);
			mDismissButton = (Button)findViewById(R.id.dismiss);
			mIgnoreButton = (Button)findViewById(R.id.ignore);

			// setup listeners		
			mDismissButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}					
			});		
			mIgnoreButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ignore();
				}					
			});		
			
			setNavbarTitle(R.string.calendar);
			getNavbar().addButton(R.drawable.tb_edit, new View.OnClickListener() {
				public void onClick(View v) {
					edit();
				}		
			});
			// Runs after every view is found, so setCalendarEvent has text views to fill.
			initialize();

		} catch (ServiceNotFoundException ex) {
			AppUtils.displayShortToast(this, "ServiceNotFound: " + ex.getMessage(), false);
		}
		
	}
	
	private void initialize() {
		// get calendarId and eventId from intent
		int calendarId = getIntent().getIntExtra(DATA_CALENDARID, 0);
		int eventId = getIntent().getIntExtra(DATA_EVENTID, 0);
		// Missing extras default to 0; an eventId of 0 loads nothing and leaves the empty layout.
		if (eventId != 0) {
			try {
				// The literal 2 is passed in the event-type position, where the visit screen
				// passes CalendarEvent.TYPE_VISIT.
				mPresenter.initialize(calendarId, 2, eventId);
			} catch (DataException ex) {
				AppUtils.displayShortToast(this, R.string.error_loading_data, false);
			}
		}
	}
	
	/**
	 * Needs mCalendarEvent already set by setCalendarEvent.
	 */
	private void edit() {
		Intent intent = new Intent(this, EditNoteEventActivity.class);
		// These literal keys hold the same values as DATA_CALENDARID and DATA_EVENTID.
		intent.putExtra("CALENDARID", mCalendarEvent.getCalendarId());
		intent.putExtra("EVENTID", mCalendarEvent.getId());
		startActivityForResult(intent, EditNoteEventActivity.REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any RESULT_OK from a child activity takes these branches;
		// other results leave the screen unchanged.
		if (resultCode == RESULT_OK) {
			// the event was dismissed from the edit screen
			if (data.getIntExtra("action", 0) == EditNoteEventActivity.ACTION_DELETE) {
				// A delete reuses onDismissComplete so the caller still gets the event id; any
				// other OK result re-runs initialize with the intent's ids to show the edited
				// data.
				onDismissComplete();
			} else {
				initialize();
			}
		}
	}

	public void setCalendarEvent(CalendarEvent calendarEvent) {
		mCalendarEvent = calendarEvent;
		// Replaces the generic calendar title set in onCreate with the event date.
		setNavbarTitle(mCalendarEvent.getDate());
		mNoteTextView.setText(mCalendarEvent.getNotes());
		mDateTextView.setText(mCalendarEvent.getDate());
		mTimeTextView.setText(mCalendarEvent.getTime());
	}
	
	private void dismiss()
	{
		try {
			// On failure a toast is shown and the screen stays open; the success path continues in
			// onDismissComplete.
			mPresenter.dismiss();
		} catch (DataException ex) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		} catch (InvalidInputException ex) {
			AppUtils.displayShortToast(this, R.string.invalid_data, false);
		}
	}

	private void ignore() {
		// No setResult here, so the caller receives RESULT_CANCELED.
		finish();
	}
	
	public void onSaveComplete() {}
	
	public void onDeleteComplete() {}

	public void onDismissComplete() {
		// Puts the id back into the launching intent and returns that same intent, so the caller
		// also gets the original calendar id extra.
		getIntent().putExtra(DATA_EVENTID, mCalendarEvent.getId());
		setResult(RESULT_OK, getIntent());
		finish();
	}
}
