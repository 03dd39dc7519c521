/*
 * Contract for model records: each supplies a primary key, binary serialize and deserialize
 * methods, and a way to receive an int id.
 */
package com.calrabex.hiv.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface DomainObject {
    
    public PrimaryKey getPrimaryKey();
    
    public void serialize(DataOutputStream out) throws IOException;
    
    public void deserialize(DataInputStream in) throws IOException;
    
    public void setAutoincrementId(int id);
    
}
