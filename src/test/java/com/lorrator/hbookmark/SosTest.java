/*
 * Robolectric tests of the SOS contacts screen and the SOS button. Before each test a fake
 * contacts provider is registered under the contacts authority. pick() taps the add button and
 * answers the picker with a contact URI, which the provider turns into a name, a has-number flag
 * and, for contact 1, two numbers. Each test then checks the shown list, the rows stored through
 * UsersTest.db, the last toast or the SMS the shadow SmsManager recorded. The current user lives
 * in the UserController singleton, so the order of changeUser and button clicks decides which
 * message appears.
 */
package com.lorrator.hbookmark;

import static com.lorrator.hbookmark.UsersTest.addContact;
import static com.lorrator.hbookmark.UsersTest.confirm;
import static com.lorrator.hbookmark.UsersTest.db;
import static com.lorrator.hbookmark.UsersTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.telephony.ISms;
import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.model.SosContact;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.presenters.SosContactsPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class SosTest extends AppTestSupport {

	/** The phone's contacts: 1 Dora with two numbers, 2 Ezra with none. */
	public static class Contacts extends ContentProvider {
		/**
		 * One method answers two kinds of query: a path under /contacts/ is a single-contact
		 * lookup, and anything else is a number lookup keyed by the first selection argument. Rows
		 * are built to the caller's projection, so MatrixCursor.addRow throws unless that
		 * projection has three columns for a contact and one for a number.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getPath().startsWith("/contacts/")) {
				long id = ContentUris.parseId(uri);
				// Columns are id, name and has-number flag: id 1 gives Dora with flag 1, and every
				// other id gives Ezra with flag 0.
				cursor.addRow(new Object[] { id, id == 1 ? "Dora" : "Ezra", id == 1 ? 1 : 0 });
			} else if (args[0].equals("1")) {
				// Only contact 1 has numbers, returned in the order 111 then 222; other ids get an
				// empty cursor.
				cursor.addRow(new Object[] { "111" });
				cursor.addRow(new Object[] { "222" });
			}
			return cursor;
		}

		/**
		 * onCreate must return true for the provider to count as loaded; the other members do
		 * nothing, so inserts return null and updates and deletes report zero rows.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void contacts() {
		// Registering under ContactsContract.AUTHORITY sends every contacts URI the app resolves,
		// including the picker's result, to the fake provider above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void newUserKeepsPickedContactUntilSaved() throws Exception {
		// Id 0 opens the editor for a user not yet saved, so a picked contact has no real user id
		// to be stored under.
		EditUserActivity edit = start(EditUserActivity.class, 0);
		edit.findViewById(R.id.sosContactsButton).performClick();
		SosContactsActivity sos = next(edit, SosContactsActivity.class);

		pick(sos, 1);
		// Dora has two numbers, so the app asks which one; item 1 is 222, the second row the
		// provider returns.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		SosContact dora = (SosContact) ((ListView) sos.findViewById(R.id.sosContacts)).getItemAtPosition(0);
		assertEquals("Dora", dora.getDescription());
		assertEquals("222", dora.getNumber());
		// Until the user exists, the contact is stored under TEMP_USERID.
		assertEquals(1, db(dl -> dl.searchSosContacts(SosContactsPresenter.TEMP_USERID)).length);

		((EditText) edit.findViewById(R.id.nickname)).setText("Anna");
		UsersTest.pickBirthday(edit, 1980, 5, 1);
		navbarButton(edit, R.drawable.tb_save).performClick();
		// Saving creates the only user, so index 0 is Anna; the save moves the temporary contact
		// to her id and leaves none under TEMP_USERID.
		User anna = db(dl -> dl.searchUsers())[0];
		assertEquals("222", db(dl -> dl.searchSosContacts(anna.getId()))[0].getNumber());
		assertEquals(0, db(dl -> dl.searchSosContacts(SosContactsPresenter.TEMP_USERID)).length);
	}

	@Test
	public void contactAddedThenDeletedInOneVisitIsGone() throws Exception {
		User anna = addUser("Anna");
		// Alan is stored before the screen opens, so he is the row loaded from the database at
		// position 0.
		addContact(anna.getId(), "Alan", "333");
		SosContactsActivity sos = start(SosContactsActivity.class, anna.getId());
		ListView list = (ListView) sos.findViewById(R.id.sosContacts);
		assertEquals(1, list.getCount());

		pick(sos, 1);
		// Item 0 picks Dora's first number, 111.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(2, list.getCount());
		// The listener is called directly with no row view; position 1 is the contact just picked,
		// and confirm() accepts the delete question.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		confirm();

		assertEquals(1, list.getCount());
		// Only Alan remains stored, so adding and deleting within one visit leaves nothing in the
		// database.
		SosContact[] stored = db(dl -> dl.searchSosContacts(anna.getId()));
		assertEquals(1, stored.length);
		assertEquals("Alan", stored[0].getDescription());
	}

	@Test
	public void contactWithoutNumberIsRefused() throws Exception {
		SosContactsActivity sos = start(SosContactsActivity.class, addUser("Anna").getId());
		// Contact 2 has flag 0, so no number dialog appears; the app toasts
		// select_contact_no_number and the list stays empty.
		pick(sos, 2);
		assertEquals(sos.getString(R.string.select_contact_no_number), lastToast());
		assertEquals(0, ((ListView) sos.findViewById(R.id.sosContacts)).getCount());
	}

	@Test
	public void sosButtonTextsTheContactWithPosition() throws Exception {
		User anna = addUser("Anna");
		addContact(anna.getId(), "Dora", "555");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(45.46);
		here.setLongitude(9.19);
		Context app = RuntimeEnvironment.getApplication();
		// The phone's SMS service, which SmsManager asks for the subscription to send with.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, method, args) -> {
					// The proxy answers every call by return type alone: int calls get 1, boolean
					// calls false, IBinder calls a new Binder, and all others null.
					Class<?> type = method.getReturnType();
					return type == int.class ? 1 : type == boolean.class ? false : type == IBinder.class ? new Binder() : null;
				}));
		// The last known GPS location at 45.46, 9.19 is the position the SOS text is built from.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		SettingsActivity settings = start(SettingsActivity.class, 0);

		settings.findViewById(R.id.sosButton).performClick();
		assertEquals(app.getString(R.string.sos_sent), lastToast());
		// The shadow's multipart record holds the destination and the text parts, which are joined
		// below.
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("555", sms.getDestinationAddress());
		String text = String.join("", sms.getParts());
		// The host's geocoder finds no address here, so the position's text is empty.
		assertEquals("I need help! This is an SOS message. I am near: ", text);
	}

	@Test
	public void sosButtonWithoutUserOrContacts() throws Exception {
		// With no current user the button toasts error_sending_sos, so this check must run before
		// changeUser.
		TherapyActivity therapy = start(TherapyActivity.class, 0);
		therapy.findViewById(R.id.sosButton).performClick();
		assertEquals(therapy.getString(R.string.error_sending_sos), lastToast());

		// Once Anna is current but has no SOS contacts, the same button toasts no_soscontacts
		// instead.
		UserController.instance().changeUser(addUser("Anna"));
		therapy.findViewById(R.id.sosButton).performClick();
		assertEquals(therapy.getString(R.string.no_soscontacts), lastToast());
	}

	/** Taps the navbar's add button and returns the given phone contact from the picker. */
	private static void pick(SosContactsActivity sos, int contactId) {
		navbarButton(sos, R.drawable.tb_add).performClick();
		Intent picker = shadowOf(sos).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		shadowOf(sos).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
	}
}
