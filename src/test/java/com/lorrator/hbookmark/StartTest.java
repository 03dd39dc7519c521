/*
 * Checks the welcome screen of a fresh install, where nothing is stored: the disclaimer text must
 * equal the asset whose file name comes from the disclaimer_file string, and the disclaimer panel
 * shows while login stays hidden.
 */
package com.lorrator.hbookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calrabex.hiv.utils.StreamUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallShowsTheDisclaimer() throws Exception {
		Activity welcome = AppStart.launch();

		// The expected text is read from the assets by the same route; the non-empty check below
		// keeps an empty asset and an empty view from passing as equal.
		String expected = StreamUtils.convertStreamToString(welcome.getAssets().open(welcome.getString(R.string.disclaimer_file)));
		TextView text = (TextView) welcome.findViewById(R.id.disclaimer_text);
		assertTrue(expected.length() > 0);
		assertEquals(expected, text.getText().toString());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.disclaimer).getVisibility());
		assertEquals(View.GONE, welcome.findViewById(R.id.login).getVisibility());
	}
}
