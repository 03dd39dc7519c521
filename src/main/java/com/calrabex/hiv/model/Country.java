/*
 * Country record keyed by a string id, with two further code strings, a description and a prefix,
 * written to and read from a binary stream through the DomainObject contract. serialize and
 * deserialize handle the five strings in one fixed order, passing each through the StringUtils
 * null mapping because writeUTF cannot take null.
 */
package com.calrabex.hiv.model;

import com.calrabex.hiv.utils.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Country implements DomainObject {
    
    private String id;
    private String id2;
    private String id3;
    private String countryDescription;
    private String prefix;
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }

    public String getId2() {
        return id2;
    }
    
    public void setId2(String id2) {
        this.id2 = id2;
    }
    
    public String getId3() {
        return id3;
    }
    
    public void setId3(String id3) {
        this.id3 = id3;
    }
    
    public String getDescription() {
        return countryDescription;
    }
    
    public void setDescription(String description) {
        this.countryDescription = description;
    }

    public String getPrefix() {
        return prefix;
    }
    
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    
    public PrimaryKey getPrimaryKey() {
        // The key is the string id itself, passed with 2 where the int-keyed classes here pass 1.
        return new PrimaryKey(getId(), 2, true);
    }

    /**
     * The order id, id2, id3, description, prefix is the layout deserialize expects, so any change
     * must be made in both methods together.
     */
    public void serialize(DataOutputStream out) throws IOException {
        out.writeUTF(StringUtils.preserveNull(id));
        out.writeUTF(StringUtils.preserveNull(id2));
        out.writeUTF(StringUtils.preserveNull(id3));
        out.writeUTF(StringUtils.preserveNull(countryDescription));
        out.writeUTF(StringUtils.preserveNull(prefix));
        out.flush();
    }

    public void deserialize(DataInputStream in) throws IOException {
        setId(StringUtils.checkPreservedNull(in.readUTF()));
        setId2(StringUtils.checkPreservedNull(in.readUTF()));
        setId3(StringUtils.checkPreservedNull(in.readUTF()));
        setDescription(StringUtils.checkPreservedNull(in.readUTF()));
        setPrefix(StringUtils.checkPreservedNull(in.readUTF()));
    }

    /**
     * Does nothing: the key is the string id, so an int passed in is discarded.
     */
    public void setAutoincrementId(int id) {
    }

}
