/*
 * Android helpers for a first-start flag in private SharedPreferences, short toasts, delete
 * confirmation dialogs and drug icon loading. isFirstStart and unsetFirstStart share the
 * "hiv_bookmark" file and the "first_start" key. loadDrugIcon looks in the app cache directory
 * first, then in the html folder of the assets.
 */
package com.calrabex.hiv.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrator.hbookmark.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AppUtils {
	
	public static final String PREFERENCES = "hiv_bookmark";
	public static final String PREF_FIRSTSTART = "first_start";
	
	public static boolean isFirstStart(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// A missing key means the app has never recorded a start, so it counts as a first start.
		if (prefs.contains(PREF_FIRSTSTART)) return prefs.getBoolean(PREF_FIRSTSTART, false);
		return true;
	}
	
	public static void unsetFirstStart(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_FIRSTSTART, false);
		// commit writes synchronously, so a later isFirstStart call sees false.
		editor.commit();
	}

	public static void displayShortToast(final Context context, final String text, boolean executeOnMainThread) {
		
		Runnable runnableToast = new Runnable() {			
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		};
		
		// With executeOnMainThread true, the toast is posted to the main looper and works from
		// background threads. Otherwise it runs at once on the caller's thread.
		Handler uiHandler = new Handler(context.getMainLooper());
		if (executeOnMainThread) uiHandler.post(runnableToast); else runnableToast.run();
		
	}

	public static void displayShortToast(Context context, int resId, boolean executeOnMainThread) {
		String message = context.getString(resId);
		displayShortToast(context, message, executeOnMainThread);
	}
	
	public static void showConfirm(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle(title);
		alert.setMessage(message);
		// The positive button is always labelled with the delete string, whatever title is passed.
		// The cancel button has a null listener and only closes the dialog.
		alert.setPositiveButton(context.getString(R.string.delete), listener);
		alert.setNegativeButton(context.getString(R.string.cancel), null);
		alert.show();
		
	}
	
	
	public static void loadDrugIcon(Context context, ImageView iconImageView, String iconName) {
		AssetManager am = context.getAssets();
		Bitmap bitmap;
		
		try {
			
			// A copy in the cache directory with the same name takes precedence over the bundled
			// asset.
			File iconFile = new File(context.getCacheDir().toString() + "/" + iconName);
			
			if (iconFile.exists()) {
				bitmap = BitmapFactory.decodeFile(iconFile.getAbsoluteFile().toString());
				iconImageView.setImageBitmap(bitmap);
			} else {				
				// For example, iconName "a.png" opens the asset "html/a.png".
				InputStream is = am.open(String.format("html/%s", iconName));
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				iconImageView.setImageBitmap(bitmap);
			}
			
			
			
		} catch (IOException e) {
			// If the asset is missing, the IOException is only printed and the ImageView keeps its
			// previous image.
			e.printStackTrace();
		}
		
	}
	
}
