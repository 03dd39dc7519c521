/*
 * Holds a user's calendar record (its own id and the owning user id) and turns a Dosage into the
 * dosage events its stock can cover. generateEvents starts at the dosage start date and moves
 * forward one day at a time, emitting one event per listed time until the available quantity no
 * longer covers a full dose. The calendar id must be set before generating, because every event is
 * stamped with it. serialize and deserialize use the same field order, id then userId, so a stream
 * written by one is read back by the other.
 */
package com.calrabex.hiv.model;

import com.calrabex.hiv.presenters.InvalidInputException;
import com.calrabex.hiv.utils.DateTimeUtilities;
import com.calrabex.hiv.utils.DateUtils;
import com.calrabex.hiv.utils.TimeUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class UserCalendar implements DomainObject {

	private int id;
	private int userId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * Returns an empty Vector rather than throwing when the stock is below one dose from the
	 * start: the inner loop never runs and the do-while stops after one day. Example: 10 in stock,
	 * 2 per dose and 3 times a day give 3 events on the first day (10 to 4) and 2 on the second (4
	 * to 0).
	 */
	public Vector generateEvents(Dosage dosage)
	throws InvalidInputException {
		
		Vector events = new Vector();
		Calendar calendar = Calendar.getInstance();

		// Check the start date
		String startDate = dosage.getStartDate();
		
		if ( !DateUtils.isValid(startDate) )
			throw new InvalidInputException("startDate");
		
		int availableQuantity = dosage.getAvailableQuantity();
		int dosageQuantity = dosage.getDosageQuantity();
		
		calendar.set(Calendar.YEAR, DateUtils.getYear(startDate));
		calendar.set(Calendar.MONTH, DateUtils.getMonth(startDate));
		calendar.set(Calendar.DAY_OF_MONTH, DateUtils.getDay(startDate));
		
		Timings timings = Timings.parse(dosage.getTimings());
		
		// Without a time or a quantity per dose the stock never runs out, and the loop below would
		// not end.
		if ( timings.getTimes().isEmpty() )
			throw new InvalidInputException("timings");
		
		if ( dosageQuantity <= 0 )
			throw new InvalidInputException("dosageQuantity");
		
		do {
			
			Enumeration times = timings.getTimes().elements(); 
			
			// Stock is checked before each time, so the last day can stop partway through its
			// list. A time is validated only when it is reached, so an invalid time late in the
			// list throws only if the stock lasts that far.
			while ( times.hasMoreElements() && availableQuantity >= dosageQuantity ) {
				
				String time = (String)times.nextElement();
				
				if ( !TimeUtils.isValid(time) )
					throw new InvalidInputException("time");
				
				CalendarEvent event = new CalendarEvent();
				
				event.setCalendarId(getId());
				event.setDate(DateUtils.make(calendar));
				event.setTime(time);
				event.setType(CalendarEvent.TYPE_DOSAGE);
				event.setDosageId(dosage.getId());
				event.setNotify(dosage.isNotify());
				event.setNotificationType(CalendarEvent.NOTIFICATION_TYPE_SAME_TIME);
				
				availableQuantity -= dosageQuantity;
				
				events.addElement(event);
			}
			
			long calendarTime = calendar.getTime().getTime();
			long oneDay = DateTimeUtilities.ONEDAY;
			
			calendarTime += oneDay;
			
			calendar.setTime(new Date(calendarTime));
		} while ( availableQuantity >= dosageQuantity );		
		
		return events;
	}
	
	public PrimaryKey getPrimaryKey() {
		return new PrimaryKey(new Integer(getId()), 1, true);
	}
	public void serialize(DataOutputStream out)
	throws IOException {
		out.writeInt(id);
		out.writeInt(userId);
		out.flush();
	}
	public void deserialize(DataInputStream in)
	throws IOException {
		setId(in.readInt());
		setUserId(in.readInt());
	}
	public void setAutoincrementId(int id) {
		setId(id);
	}
	
}
