/*
 * Turns the app's search, get, save and delete calls into parameterized SQL and runs it on one of
 * two DataDriver instances fetched from the ServiceLocator. rDriver serves stations, station
 * divisions, cities, countries, regions and provinces. mDriver serves users, security data and
 * questions, SOS contacts, drug categories, therapies, dosages, preferences, calendars and
 * calendar events; drugs are read from both drivers and written to mDriver. Each query method
 * builds its SQL, declares the result columns in a ColumnsConfig whose names equal the SELECT
 * aliases, and copies every Row into a new model object or string. Apart from open(), no method
 * lets a DataException escape: it is stored in mLastError and shown by a null, false or unfilled
 * result, and most save methods insert when the object's key is 0 or null and update otherwise.
 * Dates are kept as yyyy-MM-dd in the tables and converted to and from DateUtils' form by
 * toSqlDate and fromSqlDate.
 */
package com.calrabex.hiv.data;

import android.util.Log;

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
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.DateUtils;
import com.calrabex.hiv.utils.StringUtils;

import java.util.Vector;

/**
 * Every public method here runs its SQL on one of the two drivers below and reports a
 * DataException through mLastError plus its return value rather than by throwing.
 */
public class SqlHivDataLayer implements HivDataLayer {
	
	/**
	 * Driver registered as DATADRIVER_SERVICE. It holds user-owned data such as users, therapies,
	 * dosages, calendars, preferences and locally saved drugs, and stays null if the constructor's
	 * lookup failed.
	 */
	private DataDriver mDriver;
	/**
	 * Driver registered as REMOTE_DATADRIVER_SERVICE. It serves stations, divisions, geography
	 * tables and the first half of each drug search; because its lookup runs second, it stays null
	 * if either lookup failed.
	 */
	private DataDriver rDriver;
	/**
	 * Most recent DataException caught by any method. Only catch blocks assign it, so a later
	 * successful call leaves an older error in place; check the method's own return value before
	 * reading it.
	 */
	private Exception mLastError;

	
	/**
	 * Both lookups share one try. A ServiceNotFoundException on the first leaves both fields null,
	 * and one on the second leaves only rDriver null; the exception is printed and swallowed, and
	 * the missing driver is first reported by open().
	 */
	public SqlHivDataLayer() {
		try {
			// Locators setup call:
			mDriver = (DataDriver) ServiceLocator.instance().getService("DATADRIVER_SERVICE");
			rDriver = (DataDriver) ServiceLocator.instance().getService("REMOTE_DATADRIVER_SERVICE");
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Delegates to rDriver, so it reflects the last insert on that driver, such as the insert
	 * branch of saveStation, saveCountry or saveStationDivision. There is no null check on rDriver
	 * here.
	 */
	public int getLastInsertIdRemote(){
		return rDriver.getLastInsertid();
	}
	/**
	 * mDriver is opened before rDriver is checked, so when only rDriver is missing the exception
	 * is thrown with mDriver already open; calling close() in that case still closes it.
	 */
	public void open() throws DataException {
		if (mDriver == null) {
			throw new DataException(DataException.ERROR_OPENING, "Driver not found");
		}
		else {
			mDriver.open();			
		}
		if(rDriver == null){
			throw new DataException(DataException.ERROR_OPENING, "Driver not found");
		}else{
			rDriver.open();
		}
		
	}

	/**
	 * The null checks let this run after a failed lookup or a failed open(), closing whichever
	 * drivers exist.
	 */
	public void close() {
		if (mDriver != null) {
			mDriver.close();
		}
		if(rDriver != null){
			rDriver.close();
		}
	}
	
	/**
	 * Returns the last stored DataException, or null if none has been caught since construction; a
	 * ServiceNotFoundException from the constructor is not recorded here.
	 */
	public Exception getLastError() {
		return mLastError;
	}
	/**
	 * Reads the key generated by the last insert on mDriver, for instance right after saveUser,
	 * saveDrug, saveTherapy, saveDosage or saveCalendar took the insert branch because the
	 * object's id was 0.
	 */
	public int getLastInsertId() {
		return mDriver.getLastInsertid();
	}
	/**
	 * Each filter that is null or empty is left out of the query, so passing four nulls lists
	 * every joined station row. The result is null after a DataException and an empty array when
	 * nothing matches.
	 */
	public Station[] searchStations(String keyword, String region, String province, String city) {
		Station[] retVal = null;
		Vector params = new Vector();
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT centri_CentriHiv.ID AS ID, ");
			sql.append("centri_CentriHiv.GeoCountry_FK AS COUNTRYID, ");
			sql.append("centri_CentriHiv.GeoRegion_FK AS REGIONID, ");
			sql.append("centri_CentriHiv.GeoProvince_FK AS PROVINCEID, ");
			sql.append("centri_CentriHiv.Citta AS CITY, ");
			sql.append("centri_CentriHiv.Descrizione AS STATIONDESCRIPTION, ");
			sql.append("centri_CentriHiv.Note AS NOTES ,");
			sql.append("centri_CentriHivReparti.Latitude AS LATITUDINE ,");
			sql.append("centri_CentriHivReparti.Longitude AS LONGITUDINE ");
			// The inner join yields one row per division, so a station with no division row is not
			// listed and a station with two divisions is listed twice, each copy carrying that
			// division's coordinates.
			sql.append("FROM centri_CentriHiv  join centri_CentriHivReparti on(" +
					"centri_CentriHiv.ID = centri_CentriHivReparti.CentroID) ");
			// first decides the keyword of each optional filter: the first one that applies opens
			// with WHERE and each later one with AND. Example: keyword and city set, region and
			// province empty, gives WHERE STATIONDESCRIPTION LIKE ? AND CITY = ?.
			boolean first = true;
			Object[] temp;
			
			if (!StringUtils.isNullOrEmpty(keyword)) {
				String clause = (first) ? "WHERE" : "AND";
				first = false;
				// Wrapping the keyword in percent signs turns LIKE into a substring match: keyword
				// "san" is bound as "%san%".
				keyword = "%".concat(keyword).concat("%");
				sql.append(clause).append(" STATIONDESCRIPTION LIKE ? ");
				// Parameters are appended in the same order as their placeholders, which is what
				// binds each value to the right question mark; a new filter must append its value
				// where its clause is written.
				params.addElement(keyword);
			}
			
			if (!StringUtils.isNullOrEmpty(region)) {
				String clause = (first) ? "WHERE" : "AND";
				first = false;
				sql.append(clause).append(" REGIONID = ? ");
				params.addElement(region);
			}
			
			if (!StringUtils.isNullOrEmpty(province)) {
				String clause = (first) ? "WHERE" : "AND";
				first = false;
				sql.append(clause).append(" PROVINCEID = ? ");
				params.addElement(province);
			}
			
			if (!StringUtils.isNullOrEmpty(city)) {
				String clause = (first) ? "WHERE" : "AND";
				first = false;
				sql.append(clause).append(" CITY = ? ");
				params.addElement(city);
			}
			
			// Every filter clause ends with a space, so ORDER BY stays a separate word whether
			// zero or four filters were added.
			sql.append("ORDER BY STATIONDESCRIPTION");
			
			// Names here must equal the SELECT aliases for the Row getters to find them. The code
			// paired with each name matches the getter used below for it: 1 with getInt, 6 with
			// getString.
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("COUNTRYID", 6), 
					ColumnsConfig.createColumn("REGIONID", 6), 
					ColumnsConfig.createColumn("PROVINCEID", 6), 
					ColumnsConfig.createColumn("CITY", 6), 
					ColumnsConfig.createColumn("STATIONDESCRIPTION", 6),
					ColumnsConfig.createColumn("NOTES", 6),
					ColumnsConfig.createColumn("LATITUDINE", 6),
					ColumnsConfig.createColumn("LONGITUDINE", 6)});
			
			// The driver takes a plain array, so the Vector is copied out in clause order; with no
			// filters the array is empty rather than null.
			temp = new Object[params.size()];
			params.copyInto(temp);
			
			// Runs on rDriver; the filter values travel as bound parameters, never spliced into
			// the SQL text.
			Row[] rows = rDriver.executeQuery(sql.toString(), config, temp);
			
			int rowCount = rows.length;
			// The array is sized from the row count before filling, so it holds exactly one
			// Station per joined row, in description order.
			retVal = new Station[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				Row row = rows[i];
				Station item = new Station();
				
				item.setId(row.getInt("ID"));
				item.setCountryId(row.getString("COUNTRYID"));
				item.setRegionId(row.getString("REGIONID"));
				item.setProvinceId(row.getString("PROVINCEID"));
				item.setCity(row.getString("CITY"));
				item.setDesciption(row.getString("STATIONDESCRIPTION"));
				item.setNotes(row.getString("NOTES"));
				// Coordinates come from the division side of the join and are kept as strings.
				item.setLatitudine(row.getString("LATITUDINE"));
				item.setLongitudine(row.getString("LONGITUDINE"));
				retVal[i] = item;
			}
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
		}
		
		return retVal;
	}

	/**
	 * Lists each city name once, sorted, from the station table on rDriver; returns null after a
	 * DataException and an empty array when the table is empty.
	 */
	public String[] searchCities() {

		String[] retVal = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			
			sql.append("SELECT DISTINCT citta AS CITTA ");
			sql.append("FROM centri_CentriHiv ");
			sql.append("ORDER BY CITTA ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("CITTA", 6)});
			
			// The query has no placeholders, so null is passed as the parameter array.
			Row[] rows = rDriver.executeQuery(sql.toString(), config, null);
			
			int rowCount = rows.length;
			retVal = new String[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				Row row = rows[i];
				String item = row.getString("CITTA");
				retVal[i] = item;
			}
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
		}
		
		return retVal;		
	}
		
	/**
	 * Reads the station table alone, without the division join, so the returned Station has no
	 * latitude or longitude set. Returns null when no row has the id or the query fails.
	 */
	public Station getStationById(int id) {

		Station retVal = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			
			sql.append("SELECT centri_CentriHiv.ID AS ID, ");
			sql.append("centri_CentriHiv.GeoCountry_FK AS COUNTRYID, ");
			sql.append("centri_CentriHiv.GeoRegion_FK AS REGIONID, ");
			sql.append("centri_CentriHiv.GeoProvince_FK AS PROVINCEID, ");
			sql.append("centri_CentriHiv.Citta AS CITY, ");
			sql.append("centri_CentriHiv.Descrizione AS STATIONDESCRIPTION, ");
			sql.append("centri_CentriHiv.Note AS NOTES ");
			
			sql.append("FROM centri_CentriHiv ");
			
			sql.append("WHERE ( ID = ?  ) ");
			
			sql.append("ORDER BY STATIONDESCRIPTION ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("COUNTRYID", 6), 
					ColumnsConfig.createColumn("REGIONID", 6), 
					ColumnsConfig.createColumn("PROVINCEID", 6), 
					ColumnsConfig.createColumn("CITY", 6), 
					ColumnsConfig.createColumn("STATIONDESCRIPTION", 6),
					ColumnsConfig.createColumn("NOTES", 6)});
			
			// The int id is boxed because the driver takes an Object array.
			Row[] rows = rDriver.executeQuery(sql.toString(), config, new Object[] { new Integer(id) });
			
			// Only the first row is used; an id lookup is expected to match one row at most.
			if (rows.length > 0) {
				Row row = rows[0];
				Station item = new Station();
				
				item.setId(row.getInt("ID"));
				item.setCountryId(row.getString("COUNTRYID"));
				item.setRegionId(row.getString("REGIONID"));
				item.setProvinceId(row.getString("PROVINCEID"));
				item.setCity(row.getString("CITY"));
				item.setDesciption(row.getString("STATIONDESCRIPTION"));
				item.setNotes(row.getString("NOTES"));
				
				retVal = item;
			}
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
		}
		
		return retVal;
	}
	
	/**
	 * Chooses UPDATE when the Station's id is nonzero and INSERT otherwise, on rDriver. The
	 * getters run before the try, so a null station throws NullPointerException to the caller.
	 * True only means no DataException was raised.
	 */
	public boolean saveStation(Station station) {
		
		
		StringBuffer sql = new StringBuffer();
		
		Integer id = new Integer(station.getId());
		String countryid = station.getCountryId();
		String regionId = station.getRegionId();
		String provinceId = station.getProvinceId();
		String city = station.getCity();
		String description = station.getDescription();
		String note = station.getNotes();
		try {
			// For an insert the id column is left to the database; read the new key with
			// getLastInsertIdRemote right after this call. Latitude and longitude are not written
			// here; they belong to the division table and go through saveStationDivision.
			if (station.getId() != 0) {
			
				sql.append("UPDATE centri_CentriHiv ");
				sql.append("SET GeoCountry_FK = ?, GeoRegion_FK = ?, GeoProvince_FK = ?, ");
				sql.append("Citta = ?, Descrizione = ?, Note = ? ");
				sql.append("WHERE ID = ? ");

				// Values follow the SET list order, with the id last for the WHERE placeholder.
				rDriver.executeUpdate(sql.toString(), new Object[] { countryid, regionId, provinceId,
						city, description, note, id});
			}
			else {
				sql.append("INSERT INTO centri_CentriHiv ");
				sql.append("(GeoCountry_FK, GeoRegion_FK, GeoProvince_FK,");
				sql.append(" Citta, Descrizione, Note) ");
				sql.append("VALUES (?, ?, ?, ?, ?, ?)");
				
				rDriver.executeUpdate(sql.toString(), new Object[] { countryid, regionId, 
						provinceId, city, description, note});
			}
			
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
			return false;
		}
		
		return true;
	
	}

	/**
	 * Removes only the row in centri_CentriHiv; rows in centri_CentriHivReparti pointing at this
	 * station are not touched by this statement. Returns false after a DataException.
	 */
	public boolean deleteStation(int id) {
		
		boolean retVal = true;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM centri_CentriHiv");
			sql.append(" WHERE centri_CentriHiv.ID = ?");
			
			rDriver.executeUpdate(sql.toString(), new Object[] { new Integer(id) });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;
	}
	

	/**
	 * Lists every country from rDriver ordered by description, with the numeric code read as a
	 * string; null after a DataException, empty when the table is empty.
	 */
	public Country[] searchCountries() {
		
		Country[] retVal = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT geo_Country.CodiceN AS ID, ");
			sql.append("geo_Country.Codice2 AS ID2, ");
			sql.append("geo_Country.Codice3 AS ID3, ");
			sql.append("geo_Country.Descrizione AS COUNTRYDESCRIPTION, ");
			sql.append("geo_Country.Prefisso AS PREFIX ");
			
			sql.append("FROM geo_Country ");
			sql.append("ORDER BY COUNTRYDESCRIPTION ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 6), 
					ColumnsConfig.createColumn("ID2", 6), 
					ColumnsConfig.createColumn("ID3", 6), 
					ColumnsConfig.createColumn("COUNTRYDESCRIPTION", 6),
					ColumnsConfig.createColumn("PREFIX", 6)});
			
			Row[] rows = rDriver.executeQuery(sql.toString(), config, null);
			
			int rowCount = rows.length;
			retVal = new Country[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				Row row = rows[i];
				Country item = new Country();
				
				item.setId(row.getString("ID"));
				item.setId2(row.getString("ID2"));
				item.setId3(row.getString("ID3"));
				item.setDescription(row.getString("COUNTRYDESCRIPTION"));
				item.setPrefix(row.getString("PREFIX"));
				
				retVal[i] = item;
			}
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
		}
		
		return retVal;
	}
	
	/**
	 * The code is bound as a string against the ID alias of CodiceN; returns the first matching
	 * row, or null when none matches or the query fails.
	 */
	public Country getCountryById(String id) {
		
		Country retVal = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			
			sql.append("SELECT geo_Country.CodiceN AS ID, ");
			sql.append("geo_Country.Codice2 AS ID2, ");
			sql.append("geo_Country.Codice3 AS ID3, ");
			sql.append("geo_Country.Descrizione AS COUNTRYDESCRIPTION, ");
			sql.append("geo_Country.Prefisso AS PREFIX ");
			
			sql.append("FROM geo_Country ");
			
			sql.append("WHERE ( ID = ?  )" );
			
			sql.append("ORDER BY COUNTRYDESCRIPTION ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 6), 
					ColumnsConfig.createColumn("ID2", 6), 
					ColumnsConfig.createColumn("ID3", 6), 
					ColumnsConfig.createColumn("COUNTRYDESCRIPTION", 6),
					ColumnsConfig.createColumn("PREFIX", 6)});
			
			Row[] rows = rDriver.executeQuery(sql.toString(), config, new Object[] { id });
			
			if (rows.length > 0) {
				Row row = rows[0];
				Country item = new Country();
				
				item.setId(row.getString("ID"));
				item.setId2(row.getString("ID2"));
				item.setId3(row.getString("ID3"));
				item.setDescription(row.getString("COUNTRYDESCRIPTION"));
				item.setPrefix(row.getString("PREFIX"));
				retVal = item;
			}
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
		}
		
		return retVal;
	}
	
	/**
	 * A non-null CodiceN selects UPDATE keyed on that code; otherwise the INSERT branch writes all
	 * five columns, binding the id as read from the object.
	 */
	public boolean saveCountry(Country country) {
		
		boolean retVal = true;
		StringBuffer sql = new StringBuffer();
		
		try {
			String id = country.getId();
			String id2 = country.getId2();
			String id3 = country.getId3();
			String description =country.getDescription();
			String prefix = country.getPrefix();
			
			if (id != null) {
				sql.append("UPDATE geo_Country ");
				sql.append("SET Codice2 = ?, Codice3 = ?, Descrizione = ?, ");
				sql.append("Prefisso = ? ");
				sql.append("WHERE CodiceN = ?");
				
				// Order follows the SET clause, with the code last for WHERE.
				rDriver.executeUpdate(sql.toString(), new Object[] {id2, id3, description, prefix, id});
			} 
			else {
				sql.append("INSERT INTO geo_Country ");
				sql.append("(CodiceN, Codice2, Codice3, Descrizione, Prefisso) ");
				sql.append("VALUES (?, ?, ?, ?, ?)");
				
				rDriver.executeUpdate(sql.toString(), new Object[] { id, id2, id3, description, prefix });
			}
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			
			de.printStackTrace();
		}
		
		return retVal;
	}

	/**
	 * Deletes one country by CodiceN on rDriver; returns false after a DataException.
	 */
	public boolean deleteCountry(String id) {
		
		boolean retVal = true;
		StringBuffer sql = new StringBuffer();
		
		try {
			sql.append("DELETE FROM geo_Country");
			sql.append(" WHERE geo_Country.CodiceN = ?");
			
			rDriver.executeUpdate(sql.toString(), new Object[] { id });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			
			de.printStackTrace();
		}
		
		return retVal;
	}

	/**
	 * No country filter is applied, so regions of every country come back mixed in one
	 * description-sorted list; null after a DataException.
	 */
	public Region[] searchRegions() {
		
		Region[] retVal = null;
		StringBuffer sql = new StringBuffer();
		
		try {
			sql.append("SELECT geo_Region.Codice AS ID, ");
			sql.append("geo_Region.CountryCode AS COUNTRYCODE, ");
			sql.append("geo_Region.Descrizione AS DESCRIPTION, ");
			sql.append("geo_Region.Abbreviazione AS ABBREVIATION ");
			sql.append("FROM geo_Region ");
			
			sql.append("ORDER BY DESCRIPTION");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 6), 
					ColumnsConfig.createColumn("COUNTRYCODE", 6), 
					ColumnsConfig.createColumn("DESCRIPTION", 6), 
					ColumnsConfig.createColumn("ABBREVIATION", 6)});
			
			Row[] rows = rDriver.executeQuery(sql.toString(), config, null);
			
			int rowCount = rows.length;
			retVal = new Region[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				Row row = rows[i];
				Region item = new Region();
				
				item.setCode(row.getString("ID"));
				item.setCountryCode(row.getString("COUNTRYCODE"));
				item.setDescription(row.getString("DESCRIPTION"));
				item.setAbbreviation(row.getString("ABBREVIATION"));
				
				retVal[i] = item;
			}	
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
		}
		
		return retVal;
	}

	/**
	 * Looks up one region by its Codice, bound as a string; null when no row matches or the query
	 * fails.
	 */
	public Region getRegionById(String id) {
		
		Region retVal = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			
			sql.append("SELECT geo_Region.Codice AS ID, ");
			sql.append("geo_Region.CountryCode AS COUNTRYCODE, ");
			sql.append("geo_Region.Descrizione AS DESCRIPTION, ");
			sql.append("geo_Region.Abbreviazione AS ABBREVIATION ");
			
			sql.append("FROM geo_Region ");
			
			sql.append("WHERE ( ID = ? ) ");
			
			sql.append("ORDER BY DESCRIPTION");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 6), 
					ColumnsConfig.createColumn("COUNTRYCODE", 6), 
					ColumnsConfig.createColumn("DESCRIPTION", 6), 
					ColumnsConfig.createColumn("ABBREVIATION", 6)});
			
			Row[] rows = rDriver.executeQuery(sql.toString(), config, new Object[] { id });

			if (rows.length > 0) {
				Row row = rows[0];
				Region item = new Region();
				
				item.setCode(row.getString("ID"));
				item.setCountryCode(row.getString("COUNTRYCODE"));
				item.setDescription(row.getString("DESCRIPTION"));
				item.setAbbreviation(row.getString("ABBREVIATION"));
				
				retVal = item;
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
		}
		
		return retVal;	
	}
	

	/**
	 * A non-null code selects UPDATE keyed on Codice, otherwise INSERT of all four columns; the
	 * code is written explicitly as a value, not generated by the database.
	 */
	public boolean saveRegion(Region region) {

		boolean retVal = true;
		
		try {
			String id = region.getCode();
			String countryCode = region.getCountryCode();
			String description =region.getDescription();
			String abbreviation = region.getAbbreviation();
			
			StringBuffer sql = new StringBuffer();
			
			if (id != null) {
				sql.append("UPDATE geo_Region ");
				sql.append("SET CountryCode = ?, Descrizione = ?, ");
				sql.append("Abbreviazione = ? ");
				sql.append("WHERE Codice = ?");
				
				// The code goes last to fill the WHERE placeholder.
				rDriver.executeUpdate(sql.toString(), new Object[] {countryCode, description, abbreviation, id});
			} 
			else {
				sql.append("INSERT INTO geo_Region ");
				sql.append("(Codice, CountryCode, Descrizione, Abbreviazione) ");
				sql.append("VALUES (?, ?, ?, ?)");
				
				rDriver.executeUpdate(sql.toString(), new Object[] { id, countryCode, description, abbreviation});
			}
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}

	/**
	 * Deletes one region by Codice on rDriver; false after a DataException.
	 */
	public boolean deleteRegion(String id) {
		
		boolean retVal = true;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM geo_Region");
			sql.append(" WHERE geo_Region.Codice = ?");
			
			rDriver.executeUpdate(sql.toString(), new Object[] { id });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * Lists all provinces of all regions from rDriver ordered by description, with the region code
	 * read as a string.
	 */
	public Province[] searchProvinces() {
		
		Province[] retVal = null;
		try {
			StringBuffer sql = new StringBuffer();
			
			sql.append("SELECT geo_Province.Codice AS ID, ");
			sql.append("geo_Province.RegioneCodice AS REGIONCODE, ");
			sql.append("geo_Province.Descrizione AS DESCRIPTION ");
			
			sql.append("FROM geo_Province ");
			
			sql.append("ORDER BY DESCRIPTION ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 6), 
					ColumnsConfig.createColumn("REGIONCODE", 6), 
					ColumnsConfig.createColumn("DESCRIPTION", 6)});
			
			Row[] rows = rDriver.executeQuery(sql.toString(), config, null);
			
			int rowCount = rows.length;
			retVal = new Province[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				Row row = rows[i];
				Province item = new Province();
				
				item.setId(row.getString("ID"));
				item.setRegionId(row.getString("REGIONCODE"));
				item.setDescription(row.getString("DESCRIPTION"));
				
				retVal[i] = item;
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
		}
		
		return retVal;	
	}

	/**
	 * One province by Codice, or null when none matches or the query fails.
	 */
	public Province getProvinceById(String id) {
		
		Province retVal = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			
			sql.append("SELECT geo_Province.Codice AS ID, ");
			sql.append("geo_Province.RegioneCodice AS REGIONCODE, ");
			sql.append("geo_Province.Descrizione AS DESCRIPTION ");
			
			sql.append("FROM geo_Province ");
			
			sql.append("WHERE ( ID = ?  ) ");
			
			sql.append("ORDER BY DESCRIPTION ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 6), 
					ColumnsConfig.createColumn("REGIONCODE", 6), 
					ColumnsConfig.createColumn("DESCRIPTION", 6)});
			
			Row[] rows = rDriver.executeQuery(sql.toString(), config, new Object[] { id });
			
			if (rows.length > 0) {
				Row row = rows[0];
				Province item = new Province();
				
				item.setId(row.getString("ID"));
				item.setRegionId(row.getString("REGIONCODE"));
				item.setDescription(row.getString("DESCRIPTION"));
				
				retVal = item;
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
		}
		
		return retVal;
	}
	

	/**
	 * Same rule as saveRegion: a non-null code updates RegioneCodice and Descrizione for that
	 * code, otherwise all three columns are inserted.
	 */
	public boolean saveProvince(Province province) {
		
		boolean retVal = true;
		
		try {
			String id = province.getId();
			String regionCode = province.getRegionId();
			String description =province.getDescription();
			
			StringBuffer sql = new StringBuffer();
			
			if (id != null) {
				sql.append("UPDATE geo_Province ");
				sql.append("SET RegioneCodice = ?, Descrizione = ? ");
				sql.append("WHERE Codice = ?");
				
				rDriver.executeUpdate(sql.toString(), new Object[] {regionCode, description, id});
			} 
			else {
				sql.append("INSERT INTO geo_Province ");
				sql.append("(Codice, RegioneCodice, Descrizione) ");
				sql.append("VALUES (?, ?, ?)");
				
				rDriver.executeUpdate(sql.toString(), new Object[] { id, regionCode, description});
			}
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;
	}

	/**
	 * Deletes one province by Codice on rDriver; false after a DataException.
	 */
	public boolean deleteProvince(String id) {
		
		boolean retVal = true;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM geo_Province");
			sql.append(" WHERE geo_Province.Codice = ?");
			
			rDriver.executeUpdate(sql.toString(), new Object[] { id });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;
	}


	/**
	 * Reads the single security row from mDriver; returns null when that row does not exist yet or
	 * the query fails.
	 */
	public SecurityData getSecurityData() {
		
		SecurityData retVal = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			
			sql.append("SELECT SecurityDatas.id AS ID,");
			sql.append(" SecurityDatas.questionId AS QUESTIONID,");
			sql.append("SecurityDatas.answer AS ANSWER, ");
			sql.append("SecurityDatas.password AS PASSWORD ");
			
			sql.append("FROM SecurityDatas ");
			
			sql.append("WHERE SecurityDatas.id = ? ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("QUESTIONID", 1), 
					ColumnsConfig.createColumn("ANSWER", 6),
					ColumnsConfig.createColumn("PASSWORD", 6)});
			
			// The id is fixed at 1, the row that saveSecurityData writes.
			Row[] rows = mDriver.executeQuery(sql.toString(), config, new Object[] { new Integer(1) });
			
			if (rows.length > 0) {
				Row row = rows[0];
				SecurityData item = new SecurityData();
				
				item.setId(row.getInt("ID"));
				item.setQuestionId(row.getInt("QUESTIONID"));
				item.setAnswer(row.getString("ANSWER"));
				item.setPassword(row.getString("PASSWORD"));
				
				retVal = item;
			}
			
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
			retVal = null;
		}
		
		return retVal;		
	}
	

	/**
	 * The object's own id only chooses the branch, nonzero for UPDATE and 0 for INSERT. Passing
	 * the object obtained from getSecurityData therefore updates, while a fresh object with id 0
	 * inserts a row whose id is written explicitly.
	 */
	public boolean saveSecurityData(SecurityData securityData) {

		boolean retVal = true;
		
		try {
			// the security data is always stored in the single row with id 1
			Integer id = new Integer(1);
			Integer questionId = new Integer(securityData.getQuestionId());
			String answer = securityData.getAnswer();
			String password = securityData.getPassword();
	
			StringBuffer sql = new StringBuffer();
			
			if (securityData.getId() != 0) {
				sql.append("UPDATE SecurityDatas ");
				sql.append("SET QUESTIONID = ?, ANSWER = ?, PASSWORD = ? ");
				sql.append("WHERE ID = ?");
				
				// The WHERE value is the constant id, not securityData.getId().
				mDriver.executeUpdate(sql.toString(), new Object[] {questionId, answer, password, id});
			} 
			else {
				sql.append("INSERT INTO SecurityDatas ");
				sql.append("(ID, QUESTIONID, ANSWER, PASSWORD) ");
				sql.append("VALUES (?, ?, ?, ?)");
				
				mDriver.executeUpdate(sql.toString(), new Object[] { id, questionId, answer, password});
			}	
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
			retVal = false;
		}
		
		return retVal;		
	}
	

	/**
	 * Unlike the getter and saver this one takes any id; passing 1 removes the row they use.
	 */
	public boolean deleteSecurityData(int id) {

		boolean retVal = true;
	
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM SecurityDatas");
			sql.append(" WHERE SecurityDatas.id = ?");
			
			mDriver.executeUpdate(sql.toString(), new Object[] { new Integer(id) });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;	
	}
	

	/**
	 * Lists one user's SOS contacts from mDriver sorted by description; null after a
	 * DataException, empty when the user has none.
	 */
	public SosContact[] searchSosContacts(int userId) {

		SosContact[] retVal = null;
		StringBuffer sql = new StringBuffer();
		
		try {
			sql.append("SELECT SosContacts.id AS ID, ");
			sql.append("SosContacts.userId AS USERID, ");
			sql.append("SosContacts.description AS DESCRIPTION, ");
			sql.append("SosContacts.number as NUMBER ");
			
			sql.append("FROM SosContacts ");
			
			sql.append("WHERE USERID = ?");
			
			sql.append("ORDER BY DESCRIPTION ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("USERID", 1), 
					ColumnsConfig.createColumn("DESCRIPTION", 6), 
					ColumnsConfig.createColumn("NUMBER", 6)});
			
			// The user id is the only parameter, bound against the USERID alias.
			Row[] rows = mDriver.executeQuery(sql.toString(), config, new Object[] { new Integer(userId) });
			
			int rowCount = rows.length;
			retVal = new SosContact[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				Row row = rows[i];
				SosContact item = new SosContact();
				
				item.setId(row.getInt("ID"));
				item.setUserId(row.getInt("USERID"));
				item.setDescription(row.getString("DESCRIPTION"));
				item.setNumber(row.getString("NUMBER"));
				
				retVal[i] = item;
			}
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
		}
		
		return retVal;		
	}

	/**
	 * Deletes one contact by id on mDriver; false after a DataException.
	 */
	public boolean deleteSosContact(int id) {

		boolean retVal = true;
	
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM SosContacts");
			sql.append(" WHERE SosContacts.id = ?");
			
			mDriver.executeUpdate(sql.toString(), new Object[] { new Integer(id) });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;	
	}


	/**
	 * A nonzero id updates every column including userId, so an update can move a contact to
	 * another user; id 0 inserts and leaves the key to the database, readable through
	 * getLastInsertId.
	 */
	public boolean saveSosContact(SosContact sosContact) {

		boolean retVal = true;
		StringBuffer sql = new StringBuffer();
		
		try {
			Integer id = new Integer(sosContact.getId());
			Integer userId = new Integer(sosContact.getUserId());
			String description = sosContact.getDescription();
			String number = sosContact.getNumber();
			
			if (sosContact.getId() != 0) {
				sql.append("UPDATE SosContacts ");
				sql.append("SET userId = ?, description = ?, number = ? ");
				sql.append("WHERE ID = ?");
				
				mDriver.executeUpdate(sql.toString(), new Object[] {userId, description, number, id});
			} 
			else {
				sql.append("INSERT INTO SosContacts ");
				sql.append("(userId, description, number) ");
				sql.append("VALUES (?, ?, ?)");
				
				mDriver.executeUpdate(sql.toString(), new Object[] { userId, description, number });
			}
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * Returns the questions whose LANG equals the given int, sorted by text, from mDriver; null
	 * after a DataException.
	 */
	public SecurityQuestion[] searchSecurityQuestions(int language) {

		SecurityQuestion[] retVal = null;
		StringBuffer sql = new StringBuffer();
		
		try {
			sql.append("SELECT SecurityQuestions.id AS ID, ");
			sql.append("SecurityQuestions.text AS TEXT, ");
			sql.append("securityQuestions.lang AS LANG ");
			
			sql.append("FROM SecurityQuestions ");
			sql.append("WHERE LANG = ? ");
			sql.append("ORDER BY TEXT");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("TEXT", 6), 
					ColumnsConfig.createColumn("LANG", 1)});
			
			// The LANG code column pairs with getInt below, so the language stays a number.
			Row[] rows = mDriver.executeQuery(sql.toString(), config, new Object[] { new Integer(language) });
			
			int rowCount = rows.length;
			retVal = new SecurityQuestion[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				Row row = rows[i];
				SecurityQuestion item = new SecurityQuestion();
				
				item.setId(row.getInt("ID"));
				item.setText(row.getString("TEXT"));
				item.setLanguage(row.getInt("LANG"));
				
				retVal[i] = item;
			}
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * An update rewrites only TEXT, so a question's language is fixed once inserted; the insert
	 * sets LANG and TEXT and leaves the id to the database.
	 */
	public boolean saveSecurityQuestion(SecurityQuestion question) {

		boolean retVal = true;
		StringBuffer sql = new StringBuffer();
		
		try {
			String text = question.getText();
			Integer id = new Integer(question.getId());
			Integer lang = new Integer(question.getLanguage());
			
			if (question.getId() != 0) {
				sql.append("UPDATE SecurityQuestions ");
				sql.append("SET TEXT = ? ");
				sql.append("WHERE ID = ?");
				
				mDriver.executeUpdate(sql.toString(), new Object[] {text, id});
			} 
			else {
				sql.append("INSERT INTO SecurityQuestions ");
				sql.append("(LANG, TEXT) ");
				sql.append("VALUES (?, ?)");
				mDriver.executeUpdate(sql.toString(), new Object[] {lang, text});
			}
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * Deletes one question by id on mDriver; false after a DataException.
	 */
	public boolean deleteSecurityQuestion(int id) {
		
		boolean retVal = true;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM SecurityQuestions");
			sql.append(" WHERE SecurityQuestions.id = ?");
			
			mDriver.executeUpdate(sql.toString(), new Object[] { new Integer(id) });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;	
	}	
	

	/**
	 * Lists every user on mDriver ordered by nickname; sex is read as an int and birthday as the
	 * stored string, with no date conversion.
	 */
	public User[] searchUsers() {

		User[] retVal = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT Users.id AS ID, ");
			sql.append("Users.nick AS NICK, ");
			sql.append("Users.sex AS SEX, ");
			sql.append("Users.birthday AS BIRTHDAY ");
			
			sql.append("FROM Users ");
			
			sql.append("ORDER BY NICK ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("NICK", 6), 
					ColumnsConfig.createColumn("SEX", 1), 
					ColumnsConfig.createColumn("BIRTHDAY", 6)});
			
			// No placeholders, so the parameter array is null.
			Row[] rows = mDriver.executeQuery(sql.toString(), config, null);
			int rowCount = rows.length;
			retVal = new User[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				Row row = rows[i];
				User item = new User();
				
				item.setId(row.getInt("ID"));
				item.setNickname(row.getString("NICK"));
				item.setSex(row.getInt("SEX"));
				item.setBirthday(row.getString("BIRTHDAY"));

				retVal[i] = item;
			}
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
		}
		
		return retVal;		
	}
	
	/**
	 * Exact match on NICK. When several users share a nickname only the first row is returned;
	 * null when none matches or on failure.
	 */
	public User getUserByNickname(String nickname) {

		User retVal = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT Users.id AS ID, ");
			sql.append("Users.nick AS NICK, ");
			sql.append("Users.sex AS SEX, ");
			sql.append("Users.birthday AS BIRTHDAY ");
			
			sql.append("FROM Users ");
			
			sql.append("WHERE NICK = ? ");
			
			sql.append("ORDER BY NICK ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("NICK", 6), 
					ColumnsConfig.createColumn("SEX", 1), 
					ColumnsConfig.createColumn("BIRTHDAY", 6)});
			
			Row[] rows = mDriver.executeQuery(sql.toString(), config, new Object[]{nickname});
			if(rows.length>0){
				Row row = rows[0];
				User item = new User();
				
				item.setId(row.getInt("ID"));
				item.setNickname(row.getString("NICK"));
				item.setSex(row.getInt("SEX"));
				item.setBirthday(row.getString("BIRTHDAY"));

				retVal = item;
				
			}
			
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
		
		}
		
		return retVal;		
		
	}

	/**
	 * One user by id from mDriver, or null when none matches or the query fails.
	 */
	public User getUserById(int id) {

		User retVal = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT Users.id AS ID, ");
			sql.append("Users.nick AS NICK, ");
			sql.append("Users.sex AS SEX, ");
			sql.append("Users.birthday AS BIRTHDAY ");
			
			sql.append("FROM Users ");
			
			sql.append("WHERE ID = ? ");
			
			sql.append("ORDER BY NICK ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("NICK", 6), 
					ColumnsConfig.createColumn("SEX", 1), 
					ColumnsConfig.createColumn("BIRTHDAY", 6)});
			
			Row[] rows = mDriver.executeQuery(sql.toString(), config, new Object[]{new Integer(id)});
			if(rows.length>0){
				Row row = rows[0];
				User item = new User();
				
				item.setId(row.getInt("ID"));
				item.setNickname(row.getString("NICK"));
				item.setSex(row.getInt("SEX"));
				item.setBirthday(row.getString("BIRTHDAY"));

				retVal = item;
				
			}
			
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
		
		}
		
		return retVal;		
		
	}
	

	/**
	 * The user's getters run before the try, so a null user throws NullPointerException. A nonzero
	 * id updates all three columns; 0 inserts, and the new key can be read with getLastInsertId.
	 */
	public boolean saveUser(User user) {

		boolean retVal = true;
		StringBuffer sql = new StringBuffer();
		
		String nickname = user.getNickname();
		Integer sex = new Integer(user.getSex());
		String birthday = user.getBirthday();
		
		Integer id = new Integer(user.getId());
		try {
			
			if (user.getId() != 0) {
				sql.append("UPDATE Users ");
				sql.append("SET NICK = ?, SEX = ?, BIRTHDAY = ? ");
				sql.append("WHERE ID = ?");
				
				mDriver.executeUpdate(sql.toString(), new Object[] {nickname, sex, birthday, id});
			} 
			else {
				sql.append("INSERT INTO Users ");
				sql.append("(NICK, SEX, BIRTHDAY) ");
				sql.append("VALUES (?, ?, ?)");
				
				mDriver.executeUpdate(sql.toString(), new Object[] {nickname, sex, birthday});
			}
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * Deletes one user by id on mDriver; related contacts, therapies and calendars are not touched
	 * by this statement.
	 */
	public boolean deleteUser(int id) {

		boolean retVal = true;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM Users");
			sql.append(" WHERE Users.id = ?");
			
			mDriver.executeUpdate(sql.toString(), new Object[] { new Integer(id) });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * Returns null when neither store has the id or when the query that runs raises a
	 * DataException.
	 */
	public Drug getDrugById(int id) {

		Drug retVal = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT info_Farmaci.ID AS ID, ");
			sql.append("info_Farmaci.CategoriaID AS CATEGORIAID, ");
			sql.append("info_Farmaci.PrincipioAttivo AS PRINCIPIOATTIVO, ");
			sql.append("info_Farmaci.Abbreviazione AS ABBREVIAZIONE, ");
			sql.append("info_Farmaci.Nome AS NOME, ");
			sql.append("info_Farmaci.Foto AS FOTO ");
			
			sql.append("FROM info_Farmaci ");
			
			sql.append("WHERE ID = ? ");
			
			sql.append("ORDER BY Nome ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("CATEGORIAID", 1), 
					ColumnsConfig.createColumn("PRINCIPIOATTIVO", 6), 
					ColumnsConfig.createColumn("ABBREVIAZIONE", 6),
					ColumnsConfig.createColumn("NOME", 6),
					ColumnsConfig.createColumn("FOTO", 6)});
			
			// A drug written by saveDrug is in the local store, with ids above the remote store's
			// (db/hiv.sql), so the local store is read when the remote one has no row.
			Row[] rows = rDriver.executeQuery(sql.toString(), config, new Object[] { new Integer(id) });
			// A DataException from the rDriver query jumps straight to the catch, so the mDriver
			// query is not tried in that case.
			if(rows.length == 0)
				rows = mDriver.executeQuery(sql.toString(), config, new Object[] { new Integer(id) });
			
			if(rows.length > 0) {
				Row row = rows[0];
				Drug item = new Drug();
				
				item.setId(row.getInt("ID"));
				item.setCategoryId(row.getInt("CATEGORIAID"));
				item.setActivePrinciple(row.getString("PRINCIPIOATTIVO"));
				item.setAbbrevation(row.getString("ABBREVIAZIONE"));
				item.setName(row.getString("NOME"));
				item.setPhoto(row.getString("FOTO"));
				
				retVal = item;
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
		}
		
		return retVal;		
	}
	
	/**
	 * Runs one SQL text against both drivers and returns the remote rows followed by the local
	 * rows. Null after a DataException from either query, even when the other one succeeded.
	 */
	public Drug[] searchDrugs(int type, Integer categoryId, String keyword) {
		
		Drug[] retVal = null;
		
		try {
			Vector params = new Vector();
			Object[] temp;
			
			StringBuffer sql = new StringBuffer();

			sql.append("SELECT info_Farmaci.ID AS ID, ");
			sql.append("info_Farmaci.CategoriaID AS CATEGORIAID, ");
			sql.append("info_Farmaci.PrincipioAttivo AS PRINCIPIOATTIVO, ");
			sql.append("info_Farmaci.Abbreviazione AS ABBREVIAZIONE, ");
			sql.append("info_Farmaci.Nome AS NOME, ");
			sql.append("info_Farmaci.Foto AS FOTO ");
			
			sql.append("FROM info_Farmaci ");			
			
			// where plays the same role as first in searchStations: the first applied filter opens
			// with WHERE and each later one with AND.
			boolean where = false;
			
			// categoryId is an Integer so that null can mean no category filter.
			if (categoryId != null) {
				String clause = (!where) ? "WHERE" : "AND";
				where = true;
				
				sql.append(clause).append(" CATEGORIAID = ? ");
				
				params.addElement(categoryId);
			}
			
			// The keyword is bound unchanged three times, once per LIKE; no percent signs are
			// added, so a substring search needs them in the keyword itself, such as "%ab%".
			if (keyword != null && keyword.length() > 0) {
				String clause = (!where) ? "WHERE" : "AND";
				where = true;
				
				sql.append(clause).append(" (Nome LIKE ? OR PrincipioAttivo like ? or Abbreviazione LIKE ?" +
						") ");				
				params.addElement(keyword);
				params.addElement(keyword);
				params.addElement(keyword);
			}
			// DRUG_TYPE_ALL adds no filter, DRUG_TYPE_CUSTOM keeps only CATEGORIAID 0 and
			// DRUG_TYPE_STANDARD drops it. The bound value is always 0. This is the last optional
			// clause, so where is not updated here.
			if (type != DRUG_TYPE_ALL) {
				String clause = (!where) ? "WHERE" : "AND";
				
				if(type == DRUG_TYPE_CUSTOM){
					sql.append(clause).append(" CATEGORIAID = ? ");
				}
				else if(type == DRUG_TYPE_STANDARD){
					sql.append(clause).append(" CATEGORIAID != ? ");
				}
				params.addElement(new Integer(0));
			}
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("CATEGORIAID", 1), 
					ColumnsConfig.createColumn("PRINCIPIOATTIVO", 6), 
					ColumnsConfig.createColumn("ABBREVIAZIONE", 6),
					ColumnsConfig.createColumn("NOME", 6),
					ColumnsConfig.createColumn("FOTO", 6)});

			// Example with categoryId 3, keyword "%ab%" and DRUG_TYPE_STANDARD: the SQL reads
			// WHERE CATEGORIAID = ? AND (Nome LIKE ? OR ...) AND CATEGORIAID != ? and the array is
			// 3, "%ab%", "%ab%", "%ab%", 0.
			temp = new Object[params.size()];
			params.copyInto(temp);
			
			// ORDER BY can be appended after the array is built because it adds no placeholder.
			sql.append(" ORDER BY NOME");
			
			// remote drugs first, then the local ones
			Row[] rrows = rDriver.executeQuery(sql.toString(), config, temp);
			
			// The same SQL and parameter array go to mDriver, so both stores need the same
			// info_Farmaci column names.
			Row[] rows = mDriver.executeQuery(sql.toString(), config, temp);
			
			// The size is the sum of both results: 3 remote rows and 2 local rows give an array of
			// 5.
			int rowCount = rows.length+rrows.length;
			retVal = new Drug[rowCount];
			// Warning-level log of the remote count and the total; it does not affect the result.
			Log.w("iperdesign row ",rrows.length+"  "+rowCount);
			for (int i = 0; i < rrows.length; i++) {
				Row row = rrows[i];
				Drug item = new Drug();
				
				item.setId(row.getInt("ID"));
				item.setCategoryId(row.getInt("CATEGORIAID"));
				item.setActivePrinciple(row.getString("PRINCIPIOATTIVO"));
				item.setAbbrevation(row.getString("ABBREVIAZIONE"));
				item.setName(row.getString("NOME"));
				item.setPhoto(row.getString("FOTO"));
				
				retVal[i] = item;
			}
			
			Log.w("iperdesign row ",rows.length+"");
			
			for (int i = 0; i < rows.length; i++) {
				Row row = rows[i];
				Drug item = new Drug();
				
				item.setId(row.getInt("ID"));
				item.setCategoryId(row.getInt("CATEGORIAID"));
				item.setActivePrinciple(row.getString("PRINCIPIOATTIVO"));
				item.setAbbrevation(row.getString("ABBREVIAZIONE"));
				item.setName(row.getString("NOME"));
				item.setPhoto(row.getString("FOTO"));
				
				// Local rows start at index rrows.length, so in the 3 plus 2 example they fill
				// indexes 3 and 4. Each half is sorted by NOME on its own, so the whole array is
				// not one sorted list.
				retVal[rrows.length+i] = item;
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * Writes only to mDriver, so an update touches the local table alone and a drug present only
	 * on rDriver is not changed by it. Id 0 inserts, and the new key is read with getLastInsertId.
	 */
	public boolean saveDrug(Drug drug) {

		boolean retVal = true;
		StringBuffer sql = new StringBuffer();
		
		try {
			Integer catId = new Integer(drug.getCategoryId());
			String activePrinciple = drug.getActivePrinciple();
			String abbreviation = drug.getAbbrevation();
			String name = drug.getName();
			String photo = drug.getPhoto();
			Integer id = new Integer(drug.getId());
			
			if (drug.getId() != 0) {
				sql.append("UPDATE info_Farmaci ");
				sql.append("SET CategoriaID = ?, PrincipioAttivo = ?, ");
				sql.append("Abbreviazione = ?, Nome = ?, Foto = ? ");
				sql.append("WHERE ID = ?");
				
				// Values follow the SET order, with the id last for WHERE.
				mDriver.executeUpdate(sql.toString(), new Object[] {catId, activePrinciple, abbreviation, name, photo, id});
			} 
			else {
				sql.append("INSERT INTO info_Farmaci ");
				sql.append("(CategoriaID, PrincipioAttivo, Abbreviazione, Nome, Foto) ");
				sql.append("VALUES (?, ?, ?, ?, ?)");

				mDriver.executeUpdate(sql.toString(), new Object[] {catId, activePrinciple, abbreviation, name, photo});
			}
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * Deletes from the local drug table only; false after a DataException.
	 */
	public boolean deleteDrug(int id) {

		boolean retVal = true;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM info_Farmaci");
			sql.append(" WHERE info_Farmaci.ID = ?");
			
			mDriver.executeUpdate(sql.toString(), new Object[] { new Integer(id) });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * Categories come from mDriver only, ordered by class name; null after a DataException.
	 */
	public DrugCategory[] searchDrugCategories() {

		DrugCategory[] retVal = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT info_FarmaciCategorie.ID AS ID, ");
			sql.append("info_FarmaciCategorie.Classe AS CLASSE ");
			
			sql.append("FROM info_FarmaciCategorie ");
			
			sql.append("ORDER BY CLASSE ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("CLASSE", 6)});
			
			Row[] rows = mDriver.executeQuery(sql.toString(), config, null);
			
			int rowCount = rows.length;
			retVal = new DrugCategory[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				Row row = rows[i];
				DrugCategory item = new DrugCategory();
				
				item.setId(row.getInt("ID"));
				item.setCategory(row.getString("CLASSE"));
				
				retVal[i] = item;
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * Deletes one category by id on mDriver; drugs holding that CategoriaID are not touched by
	 * this statement.
	 */
	public boolean deleteDrugCategory(int id) {
		
		boolean retVal = true;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM info_FarmaciCategorie");
			sql.append(" WHERE info_FarmaciCategorie.id = ?");
			
			mDriver.executeUpdate(sql.toString(), new Object[] { new Integer(id) });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;	
	}
	

	/**
	 * A nonzero id renames the category; 0 inserts a row with only the class name and leaves the
	 * id to the database.
	 */
	public boolean saveDrugCategory(DrugCategory drugCategory) {
		
		boolean retVal = true;
		StringBuffer sql = new StringBuffer();

		try {
			Integer id = new Integer(drugCategory.getId());
			String category = drugCategory.getCategory();
			
			if (drugCategory.getId() != 0) {
				sql.append("UPDATE info_FarmaciCategorie ");
				sql.append("SET Classe = ? ");
				sql.append("WHERE ID = ?");
				
				mDriver.executeUpdate(sql.toString(), new Object[] {category, id});
			} 
			else {
				sql.append("INSERT INTO info_FarmaciCategorie ");
				sql.append("(Classe) ");
				sql.append("VALUES (?)");
				
				mDriver.executeUpdate(sql.toString(), new Object[] { category });
			}
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * Lists one user's therapies from mDriver; there is no ORDER BY, so rows come back in the
	 * driver's order.
	 */
	public Therapy[] searchTherapy(int userId) {

		Therapy[] retVal = null;
		StringBuffer sql = new StringBuffer();
		
		try {
			sql.append("SELECT Therapies.id AS ID, ");
			sql.append("Therapies.userId AS USERID ");
			
			sql.append("FROM Therapies ");
		
			sql.append("WHERE USERID = ? ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("USERID", 1) });
			
			Row[] rows = mDriver.executeQuery(sql.toString(), config, new Object[] {new Integer(userId)});
			
			int rowCount = rows.length;
			retVal = new Therapy[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				Row row = rows[i];
				Therapy item = new Therapy();
				
				item.setId(row.getInt("ID"));
				item.setUserId(row.getInt("USERID"));
				
				retVal[i] = item;
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * The Therapy is created before the query, so when no row matches the caller gets it unfilled;
	 * null is returned only after a DataException.
	 */
	public Therapy getTherapyById(int id) {

		StringBuffer sql = new StringBuffer();
		Therapy therapy = new Therapy();
		
		try {
			sql.append("SELECT\tTherapies.id AS ID, ");
			sql.append("Therapies.userId AS USERID "); 
			
			sql.append("FROM Therapies ");	
		
			sql.append("WHERE ID = ? ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("USERID", 1) });
			
			Row[] rows = mDriver.executeQuery(sql.toString(), config, new Object[] {new Integer(id)});
			
			if (rows.length > 0) {
				Row row = rows[0];
				therapy.setId(row.getInt("ID"));
				therapy.setUserId(row.getInt("USERID"));
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
			therapy = null;
		}
		
		return therapy;		
	}
	

	/**
	 * A nonzero id reassigns the owner; 0 inserts a row holding only userId and leaves the id to
	 * the database.
	 */
	public boolean saveTherapy(Therapy therapy) {

		boolean retVal = true;
		StringBuffer sql = new StringBuffer();
		
		try {
			Integer userId = new Integer(therapy.getUserId());
			Integer id = new Integer(therapy.getId());
			
			if (therapy.getId() != 0) {
				sql.append("UPDATE Therapies ");
				sql.append("SET userId = ? ");
				sql.append("WHERE ID = ?");
				
				mDriver.executeUpdate(sql.toString(), new Object[] {userId, id});
			} 
			else {
				
				sql.append("INSERT INTO Therapies ");
				sql.append("(userId) ");
				sql.append("VALUES (?)");
				mDriver.executeUpdate(sql.toString(), new Object[] {userId});
			}
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * Deletes one therapy by id on mDriver; its dosages are not touched by this statement.
	 */
	public boolean deleteTherapy(int id) {
		
		boolean retVal = true;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM Therapies");
			sql.append(" WHERE Therapies.id = ?");
			
			mDriver.executeUpdate(sql.toString(), new Object[] { new Integer(id) });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;	
	}
	

	/**
	 * Lists the dosages of one therapy from mDriver, converting both stored dates back through
	 * fromSqlDate; no ORDER BY is applied.
	 */
	public Dosage[] searchDosages(int therapyId) {

		Dosage[] retVal = null;
		StringBuffer sql = new StringBuffer();
		
		try {
			sql.append("SELECT\tDosages.id AS ID, ");
			sql.append("Dosages.startData AS STARTDATA, ");
			sql.append("Dosages.endData AS ENDDATA, ");
			sql.append("Dosages.availableQnt AS QUANTDISPONIBILE, ");
			sql.append("Dosages.unit AS UNITA, ");
			sql.append("Dosages.alarm AS AVVISOFINESCORTA, ");
			sql.append("Dosages.minimumQnt AS QUANTMINIMA, ");
			sql.append("Dosages.timings AS ORARI, ");
			sql.append("Dosages.notify AS NOTIFICA, ");
			sql.append("Dosages.dosageQnt AS QUANTDOSAGGIO, ");
			sql.append("Dosages.weekQnt AS QUANTSETTIMANALE, ");
			sql.append("Dosages.therapyId AS IDTERAPIA, ");
			sql.append("Dosages.drugId AS IDFARMACO ");
			
			sql.append("FROM Dosages ");
				
			// Filters on the IDTERAPIA alias of therapyId.
			sql.append("WHERE IDTERAPIA = ? ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("STARTDATA", 6), 
					ColumnsConfig.createColumn("ENDDATA", 6), 
					ColumnsConfig.createColumn("QUANTDISPONIBILE", 1), 
					ColumnsConfig.createColumn("UNITA", 6),
					ColumnsConfig.createColumn("AVVISOFINESCORTA", 4), 
					ColumnsConfig.createColumn("QUANTMINIMA", 1), 
					ColumnsConfig.createColumn("ORARI", 6),
					ColumnsConfig.createColumn("NOTIFICA", 4), 
					ColumnsConfig.createColumn("QUANTDOSAGGIO", 1), 
					ColumnsConfig.createColumn("QUANTSETTIMANALE", 6),
					ColumnsConfig.createColumn("IDTERAPIA", 1), 
					ColumnsConfig.createColumn("IDFARMACO", 1)});
			
			// The AVVISOFINESCORTA and NOTIFICA columns use code 4 and are read with getBoolean
			// below.
			Row[] rows = mDriver.executeQuery(sql.toString(), config, new Object[] {new Integer(therapyId)});
			
			int rowCount = rows.length;
			retVal = new Dosage[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				Row row = rows[i];
				Dosage item = new Dosage();
				
				item.setId(row.getInt("ID"));
				// A null or empty stored date stays null after fromSqlDate.
				item.setStartDate( fromSqlDate( row.getString("STARTDATA") ) );
				item.setEndDate(  fromSqlDate( row.getString("ENDDATA") ) );
				item.setAvailableQuantity(row.getInt("QUANTDISPONIBILE"));
				item.setUnit(row.getString("UNITA"));
				item.setAlarm(row.getBoolean("AVVISOFINESCORTA"));
				item.setMinimumQuantity(row.getInt("QUANTMINIMA"));
				item.setTimings(row.getString("ORARI"));
				item.setNotify(row.getBoolean("NOTIFICA"));
				item.setDosageQuantity(row.getInt("QUANTDOSAGGIO"));
				item.setWeekQnt(row.getString("QUANTSETTIMANALE"));
				item.setTherapyId(row.getInt("IDTERAPIA"));
				item.setDrugId(row.getInt("IDFARMACO"));
				
				retVal[i] = item;
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * Like getTherapyById: an unfilled Dosage when no row matches, null only after a
	 * DataException.
	 */
	public Dosage getDosageById(int id) {

		StringBuffer sql = new StringBuffer();
		Dosage dosage = new Dosage();
		
		try {
			sql.append("SELECT\tDosages.id AS ID, ");
			sql.append("Dosages.startData AS STARTDATA, ");
			sql.append("Dosages.endData AS ENDDATA, ");
			sql.append("Dosages.availableQnt AS QUANTDISPONIBILE, ");
			sql.append("Dosages.unit AS UNITA, ");
			sql.append("Dosages.alarm AS AVVISOFINESCORTA, ");
			sql.append("Dosages.minimumQnt AS QUANTMINIMA, ");
			sql.append("Dosages.timings AS ORARI, ");
			sql.append("Dosages.notify AS NOTIFICA, ");
			sql.append("Dosages.dosageQnt AS QUANTDOSAGGIO, ");
			sql.append("Dosages.weekQnt AS QUANTSETTIMANALE, ");
			sql.append("Dosages.therapyId AS IDTERAPIA, ");
			sql.append("Dosages.drugId AS IDFARMACO ");
			
			sql.append("FROM Dosages ");
			
			sql.append("WHERE ID = ? ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("STARTDATA", 6), 
					ColumnsConfig.createColumn("ENDDATA", 6), 
					ColumnsConfig.createColumn("QUANTDISPONIBILE", 1), 
					ColumnsConfig.createColumn("UNITA", 6),
					ColumnsConfig.createColumn("AVVISOFINESCORTA", 4), 
					ColumnsConfig.createColumn("QUANTMINIMA", 1), 
					ColumnsConfig.createColumn("ORARI", 6),
					ColumnsConfig.createColumn("NOTIFICA", 4), 
					ColumnsConfig.createColumn("QUANTDOSAGGIO", 1), 
					ColumnsConfig.createColumn("QUANTSETTIMANALE", 6),
					ColumnsConfig.createColumn("IDTERAPIA", 1), 
					ColumnsConfig.createColumn("IDFARMACO", 1)});
			
			Row[] rows = mDriver.executeQuery(sql.toString(), config, new Object[] {new Integer(id)});
			if(rows.length > 0) {
				Row row = rows[0];

				dosage.setId(row.getInt("ID"));
				dosage.setStartDate( fromSqlDate( row.getString("STARTDATA") ) );
				dosage.setEndDate(  fromSqlDate( row.getString("ENDDATA") ) );
				dosage.setAvailableQuantity(row.getInt("QUANTDISPONIBILE"));
				dosage.setUnit(row.getString("UNITA"));
				dosage.setAlarm(row.getBoolean("AVVISOFINESCORTA"));
				dosage.setMinimumQuantity(row.getInt("QUANTMINIMA"));
				dosage.setTimings(row.getString("ORARI"));
				dosage.setNotify(row.getBoolean("NOTIFICA"));
				dosage.setDosageQuantity(row.getInt("QUANTDOSAGGIO"));
				dosage.setWeekQnt(row.getString("QUANTSETTIMANALE"));
				dosage.setTherapyId(row.getInt("IDTERAPIA"));
				dosage.setDrugId(row.getInt("IDFARMACO"));
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
			dosage = null;
		}
		
		return dosage;		
	}
		
	/**
	 * @return the date as yyyy-MM-dd, or null if the source is not a valid date
	 */
	private String toSqlDate(String source) {
		// Example: year y, month index 2 and day 5 give "y-03-05". Null, empty or invalid input
		// returns null before any DateUtils getter is called.
		String result = null;
		if(!StringUtils.isNullOrEmpty(source) && DateUtils.isValid(source)) { 
			int y = DateUtils.getYear(source);
			int m = DateUtils.getMonth(source) + 1; //converting from java scale (0-11) to sql scale (1-12)
			int d = DateUtils.getDay(source);
			StringBuffer b = new StringBuffer();
			// The year is appended as is, with no padding; only month and day get a leading zero
			// when below 10.
			b.append(y).append("-");
			if(m < 10)
				b.append("0");
			b.append(m).append("-");
			if(d < 10)
				b.append("0");
			b.append(d);
			result = b.toString();
		}
		return result;
	}
	
	/**
	 * @param source sql date as yyyy-MM-dd
	 */
	private String fromSqlDate(String source) {
		String result = null;
		// Null or empty input returns null, and so does input that does not split into exactly
		// three parts.
		if(!StringUtils.isNullOrEmpty(source)) {
			String[] temp = StringUtils.split(source, "-");
			if(temp.length == 3) {
				// vals holds day, zero-based month and year, so "y-03-05" becomes 5, 2, y and
				// DateUtils.make receives year y, month index 2 and day 5, the inverse of
				// toSqlDate. A non-numeric part makes Integer.parseInt throw
				// NumberFormatException, which the callers' DataException handlers do not catch.
				int[] vals = new int[] { Integer.parseInt(temp[2]), Integer.parseInt(temp[1]) - 1, Integer.parseInt(temp[0]) };
				result = DateUtils.make( vals[2] , vals[1], vals[0]);
			}
		}
		return result;
	}
	
	/**
	 * Both dates pass through toSqlDate, so an invalid or empty date is stored as null. A nonzero
	 * id updates all twelve columns, 0 inserts; returns false after a DataException and true
	 * otherwise.
	 */
	public boolean saveDosage(Dosage dosage) {

		StringBuffer sql = new StringBuffer();
	
		try {
			Integer id = new Integer(dosage.getId());
			String startData = toSqlDate(dosage.getStartDate());
			String endData = toSqlDate(dosage.getEndDate());
			Integer availableQnt = new Integer(dosage.getAvailableQuantity());
			String unit = dosage.getUnit();
			Integer minimumQnt = new Integer(dosage.getMinimumQuantity());
			Boolean alarm = new Boolean(dosage.isAlarm());
			String timings = dosage.getTimings();
			Boolean notify = new Boolean(dosage.isNotify());
			Integer dosageQnt = new Integer(dosage.getDosageQuantity());
			String weekQnt = dosage.getWeekQnt();
			Integer drugId = new Integer(dosage.getDrugId());
			Integer therapyId = new Integer(dosage.getTherapyId());
			
			if (dosage.getId() != 0) {
				sql.append("UPDATE Dosages ");
				sql.append("SET startData = ?, endData = ?, availableQnt = ?, " );
				sql.append("alarm = ?, timings = ?,dosageQnt = ?, weekQnt = ?, drugId = ?, therapyId = ?, ");
				sql.append("unit = ?, notify = ?, minimumQnt = ? ");							
				sql.append("WHERE ID = ?");
				// Thirteen values: the twelve in SET order, then the id for WHERE; a new column
				// must go into the SET text and into this array at the same position.
				mDriver.executeUpdate(sql.toString(), new Object[] {startData, endData, 
						availableQnt, alarm, timings, dosageQnt, weekQnt, drugId, therapyId, unit, notify, minimumQnt, id});
			} 
			else {
				sql.append("INSERT INTO Dosages ");
				sql.append("(startData, endData, availableQnt, alarm, timings, dosageQnt, weekQnt, ");
				sql.append("drugId, therapyId, unit, notify, minimumQnt) ");
				sql.append("VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				// Twelve values in the order of the column list above.
				mDriver.executeUpdate(sql.toString(), new Object[] {startData, endData, availableQnt, alarm, timings, 
						dosageQnt, weekQnt, drugId, therapyId,unit, notify, minimumQnt});
			}
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
			return false;
		}
		
		return true;		
	}
	

	/**
	 * Deletes one dosage by id on mDriver; calendar events with that dosageId are not touched by
	 * this statement.
	 */
	public boolean deleteDosage(int id) {
		
		boolean retVal = true;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM Dosages");
			sql.append(" WHERE Dosages.id = ?");
			
			mDriver.executeUpdate(sql.toString(), new Object[] { new Integer(id) });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}
	
	/**
	 * One question by id from mDriver, or null when none matches or the query fails.
	 */
	public SecurityQuestion getSecurityQuestionById(int id) {
		
		StringBuffer sql = new StringBuffer();
		SecurityQuestion sq = null;
		
		try {
			sql.append("SELECT SecurityQuestions.id AS ID,");
			sql.append("SecurityQuestions.text AS TEXT,");
			sql.append("SecurityQuestions.lang AS LANG ");
			sql.append("FROM SecurityQuestions ");

			sql.append("WHERE ID = ? ");
						
			ColumnsConfig config = new ColumnsConfig(new Column[] {
					ColumnsConfig.createColumn("ID", 1),
					ColumnsConfig.createColumn("TEXT", 6),
					ColumnsConfig.createColumn("LANG", 1) });

			Row[] rows = mDriver.executeQuery(sql.toString(), config,
					new Object[] { new Integer(id) });

			if (rows.length > 0) {
				Row row = rows[0];
				
				sq = new SecurityQuestion();

				sq.setId(row.getInt("ID"));
				sq.setText(row.getString("TEXT"));
				sq.setLanguage(row.getInt("LANG"));
			}
		} catch (DataException e) {
			mLastError = e;
			e.printStackTrace();
			sq = null;
		}

		return sq;
		
	}
	

	/**
	 * Returns the stored value for the key, or null when the key is absent or the query fails; a
	 * key stored with a null value also comes back as null.
	 */
	public String getPreference(String key) {
		
		String retVal = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT Preferences.key AS KEY,");
			sql.append("Preferences.value AS VALUE ");
			
			sql.append("FROM Preferences ");
			sql.append("WHERE KEY = ? ");
			ColumnsConfig config = new ColumnsConfig(new Column[] {
					ColumnsConfig.createColumn("KEY", 6),
					ColumnsConfig.createColumn("VALUE", 6) });

			Row[] rows = mDriver.executeQuery(sql.toString(), config,
					new Object[] { key});

			if (rows.length > 0) {
				retVal = rows[0].getString("VALUE");
			}
		} catch (DataException e) {
			mLastError = e;
			e.printStackTrace();
			
		}

		return retVal;		
	}

	/**
	 * Chooses UPDATE or INSERT by reading the key first, so writing a key that already has a
	 * non-null value changes that row instead of adding another.
	 */
	public boolean setPreference(String key, String value) {
		
		boolean retVal = true;
		StringBuffer sql = new StringBuffer();

		try {
			// getPreference catches its own DataException and returns null, so a failed read leads
			// to the INSERT branch and only the write's failure reaches this catch.
			String currentValue = getPreference(key);
			
			if (currentValue != null) {
				sql.append("UPDATE Preferences ");
				sql.append("SET value = ? ");
				sql.append("WHERE key = ?");
				
				mDriver.executeUpdate(sql.toString(), new Object[] {value, key});
			} 
			else {
				sql.append("INSERT INTO Preferences ");
				sql.append("(key, value) ");
				sql.append("VALUES (?, ?)");
				
				mDriver.executeUpdate(sql.toString(), new Object[] {key, value});
			}
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}

	/**
	 * Deletes the key's row on mDriver; false after a DataException.
	 */
	public boolean deletePreference(String key) {
		
		boolean retVal = true;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM Preferences");
			sql.append(" WHERE Preferences.key = ?");
			
			mDriver.executeUpdate(sql.toString(), new Object[] { key });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}

	/**
	 * Same contract as getTherapyById: an unfilled UserCalendar when no row matches, null only
	 * after a DataException.
	 */
	public UserCalendar getCalendarById(int id) {
		
		StringBuffer sql = new StringBuffer();
		UserCalendar calendar = new UserCalendar();

		try {
			sql.append("SELECT Calendar.id AS ID, ");
			sql.append("Calendar.userId AS USERID ");
			sql.append("FROM Calendar ");
		
			sql.append("WHERE ID = ? ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("USERID", 1)});
			
			Row[] rows = mDriver.executeQuery(sql.toString(), config, new Object[] { new Integer(id) });
			
			if (rows.length > 0) {
				Row row = rows[0];
				calendar.setId(row.getInt("ID"));
				calendar.setUserId(row.getInt("USERID"));
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
			calendar = null;
		}
		
		return calendar;		
	}
	

	/**
	 * Lists every calendar of a user from mDriver in driver order; null after a DataException.
	 */
	public UserCalendar[] searchUserCalendars(int userId) {

		UserCalendar[] retVal = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT\tCalendar.id AS ID, ");
			sql.append("Calendar.userId AS USERID ");
			
			sql.append("FROM Calendar ");
			
			sql.append("WHERE USERID = ? ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("USERID", 1) });
			
			Row[] rows = mDriver.executeQuery(sql.toString(), config, new Object[] { new Integer(userId) });
			int rowCount = rows.length;
			retVal = new UserCalendar[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				Row row = rows[i];
				UserCalendar item = new UserCalendar();
				
				item.setId(row.getInt("ID"));
				item.setUserId(row.getInt("USERID"));
				
				retVal[i] = item;
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * A nonzero id reassigns the owner; 0 inserts a row holding only userId, whose new key
	 * getLastInsertId can read.
	 */
	public boolean saveCalendar(UserCalendar calendar) {

		boolean retVal = true;
		StringBuffer sql = new StringBuffer();
		
		try {
			Integer id = new Integer(calendar.getId());
			Integer userId = new Integer(calendar.getUserId());
			
			if (calendar.getId() != 0) {
				sql.append("UPDATE Calendar ");
				sql.append("SET userId = ? ");
				sql.append("WHERE ID = ?");
				
				mDriver.executeUpdate(sql.toString(), new Object[] {userId, id});
			} 
			else {
				sql.append("INSERT INTO Calendar ");
				sql.append("(userId) ");
				sql.append("VALUES (?)");
				
				mDriver.executeUpdate(sql.toString(), new Object[] {userId});
			}
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}
	

	/**
	 * Deletes only the Calendar row; events in CalendarEvent that reference it are not touched by
	 * this statement.
	 */
	public boolean deleteCalendar(int id) {
		
		boolean retVal = true;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM Calendar");
			sql.append(" WHERE Calendar.id = ?");
			
			mDriver.executeUpdate(sql.toString(), new Object[] { new Integer(id) });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;		
	}	
	
	/**
	 * Returns a filled event from inside the try when a row matches; leaving the try, because no
	 * row matched or a DataException was caught, reaches the final return of null.
	 */
	public CalendarEvent getCalendarEventById(int id) {
		
		StringBuffer sql = new StringBuffer();
		CalendarEvent event;
		try {
			sql.append("SELECT CalendarEvent.id AS ID, ");
			sql.append("CalendarEvent.calendarId AS CALENDARID, ");
			sql.append("CalendarEvent.type AS TYPE, ");
			sql.append("CalendarEvent.dosageId AS DOSAGEID, ");
			sql.append("CalendarEvent.date AS DATE, ");
			sql.append("CalendarEvent.time AS TIME, ");
			sql.append("CalendarEvent.description AS DESCRIPTION, ");
			sql.append("CalendarEvent.structure AS STRUCTURE, ");
			sql.append("CalendarEvent.referent AS REFERENT, ");
			sql.append("CalendarEvent.address AS ADDRESS, ");
			sql.append("CalendarEvent.city AS CITY, ");
			sql.append("CalendarEvent.notes AS NOTES, ");
			sql.append("CalendarEvent.isDone AS ISDONE, ");
			sql.append("CalendarEvent.notificationType AS NOTIFICATIONTYPE, ");
			sql.append("CalendarEvent.isNotify AS ISNOTIFY, ");
			sql.append("CalendarEvent.isAlreadyNotified AS ISALREADYNOTIFIED ");
			sql.append("FROM CalendarEvent ");
			sql.append("WHERE ID = ? ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("CALENDARID", 1),
					ColumnsConfig.createColumn("TYPE", 1),
					ColumnsConfig.createColumn("DOSAGEID", 1),
					ColumnsConfig.createColumn("DATE", 6),
					ColumnsConfig.createColumn("TIME", 6),
					ColumnsConfig.createColumn("DESCRIPTION", 6),
					ColumnsConfig.createColumn("STRUCTURE", 6),
					ColumnsConfig.createColumn("REFERENT", 6),
					ColumnsConfig.createColumn("ADDRESS", 6),
					ColumnsConfig.createColumn("CITY", 6),
					ColumnsConfig.createColumn("NOTES", 6),
					ColumnsConfig.createColumn("ISDONE", 4),
					ColumnsConfig.createColumn("NOTIFICATIONTYPE", 1),
					ColumnsConfig.createColumn("ISNOTIFY", 4),
					ColumnsConfig.createColumn("ISALREADYNOTIFIED", 4)});
			
			Row[] rows = mDriver.executeQuery(sql.toString(), config, new Object[] {new Integer(id)});
			
			if (rows.length > 0) {
				event = new CalendarEvent();
				Row row = rows[0];
				event.setId(row.getInt("ID"));
				event.setCalendarId(row.getInt("CALENDARID"));
				event.setType(row.getInt("TYPE"));
				event.setDosageId(row.getInt("DOSAGEID"));
				// The stored date is converted back to DateUtils form, while the time string is
				// kept exactly as stored.
				event.setDate(fromSqlDate(row.getString("DATE")));
				event.setTime(row.getString("TIME"));
				event.setDescription(row.getString("DESCRIPTION"));
				event.setStructure(row.getString("STRUCTURE"));
				event.setReferent(row.getString("REFERENT"));				
				event.setAddress(row.getString("ADDRESS"));
				event.setCity(row.getString("CITY"));
				event.setNotes(row.getString("NOTES"));
				event.setDone(row.getBoolean("ISDONE"));
				event.setNotificationType(row.getInt("NOTIFICATIONTYPE"));
				event.setNotify(row.getBoolean("ISNOTIFY"));
				event.setAlreadyNotified(row.getBoolean("ISALREADYNOTIFIED"));
				return event;
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * A nonzero id updates all fifteen data columns; 0 inserts them and leaves the id to the
	 * database. The date goes through toSqlDate, so an invalid date is stored as null, and such an
	 * event then fails the range test in searchCalendarEvent.
	 */
	public boolean saveCalendarEvent(CalendarEvent calendarEvent) {
		StringBuffer sql = new StringBuffer();
		
		try {
			Integer id = new Integer(calendarEvent.getId());
			Integer calendarId = new Integer(calendarEvent.getCalendarId());
			Integer type = new Integer(calendarEvent.getType());
			Integer dosageId = new Integer(calendarEvent.getDosageId());
			String date = toSqlDate(calendarEvent.getDate());
			String time = calendarEvent.getTime();
			String description = calendarEvent.getDescription();
			String structure = calendarEvent.getStructure();
			String referent = calendarEvent.getReferent();
			String address = calendarEvent.getAddress();
			String city = calendarEvent.getCity();
			String notes = calendarEvent.getNotes();
			Boolean isDone = new Boolean(calendarEvent.isDone());
			Integer notificationType = new Integer(calendarEvent.getNotificationType());
			Boolean isNotify = new Boolean(calendarEvent.isNotify());
			Boolean isAlreadyNotified = new Boolean(calendarEvent.isAlreadyNotified());
			
			if (calendarEvent.getId() != 0) {
				sql.append("UPDATE CalendarEvent ");
				sql.append("SET calendarId = ?, type = ?, dosageId = ?, ");
				sql.append("date = ?, time = ?, description = ?, structure = ?, referent = ?, address = ?, city = ?, notes = ?, ");
				sql.append("isDone = ?, notificationType = ?, isNotify = ?, isAlreadyNotified = ? ");
				sql.append(" WHERE ID = ?");
				// Sixteen values: the fifteen in SET order, then the id for WHERE.
				mDriver.executeUpdate(sql.toString(), new Object[] {calendarId, type, dosageId, date, time, description, 
						structure, referent, address, city, notes, isDone, notificationType, isNotify, isAlreadyNotified, id});
			} 
			else {
				sql.append("INSERT INTO CalendarEvent ");
				sql.append("(calendarId, type, dosageId, date, time, description, structure, referent, address, city, notes, isDone, notificationType, isNotify, isAlreadyNotified) ");
				sql.append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				
				// Fifteen values in the order of the column list.
				mDriver.executeUpdate(sql.toString(), new Object[] {calendarId, type, dosageId, date, time, description, 
						structure, referent, address, city, notes, isDone, notificationType, isNotify, isAlreadyNotified});
			}
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
			return false;
		}
		
		return true;
	
	}
	
	/**
	 * Deletes one event by id on mDriver; false after a DataException.
	 */
	public boolean deleteCalendarEvent(int id) {

		boolean retVal = true;
	
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM CalendarEvent");
			sql.append(" WHERE CalendarEvent.id = ?");
			
			mDriver.executeUpdate(sql.toString(), new Object[] { new Integer(id) });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;	
	}
	
		
	/**
	 * calendarId always filters; the date range, type and dosageId filters apply only when given.
	 * The result is ordered by date and then time, null after a DataException and empty when
	 * nothing matches.
	 */
	public CalendarEvent[] searchCalendarEvent(int calendarId, Integer type, 
			Integer dosageId, String startDate, String endDate) {
		
		CalendarEvent[] retVal = null;
		StringBuffer sql = new StringBuffer();
		
		try {
			Vector params = new Vector();
			Object[] temp;
			sql.append("SELECT CalendarEvent.id AS ID, ");
			sql.append("CalendarEvent.calendarId AS CALENDARID, ");
			sql.append("CalendarEvent.type AS TYPE, ");
			sql.append("CalendarEvent.dosageId AS DOSAGEID, ");
			sql.append("CalendarEvent.date AS DATE, ");
			sql.append("CalendarEvent.time AS TIME, ");
			sql.append("CalendarEvent.description AS DESCRIPTION, ");
			sql.append("CalendarEvent.structure AS STRUCTURE, ");
			sql.append("CalendarEvent.referent AS REFERENT, ");
			sql.append("CalendarEvent.address AS ADDRESS, ");
			sql.append("CalendarEvent.city AS CITY, ");
			sql.append("CalendarEvent.notes AS NOTES, ");
			sql.append("CalendarEvent.isDone AS ISDONE, ");
			sql.append("CalendarEvent.notificationType AS NOTIFICATIONTYPE, ");
			sql.append("CalendarEvent.isNotify AS ISNOTIFY, ");
			sql.append("CalendarEvent.isAlreadyNotified AS ISALREADYNOTIFIED ");
			sql.append("FROM CalendarEvent ");
		
			// The calendar filter is always present, so every optional filter below can start with
			// AND.
			sql.append("WHERE CALENDARID = ? ");
			params.addElement(new Integer(calendarId));
			
			// The range applies only when both ends pass DateUtils.isValid; with one end missing
			// or invalid no date filter is added at all. Both ends are inclusive.
			if(DateUtils.isValid(startDate) && DateUtils.isValid(endDate)){
				// Both sides go through the SQL date() function, and the bound values are first
				// turned by toSqlDate into the same yyyy-MM-dd form that saveCalendarEvent stores.
				sql.append("AND date(?) <= date(DATE) AND date(DATE) <= date(?) ");
				String sqlStartDate = toSqlDate(startDate); //converts date to sql date format (YYYY-MM-DD) 
				String sqlEndDate = toSqlDate(endDate);		//converts date to sql date format (YYYY-MM-DD)
				params.addElement(sqlStartDate);
				params.addElement(sqlEndDate);
			}
			// type and dosageId are Integers so that null means the filter is skipped.
			if(type != null){
				sql.append("AND TYPE = ? ");
				params.addElement(type);
			}
			if(dosageId != null){
				sql.append("AND DOSAGEID = ? ");
				params.addElement(dosageId);
			}
			// Example: calendarId 4, a valid range and type 2 give WHERE CALENDARID = ? AND
			// date(?) <= date(DATE) AND date(DATE) <= date(?) AND TYPE = ? with parameters 4,
			// start, end, 2 in the order they were appended.
			sql.append("ORDER BY date(DATE), time(TIME)");
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1),
					ColumnsConfig.createColumn("CALENDARID", 1),
					ColumnsConfig.createColumn("TYPE", 1),
					ColumnsConfig.createColumn("DOSAGEID", 1),
					ColumnsConfig.createColumn("DATE", 6),
					ColumnsConfig.createColumn("TIME", 6),
					ColumnsConfig.createColumn("DESCRIPTION", 6),
					ColumnsConfig.createColumn("STRUCTURE", 6),
					ColumnsConfig.createColumn("REFERENT", 6),
					ColumnsConfig.createColumn("ADDRESS", 6),
					ColumnsConfig.createColumn("CITY", 6),
					ColumnsConfig.createColumn("NOTES", 6),
					ColumnsConfig.createColumn("ISDONE", 4),
					ColumnsConfig.createColumn("NOTIFICATIONTYPE", 1),
					ColumnsConfig.createColumn("ISNOTIFY", 4),
					ColumnsConfig.createColumn("ISALREADYNOTIFIED", 4)});
			// The Vector is copied to the array the driver expects; it always holds at least the
			// calendar id.
			temp = new Object[params.size()];
			params.copyInto(temp);
			
			Row[] rows = mDriver.executeQuery(sql.toString(), config, temp);
			
			int rowCount = rows.length;
			retVal = new CalendarEvent[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				Row row = rows[i];
				CalendarEvent item = new CalendarEvent();
				
				item.setId(row.getInt("ID"));
				item.setCalendarId(row.getInt("CALENDARID"));
				item.setType(row.getInt("TYPE"));
				item.setDosageId(row.getInt("DOSAGEID"));
				item.setDate(fromSqlDate(row.getString("DATE")));
				item.setTime(row.getString("TIME"));
				item.setDescription(row.getString("DESCRIPTION"));
				item.setStructure(row.getString("STRUCTURE"));
				item.setReferent(row.getString("REFERENT"));
				item.setAddress(row.getString("ADDRESS"));
				item.setCity(row.getString("CITY"));
				item.setNotes(row.getString("NOTES"));
				item.setDone(row.getBoolean("ISDONE"));
				item.setNotificationType(row.getInt("NOTIFICATIONTYPE"));
				item.setNotify(row.getBoolean("ISNOTIFY"));				
				item.setAlreadyNotified(row.getBoolean("ISALREADYNOTIFIED"));
						
				retVal[i] = item;
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
		}
		
		return retVal;		
	}
	/**
	 * Lists the divisions of one station from rDriver in driver order, with coordinates read as
	 * strings; null after a DataException.
	 */
	public StationDivision[] searchStationDivisions(int stationId) {
		StationDivision[] retVal = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT centri_CentriHivReparti.ID AS ID, ");
			sql.append("centri_CentriHivReparti.CentroID AS STATIONID, ");
			sql.append("centri_CentriHivReparti.Reparto AS DIVISION, ");
			sql.append("centri_CentriHivReparti.Indirizzo AS ADDRESS, ");
			sql.append("centri_CentriHivReparti.Telefono AS PHONE, ");
			sql.append("centri_CentriHivReparti.Fax AS FAX, ");
			sql.append("centri_CentriHivReparti.Latitude AS LATITUDE, ");
			sql.append("centri_CentriHivReparti.Longitude AS LONGITUDE ");
			
			sql.append("FROM centri_CentriHivReparti ");
			
			// Filters by the owning station's id, the same key that the join in searchStations
			// uses.
			sql.append("WHERE CENTROID = ? ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("STATIONID", 1), 
					ColumnsConfig.createColumn("DIVISION", 6), 
					ColumnsConfig.createColumn("ADDRESS", 6),
					ColumnsConfig.createColumn("PHONE", 6),
					ColumnsConfig.createColumn("FAX", 6),
					ColumnsConfig.createColumn("LATITUDE", 6),
					ColumnsConfig.createColumn("LONGITUDE", 6)});
			
			Row[] rows = rDriver.executeQuery(sql.toString(), config, new Object[] { new Integer(stationId) });
			
			int rowCount = rows.length;
			retVal = new StationDivision[rowCount];
			
			for (int i = 0; i < rowCount; i++) {
				Row row = rows[i];
				StationDivision item = new StationDivision();
				
				item.setId(row.getInt("ID"));
				item.setStationId(row.getInt("STATIONID"));
				item.setDivision(row.getString("DIVISION"));
				item.setAddress(row.getString("ADDRESS"));				
				item.setPhone(row.getString("PHONE"));
				item.setFax(row.getString("FAX"));				
				item.setLatitude(row.getString("LATITUDE"));
				item.setLongitude(row.getString("LONGITUDE"));
				retVal[i] = item;
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
		}
		
		return retVal;		
	}
	/**
	 * Returns the StationDivision created up front in every case: filled when a row matches,
	 * unfilled when none does, and also unfilled after a DataException, which then shows only
	 * through getLastError.
	 */
	@Override
	public StationDivision getStationDivisionById(int id) {
		StringBuffer sql = new StringBuffer();
		StationDivision item = new StationDivision();
		
		try {
			sql.append("SELECT centri_CentriHivReparti.ID AS ID, ");
			sql.append("centri_CentriHivReparti.CentroID AS STATIONID, ");
			sql.append("centri_CentriHivReparti.Reparto AS DIVISION, ");
			sql.append("centri_CentriHivReparti.Indirizzo AS ADDRESS, ");
			sql.append("centri_CentriHivReparti.Telefono AS PHONE, ");
			sql.append("centri_CentriHivReparti.Fax AS FAX, ");	
			sql.append("centri_CentriHivReparti.Latitude AS LATITUDE, ");
			sql.append("centri_CentriHivReparti.Longitude AS LONGITUDE ");
			
			sql.append("FROM centri_CentriHivReparti ");
		
			sql.append("WHERE ID = ? ");
			
			ColumnsConfig config = new ColumnsConfig(new Column[] { 
					ColumnsConfig.createColumn("ID", 1), 
					ColumnsConfig.createColumn("STATIONID", 1), 
					ColumnsConfig.createColumn("DIVISION", 6), 
					ColumnsConfig.createColumn("ADDRESS", 6),
					ColumnsConfig.createColumn("PHONE", 6),
					ColumnsConfig.createColumn("FAX", 6),
					ColumnsConfig.createColumn("LATITUDE", 6),
					ColumnsConfig.createColumn("LONGITUDE", 6)});
			
			Row[] rows = rDriver.executeQuery(sql.toString(), config, new Object[] { new Integer(id) });
			
			if (rows.length > 0) {
				Row row = rows[0];
				item.setId(row.getInt("ID"));
				item.setStationId(row.getInt("STATIONID"));
				item.setDivision(row.getString("DIVISION"));
				item.setAddress(row.getString("ADDRESS"));				
				item.setPhone(row.getString("PHONE"));
				item.setFax(row.getString("FAX"));				
				item.setLatitude(row.getString("LATITUDE"));
				item.setLongitude(row.getString("LONGITUDE"));
			}
		}
		catch(DataException e) {
			mLastError = e;
			e.printStackTrace();
		}
		
		return item;		
	}
	/**
	 * A nonzero id updates every column on rDriver; 0 inserts, and the new key is read with
	 * getLastInsertIdRemote. Returns false after a DataException.
	 */
	@Override
	public boolean saveStationDivision(StationDivision stationDivision) {
		StringBuffer sql = new StringBuffer();
		
		try {
			Integer id = new Integer(stationDivision.getId());
			Integer stationId = new Integer(stationDivision.getStationId());
			String division = stationDivision.getDivision();
			String address = stationDivision.getAddress();
			String phone = stationDivision.getPhone();
			String fax = stationDivision.getFax();
			// Latitude and longitude are strings on the model but are bound as Double, so they
			// must parse as numbers: Double.valueOf throws NumberFormatException on other text and
			// NullPointerException on null, and the DataException handler below catches neither.
			Double latitude =Double.valueOf(stationDivision.getLatitude()); 
			Double longitude =Double.valueOf( stationDivision.getLongitude()); 
			
			if (stationDivision.getId() != 0) {
				sql.append("UPDATE centri_CentriHivReparti ");
				sql.append("SET CentroID = ?, Reparto = ?, Indirizzo = ?, Telefono = ?, ");
				sql.append("Fax = ?, Latitude = ?, Longitude = ? ");							
				sql.append("WHERE ID = ?");
				// Eight values: the seven in SET order, then the id for WHERE.
				rDriver.executeUpdate(sql.toString(), new Object[] {stationId, division, 
						address, phone,fax,latitude,longitude,id});
			} 
			else {
				sql.append("INSERT INTO centri_CentriHivReparti ");
				sql.append("( CentroID, Reparto, Indirizzo, Telefono, Fax, Latitude, Longitude ) ");
				sql.append("VALUES ( ?, ?, ?, ?, ?, ?, ? )");
				rDriver.executeUpdate(sql.toString(), new Object[] {stationId, 
						division, address, phone, fax, latitude, longitude});
			}
		}
		catch(DataException de) {
			mLastError = de;
			de.printStackTrace();
			return false;
		}
		
		return true;
	}
	/**
	 * Deletes one division by id on rDriver; the station row itself is not touched. Returns false
	 * after a DataException.
	 */
	@Override
	public boolean deleteStationDivision(int id) {
		boolean retVal = true;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM centri_CentriHivReparti");
			sql.append(" WHERE centri_CentriHivReparti.id = ?");
			
			rDriver.executeUpdate(sql.toString(), new Object[] { new Integer(id) });
		}
		catch(DataException de) {
			mLastError = de;
			retVal = false;
			de.printStackTrace();
		}
		
		return retVal;	
	}

}
