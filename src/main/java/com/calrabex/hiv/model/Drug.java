/*
 * Drug record with an int id, a category id, and active principle, abbreviation, name and photo
 * strings, written to and read from a binary stream through DomainObject. The DrugCategory object
 * sits beside categoryId but is not serialized, so only the id survives a round trip. toString
 * returns the name, so a Drug converted to a string shows its name.
 */
package com.calrabex.hiv.model;

import com.calrabex.hiv.utils.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Drug implements DomainObject {
    
    private int id;
    private int categoryId;
    /**
     * Category object for categoryId. serialize does not write it and deserialize does not set it.
     */
    private DrugCategory drugCategory;
    private String activePrinciple;
    private String drugAbbrevation;
    private String name;
    private String photo;
    
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public DrugCategory getDrugCategory() {
        return drugCategory;
    }

    public void setDrugCategory(DrugCategory drugCategory) {
        this.drugCategory = drugCategory;
    }

    public String getActivePrinciple() {
        return activePrinciple;
    }

    public void setActivePrinciple(String activePrinciple) {
        this.activePrinciple = activePrinciple;
    }

    /**
     * Accessors for drugAbbrevation, the value serialize writes after activePrinciple.
     */
    public String getAbbrevation() {
        return drugAbbrevation;
    }

    public void setAbbrevation(String abbrevation) {
        this.drugAbbrevation = abbrevation;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getPhoto() {
        return photo;
    }
    
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    
    public PrimaryKey getPrimaryKey() {
        return new PrimaryKey(new Integer(getId()), 1, true);
    }
    
    /**
     * The order id, categoryId, activePrinciple, abbreviation, name, photo must match the reads in
     * deserialize.
     */
    public void serialize(DataOutputStream out) throws IOException {
        out.writeInt(id);
        out.writeInt(categoryId);
        out.writeUTF(StringUtils.preserveNull(activePrinciple));
        out.writeUTF(StringUtils.preserveNull(drugAbbrevation));
        out.writeUTF(StringUtils.preserveNull(name));
        out.writeUTF(StringUtils.preserveNull(photo));
        out.flush();
    }

    public void deserialize(DataInputStream in) throws IOException {
        setId(in.readInt());
        setCategoryId(in.readInt());
        setActivePrinciple(StringUtils.checkPreservedNull(in.readUTF()));
        setAbbrevation(StringUtils.checkPreservedNull(in.readUTF()));
        setName(StringUtils.checkPreservedNull(in.readUTF()));
        setPhoto(StringUtils.checkPreservedNull(in.readUTF()));
    }
    
    /**
     * Returns getName() unchanged, which is null for a drug whose name was never set.
     */
    public String toString() {
        return getName();
    }
    
    public void setAutoincrementId(int id) {
        setId(id);
    }

}
