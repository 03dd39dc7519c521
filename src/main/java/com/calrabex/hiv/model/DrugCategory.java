/*
 * Small lookup record pairing an int id with a category string. serialize writes the id and then
 * the category, and setAutoincrementId assigns the id.
 */
package com.calrabex.hiv.model;

import com.calrabex.hiv.utils.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DrugCategory implements DomainObject {

    private int id;
    private String category;
    
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
    
    public PrimaryKey getPrimaryKey() {
        return new PrimaryKey(new Integer(getId()), 1, true);
    }
    
    /**
     * deserialize reads the int before the string, so these two writes must stay in this order.
     */
    public void serialize(DataOutputStream out) throws IOException {
        out.writeInt(id);
        out.writeUTF(StringUtils.preserveNull(category));
        out.flush();
    }

    public void deserialize(DataInputStream in) throws IOException {
        setId(in.readInt());
        setCategory(StringUtils.checkPreservedNull(in.readUTF()));
    }
    
    public void setAutoincrementId(int id) {
        setId(id);
    }

}
