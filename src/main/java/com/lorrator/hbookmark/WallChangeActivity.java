/*
 * Lists wallpaper names from a string array. A tap copies the matching bundled image into the
 * app's files directory and finishes with its path. Rows and WALLPAPERS are matched by position,
 * so the array must name the wallpapers first, in the same order, with the none row after them.
 */
package com.lorrator.hbookmark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrabex.hiv.utils.AppUtils;
import com.calrabex.hiv.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Offers the wallpapers the app ships, and "none". A picture is copied to the app's own files and
 * its path is returned under "result"; "none" returns "". Back returns nothing.
 */
public class WallChangeActivity extends NavbarActivity implements AdapterView.OnItemClickListener {

	/**
	 * Row i of the wallpapers string array maps to WALLPAPERS[i]. Any row at or past its length
	 * returns the empty result.
	 */
	private static final int[] WALLPAPERS = { R.drawable.wall_blue, R.drawable.wall_green };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wall_change);
		setNavbarTitle(R.string.wallpaper);

		ListView walls = (ListView) findViewById(R.id.walls);
		walls.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_simple,
				getResources().getStringArray(R.array.wallpapers)));
		walls.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String result = "";

		// The last row is "none".
		if (position < WALLPAPERS.length) {
			try {
				// The file name comes from the resource entry name, so wall_blue gives
				// wall_blue.png. Picking the same wallpaper again overwrites that file.
				File file = new File(getFilesDir(), getResources().getResourceEntryName(WALLPAPERS[position]) + ".png");
				// Passing true closes both the resource stream and the file stream once copying
				// ends, even when it fails.
				StreamUtils.inputToOutput(getResources().openRawResource(WALLPAPERS[position]), new FileOutputStream(file), true);
				result = file.getAbsolutePath();
			} catch (IOException e) {
				AppUtils.displayShortToast(this, R.string.error_saving_data, false);
				// After a failed copy the screen stays open with no result set, so the user can
				// pick again.
				return;
			}
		}

		Intent returnIntent = new Intent();
		returnIntent.putExtra("result", result);
		// RESULT_OK is set for both a picture and none. The caller tells them apart by an empty
		// result.
		setResult(RESULT_OK, returnIntent);
		finish();
	}

}
