/*
 * Robolectric tests for the user screens: the settings list, the password and wallpaper
 * preferences, switching, adding, editing and deleting users, and refusing invalid or current-user
 * edits. Each test seeds the database through helpers, drives activities by clicks, and then
 * checks both the views and the stored rows. Every database read goes through db(), which opens a
 * fresh data layer for one query and closes it afterwards. start() builds a screen from an intent.
 * confirm() and pickBirthday() answer the newest dialog, so each must directly follow the click
 * that opened that dialog.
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
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.SecurityData;
import com.calrabex.hiv.model.SosContact;
import com.calrabex.hiv.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UsersTest extends AppTestSupport {

	@Test
	public void settingsListsUsersAndStoresPasswordAtStart() throws Exception {
		addUser("Anna");
		addUser("Bob");
		// Called before the screen starts, so the checkbox below reads the stored REQUEST_PASSWORD
		// value of "true".
		wizardDone();
		SettingsActivity settings = start(SettingsActivity.class, 0);

		ListView users = (ListView) settings.findViewById(R.id.users);
		assertEquals(2, users.getCount());
		// Rows follow the order the users were added, so Anna is at position 0.
		assertEquals("Anna", ((User) users.getItemAtPosition(0)).getNickname());
		// The button label is the current user's nickname followed by the change_user text in
		// parentheses; Anna is expected to be current here.
		assertEquals("Anna (" + settings.getString(R.string.change_user) + ")", text(settings, R.id.changeUserButton));
		CheckBox box = (CheckBox) settings.findViewById(R.id.requirePassword);
		assertTrue(box.isChecked());

		// One click unchecks the box, and the new value must already be stored when the fresh data
		// layer reads it.
		box.performClick();
		assertEquals("false", db(dl -> dl.getPreference("REQUEST_PASSWORD")));
		// With REQUEST_PASSWORD set to "false", a launch goes straight to MainActivity instead of
		// stopping at a password prompt.
		Activity welcome = AppStart.launch();
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		box.performClick();
		assertEquals("true", db(dl -> dl.getPreference("REQUEST_PASSWORD")));
	}

	@Test
	public void wallpaperShowsBehindLoginAndNoneClearsIt() throws Exception {
		addUser("Anna");
		wizardDone();
		SettingsActivity settings = start(SettingsActivity.class, 0);

		// Position 0 must store the path of an existing file, which the next lines check and then
		// use.
		chooseWall(settings, 0);
		String path = db(dl -> dl.getPreference("WALLPAPER"));
		assertTrue(new File(path).isFile());
		Activity welcome = AppStart.launch();
		View login = welcome.findViewById(R.id.login);
		assertEquals(View.VISIBLE, login.getVisibility());
		// With a wallpaper stored, the login view is shown with it as a bitmap background, and
		// webWrapper is hidden.
		assertTrue(login.getBackground() instanceof BitmapDrawable);
		assertEquals(View.GONE, welcome.findViewById(R.id.webWrapper).getVisibility());

		// Position 2 stores an empty string rather than deleting the key.
		chooseWall(settings, 2);
		assertEquals("", db(dl -> dl.getPreference("WALLPAPER")));
	}

	@Test
	public void changeUserMovesTabsAndIsKept() throws Exception {
		addUser("Anna");
		User bob = addUser("Bob");
		// Both screens are opened for the current user first; after the switch, the asserts expect
		// exactly one therapy row and one calendar row under Bob's id.
		start(TherapyActivity.class, 0);
		start(CalendarActivity.class, 0);
		SettingsActivity settings = start(SettingsActivity.class, 0);

		settings.findViewById(R.id.changeUserButton).performClick();
		ChangeUserActivity change = next(settings, ChangeUserActivity.class);
		((ListView) change.findViewById(R.id.users)).performItemClick(null, 1, 0);

		// Picking a row closes the chooser and updates the settings label.
		assertTrue(change.isFinishing());
		assertEquals("Bob (" + settings.getString(R.string.change_user) + ")", text(settings, R.id.changeUserButton));
		assertEquals(1, db(dl -> dl.searchTherapy(bob.getId())).length);
		assertEquals(1, db(dl -> dl.searchUserCalendars(bob.getId())).length);
		// Dropping the singleton forces instance() to build a new one, so the check reads the
		// stored choice and not the cached user.
		UserController.sInstance = null;
		assertEquals(bob.getId(), UserController.instance().getCurrentUser().getId());
	}

	@Test
	public void addUserBornInJanuaryThenEditIt() throws Exception {
		addUser("Anna");
		SettingsActivity settings = start(SettingsActivity.class, 0);
		navbarButton(settings, R.drawable.tb_add).performClick();
		EditUserActivity edit = next(settings, EditUserActivity.class);
		((EditText) edit.findViewById(R.id.nickname)).setText("Carla");
		((Spinner) edit.findViewById(R.id.sex)).setSelection(1);
		// Months are zero-based as in DatePickerDialog, so 1990, 0, 15 is stored as "15/01/1990".
		pickBirthday(edit, 1990, 0, 15);
		navbarButton(edit, R.drawable.tb_save).performClick();
		back(edit, settings);

		ListView users = (ListView) settings.findViewById(R.id.users);
		assertEquals(2, users.getCount());
		User carla = (User) users.getItemAtPosition(1);
		assertEquals("Carla", carla.getNickname());
		// Spinner index 1 maps to SEX_FEMALE.
		assertEquals(User.SEX_FEMALE, carla.getSex());
		assertEquals("15/01/1990", carla.getBirthday());

		users.performItemClick(null, 1, 0);
		edit = next(settings, EditUserActivity.class);
		assertEquals("15/01/1990", text(edit, R.id.birthday));
		((EditText) edit.findViewById(R.id.nickname)).setText("Clara");
		navbarButton(edit, R.drawable.tb_save).performClick();
		// Saving an existing user closes the editor, and the rename is checked in the database
		// rather than in the list.
		assertTrue(edit.isFinishing());
		assertEquals("Clara", db(dl -> dl.getUserById(carla.getId())).getNickname());
	}

	@Test
	public void userWithoutNicknameOrBirthdayIsRefused() throws Exception {
		// A userId of 0 adds no USERID extra, so the editor opens empty for a new user.
		EditUserActivity edit = start(EditUserActivity.class, 0);
		navbarButton(edit, R.drawable.tb_save).performClick();
		assertEquals(edit.getString(R.string.invalid_data), lastToast());
		// Clearing the toasts keeps the next lastToast() from matching the first refusal.
		ShadowToast.reset();

		((EditText) edit.findViewById(R.id.nickname)).setText("Dan");
		navbarButton(edit, R.drawable.tb_save).performClick();
		assertEquals(edit.getString(R.string.invalid_data), lastToast());
		assertFalse(edit.isFinishing());
		// Neither refused save stored a row.
		assertEquals(0, db(dl -> dl.searchUsers()).length);
	}

	@Test
	public void deleteUserRemovesItsContacts() throws Exception {
		addUser("Anna");
		User bob = addUser("Bob");
		addContact(bob.getId(), "Dora", "555");
		SettingsActivity settings = start(SettingsActivity.class, 0);
		((ListView) settings.findViewById(R.id.users)).performItemClick(null, 1, 0);
		EditUserActivity edit = next(settings, EditUserActivity.class);

		navbarButton(edit, R.drawable.tb_delete).performClick();
		// Delete asks for confirmation first; confirm() taps its positive button.
		confirm();
		assertTrue(edit.isFinishing());
		assertNull(db(dl -> dl.getUserById(bob.getId())));
		// Bob's SOS contact is removed together with the user.
		assertEquals(0, db(dl -> dl.searchSosContacts(bob.getId())).length);
		back(edit, settings);
		assertEquals(1, ((ListView) settings.findViewById(R.id.users)).getCount());
	}

	@Test
	public void currentUserIsNotDeleted() throws Exception {
		User anna = addUser("Anna");
		// Anna is the only user and therefore the current one, so the delete must be refused with
		// an error toast.
		EditUserActivity edit = start(EditUserActivity.class, anna.getId());

		navbarButton(edit, R.drawable.tb_delete).performClick();
		confirm();
		assertEquals(edit.getString(R.string.error_deleting_current_user), lastToast());
		assertFalse(edit.isFinishing());
		assertEquals("Anna", db(dl -> dl.getUserById(anna.getId())).getNickname());
	}

	// helpers

	interface Query<T> {
		T run(HivDataLayer dl) throws Exception;
	}

	static <T> T db(Query<T> query) throws Exception {
		// A new data layer per call means each query sees what earlier steps committed.
		HivDataLayer dl = dataLayer();
		try {
			return query.run(dl);
		} finally {
			// The finally block closes the data layer even when the query throws.
			dl.close();
		}
	}

	static void addContact(int userId, String name, String number) throws Exception {
		SosContact contact = new SosContact();
		contact.setUserId(userId);
		contact.setDescription(name);
		contact.setNumber(number);
		db(dl -> dl.saveSosContact(contact));
	}

	/** Starts a screen from its intent, with extra "USERID" when userId is not 0. */
	static <T extends Activity> T start(Class<T> screen, int userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (userId != 0)
			intent.putExtra("USERID", userId);
		// setup() drives the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}



	static void confirm() {
		// If no dialog has been shown, getLatestAlertDialog() gives null and this line throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}


	static void pickBirthday(EditUserActivity edit, int year, int month, int day) {
		edit.findViewById(R.id.birthday).performClick();
		// The cast assumes that tapping the birthday field opens a DatePickerDialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		picker.updateDate(year, month, day);
		confirm();
	}

	private static void chooseWall(SettingsActivity settings, int position) {
		settings.findViewById(R.id.wallbutton).performClick();
		WallChangeActivity wall = next(settings, WallChangeActivity.class);
		((ListView) wall.findViewById(R.id.walls)).performItemClick(null, position, 0);
		back(wall, settings);
	}

	/** The password and security answer are set, so a start follows REQUEST_PASSWORD. */
	private static void wizardDone() throws Exception {
		SecurityData security = new SecurityData();
		security.setQuestionId(4);
		security.setAnswer("Rex");
		security.setPassword("secret");
		// Because of &&, a false from one step skips the steps after it; db returns that boolean,
		// but this helper ignores it.
		db(dl -> dl.saveSecurityData(security) && dl.setPreference("FIRST_START", "true")
				&& dl.setPreference("REQUEST_PASSWORD", "true"));
	}
}
