/*
 * Lists a user's SOS contacts and lets the user add one from the phone's contacts or delete one
 * with a long press. A SosContactsPresenter, created with this activity as its view, loads the
 * contacts for the intent's user id into setSosContacts. Saves and deletes go through the
 * presenter, which reports back with onSosContactSaved and onSosContactDeleted. mCurrentSosContact
 * passes the contact between steps: it is set before each save or delete, and the callbacks add or
 * remove that same object in mSosContacts and rebuild the adapter. Adding runs the system contact
 * picker, then reads the contact and phone providers.
 */
package com.lorrator.hbookmark;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrabex.hiv.adapters.SosContactsAdapter;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.SosContact;
import com.calrabex.hiv.presenters.InvalidInputException;
import com.calrabex.hiv.presenters.SosContactsPresenter;
import com.calrabex.hiv.presenters.views.SosContactsView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This activity display and manages the application SOS contacts of a user.
 * 
 * Data Input:
 * 
 *   -> userId (INT)
 *        the id of the user whose sos contacts are managed [mandatory]
 */

public class SosContactsActivity extends NavbarActivity implements SosContactsView {

    /**
     * Request code for the system contact picker; onActivityResult reacts only to this code.
     */
    private static final int CONTACT_PICKER_RESULT = 1001;
	public static final String DATA_USERID = "USERID";
	public static final int REQUEST_CODE = 7;
	
	private ListView mSosContactsListView;
	
	private SosContactsPresenter mPresenter;
	
	/**
	 * Built by setSosContacts; the add and remove helpers need it set first.
	 */
	private ArrayList<SosContact> mSosContacts;
	/**
	 * The contact being saved or deleted; the presenter callbacks act on whatever it holds when
	 * they arrive, so a later pick or long press replaces it.
	 */
	private SosContact mCurrentSosContact;
	
	//--------------------------------------------------------------------------
	// Activity events
	//--------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// load presenter
			mPresenter = SosContactsPresenter.create(this);
			
			// setup UI elements
			setContentView(R.layout.sos_contacts);
			mSosContactsListView = (ListView)findViewById(R.id.sosContacts);
			mSosContactsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Stored so onSosContactDeleted can remove this exact item from mSosContacts.
					mCurrentSosContact = (SosContact)parent.getItemAtPosition(position);
					deleteSosContact(mCurrentSosContact);
					return false;
				}				
			});
			
			setNavbarTitle(R.string.sos_contacts);
			getNavbar().addButton(R.drawable.tb_add, new View.OnClickListener() {
				public void onClick(View v) {
					pickContact();
				}			
			});
			
			// get user id from intent
			int userId = getIntent().getIntExtra(SosContactsActivity.DATA_USERID, 0);
			
			// initialize presenter
			mPresenter.initialize(userId);
		
		} catch (ServiceNotFoundException ex) {
			AppUtils.displayShortToast(this, "ServiceNotFound: " + ex.getMessage(), false);
		} catch (DataException ex) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		}
	}
	
	//--------------------------------------------------------------------------
	
	private void deleteSosContact(final SosContact sosContact) {
		// ask confirmation
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// Nothing is deleted until the user confirms; Cancel only closes the dialog.
		alert.setTitle(sosContact.getDescription());
		alert.setMessage(R.string.confirm_deletion);
		alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			try {
				// Deletes by id; the list changes only when the presenter calls
				// onSosContactDeleted.
				mPresenter.deleteSosContact(sosContact.getId());
			} catch (DataException ex) {
				AppUtils.displayShortToast(SosContactsActivity.this, R.string.error_deleting, false);
			}
		}});
		alert.setNegativeButton(R.string.cancel, null);
		alert.show();
	}

	//--------------------------------------------------------------------------
	// Phone contact picker events
	//--------------------------------------------------------------------------
	
	private void pickContact() {
		// The picker returns the chosen contact's URI in the result intent's data.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, CONTACT_PICKER_RESULT);
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
	    // Only RESULT_OK with the picker's request code is handled; a cancelled pick does nothing.
	    switch (resultCode) {
	        case RESULT_OK:
	        	switch (reqCode) {
	        		case CONTACT_PICKER_RESULT:
	        			// query the contact provider to get contact data
	        			Cursor cursor = getContentResolver().query(data.getData(), 
	        													   new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER}, 
	        													   null, null, 
	        													   ContactsContract.Contacts.DISPLAY_NAME);

	        			// If the picked URI yields no row, nothing is saved and the cursor is
	        			// still closed below.
	        			if (cursor.moveToFirst()) {
	        				// get id, name and has_phone_number of selected contact
	        				String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
	        				String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	        				int has_phone_number = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
	        				
	        				// A zero HAS_PHONE_NUMBER means the contact has no number, and a
	        				// warning toast is shown.
	        				if (has_phone_number > 0) {
	        					// query phone provider to get phone numbers from the address 
	        					Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
	        							new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER}, 
	        							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
	        							new String[] {id}, null);

	        					// Read every phone number for the current contact
	        					ArrayList<String> phoneNumbers = new ArrayList<String>();
	        					// Reads all phone rows of this contact, selected by contact id
	        					// through the bound ? argument.
	        					while (phoneCursor.moveToNext()) {
	        						String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	        						phoneNumbers.add(phoneNumber);
	        					}
	        					phoneCursor.close();
	        					
	        					// Checked again because the phone query can return no rows even
	        					// when the flag is set.
	        					if (phoneNumbers.size() > 0) {
	        						// save the current contact
	        						mCurrentSosContact = new SosContact();
	        						mCurrentSosContact.setDescription(name);
	        						// The first number is the default. For example, with two
	        						// numbers the dialog lists both; tapping the second replaces
	        						// it with the second and then saves. With one number the
	        						// contact is saved at once.
	        						mCurrentSosContact.setNumber(phoneNumbers.get(0));
	        						
	        						// if the current contact contains multiple phones ask the user to choose the phone number to use
	        						if (phoneNumbers.size() > 1) {
	        							final String[] items = new String[phoneNumbers.size()];
	        							phoneNumbers.toArray(items);
	        							AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        							alert.setTitle(R.string.select_phone_number);
	        							alert.setItems(items, new DialogInterface.OnClickListener() { 
	        								public void onClick(DialogInterface dialog, int item) { 
	        									// Runs after onActivityResult has returned, so it
	        									// reads the final items array and the field rather
	        									// than local cursors.
	        									mCurrentSosContact.setNumber(items[item]);
	        									saveCurrentContact();
	        								}});
	        							alert.show();
	        						} else {
	        							saveCurrentContact();
	        						}							
	        					} else {
	        						// if no phone number has been found display a warning message
	        						AppUtils.displayShortToast(this, R.string.select_contact_no_number, false);
	        					}
	        				} else {
	        					// if no phone number has been found display a warning message
	        					AppUtils.displayShortToast(this, R.string.select_contact_no_number, false);
	        				}
	        			}
	        			// Closed on every path after the query, including the no-number warnings.
	        			cursor.close();
	        			break;
	        	}
	            break;
	    }
	}
	
	private void saveCurrentContact() {
    	try {
    		// Saving does not touch the list; the contact is added only when the presenter calls
    		// onSosContactSaved.
    		mPresenter.saveSosContact(mCurrentSosContact);
    	} catch (InvalidInputException ex) {
    		AppUtils.displayShortToast(this, R.string.invalid_data, false);
    	} catch (DataException ex) {
    		AppUtils.displayShortToast(this, R.string.error_saving_data, false);
    	}
	}

	//--------------------------------------------------------------------------
	// Render Results Functions
	//--------------------------------------------------------------------------
	
	private void addCurrentContactToList() {
		mSosContacts.add(mCurrentSosContact);
		loadSosContactList();
	}

	private void removeCurrentContactFromList() {
		// ArrayList.remove(Object) drops the first element equal to the contact; if none matches,
		// the list is only redrawn.
		mSosContacts.remove(mCurrentSosContact);
		loadSosContactList();
	}

	private void loadSosContactList() {
		// A new adapter is built on every change instead of notifying the old one.
		SosContactsAdapter adapter = new SosContactsAdapter(this, mSosContacts);
		mSosContactsListView.setAdapter(adapter);
	}
	
	//--------------------------------------------------------------------------
	// SosContactsView interface
	//--------------------------------------------------------------------------
	
	public void setSosContacts(SosContact[] sosContacts) {
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size, and the
		// later add and remove would throw UnsupportedOperationException.
		mSosContacts = new ArrayList<SosContact>(Arrays.asList(sosContacts));
		
		loadSosContactList();
	}

	public void onSosContactSaved() {
		addCurrentContactToList();
	}

	public void onSosContactDeleted() {
		removeCurrentContactFromList();
	}
}
