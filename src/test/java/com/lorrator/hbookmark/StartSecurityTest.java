/*
 * Robolectric tests of the start flow: the first-start wizard that sets a password and a security
 * answer, the password check on later starts, password recovery, changing the password from
 * settings, and the main screen's tabs. storeSecurity writes the state a finished wizard leaves
 * straight into the data layer, so a test can start past the wizard. securityData reads that state
 * back to check what a screen saved. type, setPassword and login fill in the fields each screen
 * reads and press its buttons.
 */
package com.lorrator.hbookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.SecurityData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartSecurityTest extends AppTestSupport {

	@Test
	public void firstStartRunsTheWizardInItalianAndOpensTheMainScreen() throws Exception {
		// Locale.setDefault is JVM-wide, so the saved locale is put back in finally; otherwise
		// later tests would see Italian strings.
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.ITALY);
		try {
			Activity welcome = AppStart.launch();
			welcome.findViewById(R.id.acceptButton).performClick();
			Activity password = next(welcome, SetSystemPasswordActivity.class);
			assertEquals(SetSystemPasswordActivity.MODE_WIZARD, password.getIntent().getIntExtra("mode", 0));
			Activity answer = setPassword(password, "secret1", "secret1", SetSecurityAnswerActivity.class);

			Spinner questions = (Spinner) answer.findViewById(R.id.questions);
			// The question list holds three entries; position 1 is chosen here and saved below as
			// question id 1.
			assertEquals(3, questions.getCount());
			assertEquals("Qual è il nome del tuo primo animale domestico?", questions.getItemAtPosition(1).toString());
			questions.setSelection(1);
			type(answer, R.id.answer, "Roma");
			answer.findViewById(R.id.confirmButton).performClick();

			SecurityData data = securityData();
			assertEquals("secret1", data.getPassword());
			assertEquals(1, data.getQuestionId());
			assertEquals("Roma", data.getAnswer());
			// After the answer is confirmed, the main screen is checked as started from the
			// welcome screen, and its fifth tab, index 4, is settings.
			MainActivity main = next(welcome, MainActivity.class);
			main.getTabHost().setCurrentTab(4);
			assertEquals("SettingsActivity", main.getTabHost().getCurrentTabTag());
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void wizardRefusesShortOrDifferentPasswordsAndAMissingAnswer() throws Exception {
		Activity welcome = AppStart.launch();
		welcome.findViewById(R.id.acceptButton).performClick();
		Activity password = next(welcome, SetSystemPasswordActivity.class);

		// A four-letter password is refused for its length. The five-letter pair passes that check
		// and reaches the match check, which fails on abcde against abcdf.
		setPassword(password, "abcd", "abcd", null);
		assertEquals(password.getString(R.string.invalid_password), lastToast());
		setPassword(password, "abcde", "abcdf", null);
		assertEquals(password.getString(R.string.invalid_password_confirm), lastToast());
		// Neither refusal stores anything.
		assertNull(securityData());

		Activity answer = setPassword(password, "abcde", "abcde", SetSecurityAnswerActivity.class);
		Spinner questions = (Spinner) answer.findViewById(R.id.questions);
		// With the default locale restored, position 0 shows the English question.
		assertEquals("In which city were you born?", questions.getItemAtPosition(0).toString());
		// Confirming with no answer typed is refused with invalid_data, and no main screen starts.
		answer.findViewById(R.id.confirmButton).performClick();
		assertEquals(answer.getString(R.string.invalid_data), lastToast());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void laterStartAsksForThePassword() throws Exception {
		// With security stored and REQUEST_PASSWORD true, launch shows the login panel instead of
		// the disclaimer.
		storeSecurity("true");
		Activity welcome = AppStart.launch();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, welcome.findViewById(R.id.disclaimer).getVisibility());

		// An empty password gets invalid_data and a wrong one invalid_password; neither starts a
		// screen, and only secret1 opens the main screen.
		login(welcome, "");
		assertEquals(welcome.getString(R.string.invalid_data), lastToast());
		login(welcome, "secret");
		assertEquals(welcome.getString(R.string.invalid_password), lastToast());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		login(welcome, "secret1");
		next(welcome, MainActivity.class);
	}

	@Test
	public void recoverShowsTheQuestionAndOnTheRightAnswerThePassword() throws Exception {
		storeSecurity("true");
		Activity welcome = AppStart.launch();
		welcome.findViewById(R.id.recoverButton).performClick();
		Activity recover = next(welcome, RecoverPasswordActivity.class);
		// The stored question id 5 is shown as this English text.
		assertEquals("In which city were you born?", ((TextView) recover.findViewById(R.id.question)).getText().toString());

		// An empty answer gives invalid_data and Milan gives invalid_answer with no dialog; only
		// Rome shows the stored password in a dialog.
		recover.findViewById(R.id.recoverButton).performClick();
		assertEquals(recover.getString(R.string.invalid_data), lastToast());
		type(recover, R.id.answer, "Milan");
		recover.findViewById(R.id.recoverButton).performClick();
		assertEquals(recover.getString(R.string.invalid_answer), lastToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		type(recover, R.id.answer, "Rome");
		recover.findViewById(R.id.recoverButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("secret1", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void settingsChangesThePasswordForTheNextLogin() throws Exception {
		storeSecurity("true");
		addUser("Anna");
		// setup() runs the activity through create, start and resume, as a user opening it would.
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ViewGroup buttons = (ViewGroup) settings.findViewById(R.id.navbarButtons);
		// The navbar's second button opens the password screen outside the wizard.
		buttons.getChildAt(1).performClick();
		Activity password = next(settings, SetSystemPasswordActivity.class);
		// No next screen is expected: saving outside the wizard finishes the password screen.
		setPassword(password, "newpass", "newpass", null);
		assertTrue(password.isFinishing());

		// A new launch reads the stored password, so the old secret1 is refused and newpass is
		// accepted.
		Activity welcome = AppStart.launch();
		login(welcome, "secret1");
		assertEquals(welcome.getString(R.string.invalid_password), lastToast());
		login(welcome, "newpass");
		next(welcome, MainActivity.class);
	}

	@Test
	public void mainScreenHasFiveTabsAndAsksForTheFirstUser() throws Exception {
		// This test stores no users and no security data, so the main screen starts
		// EditUserActivity to create the first user, which is checked after the tab loop.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] tags = { "TherapyActivity", "StationsActivity", "CalendarActivity", "InfoActivity", "SettingsActivity" };
		int[] labels = { R.string.therapy, R.string.stations, R.string.agenda, R.string.info, R.string.settings };
		int[] icons = { R.drawable.tab_icon_therapy, R.drawable.tab_icon_stations, R.drawable.tab_icon_calendar,
				R.drawable.tab_icon_info, R.drawable.tab_icon_settings };
		TabHost host = main.getTabHost();
		// For each of the five tabs, selecting it checks its tag, then its indicator view for the
		// label text and for the resource the icon was created from; the three arrays are indexed
		// alike.
		for (int i = 0; i < 5; i++) {
			host.setCurrentTab(i);
			assertEquals(tags[i], host.getCurrentTabTag());
			View tab = shadowOf(shadowOf(host).getCurrentTabSpec()).getIndicatorAsView();
			assertEquals(main.getString(labels[i]), ((TextView) tab.findViewById(R.id.tab_text)).getText().toString());
			ImageView icon = (ImageView) tab.findViewById(R.id.tab_icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertEquals(EditUserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Types the password twice and confirms; returns the screen that opens, if one is expected. */
	private static <T extends Activity> T setPassword(Activity screen, String password, String confirm, Class<T> opens) {
		type(screen, R.id.password, password);
		type(screen, R.id.passwordConfirm, confirm);
		screen.findViewById(R.id.confirmButton).performClick();
		// A null class means the click is expected to open nothing, as for refusals and for saving
		// from settings, so next() is not called.
		return opens == null ? null : next(screen, opens);
	}

	/**
	 * Types into the welcome screen's password field and presses login; the caller checks the
	 * toast or the next screen.
	 */
	private static void login(Activity welcome, String password) {
		type(welcome, R.id.password, password);
		welcome.findViewById(R.id.loginButton).performClick();
	}

	private static SecurityData securityData() throws Exception {
		// The data layer is closed in finally even when the read throws; the tests treat a null
		// result as nothing stored yet.
		HivDataLayer dl = dataLayer();
		try {
			return dl.getSecurityData();
		} finally {
			dl.close();
		}
	}

	/** The state the wizard leaves: password secret1, English question 5 answered Rome. */
	private static void storeSecurity(String requestPassword) throws Exception {
		// Writes the security record and both preferences in one data layer session, closed after
		// the last write.
		HivDataLayer dl = dataLayer();
		SecurityData data = new SecurityData();
		data.setPassword("secret1");
		data.setQuestionId(5);
		data.setAnswer("Rome");
		dl.saveSecurityData(data);
		// Every caller here passes true for REQUEST_PASSWORD, and with FIRST_START set as well,
		// launch shows the login panel.
		dl.setPreference("FIRST_START", "true");
		dl.setPreference("REQUEST_PASSWORD", requestPassword);
		dl.close();
	}
}
