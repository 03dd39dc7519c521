/*
 * Loads one station with its region and divisions and records it at the front of a comma-separated
 * recent-stations preference. It then passes the station, the divisions and the last known
 * position to a StationDetailsView. create wires in the view and the data layer taken from the
 * service locator. initialize does all data access between one open and close of that layer. It
 * calls updatePosition only after the view has received the station and divisions.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.GeoPoint;
import com.calrabex.hiv.model.Station;
import com.calrabex.hiv.model.StationDivision;
import com.calrabex.hiv.presenters.views.StationDetailsView;
import com.calrabex.hiv.services.PositionService;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.StringUtils;

public class StationDetailsPresenter {

    private HivDataLayer mDataLayer;
    private StationDetailsView mView;

    /**
     * Station loaded by initialize; null until initialize has run successfully.
     */
    private Station mStation;

    private StationDetailsPresenter() {

    }

    public static StationDetailsPresenter create(StationDetailsView detailsView) throws ServiceNotFoundException {
        StationDetailsPresenter presenter = new StationDetailsPresenter();
        presenter.mView = detailsView;
        presenter.mDataLayer = (HivDataLayer) ServiceLocator.instance().getService("HIV_DATA_LAYER");
        return presenter;
    }

    public void initialize(int stationId) throws DataException {
        StationDivision[] divisions;
        try {
            mDataLayer.open();
            mStation = mDataLayer.getStationById(stationId);
            if (mStation == null) throw new DataException(DataException.ERROR_LOADING);
            // Reuses the list presenter's helper to attach the region, which needs the data layer
            // still open.
            StationsListPresenter.fillStation(mStation, mDataLayer);
            final String SEPARATOR = ",";
            String recents = mDataLayer.getPreference("RECENT_STATIONS");
            if (recents == null) {
                recents = String.valueOf(stationId);
            }
            else {
                // The new list puts stationId first, then copies at most the first 9 old tokens,
                // skipping any equal to stationId, so it holds at most 10 ids; e.g. old "5,3,7"
                // with stationId 3 becomes "3,5,7".
                String[] tokens = StringUtils.split(recents, SEPARATOR);
                recents = String.valueOf(stationId);
                int tokens_count = tokens.length;
                int max_tokens = 9;
                int tokens_delta = Math.min(max_tokens, tokens_count);
                for (int i = 0; i < tokens_delta; i++) {
                    if (!String.valueOf(stationId).equals(tokens[i])) {
                        recents += SEPARATOR + tokens[i];
                    }
                }
            }
            // The visit is saved before divisions are searched, so it stays recorded even if the
            // division search then fails.
            if (!mDataLayer.setPreference("RECENT_STATIONS", recents)) {
                throw new DataException(DataException.ERROR_SAVING, "Preferences");
            }
            divisions = mDataLayer.searchStationDivisions(mStation.getId());
            if (divisions == null) throw new DataException(DataException.ERROR_LOADING);
        }
        finally {
            // Closes the layer on every path, including the DataExceptions above; the view is
            // updated only when loading succeeded.
            mDataLayer.close();
        }
        mView.setStation(mStation);
        mView.setDivisions(divisions);
        updatePosition();
    }

    /**
     * If the position service is not registered, the stack trace is printed and the view receives
     * a null position.
     */
    public void updatePosition() {
        GeoPoint position = null;
        try {
            PositionService positioner = (PositionService) ServiceLocator.instance().getService("POSITION_SERVICE");
            position = positioner.getLastPosition();
        } catch (ServiceNotFoundException e) {
            e.printStackTrace();
        }
        mView.setPosition(position);
    }

}
