/*
 * Receives the array of regions to display on this screen.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.Region;

public interface RegionsView {

    public void setRegions(Region[] regions);

}
