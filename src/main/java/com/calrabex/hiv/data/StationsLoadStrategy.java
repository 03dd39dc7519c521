/*
 * Contract for loading station groups from the data layer using strategy-specific parameters.
 */
package com.calrabex.hiv.data;

import com.calrabex.hiv.model.StationsGroup;

public interface StationsLoadStrategy {

    public StationsGroup[] load(HivDataLayer hivDataLayer, Object[] params) throws DataException;
}
