/*
 * Dosage schedule for one drug within a therapy: start and end dates, a timings string, quantities
 * in stock and per dose, and alarm and notify flags, written to and read from a binary stream. The
 * linked Drug and Therapy objects are held alongside their ids, but only the ids are written, so
 * after deserialize those objects must be attached separately. isLowQuantity compares the stock
 * against the minimum plus one dose.
 */
package com.calrabex.hiv.model;

import com.calrabex.hiv.utils.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Dosage implements DomainObject {
    
    
    private int id;
    private int drugId;
    private int therapyId;
    private Therapy therapy;
    private String startDate;
    private String endDate;
    private int availableQuantity;
    private int minimumQuantity;
    private boolean alarm;
    /**
     * Stored and serialized as a single string. Timings.parse in this package reads a
     * comma-separated form of such text.
     */
    private String timings;
    private int dosageQuantity;
    private boolean notify;
    private String weekQnt;
    private String unit;
    
    /**
     * Drug object for drugId. It is not serialized, and no setter here keeps it in step with
     * drugId.
     */
    private Drug drug;
    
    public int getTherapyId() {
        return therapyId;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    public Therapy getTherapy() {
        return therapy;
    }

    public void setTherapy(Therapy therapy) {
        this.therapy = therapy;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDrugId() {
        return drugId;
    }

    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startData) {
        this.startDate = startData;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getAvailableQuantity() {
        return availableQuantity;
    }

    public void setAvailableQuantity(int availableQuantity) {
        this.availableQuantity = availableQuantity;
    }

    public int getMinimumQuantity() {
        return minimumQuantity;
    }

    public void setMinimumQuantity(int minimumQuantity) {
        this.minimumQuantity = minimumQuantity;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public String getTimings() {
        return timings;
    }

    public void setTimings(String timings) {
        this.timings = timings;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public String getWeekQnt() {
        return weekQnt;
    }

    public void setWeekQnt(String weekQnt) {
        this.weekQnt = weekQnt;
    }

    public Drug getDrug() {
        return drug;
    }

    public void setDrug(Drug drug) {
        this.drug = drug;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getDosageQuantity() {
        return dosageQuantity;
    }

    public void setDosageQuantity(int dosageQuantity) {
        this.dosageQuantity = dosageQuantity;
    }
    
    /**
     * Low means the stock cannot cover one more dose and still keep the minimum. With minimum 5
     * and dose 2, an available count of 6 gives 7 > 6, so true; an available count of 7 gives 7 >
     * 7, so false.
     */
    public boolean isLowQuantity() {
        return (this.minimumQuantity + this.dosageQuantity > this.availableQuantity);
    }

    public PrimaryKey getPrimaryKey() {
        // Same key form as the other int-keyed classes: the id boxed in an Integer, with 1 and
        // true.
        return new PrimaryKey(new Integer(getId()), 1, true);
    }
    
    /**
     * Layout: id, drugId, therapyId, startDate, endDate, availableQuantity, alarm, timings,
     * dosageQuantity, notify, weekQnt, unit, then minimumQuantity. deserialize reads exactly this
     * order, so a new field must go into both methods at the same position.
     */
    public void serialize(DataOutputStream out) throws IOException {
        out.writeInt(id);
        out.writeInt(drugId);
        out.writeInt(therapyId);
        out.writeUTF(StringUtils.preserveNull(startDate));
        out.writeUTF(StringUtils.preserveNull(endDate));
        out.writeInt(availableQuantity);
        out.writeBoolean(alarm);
        out.writeUTF(StringUtils.preserveNull(timings));
        out.writeInt(dosageQuantity);
        out.writeBoolean(notify);
        out.writeUTF(StringUtils.preserveNull(weekQnt));
        out.writeUTF(StringUtils.preserveNull(unit));
        // minimumQuantity comes after the strings, not next to availableQuantity. Moving it would
        // misalign every later read of data written earlier.
        out.writeInt(minimumQuantity);
        
        out.flush();
    }

    /**
     * Fields are set through the setters in write order; the therapy and drug references are left
     * as they were.
     */
    public void deserialize(DataInputStream in) throws IOException {
        setId(in.readInt());
        setDrugId(in.readInt());
        setTherapyId(in.readInt());
        setStartDate(StringUtils.checkPreservedNull(in.readUTF()));
        setEndDate(StringUtils.checkPreservedNull(in.readUTF()));
        setAvailableQuantity(in.readInt());
        setAlarm(in.readBoolean());
        setTimings(StringUtils.checkPreservedNull(in.readUTF()));
        setDosageQuantity(in.readInt());
        setNotify(in.readBoolean());
        setWeekQnt(StringUtils.checkPreservedNull(in.readUTF()));
        setUnit(StringUtils.checkPreservedNull(in.readUTF()));
        setMinimumQuantity(in.readInt());
    }

    public void setAutoincrementId(int id) {
        setId(id);
    }

}
