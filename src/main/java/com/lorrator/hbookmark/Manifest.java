package com.lorrator.hbookmark;

/** 
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission that allows to receive Maps data from Google Maps
         */
        public static final String MAPS_RECEIVE="com.lorrator.hbookmark.permission.MAPS_RECEIVE";
    }
}
