/*
 * Robolectric tests of the therapy tab and the dosage editor: listing dosages, adding, editing and
 * deleting them, refusing incomplete ones, and the calendar events planned for each dosage. The
 * editor is driven row by row through its property keys, with the helpers filling and confirming
 * each row's dialog; addDosage chains pickDrug and completeDosage into one full entry. Results are
 * read back through the data layer for the current user held by the UserController singleton, so
 * therapyTab must run first to set that user.
 */
package com.lorrator.hbookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrabex.hiv.concurrency.NotificationCenter;
import com.calrabex.hiv.concurrency.Tasks;
import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.model.Dosage;
import com.calrabex.hiv.views.editors.PropertyEditor;
import com.calrabex.hiv.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TherapyTest extends AppTestSupport {

	/** The therapy tab of a new current user; another user comes first so user and calendar ids differ. */
	static TherapyActivity therapyTab() throws Exception {
		addUser("first");
		UserController.instance().changeUser(addUser("anna"));
		// The tab is built with an explicit intent and run to resume after the current user is
		// set, so it loads that user's therapy.
		return Robolectric.buildActivity(TherapyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TherapyActivity.class)).setup().get();
	}

	static int userId() {
		return UserController.instance().getCurrentUser().getId();
	}

	static void click(ListView list, int position) {
		// A row view is built from the adapter and passed as the clicked view, with the position
		// also used as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static void editorRow(Activity editor, String key) {
		ListView list = (ListView) editor.findViewById(R.id.editorList);
		// Rows that are not PropertyEditors are skipped and the first editor with the key is
		// clicked; a missing key fails the test with an AssertionError naming it.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof PropertyEditor && ((PropertyEditor<?>) list.getItemAtPosition(i)).getKey().equals(key)) {
				click(list, i);
				return;
			}
		throw new AssertionError(key);
	}

	/**
	 * DatePickerDialog and TimePickerDialog extend AlertDialog, so this one helper presses the
	 * positive button of the number, date and time dialogs alike.
	 */
	static void ok(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	/**
	 * Sets the number picker, and sets the unit picker only when unit is 0 or more, so a negative
	 * unit leaves it unchanged.
	 */
	static void quantity(Activity editor, String key, int value, int unit) {
		editorRow(editor, key);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) dialog.findViewById(R.id.quantityPicker)).setCurrent(value);
		// In the tests below, unit index 3 is saved as COMPRESSE.
		if (unit >= 0)
			((NumberPicker) dialog.findViewById(R.id.unitsPicker)).setCurrent(unit);
		ok(dialog);
	}

	static void times(Activity editor, int... hourMinute) {
		editorRow(editor, "TIME");
		// The first dialog asks how many times a day; the pairs of hour and minute choose item
		// pairs - 1, so 8, 0, 20, 0 gives 4 / 2 - 1 = 1, the second item. Each pair then fills the
		// newest time picker and confirms it, so the arguments must come in pairs.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(hourMinute.length / 2 - 1);
		for (int i = 0; i < hourMinute.length; i += 2) {
			TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
			dialog.updateTime(hourMinute[i], hourMinute[i + 1]);
			ok(dialog);
		}
	}

	static void startDate(Activity editor, int year, int month0, int day) {
		editorRow(editor, "DOSAGE_BEGIN");
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based as in DatePicker, so 2030, 2, 15 is stored as 15/03/2030.
		dialog.updateDate(year, month0, day);
		ok(dialog);
	}

	/** Picks the drug at the given row of the drug picker. */
	static void pickDrug(EditDosageActivity editor, int row) {
		editorRow(editor, "DRUG");
		DrugsActivity drugs = next(editor, DrugsActivity.class);
		// In the tests below, row 2 of the drug list is saved as drug id 5, Atazanavir 300.
		click((ListView) drugs.findViewById(R.id.drugs), row);
		back(drugs, editor);
	}

	/** From the new-dosage button: drug at the picker's row, then as completeDosage. */
	static void addDosage(TherapyActivity tab, int drugRow) {
		tab.findViewById(R.id.newDosageButton).performClick();
		EditDosageActivity editor = next(tab, EditDosageActivity.class);
		pickDrug(editor, drugRow);
		completeDosage(tab, editor);
	}

	/** 10 tablets, 2 a dose at 08:00 and 20:00 from 15/03/2030, saved. */
	static void completeDosage(TherapyActivity tab, EditDosageActivity editor) {
		quantity(editor, "AVAILABLE_QUANTITY", 10, 3);
		startDate(editor, 2030, 2, 15);
		quantity(editor, "DOSAGE", 2, -1);
		times(editor, 8, 0, 20, 0);
		navbarButton(editor, R.drawable.tb_save).performClick();
		back(editor, tab);
	}

	static Dosage[] dosages() throws Exception {
		HivDataLayer dl = dataLayer();
		try {
			// Reads the dosages of the current user's first therapy; a new user has exactly one
			// therapy.
			return dl.searchDosages(dl.searchTherapy(userId())[0].getId());
		} finally {
			dl.close();
		}
	}

	static CalendarEvent[] events(int dosageId) throws Exception {
		HivDataLayer dl = dataLayer();
		try {
			// Reads the events of the user's first calendar, filtered only by dosage id.
			return dl.searchCalendarEvent(dl.searchUserCalendars(userId())[0].getId(), null, dosageId, null, null);
		} finally {
			dl.close();
		}
	}

	static View dosageRow(TherapyActivity tab, int position) {
		ListView list = (ListView) tab.findViewById(R.id.dosagesList);
		// The row view is built from the adapter, so its texts show the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void therapyTabListsTheDosages() throws Exception {
		TherapyActivity tab = therapyTab();
		// A new user has no dosages, so the empty message shows and the list is hidden.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.noTherapy).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.dosagesList).getVisibility());

		HivDataLayer dl = dataLayer();
		try {
			assertEquals(1, dl.searchTherapy(userId()).length);
			// The dosage is written straight to the database, so the tab does not show it until it
			// reloads.
			Dosage dosage = new Dosage();
			dosage.setTherapyId(dl.searchTherapy(userId())[0].getId());
			dosage.setDrugId(3);
			dosage.setStartDate("15/03/2030");
			dosage.setAvailableQuantity(3);
			dosage.setMinimumQuantity(2);
			dosage.setDosageQuantity(2);
			dosage.setUnit("ML");
			dosage.setTimings("08:00");
			dosage.setNotify(true);
			assertTrue(dl.saveDosage(dosage));
		} finally {
			dl.close();
		}
		// Setting the same current user again is what refreshes the tab here.
		UserController.instance().changeUser(UserController.instance().getCurrentUser());

		assertEquals(View.GONE, tab.findViewById(R.id.noTherapy).getVisibility());
		View row = dosageRow(tab, 0);
		TextView title = (TextView) row.findViewById(R.id.title);
		assertEquals("Efavirenz 600", title.getText().toString());
		assertEquals(tab.getResources().getColor(R.color.red), title.getCurrentTextColor());
		// The description joins the start date, the dose, the unit and the times.
		assertEquals("15/03/2030 - 2 ML at 08:00", ((TextView) row.findViewById(R.id.description)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.notifyIcon).getVisibility());
	}

	@Test
	public void newDosageQuantityDialogOpensOnOne() throws Exception {
		TherapyActivity tab = therapyTab();
		tab.findViewById(R.id.newDosageButton).performClick();
		editorRow(next(tab, EditDosageActivity.class), "AVAILABLE_QUANTITY");
		// A new dosage's quantity picker opens on 1.
		assertEquals(1, ((NumberPicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.quantityPicker)).getCurrent());
	}

	@Test
	public void therapyTabWithoutUserSaysSo() throws Exception {
		Robolectric.buildActivity(TherapyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TherapyActivity.class)).setup();
		// With no current user the tab only toasts User not set.
		assertEquals("User not set", lastToast());
	}

	@Test
	public void addDosageStoresItAndPlansItsEvents() throws Exception {
		TherapyActivity tab = therapyTab();
		AtomicInteger agendaReloads = new AtomicInteger();
		// Counts DOSAGES_CHANGED notifications; saving one dosage must send exactly one.
		NotificationCenter.instance().registerAction(Tasks.DOSAGES_CHANGED, agendaReloads::incrementAndGet);

		addDosage(tab, 2);

		Dosage dosage = dosages()[0];
		assertEquals(5, dosage.getDrugId());
		assertEquals(10, dosage.getAvailableQuantity());
		assertEquals("COMPRESSE", dosage.getUnit());
		assertEquals(2, dosage.getDosageQuantity());
		assertEquals("15/03/2030", dosage.getStartDate());
		assertEquals("08:00, 20:00", dosage.getTimings());
		CalendarEvent[] events = events(dosage.getId());
		// Five events fit 10 tablets at 2 a dose; at two doses a day they fall twice on 15/03,
		// twice on 16/03 and once on 17/03.
		assertEquals(5, events.length);
		assertEquals("15/03/2030", events[0].getDate());
		assertEquals("17/03/2030", events[4].getDate());
		assertEquals(1, agendaReloads.get());
		assertEquals("Atazanavir 300", ((TextView) dosageRow(tab, 0).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void addDosageWithMissingDataIsRefused() throws Exception {
		// An editor opened without a therapy id refuses to load and shows this toast.
		Robolectric.buildActivity(EditDosageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EditDosageActivity.class)).setup();
		assertEquals("TherapyId cannot be null", lastToast());

		TherapyActivity tab = therapyTab();
		tab.findViewById(R.id.newDosageButton).performClick();
		EditDosageActivity editor = next(tab, EditDosageActivity.class);
		String invalid = editor.getString(R.string.invalid_data);
		// Each save below is refused with invalid_data as the fields are filled one by one. The
		// start date is never set, so even after the times and the low quantity row the editor
		// stays open and nothing is stored.
		navbarButton(editor, R.drawable.tb_save).performClick();
		assertEquals(invalid, lastToast());
		pickDrug(editor, 2);
		navbarButton(editor, R.drawable.tb_save).performClick();
		assertEquals(invalid, lastToast());
		quantity(editor, "AVAILABLE_QUANTITY", 10, 3);
		navbarButton(editor, R.drawable.tb_save).performClick();
		assertEquals(invalid, lastToast());
		quantity(editor, "DOSAGE", 2, -1);
		navbarButton(editor, R.drawable.tb_save).performClick();
		assertEquals(invalid, lastToast());
		times(editor, 8, 0);
		editorRow(editor, "LOW_QUANTITY_WARNING");
		navbarButton(editor, R.drawable.tb_save).performClick();
		assertEquals(invalid, lastToast());
		assertFalse(editor.isFinishing());
		assertEquals(0, dosages().length);
	}

	@Test
	public void editDosageReplacesItsPlannedEvents() throws Exception {
		TherapyActivity tab = therapyTab();
		addDosage(tab, 2);

		click((ListView) tab.findViewById(R.id.dosagesList), 0);
		EditDosageActivity editor = next(tab, EditDosageActivity.class);
		// A dose of 5 with 10 tablets available leaves room for 2 events, down from 5.
		quantity(editor, "DOSAGE", 5, -1);
		// twice a day, then the second time picker cancelled: the times stay as they were
		editorRow(editor, "TIME");
		// Item 1 asks for two times; the first picker is confirmed and the second cancelled, so
		// the saved timings stay 08:00, 20:00.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ok(ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().cancel();
		navbarButton(editor, R.drawable.tb_save).performClick();
		back(editor, tab);

		Dosage dosage = dosages()[0];
		assertEquals("08:00, 20:00", dosage.getTimings());
		assertEquals(5, dosage.getDosageQuantity());
		assertEquals(10, dosage.getAvailableQuantity());
		assertEquals(2, events(dosage.getId()).length);
		// The row shows the new dose and unit.
		assertTrue(((TextView) dosageRow(tab, 0).findViewById(R.id.description)).getText().toString().contains(" 5 COMPRESSE "));
	}

	@Test
	public void deleteDosageRemovesItAndItsPlannedEvents() throws Exception {
		TherapyActivity tab = therapyTab();
		addDosage(tab, 2);
		int dosageId = dosages()[0].getId();
		CalendarEvent done = events(dosageId)[0];
		// One event is marked done and saved before the delete.
		done.setDone(true);
		HivDataLayer dl = dataLayer();
		try {
			assertTrue(dl.saveCalendarEvent(done));
		} finally {
			dl.close();
		}

		click((ListView) tab.findViewById(R.id.dosagesList), 0);
		EditDosageActivity editor = next(tab, EditDosageActivity.class);
		navbarButton(editor, R.drawable.tb_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The delete confirmation is titled with the drug's name; accepting it deletes the dosage.
		assertEquals("Atazanavir 300", shadowOf(confirm).getTitle().toString());
		ok(confirm);
		back(editor, tab);

		assertEquals(0, dosages().length);
		CalendarEvent[] events = events(dosageId);
		// Only the done event survives, since the planned ones go with the dosage; with no dosages
		// left, the empty message shows again.
		assertEquals(1, events.length);
		assertTrue(events[0].isDone());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.noTherapy).getVisibility());
	}
}
