/*
 * Parses a comma-separated list of times into separate strings plus a daily count, and formats
 * them back as a list joined by a comma and a space.
 */
package com.calrabex.hiv.model;

import com.calrabex.hiv.utils.StringUtils;

import java.util.Vector;

public class Timings {


    private int frequence;
    private Vector times;
    
    public Timings() {
        this.times = new Vector();
    }
    
    /**
     * Null or empty input gives an empty object with a count of 0. Otherwise each token is trimmed
     * and blank tokens are skipped, so "08:00, ,20:00" gives the times 08:00 and 20:00 and a daily
     * frequency of 2.
     */
    public static Timings parse(String timings) {
        Timings timeObj;
        if (StringUtils.isNullOrEmpty(timings)) {
            timeObj = new Timings();
        } else {
            timeObj = new Timings();
            String[] ar = StringUtils.split(timings, ",");
            int counter = 0;
            for (int i = 0; i < ar.length; i++) {
                String token = ar[i].trim();
                if (!StringUtils.isNullOrEmpty(token)) {
                    timeObj.addTime(token);
                    counter++;
                }
            }
            
            timeObj.setDailyFrequence(counter);
        }
        return timeObj;
    }
    
    public int getDailyFrequence() {
        return frequence;
    }
    
    public void setDailyFrequence(int frequence) {
        this.frequence = frequence;
    }
    
    public void clearTimes() {
        this.times.removeAllElements();
    }
    
    public void addTime(String time) {
        this.times.addElement(time);
    }
    
    /**
     * Returns the live vector, so callers that add or remove entries change this object.
     */
    public Vector getTimes() {
        return this.times;
    }
    
    /**
     * Walks the first frequence entries rather than times.size(), so frequence must not exceed the
     * number of stored times. With frequence 2, the output is "08:00, 20:00".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < this.frequence; i++) {
            Object time = this.times.elementAt(i);
            buf.append(time);
            if (i < this.frequence - 1) {
                buf.append(", ");
            }
        }
        return buf.toString();
    }


}
