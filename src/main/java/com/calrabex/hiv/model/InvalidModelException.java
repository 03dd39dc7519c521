/*
 * Checked exception that carries the names of the properties that made a model object invalid.
 */
package com.calrabex.hiv.model;

public class InvalidModelException extends Exception {
    
    private static final long serialVersionUID = 5531265355437415150L;
    
    
    /* Names of invalid properties */
    String[] mInvalidProperties;
    
    
    public InvalidModelException(String[] invalidProperties) {
        this.mInvalidProperties = invalidProperties;
    }

}
