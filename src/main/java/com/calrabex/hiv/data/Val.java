/*
 * Holds one named value tagged with a type code. Each constructor sets the key, the code and
 * exactly one of the six value fields, leaving the rest at Java defaults (0, false or null).
 * Getters and setters neither read nor change type, so setType converts nothing. A setter on a
 * different field, e.g. setInt on a string Val, leaves getString's result unchanged.
 */
package com.calrabex.hiv.data;

public class Val {
    /**
     * Matched with equals by Row.getVal, so a null key there would throw on lookup.
     */
    private String key;
    // type codes: 1 int, 2 long, 3 float, 4 boolean, 5 double, 6 string
    private int type;
    /**
     * Only the field that matches type holds the value that was put.
     */
    private int intValue;
    private long longValue;
    private boolean booleanValue;
    private String stringValue;
    private float floatValue;
    private double doubleValue;

    public Val(String key, int value) {
        this.key = key;
        type = 1;
        intValue = value;
    }

    public Val(String key, long value) {
        this.key = key;
        type = 2;
        longValue = value;
    }

    public Val(String key, boolean value) {
        this.key = key;
        type = 4;
        booleanValue = value;
    }

    public Val(String key, String value) {
        this.key = key;
        type = 6;
        stringValue = value;
    }

    public Val(String key, float value) {
        this.key = key;
        type = 3;
        floatValue = value;
    }

    public Val(String key, double value) {
        this.key = key;
        type = 5;
        doubleValue = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInt() {
        return intValue;
    }

    public void setInt(int intValue) {
        this.intValue = intValue;
    }

    public long getLong() {
        return longValue;
    }

    public void setLong(long longValue) {
        this.longValue = longValue;
    }

    public boolean getBoolean() {
        return booleanValue;
    }

    public void setBoolean(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public String getString() {
        return stringValue;
    }

    public void setString(String stringValue) {
        this.stringValue = stringValue;
    }

    public float getFloat() {
        return floatValue;
    }

    public void setFloat(float floatValue) {
        this.floatValue = floatValue;
    }

    public double getDouble() {
        return doubleValue;
    }

    public void setDouble(double doubleValue) {
        this.doubleValue = doubleValue;
    }
}
