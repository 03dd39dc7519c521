/*
 * Loads grouped stations through a strategy chosen by id and hands the groups to a
 * StationsListView. It also offers a static helper that attaches a station's region. initialize
 * opens the data layer, runs the strategy and closes the layer in finally, and only then updates
 * the view.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.AlphabeticStationLoadStrategy;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.data.StationsLoadStrategies;
import com.calrabex.hiv.data.StationsLoadStrategy;
import com.calrabex.hiv.model.Region;
import com.calrabex.hiv.model.Station;
import com.calrabex.hiv.model.StationsGroup;
import com.calrabex.hiv.presenters.views.StationsListView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;

public class StationsListPresenter {

    private HivDataLayer mDataLayer;
    private StationsListView mView;

    private StationsListPresenter() {

    }

    public static StationsListPresenter create(StationsListView listView) throws ServiceNotFoundException {
        StationsListPresenter presenter = new StationsListPresenter();
        presenter.mView = listView;
        presenter.mDataLayer = (HivDataLayer) ServiceLocator.instance().getService("HIV_DATA_LAYER");
        return presenter;
    }

    public void initialize(int loadStrategyId, Object[] parameters) throws DataException {
        StationsGroup[] groups;
        try {
            mDataLayer.open();
            // When StationsLoadStrategies.create returns null for this id, alphabetic loading is
            // used; parameters pass through to the strategy unchanged.
            StationsLoadStrategy loadStrategy = StationsLoadStrategies.create(loadStrategyId);
            if (loadStrategy == null) {
                loadStrategy = new AlphabeticStationLoadStrategy();
            }
            groups = loadStrategy.load(mDataLayer, parameters);
        }
        finally {
            mDataLayer.close();
        }
        mView.setStationsGroups(groups);
    }

    /**
     * Expects dataLayer already open, as StationDetailsPresenter.initialize ensures; the station
     * is changed in place and whatever getRegionById returns is stored.
     */
    public static void fillStation(Station station, HivDataLayer dataLayer) {
        Region region = dataLayer.getRegionById(station.getRegionId());
        station.setRegion(region);
    }
}
