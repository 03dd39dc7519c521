/*
 * Region record keyed by a string code and linked to a country by a code string, written to and
 * read from a binary stream through DomainObject. The code is stored in the field id and exposed
 * through getCode and setCode. The Country object held next to countryId is not serialized, so
 * only the code survives a round trip.
 */
package com.calrabex.hiv.model;

import com.calrabex.hiv.utils.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Region implements DomainObject {
    
    private String id;
    private String countryId;
    private String regionDescription;
    private String regionAbbreviation;
    /**
     * Country object for countryId; setCountry does not update countryId.
     */
    private Country country;
    
    public void setCode(String code) {
        this.id = code;
    }
    
    public String getCode() {
        return this.id;
    }
    
    public String getCountryCode() {
        return this.countryId;
    }
    
    public void setCountryCode(String countryCode) {
        this.countryId = countryCode;
    }
    
    public String getDescription() {
        return this.regionDescription;
    }
    
    public void setDescription(String description) {
        this.regionDescription = description;
    }
    
    public String getAbbreviation() {
        return this.regionAbbreviation;
    }
    
    public void setAbbreviation(String abbreviation) {
        this.regionAbbreviation = abbreviation;
    }
    
    public void setCountry(Country country) {
        this.country = country;
    }
    
    public Country getCountry() {
        return this.country;
    }

    public PrimaryKey getPrimaryKey() {
        // Keyed by the string code, passed with 2 as in Country.
        return new PrimaryKey(getCode(), 2, true);
    }
    
    /**
     * The order code, country code, description, abbreviation is the layout deserialize reads
     * back, so both methods must change together.
     */
    public void serialize(DataOutputStream out) throws IOException {
        out.writeUTF(StringUtils.preserveNull(id));
        out.writeUTF(StringUtils.preserveNull(countryId));
        out.writeUTF(StringUtils.preserveNull(regionDescription));
        out.writeUTF(StringUtils.preserveNull(regionAbbreviation));
        out.flush();
    }

    public void deserialize(DataInputStream in) throws IOException {
        setCode(StringUtils.checkPreservedNull(in.readUTF()));
        setCountryCode(StringUtils.checkPreservedNull(in.readUTF()));
        setDescription(StringUtils.checkPreservedNull(in.readUTF()));
        setAbbreviation(StringUtils.checkPreservedNull(in.readUTF()));
    }
    
    /**
     * Has no effect, because the key is the string code.
     */
    public void setAutoincrementId(int id) {
    }

}
