/*
 * Receives the array of provinces to display on this screen.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.Province;

public interface ProvincesView {

    public void setProvinces(Province provinces[]);

}
