/*
 * Runs the start screen. After a two-second delay it asks the presenter to initialize, and the
 * WelcomeView callbacks then reveal the disclaimer panel or the password panel, start the
 * first-run password wizard, or go on to MainActivity. Both panels start hidden and slide in from
 * below when shown. Login and disclaimer acceptance are passed to the presenter, and its input,
 * data and password errors are turned into toasts. Separately, a sponsor credits page is copied
 * once from the assets into the cache directory and shown in a WebView.
 */
package com.lorrator.hbookmark;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.hiv.concurrency.NotificationCenter;
import com.calrabex.hiv.concurrency.Tasks;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.presenters.InvalidInputException;
import com.calrabex.hiv.presenters.InvalidPasswordException;
import com.calrabex.hiv.presenters.WelcomePresenter;
import com.calrabex.hiv.presenters.views.WelcomeView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;
import com.calrabex.hiv.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WelcomeActivity extends NavbarActivity implements WelcomeView {

	private View mDisclaimer;
	private WebView mIperWeb;
	private WelcomePresenter mPresenter;
	private EditText mPasswordEditText;
	private TextView mLblPassword;
	private View mLogin;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			mPresenter = WelcomePresenter.create(this);

			setContentView(R.layout.welcome);

			// The SOS button is hidden on the main navbar and also, below, on the navbars inside
			// the disclaimer and login panels.
			super.hideSosButton();
			
			mDisclaimer = findViewById(R.id.disclaimer);
			mDisclaimer.setVisibility(View.GONE);

			mLogin = findViewById(R.id.login);
			mLogin.setVisibility(View.GONE);

			mLblPassword = (TextView) findViewById(R.id.lblPassword);
			
			View disclaimerNavbar = findViewById(R.id.disclaimerNavbar);
			View disSosButton = disclaimerNavbar
					.findViewById(R.id.sosButton);
			disSosButton.setVisibility(View.GONE);

			View loginNavbar = findViewById(R.id.loginNavbar);
			View loginSosButton = loginNavbar
					.findViewById(R.id.sosButton);
			loginSosButton.setVisibility(View.GONE);

			mPasswordEditText = (EditText) findViewById(R.id.password);
			mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(final TextView v,
						final int actionId,
						final KeyEvent event) {
					// Every editor action is consumed by returning true, but only Done triggers a
					// login. Unexpected exceptions from login are only printed.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						try {
							login();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return true;
				}
			});

			Button loginButton = (Button) findViewById(R.id.loginButton);
			loginButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						login();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			View recoverButton = findViewById(R.id.recoverButton);
			recoverButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					recover();
				}
			});

			Button acceptButton = (Button) findViewById(R.id.acceptButton);
			acceptButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					accept();
				}
			});

			// Initialize the presenter after a short delay.
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// A DataException is shown with its message, while any other failure is only
					// printed.
					try {
						mPresenter.initialize();
					} catch (DataException e) {
						AppUtils.displayShortToast(WelcomeActivity.this,
								"Error checking security data: "
										+ e.getMessage(), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 2000);

			mIperWeb = (WebView) findViewById(R.id.iperWeb);
			if (mIperWeb != null) {
				// The asset is copied only when the cache has no copy yet. After a failed copy the
				// partial file is deleted, so the next start copies again.
				File sponsorFile = new File(getCacheDir(), "sponsor-credits.html");
				if (!sponsorFile.exists()) {
					AssetManager assetManager = getAssets();
					// If the asset cannot be opened, the IOException reaches the outer catch,
					// which only prints it, and the page is not loaded.
					InputStream in = assetManager
							.open("html/sponsor-credits.html");
					String newFileName = getCacheDir().toString()
							+ "/sponsor-credits.html";
					try {
						// newFileName names the same file as sponsorFile.
						if (!new File(newFileName).exists()) {
							Log.w("HBB", newFileName);
							OutputStream out = new FileOutputStream(newFileName);
							// Transfer bytes from in to out
							byte[] buf = new byte[1024];
							int len;
							// Copies in 1024-byte chunks until read returns -1. Each write uses
							// len, so a final short chunk of, say, 300 bytes is written without
							// stale buffer bytes.
							while ((len = in.read(buf)) != -1) {
								out.write(buf, 0, len);
							}
							in.close();
							out.flush();
							out.close();
						}
					} catch (Exception e) {
						Log.e("HBB", "Exception in copyFile() of " + newFileName);
						Log.e("HBB", "Exception in copyFile() " + e.toString());
						// a partial copy would be shown and kept as the page
						new File(newFileName).delete();
					}
				}
				// Loads the cached file through a file URI, whether it was copied now or on an
				// earlier start.
				mIperWeb.loadUrl(Uri.fromFile(sponsorFile).toString());
			}
		} catch (ServiceNotFoundException e) {
			AppUtils.displayShortToast(this,
					"ServiceNotFound: " + e.getMessage(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// the delayed start must not run on a closed screen
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onSetWall() throws Exception {
		String wallPaper = mPresenter.getWallPaper();

		// Only a non-empty path changes the layout. The new label params keep just a 130-pixel top
		// margin with wrap-content size, replacing the params the layout gave the label.
		if (!wallPaper.equalsIgnoreCase("")) {
			// set the background image after creating a drawable image
			Drawable wallDrawable = Drawable.createFromPath(wallPaper);
			mLogin.setBackgroundDrawable(wallDrawable);

			// hide the iperweb logo.
			mIperWeb.setVisibility(View.GONE);
			View webWrapper = findViewById(R.id.webWrapper);
			webWrapper.setVisibility(View.GONE);

			// create layout params for the above label which add margins
			LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			labelLayoutParams.setMargins(0, 130, 0, 0);
			mLblPassword.setLayoutParams(labelLayoutParams);
		}
	}

	/**
	 * Offsets are relative to the view's own size. Y starts at 1.0, one full height below its
	 * place, and ends at 0 over 1000 ms, while X stays at 0.
	 */
	private Animation getSubViewsAnimation() {
		// slide in from below
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		translate.setDuration(1000);
		return translate;
	}

	@Override
	public void showDisclaimer() {

		String text;
		try {
			InputStream in = getAssets().open(
					getString(R.string.disclaimer_file));

			// If the asset cannot be read, the exception message is shown as the disclaimer text
			// instead.
			text = StreamUtils.convertStreamToString(in);
		} catch (IOException e) {

			text = e.getMessage();
			e.printStackTrace();
		}

		TextView disclaimerTextView = (TextView) findViewById(R.id.disclaimer_text);
		disclaimerTextView.setText(text);

		mDisclaimer.startAnimation(getSubViewsAnimation());
		mDisclaimer.setVisibility(View.VISIBLE);
	}

	private void accept() {
		mPresenter.acceptDisclaimer();
	}

	private void recover() {
		Intent intent = new Intent(this, RecoverPasswordActivity.class);
		startActivity(intent);
	}

	/**
	 * Only the three listed presenter exceptions become toasts. Anything else propagates to the
	 * button and editor listeners, which print it.
	 */
	private void login() throws Exception {
		try {
			mPresenter.login();
		} catch (InvalidInputException e) {
			AppUtils.displayShortToast(
					this, R.string.invalid_data, false);
		} catch (DataException e) {
			AppUtils.displayShortToast(
					this, R.string.error_loading_data, false);
		} catch (InvalidPasswordException e) {
			AppUtils.displayShortToast(
					this, R.string.invalid_password, false);
		}
	}

	public void closeWizard() {
		// Request code 1 matches the one startWizard uses, so this finishes the wizard activity if
		// it is still open before moving on to MainActivity.
		finishActivity(1);
		onLoginComplete();
	}

	@Override
	public String getPassword() {
		return mPasswordEditText.getText().toString();
	}

	@Override
	public void startWizard() {
		// FIRST_START_WIZARD ties the wizard's completion to closeWizard, which then continues to
		// the main screen.
		NotificationCenter.instance().startTask(Tasks.FIRST_START_WIZARD);
		// Both NotificationCenter calls run before startActivityForResult, so the action is
		// registered before the wizard screen opens.
		NotificationCenter.instance().registerAction(Tasks.FIRST_START_WIZARD, new Runnable() {

			@Override
			public void run() {
				closeWizard();
			}
		});
		Intent intent = new Intent(this, SetSystemPasswordActivity.class);
		intent.putExtra("mode", SetSystemPasswordActivity.MODE_WIZARD);
		startActivityForResult(intent, 1);

	}

	@Override
	public void requestPassword() {
		mLogin.startAnimation(getSubViewsAnimation());
		mLogin.setVisibility(View.VISIBLE);
		// Focus is requested before showSoftInput, which needs the field focused. SHOW_IMPLICIT
		// lets the system decline to open the keyboard.
		mPasswordEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mPasswordEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onLoginComplete() {
		// This activity is not finished, so going back from the main screen returns here.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
}
