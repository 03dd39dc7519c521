/*
 * Shows one visit calendar event: its description, referent, address, city, structure, notes, date
 * and time. The event is loaded by an EditCalendarEventPresenter created with this activity as its
 * view, using the calendar and event ids in the launching intent. setCalendarEvent stores the
 * event and fills the fields. Dismiss goes through the presenter, and onDismissComplete sends the
 * event id back with RESULT_OK. Ignore closes the screen. The navbar edit button opens
 * EditVisitEventActivity, and its result either closes this screen on a delete or reloads the
 * event. edit and onDismissComplete read mCalendarEvent, so they only work once setCalendarEvent
 * has run.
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
 * This activity allow a user to view a calendar visit event.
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

public class ShowVisitEventActivity extends NavbarActivity implements EditCalendarEventView {

	public static final String DATA_CALENDARID = "CALENDARID";
	public static final String DATA_EVENTID = "EVENTID";
	/**
	 * Request code for callers that launch this screen for a result; the note screen uses 21.
	 */
	public static final int REQUEST_CODE = 20;
	
	private EditCalendarEventPresenter mPresenter;

	private TextView mDescriptionTextView;
	private TextView mReferentTextView;
	private TextView mAddressTextView;
	private TextView mCityTextView;
	private TextView mStructureTextView;
	private TextView mNoteTextView;
	private TextView mDateTextView;
	private TextView mTimeTextView;
	private Button mDismissButton;
	private Button mIgnoreButton;
	
	/**
	 * Set only by setCalendarEvent; edit and onDismissComplete dereference it without a null
	 * check.
	 */
	private CalendarEvent mCalendarEvent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The presenter is created before the layout; a ServiceNotFoundException jumps to the
			// toast and skips every view lookup and listener.
			mPresenter = EditCalendarEventPresenter.create(this);
			setContentView(R.layout.show_visit_event);
	
			// get references to UI objects
			mDescriptionTextView = (TextView)findViewById(R.id.description);
			mReferentTextView = (TextView)findViewById(R.id.referent);
			mAddressTextView = (TextView)findViewById(R.id.address);
			mCityTextView = (TextView)findViewById(R.id.city);
			mStructureTextView = (TextView)findViewById(R.id.structure);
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
			// Called last so every text view is already looked up when the event is delivered.
			initialize();

		} catch (ServiceNotFoundException ex) {
			AppUtils.displayShortToast(this, "ServiceNotFound: " + ex.getMessage(), false);
		}
		
	}
	
	private void initialize() {
		// get calendarId and eventId from intent
		int calendarId = getIntent().getIntExtra(DATA_CALENDARID, 0);
		int eventId = getIntent().getIntExtra(DATA_EVENTID, 0);
		// Missing extras default to 0; eventId 0 skips loading, so the fields stay as the layout
		// defines them.
		if (eventId != 0) {
			try {
				// Loading failures only raise a toast; the screen keeps whatever it showed before.
				mPresenter.initialize(calendarId, CalendarEvent.TYPE_VISIT, eventId);
			} catch (DataException ex) {
				AppUtils.displayShortToast(this, R.string.error_loading_data, false);
			}
		}
	}
	
	/**
	 * Needs mCalendarEvent already set by setCalendarEvent.
	 */
	private void edit() {
		Intent intent = new Intent(this, EditVisitEventActivity.class);
		// The literal keys equal DATA_CALENDARID and DATA_EVENTID, so the ids are passed under the
		// same names this screen reads.
		intent.putExtra("CALENDARID", mCalendarEvent.getCalendarId());
		intent.putExtra("EVENTID", mCalendarEvent.getId());
		startActivityForResult(intent, EditVisitEventActivity.REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child's RESULT_OK reaches this, since requestCode is ignored; cancelled results
		// change nothing.
		if (resultCode == RESULT_OK) {
			// the event was dismissed from the edit screen
			if (data.getIntExtra("action", 0) == EditVisitEventActivity.ACTION_DELETE) {
				// A delete from the edit screen is reported like a dismiss, so the caller gets the
				// event id; other OK results reload the edited event through initialize.
				onDismissComplete();
			} else {
				initialize();
			}
		}
	}

	public void setCalendarEvent(CalendarEvent calendarEvent) {
		mCalendarEvent = calendarEvent;
		// The event date becomes the navbar title, replacing the calendar title from onCreate.
		setNavbarTitle(mCalendarEvent.getDate());
		mNoteTextView.setText(mCalendarEvent.getNotes());
		mDateTextView.setText(mCalendarEvent.getDate());
		mTimeTextView.setText(mCalendarEvent.getTime());
		// Unlike the note screen, the visit screen also fills the description, structure, address,
		// city and referent fields.
		mDescriptionTextView.setText(mCalendarEvent.getDescription());
		mStructureTextView.setText(mCalendarEvent.getStructure());
		mAddressTextView.setText(mCalendarEvent.getAddress());
		mCityTextView.setText(mCalendarEvent.getCity());
		mReferentTextView.setText(mCalendarEvent.getReferent());
	}
	
	private void dismiss()
	{
		try {
			// Errors become toasts and the screen stays open; completion is handled in
			// onDismissComplete.
			mPresenter.dismiss();
		} catch (DataException ex) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		} catch (InvalidInputException ex) {
			AppUtils.displayShortToast(this, R.string.invalid_data, false);
		}
	}

	private void ignore() {
		// Finishing without setResult gives the caller RESULT_CANCELED.
		finish();
	}
	
	/**
	 * Save and delete callbacks do nothing on this screen.
	 */
	public void onSaveComplete() {}
	
	public void onDeleteComplete() {}

	public void onDismissComplete() {
		// The launching intent itself carries the event id back, so its calendar id extra returns
		// too.
		getIntent().putExtra(DATA_EVENTID, mCalendarEvent.getId());
		setResult(RESULT_OK, getIntent());
		finish();
	}
}
