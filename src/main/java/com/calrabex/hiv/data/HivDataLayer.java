/*
 * Contract for the app's persistent data: lifecycle calls, get, save, delete and search methods
 * for each entity, calendar events, security data and string preferences. Mutators return a
 * boolean and lookups return an object or array, while getLastError exposes an Exception. The
 * station load strategies call searchStations, searchStationDivisions, getStationById,
 * getPreference and getLastInsertId's neighbours only through this interface, and they treat a
 * null station array as a load failure.
 */
package com.calrabex.hiv.data;

import com.calrabex.hiv.model.CalendarEvent;
import com.calrabex.hiv.model.Country;
import com.calrabex.hiv.model.Dosage;
import com.calrabex.hiv.model.Drug;
import com.calrabex.hiv.model.DrugCategory;
import com.calrabex.hiv.model.Province;
import com.calrabex.hiv.model.Region;
import com.calrabex.hiv.model.SecurityData;
import com.calrabex.hiv.model.SecurityQuestion;
import com.calrabex.hiv.model.SosContact;
import com.calrabex.hiv.model.Station;
import com.calrabex.hiv.model.StationDivision;
import com.calrabex.hiv.model.Therapy;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.model.UserCalendar;

public interface HivDataLayer {

	/**
	 * Values for the drugType argument of searchDrugs.
	 */
	public static final int DRUG_TYPE_ALL = 0;
	public static final int DRUG_TYPE_CUSTOM = 1;
	public static final int DRUG_TYPE_STANDARD = 2;

	Exception getLastError();

	void open() throws DataException;

	void close();

	int getLastInsertId();

	UserCalendar getCalendarById(int id);

	boolean saveCalendar(UserCalendar calendar);

	boolean deleteCalendar(int id);

	UserCalendar[] searchUserCalendars(int userId);

	Station getStationById(int id);

	boolean saveStation(Station station);

	boolean deleteStation(int id);

	/**
	 * Each argument is a filter, and the load strategies pass null for the ones they do not use;
	 * the city grouping passes only city, and the GPS strategy passes none.
	 */
	Station[] searchStations(String description, String regionId, String provinceId, String city);

	StationDivision getStationDivisionById(int id);

	boolean saveStationDivision(StationDivision division);

	/**
	 * The GPS strategy reads each division's latitude and longitude, which are stored as strings.
	 */
	StationDivision[] searchStationDivisions(int stationId);

	boolean deleteStationDivision(int id);

	/**
	 * Regions, provinces and countries are keyed by String ids, unlike the int ids of the other
	 * entities.
	 */
	boolean saveRegion(Region region);

	boolean deleteRegion(String id);

	Region getRegionById(String id);

	Region[] searchRegions();

	Province[] searchProvinces();

	boolean saveProvince(Province province);

	Province getProvinceById(String id);

	boolean deleteProvince(String id);

	Country[] searchCountries();

	Country getCountryById(String id);

	boolean deleteCountry(String id);

	boolean saveCountry(Country country);

	boolean deleteDrug(int id);

	Drug getDrugById(int id);

	boolean saveDrug(Drug drug);

	/**
	 * categoryId is boxed so that it can be null.
	 */
	Drug[] searchDrugs(int drugType, Integer categoryId, String description);

	boolean deleteDrugCategory(int id);

	DrugCategory[] searchDrugCategories();

	boolean saveDrugCategory(DrugCategory category);

	Dosage getDosageById(int id);

	boolean saveDosage(Dosage dosage);

	boolean deleteDosage(int id);

	Dosage[] searchDosages(int therapyId);

	CalendarEvent getCalendarEventById(int id);

	/**
	 * type and dosageId are boxed so they can be null. The date bounds are passed as
	 * strings.
	 */
	CalendarEvent[] searchCalendarEvent(int calendarId, Integer type, Integer dosageId, String startDate, String endDate);

	boolean saveCalendarEvent(CalendarEvent ce);

	boolean deleteCalendarEvent(int id);

	String[] searchCities();

	User getUserByNickname(String nickname);

	User[] searchUsers();

	User getUserById(int id);

	boolean saveUser(User user);

	boolean deleteUser(int id);

	boolean saveTherapy(Therapy therapy);

	Therapy getTherapyById(int id);

	boolean deleteTherapy(int id);

	Therapy[] searchTherapy(int userId);

	SosContact[] searchSosContacts(int userId);

	boolean saveSosContact(SosContact contact);

	boolean deleteSosContact(int id);

	SecurityQuestion getSecurityQuestionById(int id);

	SecurityQuestion[] searchSecurityQuestions(int language);

	boolean saveSecurityQuestion(SecurityQuestion q);

	boolean deleteSecurityQuestion(int id);

	/**
	 * Takes no id, so it returns a single record.
	 */
	SecurityData getSecurityData();

	boolean saveSecurityData(SecurityData data);

	boolean deleteSecurityData(int id);

	/**
	 * Preferences are string pairs; RecentStationLoadStrategy reads RECENT_STATIONS as a
	 * comma-separated list of station ids.
	 */
	String getPreference(String key);

	boolean setPreference(String key, String value);

	boolean deletePreference(String key);

}
