/*
 * Holds one calendar entry (a note, a visit or a dosage event) with its date and time strings,
 * location text and notification settings, and writes it to or reads it from a binary stream.
 * getState works out the displayed state on each call from the done flag, the parsed date and time
 * and the current clock, so the result changes as time passes without any field being written.
 * serialize and deserialize must keep the same field sequence. The linked Dosage object is not
 * written; only its dosageId is. getPrimaryKey and setAutoincrementId expose the int id through
 * the DomainObject contract.
 */
package com.calrabex.hiv.model;

import com.calrabex.hiv.utils.DateUtils;
import com.calrabex.hiv.utils.StringUtils;
import com.calrabex.hiv.utils.TimeUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class CalendarEvent implements DomainObject {
    
    /**
     * These are the values getState returns. No field stores them; they are worked out again on
     * every call.
     */
    public static final int STATE_PLANNED = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_EXPIRED = 3;
    
    /**
     * Kinds of event held in type. setType accepts any int, so nothing here limits type to these
     * three.
     */
    public static final int TYPE_NOTE = 1;
    public static final int TYPE_VISIT = 2;
    public static final int TYPE_DOSAGE = 3;
    
    /**
     * Lead times in milliseconds for notificationType. For example, 15 minutes is 15 * 60 * 1000 =
     * 900000, and the largest, two days, is 172800000, which still fits in an int.
     */
    public static final int NOTIFICATION_TYPE_SAME_TIME = 0;
    public static final int NOTIFICATION_TYPE_5_MINUTES = 5 * 60 * 1000;
    public static final int NOTIFICATION_TYPE_15_MINUTES = 15 * 60 * 1000;
    public static final int NOTIFICATION_TYPE_30_MINUTES = 30 * 60 * 1000;
    public static final int NOTIFICATION_TYPE_1_HOUR = 60 * 60 * 1000;
    public static final int NOTIFICATION_TYPE_2_HOURS = 2 * 60 * 60 * 1000;
    public static final int NOTIFICATION_TYPE_1_DAY = 24 * 60 * 60 * 1000;
    public static final int NOTIFICATION_TYPE_2_DAYS = 48 * 60 * 60 * 1000;
    
    
    private int id;
    private int calendarId;
    private int type;
    /**
     * Id of the linked dosage. This is what serialize writes; the dosage field below is not
     * written and deserialize leaves it untouched.
     */
    private int dosageId;
    private Dosage dosage;
    /**
     * Date and time are kept as raw strings and are parsed, through DateUtils and TimeUtils, only
     * inside getState.
     */
    private String date;
    private String time;
    private String description;
    private String structure;
    private String referent;
    private String address;
    private String city;
    private String notes;
    private boolean isNotify;
    private boolean isDone;
    private boolean isAlreadyNotified;
    
    /**
     * Meant to hold one of the NOTIFICATION_TYPE_* offsets in milliseconds; it is stored as given,
     * with no check.
     */
    private int notificationType;
    
    
    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean isNotify) {
        this.isNotify = isNotify;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDosageId() {
        return dosageId;
    }

    public void setDosageId(int dosageId) {
        this.dosageId = dosageId;
    }

    public Dosage getDosage() {
        return dosage;
    }

    public void setDosage(Dosage dosage) {
        this.dosage = dosage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStructure() {
        return structure;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public String getReferent() {
        return referent;
    }

    public void setReferent(String referent) {
        this.referent = referent;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isAlreadyNotified() {
        return isAlreadyNotified;
    }

    public void setAlreadyNotified(boolean isAlreadyNotified) {
        this.isAlreadyNotified = isAlreadyNotified;
    }

    /**
     * Done wins over any date: a completed event is STATE_COMPLETE even if its time lies ahead. An
     * event whose date or time fails validation is treated as STATE_PLANNED, so a blank or
     * malformed date never shows as expired.
     */
    public int getState() {
        int state = STATE_PLANNED;
        
        if (isDone) {
            state = STATE_COMPLETE;
        } else {
            if (!DateUtils.isValid(getDate())) {
                state = STATE_PLANNED;
            } else {
                if (!TimeUtils.isValid(getTime())) {
                    state = STATE_PLANNED;
                } else {
                    // The calendar starts at the current instant and only year, month, day, hour
                    // and minute are replaced. Seconds and milliseconds are therefore carried over
                    // from the moment of the call, not set to zero.
                    Calendar eventCalendar = Calendar.getInstance();
                    eventCalendar.set(Calendar.YEAR, DateUtils.getYear(getDate()));
                    eventCalendar.set(Calendar.MONTH, DateUtils.getMonth(getDate()));
                    eventCalendar.set(Calendar.DATE, DateUtils.getDay(getDate()));
                    eventCalendar.set(Calendar.HOUR_OF_DAY, TimeUtils.getHours(getTime()));
                    eventCalendar.set(Calendar.MINUTE, TimeUtils.getMinutes(getTime()));
                    
                    long now = System.currentTimeMillis();
                    long eventTime = eventCalendar.getTime().getTime();
                    // Worked case: with now at 10:00:40 and an event at 10:00 today, eventTime is
                    // about 10:00:40, taken a moment before now, so it is <= now and the event is
                    // STATE_EXPIRED as soon as its minute starts. An event at 09:30 is expired
                    // too, while one at 10:01 is planned.
                    if (eventTime <= now) {
                        state = STATE_EXPIRED;
                    } else {
                        state = STATE_PLANNED;
                    }
                }
            }
        }
        
        return state;
    }

    public PrimaryKey getPrimaryKey() {
        // The key wraps the int id in an Integer, passed with 1 and true as in the other int-keyed
        // classes here.
        return new PrimaryKey(new Integer(getId()), 1, true);
    }
    
    /**
     * The write sequence is the record layout: deserialize reads the same fields in the same
     * order. Any field added, removed or reordered here must be changed there too, or data written
     * earlier is misread. Strings go through StringUtils.preserveNull because writeUTF cannot
     * write null.
     */
    public void serialize(DataOutputStream out) throws IOException {
        out.writeInt(id);
        out.writeInt(calendarId);
        out.writeInt(type);
        out.writeInt(dosageId);
        out.writeUTF(StringUtils.preserveNull(date));
        out.writeUTF(StringUtils.preserveNull(time));
        out.writeUTF(StringUtils.preserveNull(description));
        out.writeUTF(StringUtils.preserveNull(structure));
        out.writeUTF(StringUtils.preserveNull(referent));
        out.writeUTF(StringUtils.preserveNull(address));
        out.writeUTF(StringUtils.preserveNull(city));
        out.writeUTF(StringUtils.preserveNull(notes));
        // isDone is written before notificationType and the two notify flags, which differs from
        // the declaration order; the read side follows this same sequence.
        out.writeBoolean(isDone);
        out.writeInt(notificationType);
        out.writeBoolean(isNotify);
        out.writeBoolean(isAlreadyNotified);
        
        out.flush();
    }

    public void deserialize(DataInputStream in) throws IOException {
        setId(in.readInt());
        setCalendarId(in.readInt());
        setType(in.readInt());
        setDosageId(in.readInt());
        // checkPreservedNull reverses the mapping that preserveNull applied in serialize, for each
        // string field in turn.
        setDate(StringUtils.checkPreservedNull(in.readUTF()));
        setTime(StringUtils.checkPreservedNull(in.readUTF()));
        setDescription(StringUtils.checkPreservedNull(in.readUTF()));
        setStructure(StringUtils.checkPreservedNull(in.readUTF()));
        setReferent(StringUtils.checkPreservedNull(in.readUTF()));
        setAddress(StringUtils.checkPreservedNull(in.readUTF()));
        setCity(StringUtils.checkPreservedNull(in.readUTF()));
        setNotes(StringUtils.checkPreservedNull(in.readUTF()));
        setDone(in.readBoolean());
        setNotificationType(in.readInt());
        setNotify(in.readBoolean());
        setAlreadyNotified(in.readBoolean());
    }

    /**
     * Assigns the int id through the DomainObject contract by calling setId.
     */
    public void setAutoincrementId(int id) {
        setId(id);
    }

}
