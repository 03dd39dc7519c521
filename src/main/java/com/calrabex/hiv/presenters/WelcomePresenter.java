/*
 * Decides the start screen (disclaimer, password prompt or direct login) and checks an entered
 * password. initialize treats setup as complete only when FIRST_START is set and stored security
 * data has a non-empty password and answer. Otherwise it sets both flags to "true" and shows the
 * disclaimer. acceptDisclaimer moves on to the wizard, login validates against the stored security
 * data, and getWallPaper reads the wallpaper preference. Each method that reads data opens the
 * layer and closes it in finally.
 */
package com.calrabex.hiv.presenters;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.SecurityData;
import com.calrabex.hiv.presenters.views.WelcomeView;
import com.calrabex.hiv.services.ServiceLocator;
import com.calrabex.hiv.services.ServiceNotFoundException;

public class WelcomePresenter {

    private HivDataLayer mDataLayer;
    private WelcomeView mView;

    private WelcomePresenter() {

    }

    public static WelcomePresenter create(WelcomeView view) throws ServiceNotFoundException {
        WelcomePresenter presenter = new WelcomePresenter();
        presenter.mView = view;
        presenter.mDataLayer = (HivDataLayer) ServiceLocator.instance().getService("HIV_DATA_LAYER");
        return presenter;
    }

    public void acceptDisclaimer() {
        mView.startWizard();
    }

    public void initialize() throws DataException {
        boolean wizardCompleted = false;
        boolean requestPassword = false;
        try {
            mDataLayer.open();
            String testFirstStart = mDataLayer.getPreference("FIRST_START");
            if (testFirstStart != null) {
                SecurityData securityData = mDataLayer.getSecurityData();
                if (securityData != null) {
                    wizardCompleted = securityData.getPassword() != null
                            && securityData.getPassword().length() > 0
                            && securityData.getAnswer() != null
                            && securityData.getAnswer().length() > 0;
                }
            }
            // Setting REQUEST_PASSWORD here means the read below yields true whenever setup is
            // incomplete.
            if (!wizardCompleted) {
                mDataLayer.setPreference("FIRST_START", "true");
                mDataLayer.setPreference("REQUEST_PASSWORD", "true");
            }
            String testRequestPassword = mDataLayer.getPreference("REQUEST_PASSWORD");
            requestPassword = "true".equals(testRequestPassword);
        }
        finally {
            mDataLayer.close();
        }
        // Complete with the flag set: set the wallpaper, then prompt for the password; complete
        // without it: log in directly.
        if (wizardCompleted) {
            if (requestPassword) {
                try {
                    // A failing onSetWall only prints its trace, so the password prompt still
                    // appears.
                    mView.onSetWall();
                }
                catch (Exception err) {
                    err.printStackTrace();
                }
                mView.requestPassword();
            } else {
                mView.onLoginComplete();
            }
        } else {
            mView.showDisclaimer();
        }
    }

    public void login() throws InvalidInputException, DataException, InvalidPasswordException {
        String password = mView.getPassword();
        // Null or empty input fails before the data layer is opened.
        if (password == null || password.length() == 0) throw new InvalidInputException();
        try {
            mDataLayer.open();
            SecurityData securityData = mDataLayer.getSecurityData();
            if (securityData == null) throw new DataException(DataException.ERROR_LOADING);
            // Exact, case-sensitive comparison with the stored password; onLoginComplete runs only
            // if no exception was thrown.
            if (!securityData.getPassword().equals(password)) throw new InvalidPasswordException();
        }
        finally {
            mDataLayer.close();
        }
        mView.onLoginComplete();
    }

    public String getWallPaper() {
        String wallPaper = "";
        try {
            mDataLayer.open();
            wallPaper = mDataLayer.getPreference("WALLPAPER");
        }
        catch (Exception err) {
            err.printStackTrace();
        }
        finally {
            mDataLayer.close();
        }
        // Returns "" instead of null when the preference is missing or reading failed.
        if (wallPaper == null) wallPaper = "";
        return wallPaper;
    }

}
