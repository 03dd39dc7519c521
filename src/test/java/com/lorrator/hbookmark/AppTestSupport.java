package com.lorrator.hbookmark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrabex.hiv.concurrency.NotificationCenter;
import com.calrabex.hiv.concurrency.Tasks;
import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.User;
import com.calrabex.hiv.services.ServiceLocator;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Base of the app's tests: the static singletons start afresh in each test, and a few steps the
 * tests share.
 */
public abstract class AppTestSupport {

	private static NetworkInfo sNetwork;

	@Before
	public void resetSingletons() throws Exception {
		UserController.sInstance = null;
		Field center = NotificationCenter.class.getDeclaredField("sInstance");
		center.setAccessible(true);
		center.set(null, null);
		// Started by HivApplication.onCreate, which ran before this reset.
		NotificationCenter.instance().startTask(Tasks.DOSAGES_CHANGED);
		// Tests reach no outside host: the network is off unless a test turns it on for a stand-in.
		sNetwork = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
	}

	static void networkOn() {
		shadowOf(connectivity()).setActiveNetworkInfo(sNetwork);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** The screen that the given one started last, created, started and resumed. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Runs the main looper's tasks that are due within the given time. */
	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Hands the result of a finished screen to the one that started it. */
	static void back(Activity from, Activity to) {
		if (!from.isFinishing())
			throw new AssertionError(from.getClass().getSimpleName() + " is not finishing");
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The navbar's toolbar button that shows the given picture. */
	static ImageButton navbarButton(Activity activity, int drawable) {
		ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.navbarButtons);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View v = buttons.getChildAt(i);
			if (v instanceof ImageButton && shadowOf(((ImageButton) v).getDrawable()).getCreatedFromResId() == drawable)
				return (ImageButton) v;
		}
		throw new AssertionError("no navbar button " + drawable);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static HivDataLayer dataLayer() throws Exception {
		HivDataLayer dl = (HivDataLayer) ServiceLocator.instance().getService("HIV_DATA_LAYER");
		dl.open();
		return dl;
	}

	/** Stores a user and returns it with its id. */
	static User addUser(String nickname) throws Exception {
		HivDataLayer dl = dataLayer();
		try {
			User user = new User();
			user.setNickname(nickname);
			user.setSex(User.SEX_MALE);
			user.setBirthday("01/02/1980");
			dl.saveUser(user);
			user.setId(dl.getLastInsertId());
			return user;
		} finally {
			dl.close();
		}
	}
}
