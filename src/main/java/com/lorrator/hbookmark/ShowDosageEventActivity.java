/*
 * Shows one dosage calendar event, with the drug's icon and name, the timings and the remaining
 * quantity, plus dismiss and ignore buttons. The calendar and event ids come from intent extras
 * and choose which initialize form runs. setCalendarEvent fills the views and keeps the event in
 * mCalendarEvent, which onDismissComplete later reads to return the event id with RESULT_OK.
 * Ignore just finishes, and the save and delete callbacks do nothing.
 */
package com.lorrator.hbookmark;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.presenters.EditCalendarEventPresenter;
import com.calrabex.hiv.presenters.InvalidInputException;
import com.calrabex.hiv.presenters.views.EditCalendarEventView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

public class ShowDosageEventActivity extends NavbarActivity implements EditCalendarEventView {
	public static final String DATA_EVENTID = "EVENTID";
	public static final String DATA_CALENDARID = "CALENDARID";
	/**
	 * Request code callers can use when starting this screen for a result.
	 */
	public static final int REQUEST_CODE = 9;
	
	private EditCalendarEventPresenter mPresenter;
	
	private Button mDismissButton;
	private Button mIgnoreButton;
	private ImageView mDrugImageView;
	private TextView mDrugTextView;
	private TextView mTimingsTextView;
	private TextView mAvailableQuantityTextView;
	private CalendarEvent mCalendarEvent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			mPresenter = EditCalendarEventPresenter.create(this);
		
			setContentView(R.layout.show_dosage_event);
			mDrugImageView = (ImageView)findViewById(R.id.drugIcon);
			mDrugTextView = (TextView)findViewById(R.id.drug);
			mTimingsTextView = (TextView)findViewById(R.id.timings);
			mAvailableQuantityTextView = (TextView)findViewById(R.id.availableQuantity);
			mDismissButton = (Button)findViewById(R.id.dismiss);
			mIgnoreButton = (Button)findViewById(R.id.ignore);
			
			mDismissButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			mIgnoreButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ignore();
				}
			});
			
			setNavbarTitle(R.string.calendar);
			
			// Missing extras read as 0. An eventId of 0 counts as no event and picks the
			// two-argument initialize, while EVENTID 42 uses the three-argument form with 42.
			int calendarId = getIntent().getIntExtra(DATA_CALENDARID, 0);
	        int eventId = getIntent().getIntExtra(DATA_EVENTID, 0);
	        if(eventId != 0)
	        	mPresenter.initialize(calendarId, CalendarEvent.TYPE_DOSAGE, eventId);
	        else
	        	mPresenter.initialize(calendarId, CalendarEvent.TYPE_DOSAGE);
		} catch (ServiceNotFoundException e) {
			AppUtils.displayShortToast(this, "ServiceNotFound: "+e.getMessage(), false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		}
	}

	@Override
	public void setCalendarEvent(CalendarEvent event) {
		mCalendarEvent = event;
		// Replaces the generic calendar title set in onCreate with the event's date.
		setNavbarTitle(event.getDate());

		// The getter chain expects the event to carry a dosage with a drug.
		AppUtils.loadDrugIcon(this, mDrugImageView, mCalendarEvent.getDosage().getDrug().getPhoto());			
		mDrugTextView.setText(mCalendarEvent.getDosage().getDrug().getName());
		mTimingsTextView.setText(mCalendarEvent.getDosage().getTimings());
		// For a quantity of 12 and the unit "tablets", the text reads "12 tablets".
		mAvailableQuantityTextView.setText(String.format("%s %s", 
				mCalendarEvent.getDosage().getAvailableQuantity(),
				mCalendarEvent.getDosage().getUnit()));
	}
	
	private void dismiss() {
		try {
			mPresenter.dismiss();
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		} catch (InvalidInputException e) {
			AppUtils.displayShortToast(this, R.string.invalid_data, false);
		}
	}
	
	private void ignore() {
		// No result is set, so the caller receives RESULT_CANCELED.
		finish();
	}
	
	/**
	 * Empty: a save or delete leaves this screen as it is.
	 */
	@Override
	public void onSaveComplete() {
	}
	
	@Override
	public void onDeleteComplete() {
	}
	
	@Override
	public void onDismissComplete() {
		// Returns the launching intent with EVENTID set to the shown event's id, so the caller
		// gets its own extras back. If setCalendarEvent never ran, mCalendarEvent is null and this
		// throws.
		getIntent().putExtra(DATA_EVENTID, mCalendarEvent.getId());
		setResult(RESULT_OK, getIntent());
		
		finish();
	}
}
