/*
 * Holds the app-wide current user and tells registered listeners when it changes. On first use it
 * restores the user whose id is saved under the "USERID" preference, or else the first user found,
 * and changing the user saves the new id there. Each data access gets the data layer from the
 * ServiceLocator, opens it, and closes it in a finally block. sendSos texts every SOS contact of
 * the current user, adding the last known position as an address when one is available.
 */
package com.calrabex.hiv.controllers;

import android.location.Address;
import android.location.Geocoder;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.GeoPoint;
import com.calrabex.hiv.model.SosContact;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.presenters.NoUserException;
import com.calrabex.hiv.services.PositionService;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.services.SmsService;
import com.lorrator.hbookmark.HivApplication;
import com.lorrator.hbookmark.R;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class UserController 
{
	public interface OnUserChangedListener
	{
		public void onUserChanged();
	}
	
	// singleton
	public static UserController sInstance;
	
	public static UserController instance()
	{
		if(sInstance==null)
			sInstance=new UserController();
		return sInstance;
	}
	
	
	// fields
	private User mCurrentUser;
	
	/**
	 * A raw Vector; only addListener adds to it, so every element is an OnUserChangedListener.
	 */
	private Vector mListeners = new Vector();
	
	// private methods
	private UserController() 
	{
		// retrieve the last selected user
		try 
		{
			// Any failure here, including a missing service, is printed and leaves the current
			// user as found so far, possibly null.
			HivDataLayer dl = (HivDataLayer) ServiceLocator.instance().getService("HIV_DATA_LAYER");
			
			try 
			{
				dl.open();
			
				String userId = dl.getPreference("USERID");
				
				if (userId != null)
				{
					// A stored id that is not a number throws NumberFormatException, which is
					// caught below, so the first-user fallback does not run.
					mCurrentUser = dl.getUserById(Integer.parseInt(userId));
				}
				
				// if no last selected user set, load the first user in the list
				if (mCurrentUser == null)
				{
					User[] users = dl.searchUsers();
					
					if (users != null && users.length> 0)
					{
						mCurrentUser = users[0];
					}
				}				
			}
			finally
			{
				dl.close();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	// public methods
	public void changeUser(User user)
	{
		// A null user is ignored: nothing is changed, saved or notified.
		if (user != null)
		{
			mCurrentUser = user;
			
			// mark the current user as default
			setCurrentAsDefaultUser();
			
			// notify all listeners
			Enumeration elements = mListeners.elements();
			// Listeners are called on the caller's thread in registration order.
			while (elements.hasMoreElements())
			{
				OnUserChangedListener listener = (UserController.OnUserChangedListener) elements.nextElement();		
				listener.onUserChanged();
			}
		}
	}
	
	private void setCurrentAsDefaultUser() 
	{
		// A failure to save is only printed, so the in-memory user still changes even if the
		// preference was not written.
		try 
		{
			HivDataLayer dl = (HivDataLayer) ServiceLocator.instance().getService("HIV_DATA_LAYER");
			
			try 
			{
				dl.open();
			
				String userId = String.valueOf(mCurrentUser.getId());
				dl.setPreference("USERID", userId);
			}
			finally
			{
				dl.close();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}

	public User[] getAllUsers()
	{
		// Stays null when the data layer cannot be reached or the search fails.
		User[] users = null;
		
		try 
		{
			HivDataLayer dl = (HivDataLayer) ServiceLocator.instance().getService("HIV_DATA_LAYER");
			
			try 
			{
				dl.open();
				users = dl.searchUsers();
			}
			finally
			{
				dl.close();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return users;
	}

	public User getCurrentUser() 
	{
		return mCurrentUser;
	}
	
	public void sendSos() throws NoUserException, ServiceNotFoundException, DataException, NoSosContactsException
	{
		// Checked before any service lookup, so no data layer is opened without a user.
		if (mCurrentUser == null)
		{
			throw new NoUserException();
		}
		
		SmsService smsService = (SmsService) ServiceLocator.instance().getService("SMS_SERVICE");
		
		HivDataLayer dl = (HivDataLayer) ServiceLocator.instance().getService("HIV_DATA_LAYER");
		
		try 
		{
			dl.open();
			SosContact[] sosContacts = dl.searchSosContacts(mCurrentUser.getId());
			
			// if sos contacts could not be queried
			if (sosContacts == null)
			{
				throw new DataException(DataException.ERROR_LOADING);
			}
			
			// if no sos contact was set
			if (sosContacts.length == 0)
			{
				throw new NoSosContactsException();
			}
			
			// The message is built once and the same text goes to every contact.
			String message = createSosMessage();
			
			// send sms to each contact
			for (int i = 0; i < sosContacts.length; i++) 
			{
				SosContact sos = sosContacts[i];
				
				// An exception from send stops the loop, so later contacts get nothing; the
				// finally block still closes the data layer.
				smsService.send(sos.getNumber(), message);
			}
		}
		finally
		{
			dl.close();
		}
	}
	/**
	 * Reverse-geocodes a point to one address by joining all of its lines, each followed by a
	 * space. The result is an empty string when nothing is found or an IOException occurs.
	 * Coordinates are microdegrees divided by 1E6, so 45500000 becomes 45.5.
	 */
	public String ConvertPointToLocation(GeoPoint gp) {
	    String address = "";
	    Geocoder geoCoder = new Geocoder(
	    		HivApplication.getAppContext(), Locale.getDefault());
	    
	    try {
	         List<Address> addresses = geoCoder.getFromLocation(gp.getLatitudeE6()/1E6, gp.getLongitudeE6()/1E6, 1);
	         if (addresses.size() != 0) {
	              // Uses <= because getMaxAddressLineIndex returns the last index, not a count.
	              for (int index=0; index <= addresses.get(0).getMaxAddressLineIndex(); index++)
	            	  address += addresses.get(0).getAddressLine(index) + " " ;
	         }
	    } catch (IOException e) {        
	    }
	    return address;  
	}
	/**
	 * Without a position service or a last position, the message is only the first SOS string.
	 */
	private String createSosMessage() 
	{
		// position service
		PositionService pService = null;
		try 
		{
			pService = (PositionService) ServiceLocator.instance().getService("POSITION_SERVICE");
		} 
		catch (ServiceNotFoundException e) {}
		
		// create the message
		String message = HivApplication.getAppContext().getString(R.string.sos_1_msg);
		if (pService != null && pService.getLastPosition() != null)
		{
			GeoPoint position = pService.getLastPosition();
			// Appends the second SOS string and then the address text of the position.
			message=message.concat(HivApplication.getAppContext().getString(R.string.sos_2_msg)).concat(ConvertPointToLocation(position));
		}
		return message;
	}

	// listeners management
	public void addListener(OnUserChangedListener listener)
	{
		mListeners.addElement(listener);
	}
	
	public void removeListener(OnUserChangedListener listener)
	{
		mListeners.removeElement(listener);
	}
	
	public void clearListeners()
	{
		mListeners.removeAllElements();
	}

	/**
	 * Every failure is swallowed; a null user from the lookup leaves the current user unchanged,
	 * because changeUser ignores null.
	 */
	public void loadUser(int userId) 
	{
		try 
		{
			HivDataLayer layer = (HivDataLayer) ServiceLocator.instance().getService("HIV_DATA_LAYER");
		
			try 
			{
				layer.open();
				
				User user = layer.getUserById(userId);
				
				changeUser(user);
			}
			finally
			{
				layer.close();
			}
		} 
		catch (Exception e) {}
	}
}
