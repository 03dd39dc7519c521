/*
 * Shows a form for a visit-type calendar event and hands loading, saving and deleting to an
 * EditCalendarEventPresenter. onCreate reads the calendar and event ids from the intent and
 * initializes the presenter for an existing event or a new one. The presenter then fills the form
 * through setCalendarEvent. The chosen date and time are kept in mDate and mTime as strings,
 * updated by the chained date and time pickers. save copies every field back into mCalendarEvent
 * before calling the presenter. The completion callbacks finish with RESULT_OK and a DATA_ACTION
 * telling the caller whether the event was saved or deleted.
 */
package com.lorrator.hbookmark;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.presenters.EditCalendarEventPresenter;
import com.calrabex.hiv.presenters.InvalidInputException;
import com.calrabex.hiv.presenters.views.EditCalendarEventView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;
import com.calrabex.hiv.utils.DateUtils;
import com.calrabex.hiv.utils.TimeUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class EditVisitEventActivity extends NavbarActivity implements EditCalendarEventView {
	
	/**
	 * Data passed to the activity:
	 *   CALENDARID: the id of the calendar to which the event is registered
	 *   EVENTID: the id of the event to open. If not present it means that
	 *            a new event must be created.
	 */
	public final static String DATA_CALENDARID = "CALENDARID";
	public final static String DATA_EVENTID = "EVENTID";

	/**
	 * Data passed from this activity.
	 */
	public final static String DATA_ACTION = "action";
	
	/**
	 * These values are stored under DATA_ACTION in the result intent, by onSaveComplete and
	 * onDeleteComplete respectively.
	 */
	public final static int ACTION_SAVE = 1;
	public final static int ACTION_DELETE = 2;
	
	/**
	 * The request code associated to this activity.
	 */
	public final static int REQUEST_CODE = 17;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// The presenter is created first. If its service lookup fails, the catch below shows a
			// toast and nothing further is set up, including the layout.
			mPresenter = EditCalendarEventPresenter.create(this);
			this.setContentView(R.layout.edit_visit_event);
			
			mDescriptionTextView = (TextView)this.findViewById(R.id.description);
			mReferentTextView = (TextView)this.findViewById(R.id.referent);
			mAddressTextView = (TextView)this.findViewById(R.id.address);
			mCityTextView = (TextView)this.findViewById(R.id.city);
			mStructureTextView = (TextView)this.findViewById(R.id.structure);
			mNoteTextView = (TextView)this.findViewById(R.id.note);
			mNotifyCheckBox = (CheckBox)this.findViewById(R.id.notify);
			mDateButton = (Button)this.findViewById(R.id.date);
			mDateButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectDate();
				}
			});
			
			this.setNavbarTitle(R.string.calendar);
			
			// Both extras default to 0 when absent. A nonzero event id loads that event as a visit
			// and adds a Delete button, while 0 starts a new visit in the given calendar. The Save
			// button is added afterwards in both cases, so for an existing event the navbar gets
			// Delete before Save.
			int calendarId = getIntent().getIntExtra(DATA_CALENDARID, 0);
			int eventId = getIntent().getIntExtra(DATA_EVENTID, 0);
			if (eventId != 0) {
				mPresenter.initialize(calendarId, CalendarEvent.TYPE_VISIT, eventId);
				
				getNavbar().addButton(R.drawable.tb_delete, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delete();
					}
				});				
			}
			else {
				mPresenter.initialize(calendarId, CalendarEvent.TYPE_VISIT);
			}
			getNavbar().addButton(R.drawable.tb_save, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});
		}
		catch(ServiceNotFoundException ex) {
			AppUtils.displayShortToast(this, "ServiceNotFound: " + ex.getMessage(), false);
		}
		catch(DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		}		
	}
	
	private void save() {
		// Every form field, plus mDate and mTime from the pickers, is copied into mCalendarEvent
		// before the presenter is asked to save. mDate and mTime stay null if neither
		// setCalendarEvent nor the pickers assigned them.
		mCalendarEvent.setNotes(mNoteTextView.getText().toString());
		mCalendarEvent.setDate(mDate);
		mCalendarEvent.setTime(mTime);
		mCalendarEvent.setAddress(mAddressTextView.getText().toString());
		mCalendarEvent.setDescription(mDescriptionTextView.getText().toString());
		mCalendarEvent.setCity(mCityTextView.getText().toString());
		mCalendarEvent.setReferent(mReferentTextView.getText().toString());
		mCalendarEvent.setStructure(mStructureTextView.getText().toString());		
		mCalendarEvent.setNotify(mNotifyCheckBox.isChecked());
		
		try {
			// InvalidInputException and DataException each produce a toast and leave the form
			// open. Success comes back through onSaveComplete.
			mPresenter.save();
		} catch (InvalidInputException e) {
			AppUtils.displayShortToast(this, R.string.invalid_data, false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_saving_data, false);
		}
	}
	
	private void delete() {
		// Confirmation goes through AppUtils.showConfirm with the current time string and the
		// localized delete label. Only the confirm listener calls the presenter, and a
		// DataException there shows an error toast.
		AppUtils.showConfirm(this, mTime, getString(R.string.delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				try {
					mPresenter.delete();
				} catch (DataException e) {
					AppUtils.displayShortToast(EditVisitEventActivity.this, R.string.error_deleting, false);
				}
			}
		});
	}

	private void selectDate() {
		// c is read once, so the date picker opens on today. The time picker later opens on the
		// hour and minute at which this method ran, not when the date was set.
		Calendar c = new GregorianCalendar();
		DatePickerDialog datePicker = new DatePickerDialog(
				this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// mDate is stored as soon as a date is set, but the button text changes
						// only once a time is set. monthOfYear is zero-based as DatePicker
						// delivers it.
						mDate = DateUtils.make(year, monthOfYear, dayOfMonth);
						// Opens a time picker dialog to select the time
						TimePickerDialog timeDialog = new TimePickerDialog(
								EditVisitEventActivity.this,
								new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
										mTime = TimeUtils.make(hourOfDay, minute);
										// Updates the text in the button with date + time
										setDate();
									}
								}, 
								c.get(GregorianCalendar.HOUR_OF_DAY), c.get(GregorianCalendar.MINUTE), true);
						// The final true argument above opens the time dialog in 24-hour mode.
						timeDialog.setTitle(R.string.time);
						timeDialog.show();
					}
				},
				c.get(GregorianCalendar.YEAR),
				c.get(GregorianCalendar.MONTH),
				c.get(GregorianCalendar.DAY_OF_MONTH));
		datePicker.show();
	}	
	
	/**
	 * Updates the mDateButton text with current selected date and time.
	 */
	private void setDate() {
		// The two strings are joined by one space: with mDate D and mTime T the label reads "D T".
		// The hint is dropped once a value is shown.
		mDateButton.setText(String.format("%s %s", mDate, mTime));
		mDateButton.setHint(null);
	}	
	
	private TextView mDescriptionTextView;
	private TextView mNoteTextView;
	private TextView mReferentTextView;
	private TextView mAddressTextView;
	private TextView mCityTextView;
	private TextView mStructureTextView;
	private CheckBox mNotifyCheckBox;
	private Button mDateButton;
	
	private EditCalendarEventPresenter mPresenter;
	private CalendarEvent mCalendarEvent;
	
	/**
	 * These 2 members contain the currently selected date. These fields are
	 * updated when the user selects the proper dates via the button on top
	 * of the page.
	 */
	private String mDate;
	/**
	 * Both are null until setCalendarEvent or the pickers assign them.
	 */
	private String mTime;

	@Override
	public void setCalendarEvent(CalendarEvent calendarEvent) {
		// The event object is kept so save writes edits into it. The navbar title, mDate and mTime
		// are taken from the event, and setDate shows the date and time on the button.
		mCalendarEvent = calendarEvent;
		setNavbarTitle(calendarEvent.getDate());
		mNoteTextView.setText(calendarEvent.getNotes());
		mDate = calendarEvent.getDate();
		mTime = calendarEvent.getTime();
		setDate();
		mDescriptionTextView.setText(calendarEvent.getDescription());
		mStructureTextView.setText(calendarEvent.getStructure());
		mAddressTextView.setText(calendarEvent.getAddress());
		mCityTextView.setText(calendarEvent.getCity());
		mReferentTextView.setText(calendarEvent.getReferent());
		mNotifyCheckBox.setChecked(calendarEvent.isNotify());
	}

	@Override
	public void onDismissComplete() {
		// Nothing to do here.
	}

	@Override
	public void onSaveComplete() {
		// The launching intent is reused as the result, carrying the event id and ACTION_SAVE,
		// which the caller reads with DATA_EVENTID and DATA_ACTION.
		getIntent().putExtra(DATA_EVENTID, mCalendarEvent.getId());
		getIntent().putExtra(DATA_ACTION, ACTION_SAVE);
		this.setResult(RESULT_OK, getIntent());
		this.finish();
	}

	@Override
	public void onDeleteComplete() {
		// Only ACTION_DELETE is added here. Any DATA_EVENTID already in the launching intent stays
		// in the returned intent as well.
		getIntent().putExtra(DATA_ACTION, ACTION_DELETE);
		this.setResult(RESULT_OK, getIntent());
		this.finish();
	}
	
}
