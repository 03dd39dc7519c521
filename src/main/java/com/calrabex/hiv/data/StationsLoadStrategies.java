/*
 * Maps integer strategy ids to StationsLoadStrategy implementations and lists the ids that are
 * available. Each create call returns a new instance, and an id with no case, such as 5, which no
 * constant uses, returns null.
 */
package com.calrabex.hiv.data;

public class StationsLoadStrategies {

    public static final int ALPHABETIC = 1;
    public static final int REGION = 2;
    public static final int PROVINCE = 3;
    public static final int CITY = 4;
    public static final int KEYWORD = 6 ;
    public static final int GPS = 7;
    public static final int RECENTS = 8;
        
    public static StationsLoadStrategy create(int id) {
        StationsLoadStrategy strategy = null;
        switch(id) {
            case CITY:
                strategy = new CityStationLoadStrategy();
                break;
            case ALPHABETIC:
                strategy = new AlphabeticStationLoadStrategy();
                break;
            case PROVINCE:
                strategy = new ProvinceStationLoadStrategy();
                break;
            case REGION:
                strategy = new RegionStationLoadStrategy();
                break;
            case KEYWORD:
                strategy = new KeywordStationLoadStrategy();
                break;
            case GPS:
                strategy = new GPSStationLoadStrategy();
                break;
            case RECENTS:
                strategy = new RecentStationLoadStrategy();
                break;    
        }
        return strategy;
    }

    /**
     * Returns a new array on each call, ordered ALPHABETIC, REGION, PROVINCE, CITY, RECENTS,
     * KEYWORD, GPS, which is not numeric order.
     */
    public static int[] getAllStrategies() {
        return new int[] {
                ALPHABETIC,
                REGION,
                PROVINCE,
                CITY,
                RECENTS,
                KEYWORD,
                GPS
        };
    }
}
