/*
 * Lets the user create or edit a note-type calendar event: its text, a date and time chosen
 * through chained picker dialogs, and a notify flag. The presenter is initialized with the
 * calendar id and, for an existing event, its id, and it supplies the event through
 * setCalendarEvent. Date and time are kept as the strings mDate and mTime: they are taken from the
 * loaded event, replaced by the pickers, and copied into the event only when save runs. The
 * completion callbacks put the action, and for saves the event id, into the launching intent and
 * return it as the result.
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

public class EditNoteEventActivity extends NavbarActivity implements EditCalendarEventView {
	/**
	 * Intent keys and actions used both to start this screen and to report the result back to the
	 * caller.
	 */
	public static final String DATA_CALENDARID = "CALENDARID";
	public static final int ACTION_SAVE = 1;
	public static final int ACTION_DELETE = 2;
	public static final String DATA_EVENTID = "EVENTID";
	public static final int REQUEST_CODE = 16;
	public static final String DATA_ACTION = "action";
	private CalendarEvent mCalendarEvent;
	private TextView mNoteTextView;
	private Button mDateButton;
	private CheckBox mNotifyCheckBox;
	private EditCalendarEventPresenter mPresenter;
	/**
	 * Pending date and time strings; they are copied into mCalendarEvent only when save runs, not
	 * while picking.
	 */
	private String mDate;
	private String mTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mPresenter = EditCalendarEventPresenter.create(this);
			setContentView(R.layout.edit_note_event);
			mNoteTextView = (TextView) findViewById(R.id.note);
			mDateButton = (Button) findViewById(R.id.date);
			mNotifyCheckBox = (CheckBox) findViewById(R.id.notify);

			mDateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectDate();
				}
			});

			setNavbarTitle(R.string.calendar);
			// Both ids default to 0 when absent; a zero event id means a new note is created in
			// the given calendar.
			int calendarId = getIntent().getIntExtra(DATA_CALENDARID, 0);
			int eventId = getIntent().getIntExtra(DATA_EVENTID, 0);
			if (eventId != 0) {
				mPresenter.initialize(calendarId, CalendarEvent.TYPE_NOTE, eventId);
				// Only an existing event gets a delete button.
				getNavbar().addButton(R.drawable.tb_delete, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delete();
					}
				});
			} else {
				mPresenter.initialize(calendarId, CalendarEvent.TYPE_NOTE);
			}
			getNavbar().addButton(R.drawable.tb_save, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});
		} catch (ServiceNotFoundException e) {
			// Load failures only show a toast; the activity is not finished.
			AppUtils.displayShortToast(this, "ServiceNotFound: " + e.getMessage(), false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		}
	}

	/**
	 * Moves every field from the views and pending strings into the held event, then lets the
	 * presenter validate and store it.
	 */
	private void save() {
		mCalendarEvent.setNotes(mNoteTextView.getText().toString());
		mCalendarEvent.setDate(mDate);
		mCalendarEvent.setTime(mTime);
		mCalendarEvent.setNotify(mNotifyCheckBox.isChecked());

		try {
			mPresenter.save();
		} catch (InvalidInputException e) {
			AppUtils.displayShortToast(this, R.string.invalid_data, false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_saving_data, false);
		}
	}

	private void delete() {
		// The confirmation dialog shows the event's time string together with the delete label.
		AppUtils.showConfirm(this, mTime, getString(R.string.delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					mPresenter.delete();
				} catch (DataException e) {
					AppUtils.displayShortToast(EditNoteEventActivity.this, R.string.error_deleting, false);
				}
			}
		});
	}

	/**
	 * Opens a date picker set to today and, once a date is set, a 24-hour time picker set to the
	 * current time. mDate is updated as soon as the date is chosen, but the button text changes
	 * only after a time is also set.
	 */
	private void selectDate() {
		final Calendar calendar = new GregorianCalendar();
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Ignores the callback unless the picker view is shown, so only a selection made
				// in a visible picker is taken.
				if (view.isShown()) {
					// Stored before the time is chosen, so cancelling the time dialog still leaves
					// the new date pending for save.
					mDate = DateUtils.make(year, monthOfYear, dayOfMonth);
					TimePickerDialog dialog = new TimePickerDialog(EditNoteEventActivity.this, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							if (view.isShown()) {
								mTime = TimeUtils.make(hourOfDay, minute);
								setDate();
							}
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
					dialog.setTitle(R.string.time);
					dialog.show();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	private void setDate() {
		// Shows the date and time separated by a space; the hint is cleared so it no longer shows
		// once a value exists.
		mDateButton.setText(String.format("%s %s", mDate, mTime));
		mDateButton.setHint(null);
	}

	@Override
	public void setCalendarEvent(CalendarEvent event) {
		mCalendarEvent = event;
		// The navbar title shows the event's date, and the pending date and time start from the
		// stored values.
		setNavbarTitle(event.getDate());
		mNoteTextView.setText(event.getNotes());
		mDate = event.getDate();
		mTime = event.getTime();
		setDate();
		mNotifyCheckBox.setChecked(event.isNotify());
	}

	@Override
	public void onSaveComplete() {
		getIntent().putExtra(DATA_EVENTID, mCalendarEvent.getId());
		getIntent().putExtra(DATA_ACTION, ACTION_SAVE);
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void onDeleteComplete() {
		getIntent().putExtra(DATA_ACTION, ACTION_DELETE);
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void onDismissComplete() {
	}

}
