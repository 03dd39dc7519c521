/*
 * Drives the calendar screens under Robolectric: the agenda list with its day, week and month
 * ranges, the note and visit editors, and the screens that show, dismiss, ignore, edit or delete
 * an event. Fixtures are written straight to the database through the data layer (userCalendar,
 * event, save) before a screen is built. Results are read back from the screen's adapter and, with
 * load, from the database. The agenda adapter mixes date strings, used as day headers, with
 * CalendarEvent rows, so position walks it and matches only events. Dialog buttons go through
 * click, which idles the main looper so the listener's work has landed before the next assertion.
 */
package com.lorrator.hbookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.model.Dosage;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.model.UserCalendar;
import com.calrabex.hiv.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends AppTestSupport {

	@Test
	public void agendaListsTheWeekByDayAndSwitchesRange() throws Exception {
		// Only this calendar's user is made current, so events on the second calendar must never
		// appear in the agenda.
		int cal = userCalendar("anna", true);
		int other = userCalendar("bruno", false);
		CalendarActivity a = start();
		// With no events stored yet, the empty-list hint is shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.noEvents).getVisibility());

		event(cal, CalendarEvent.TYPE_NOTE, day(0), "00:00", "pills", true);
		CalendarEvent visit = event(cal, CalendarEvent.TYPE_VISIT, day(1), "12:00", null, false);
		visit.setDescription("Dr Rossi");
		visit.setStructure("Hospital");
		// A done visit, so its row must later show the status icon.
		visit.setDone(true);
		save(visit);
		event(cal, CalendarEvent.TYPE_NOTE, day(10), "09:00", "later", true);
		event(other, CalendarEvent.TYPE_NOTE, day(0), "10:00", "not mine", true);

		// Week range (dialog item 1): day(0) and day(1) each give a date header followed by their
		// event, so 2 + 2 = 4 rows. The day(10) note falls outside the week and the other
		// calendar's note is excluded.
		range(a, 1, R.string.current_week_events);
		assertEquals(View.GONE, a.findViewById(R.id.noEvents).getVisibility());
		Adapter list = list(a).getAdapter();
		assertEquals(4, list.getCount());
		assertEquals(day(0), list.getItem(0));
		assertEquals(day(1), list.getItem(2));
		// Row 1 is today's note, which has notify set and is not done: its time is red and its
		// notify icon is visible.
		View row = list.getView(1, null, list(a));
		assertEquals(a.getString(R.string.agenda), text(row, R.id.title));
		assertEquals("pills", text(row, R.id.description));
		assertEquals(a.getResources().getColor(R.color.red), color(row));
		assertEquals(View.VISIBLE, row.findViewById(R.id.notifyIcon).getVisibility());
		// Row 3 is the done visit. Its title and description come from description and structure
		// rather than notes, and its time is green. With notify false the bell is INVISIBLE, so it
		// keeps its space.
		row = list.getView(3, null, list(a));
		assertEquals("Dr Rossi", text(row, R.id.title));
		assertEquals("Hospital", text(row, R.id.description));
		assertEquals("12:00", text(row, R.id.time));
		assertEquals(a.getResources().getColor(R.color.green), color(row));
		assertEquals(View.VISIBLE, row.findViewById(R.id.statusIcon).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.notifyIcon).getVisibility());

		// The day range keeps only today's header and note, 2 rows. The month range, as the test
		// expects, also reaches the day(10) note, adding its header and row: 4 + 2 = 6.
		range(a, 0, R.string.current_day_events);
		assertEquals(2, list(a).getAdapter().getCount());
		range(a, 2, R.string.current_month_events);
		assertEquals(6, list(a).getAdapter().getCount());
	}

	@Test
	public void agendaWithoutUserSaysSo() throws Exception {
		// No current user was set, so the agenda only reports it with a toast.
		start();
		assertEquals("User not set", lastToast());
	}

	@Test
	public void tapOnRangeTitlePicksTheStartDay() throws Exception {
		int cal = userCalendar("carla", true);
		event(cal, CalendarEvent.TYPE_NOTE, "20/06/2031", "09:00", "far away", true);
		CalendarActivity a = start();
		// The event is years ahead, so the default range lists nothing.
		assertEquals(0, list(a).getAdapter().getCount());

		a.findViewById(R.id.titleBar).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here, so 5 is June. The range then starts on 18/06/2031 and covers
		// the event two days later, giving its header and its row.
		picker.updateDate(2031, 5, 18);
		click(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals("20/06/2031", list(a).getAdapter().getItem(0));
	}

	@Test
	public void addsANoteAndAVisitFromTheToolbar() throws Exception {
		userCalendar("dario", true);
		CalendarActivity a = start();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);

		// The add button opens a chooser dialog: item 0 leads to the note editor and item 1 to the
		// visit editor.
		navbarButton(a, R.drawable.tb_add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		EditNoteEventActivity note = next(a, EditNoteEventActivity.class);
		((TextView) note.findViewById(R.id.note)).setText("buy pills");
		// The pickers write date and time together into the date field, as the agenda's day string
		// plus hh:mm.
		pickDateTime(note, tomorrow, 8, 30);
		assertEquals(day(1) + " 08:30", text(note, R.id.date));
		navbarButton(note, R.drawable.tb_save).performClick();
		back(note, a);

		navbarButton(a, R.drawable.tb_add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		EditVisitEventActivity visit = next(a, EditVisitEventActivity.class);
		// Each field gets a text built from its own resource id, so a value landing in the wrong
		// column shows up in the checks below.
		int[] fields = { R.id.description, R.id.structure, R.id.referent, R.id.address, R.id.city, R.id.note };
		for (int f : fields)
			((TextView) visit.findViewById(f)).setText("v" + f);
		// The notify control starts on, so this click turns it off. The note keeps the default and
		// is saved with notify true.
		visit.findViewById(R.id.notify).performClick();
		pickDateTime(visit, tomorrow, 10, 0);
		navbarButton(visit, R.drawable.tb_save).performClick();
		// The visit editor returns the stored id under EVENTID, which is used to reload the visit
		// from the database.
		int visitId = shadowOf(visit).getResultIntent().getIntExtra("EVENTID", 0);
		back(visit, a);

		Adapter list = list(a).getAdapter();
		// One header for tomorrow plus the two events, ordered by time: the 08:30 note at 1 and
		// the 10:00 visit at 2.
		assertEquals(3, list.getCount());
		CalendarEvent saved = (CalendarEvent) list.getItem(1);
		assertEquals("buy pills", saved.getNotes());
		assertEquals("08:30", saved.getTime());
		assertTrue(saved.isNotify());
		saved = load(visitId);
		assertEquals(day(1), saved.getDate());
		assertEquals("10:00", saved.getTime());
		assertEquals("v" + R.id.city, saved.getCity());
		assertEquals("v" + R.id.referent, saved.getReferent());
		assertFalse(saved.isNotify());
		assertEquals(saved.getId(), ((CalendarEvent) list.getItem(2)).getId());
	}

	@Test
	public void savingWithoutValidDateGivesInvalidData() throws Exception {
		int cal = userCalendar("elena", false);
		// Both editors are opened on a stored note whose date is null. A fresh event per editor
		// keeps the two runs apart.
		for (Class<? extends Activity> edit : new Class[] { EditNoteEventActivity.class, EditVisitEventActivity.class }) {
			int id = event(cal, CalendarEvent.TYPE_NOTE, null, "09:00", "no date", true).getId();
			Activity e = Robolectric.buildActivity(edit, new Intent(RuntimeEnvironment.getApplication(), edit)
					.putExtra("CALENDARID", cal).putExtra("EVENTID", id)).setup().get();
			navbarButton(e, R.drawable.tb_save).performClick();
			assertEquals(e.getString(R.string.invalid_data), lastToast());
			// A refused save leaves the editor open.
			assertFalse(e.isFinishing());
		}
	}

	@Test
	public void openedEventsAreMarkedDoneOrIgnored() throws Exception {
		int cal = userCalendar("fabio", true);
		// A dosage of 2 from a stock of 10, linked below to a dosage event, so dismissing that
		// event can be checked to take 2 off the stock.
		Dosage dosage = new Dosage();
		dosage.setDrugId(1);
		dosage.setAvailableQuantity(10);
		dosage.setDosageQuantity(2);
		dosage.setUnit("pills");
		dosage.setTimings("08:00");
		HivDataLayer dl = dataLayer();
		dl.saveDosage(dosage);
		// The id is taken from the last insert so the dose event below can point at this dosage.
		dosage.setId(dl.getLastInsertId());
		dl.close();
		int note = event(cal, CalendarEvent.TYPE_NOTE, day(1), "09:00", "walk", true).getId();
		int visit = event(cal, CalendarEvent.TYPE_VISIT, day(1), "10:00", "x-ray", true).getId();
		CalendarEvent dose = event(cal, CalendarEvent.TYPE_DOSAGE, day(1), "08:00", null, true);
		dose.setDosageId(dosage.getId());
		save(dose);
		CalendarActivity a = start();

		ShowNoteEventActivity n = open(a, note, ShowNoteEventActivity.class);
		assertEquals("walk", text(n, R.id.note));
		assertEquals("09:00", text(n, R.id.time));
		// Before dismissing, the note's row shows no done mark.
		assertEquals(View.INVISIBLE, row(a, note).findViewById(R.id.statusIcon).getVisibility());
		n.findViewById(R.id.dismiss).performClick();
		back(n, a);
		// After returning, the agenda row shows the done icon and the stored note is done.
		assertEquals(View.VISIBLE, row(a, note).findViewById(R.id.statusIcon).getVisibility());
		assertTrue(load(note).isDone());

		ShowDosageEventActivity d = open(a, dose.getId(), ShowDosageEventActivity.class);
		// The quantity line joins the available quantity 10 and the unit.
		assertEquals("Zidovudina 300", text(d, R.id.drug));
		assertEquals("10 pills", text(d, R.id.availableQuantity));
		d.findViewById(R.id.dismiss).performClick();
		back(d, a);
		assertTrue(load(dose.getId()).isDone());
		dl = dataLayer();
		// Dismissing a dose subtracts its dosage quantity from the stock: 10 - 2 = 8.
		assertEquals(8, dl.getDosageById(dosage.getId()).getAvailableQuantity());
		dl.close();

		ShowVisitEventActivity v = open(a, visit, ShowVisitEventActivity.class);
		assertEquals("x-ray", text(v, R.id.note));
		// Ignore closes the screen with RESULT_CANCELED and leaves the visit undone.
		v.findViewById(R.id.ignore).performClick();
		assertTrue(v.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(v).getResultCode());
		assertFalse(load(visit).isDone());
	}

	@Test
	public void showScreensReportMissingEvents() throws Exception {
		int cal = userCalendar("gino", false);
		CalendarEvent dose = event(cal, CalendarEvent.TYPE_DOSAGE, day(0), "08:00", null, true);
		// No dosage with this id exists, so the dose screen cannot load its details.
		dose.setDosageId(999);
		save(dose);
		Robolectric.buildActivity(ShowDosageEventActivity.class, show(ShowDosageEventActivity.class, cal, dose.getId())).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_loading_data), lastToast());
		// Event id 999 was never stored.
		Robolectric.buildActivity(ShowNoteEventActivity.class, show(ShowNoteEventActivity.class, cal, 999)).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_loading_data), lastToast());

		// An intent without EVENTID opens the note screen with nothing to act on, and dismissing
		// it is refused as invalid data.
		ShowNoteEventActivity n = Robolectric.buildActivity(ShowNoteEventActivity.class, show(ShowNoteEventActivity.class, cal, 0)).setup().get();
		n.findViewById(R.id.dismiss).performClick();
		assertEquals(n.getString(R.string.invalid_data), lastToast());
	}

	@Test
	public void editsAndDeletesNotesAndVisits() throws Exception {
		int cal = userCalendar("ivo", false);
		// Each kind is checked through the field its editor and show screen share: note for notes,
		// description for visits.
		editAndDelete(ShowNoteEventActivity.class, EditNoteEventActivity.class, R.id.note, event(cal, CalendarEvent.TYPE_NOTE, day(1), "09:00", "old", true));
		CalendarEvent visit = event(cal, CalendarEvent.TYPE_VISIT, day(1), "10:00", null, true);
		visit.setDescription("old");
		save(visit);
		editAndDelete(ShowVisitEventActivity.class, EditVisitEventActivity.class, R.id.description, visit);
	}

	/**
	 * Opens the show screen for event, changes field to new through the editor, and checks that
	 * the show screen picks it up and stays open. It then deletes through the editor's confirm
	 * dialog, which must also close the show screen and remove the row from the database. Both
	 * screens must show the field under the same id, and its stored value must start as old.
	 */
	private void editAndDelete(Class<? extends NavbarActivity> showClass, Class<? extends NavbarActivity> editClass,
			int field, CalendarEvent event) throws Exception {
		NavbarActivity s = Robolectric.buildActivity(showClass, show(showClass, event.getCalendarId(), event.getId())).setup().get();
		assertEquals("old", text(s, field));
		navbarButton(s, R.drawable.tb_edit).performClick();
		NavbarActivity e = next(s, editClass);
		((TextView) e.findViewById(field)).setText("new");
		navbarButton(e, R.drawable.tb_save).performClick();
		back(e, s);
		assertEquals("new", text(s, field));
		assertFalse(s.isFinishing());

		navbarButton(s, R.drawable.tb_edit).performClick();
		e = next(s, editClass);
		navbarButton(e, R.drawable.tb_delete).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		back(e, s);
		assertTrue(s.isFinishing());
		assertNull(load(event.getId()));
	}

	/**
	 * Formats today moved by offset days as the app stores event dates, through DateUtils.make.
	 * Negative offsets go back.
	 */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return DateUtils.make(c);
	}

	/** A new user's calendar; the user becomes the current one if asked. */
	static int userCalendar(String nickname, boolean current) throws Exception {
		User u = addUser(nickname);
		if (current)
			UserController.instance().changeUser(u);
		HivDataLayer dl = dataLayer();
		UserCalendar cal = new UserCalendar();
		// The calendar row needs only the user id, and its own id comes from the last insert.
		cal.setUserId(u.getId());
		dl.saveCalendar(cal);
		int id = dl.getLastInsertId();
		dl.close();
		return id;
	}

	static CalendarEvent event(int cal, int type, String date, String time, String notes, boolean notify) throws Exception {
		CalendarEvent e = new CalendarEvent();
		e.setCalendarId(cal);
		e.setType(type);
		e.setDate(date);
		e.setTime(time);
		e.setNotes(notes);
		e.setNotify(notify);
		save(e);
		return e;
	}

	/**
	 * Inserts when the event has no id yet and copies the new id in. An event that already has an
	 * id is saved again, which the tests use to change fields after event has stored it. The save
	 * must report success.
	 */
	static void save(CalendarEvent e) throws Exception {
		HivDataLayer dl = dataLayer();
		assertTrue(dl.saveCalendarEvent(e));
		if (e.getId() == 0)
			e.setId(dl.getLastInsertId());
		dl.close();
	}

	/**
	 * Returns whatever the data layer gives for the id; the delete checks expect null for a
	 * removed event.
	 */
	static CalendarEvent load(int id) throws Exception {
		HivDataLayer dl = dataLayer();
		CalendarEvent e = dl.getCalendarEventById(id);
		dl.close();
		return e;
	}

	static CalendarActivity start() {
		return Robolectric.buildActivity(CalendarActivity.class).setup().get();
	}

	/**
	 * An id of 0 leaves EVENTID out, which opens a screen with no event.
	 */
	static Intent show(Class<?> screen, int cal, int id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("CALENDARID", cal);
		return id == 0 ? i : i.putExtra("EVENTID", id);
	}

	/**
	 * The time label's text colour is what marks a row's state, red or green in the checks above.
	 */
	static int color(View row) {
		return ((TextView) row.findViewById(R.id.time)).getCurrentTextColor();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.eventsList);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the tasks already posted to the main looper, such as work queued by a dialog button.
	 */
	static void idleNow() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idleNow();
	}

	/**
	 * Opens the range chooser from the calendar button and picks item (0 day, 1 week, 2 month). It
	 * then checks that the title bar names the chosen range.
	 */
	static void range(CalendarActivity a, int item, int title) {
		navbarButton(a, R.drawable.tb_calendar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		assertEquals(a.getString(title), text(a, R.id.titleBar));
	}


	/**
	 * Confirming the date dialog opens the time dialog, which then becomes the latest dialog. Both
	 * are confirmed through click, so each listener has run before the next step. The month is
	 * passed as Calendar's zero-based value, as updateDate expects.
	 */
	static void pickDateTime(Activity a, Calendar day, int hour, int minute) {
		a.findViewById(R.id.date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		click(date, DialogInterface.BUTTON_POSITIVE);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		click(time, DialogInterface.BUTTON_POSITIVE);
	}


	/**
	 * Walks the adapter, skipping the date-string headers, and returns the position of the event
	 * with this id. It fails the test when the event is not listed.
	 */
	static int position(CalendarActivity a, int eventId) {
		Adapter list = list(a).getAdapter();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItem(i) instanceof CalendarEvent && ((CalendarEvent) list.getItem(i)).getId() == eventId)
				return i;
		throw new AssertionError("event not listed " + eventId);
	}

	/**
	 * Builds a fresh row view for the event from the adapter, not the one shown on screen.
	 */
	static View row(CalendarActivity a, int eventId) {
		return list(a).getAdapter().getView(position(a, eventId), null, list(a));
	}

	/**
	 * Taps the event's row as the list would, with no view, and returns the screen that tap
	 * started.
	 */
	static <T extends Activity> T open(CalendarActivity a, int eventId, Class<T> screen) {
		list(a).performItemClick(null, position(a, eventId), 0);
		return next(a, screen);
	}
}
