/*
 * Holds one result row as an ordered list of key/typed-value pairs that put fills and the getters
 * read back by key or position. Each put appends by copying into a new array one slot longer, so
 * filling n columns costs O(n²) element copies. A repeated key is stored twice, and lookups by key
 * return the first occurrence.
 */
package com.calrabex.hiv.data;

public class Row {

    private Val[] values = new Val[]{};

    /**
     * Linear scan by equals, returning the first match or null.
     */
    public Val getVal(String key) {
        for (int i = 0, il = values.length; i < il; i++) {
            if (values[i].getKey().equals(key))
                return values[i];
        }
        return null;
    }

    /**
     * Returns null for an index at or past the end.
     */
    public Val getVal(int index) {
        return index < values.length ? values[index] : null;
    }

    /**
     * The typed getters return the type's default (false, 0 or null) when the key is absent. They
     * don't check the Val's type code, so getInt on a value put as long returns 0.
     */
    public boolean getBoolean(String key) {
        Val v = getVal(key);
        return v != null ? v.getBoolean() : false;
    }

    public int getInt(String key) {
        Val v = getVal(key);
        return v != null ? v.getInt() : 0;
    }

    public long getLong(String key) {
        Val v = getVal(key);
        return v != null ? v.getLong() : 0;
    }

    public float getFloat(String key) {
        Val v = getVal(key);
        return v != null ? v.getFloat() : 0;
    }

    public double getDouble(String key) {
        Val v = getVal(key);
        return v != null ? v.getDouble() : 0;
    }

    public String getString(String key) {
        Val v = getVal(key);
        return v != null ? v.getString() : null;
    }

    public void put(String key, String value) {
        pushVal(new Val(key, value));
    }

    public void put(String key, int value) {
        pushVal(new Val(key, value));
    }

    public void put(String key, float value) {
        pushVal(new Val(key, value));
    }

    public void put(String key, double value) {
        pushVal(new Val(key, value));
    }

    public void put(String key, boolean value) {
        pushVal(new Val(key, value));
    }

    public void put(String key, long value) {
        pushVal(new Val(key, value));
    }

    private void pushVal(Val v) {
        Val[] tmp = new Val[values.length + 1];
        for (int i = 0, il = values.length; i < il; i++)
            tmp[i] = values[i];
        tmp[values.length] = v;
        values = tmp;
    }
}
