/*
 * Holds a link entry: a title, a URL and an icon decoded once, at construction, from a file path.
 */
package com.calrabex.hiv.adapters;

import android.graphics.drawable.Drawable;

public class Info 
{
	public String title;
	public Drawable icon;
	public String url;
	
	public Info(String title, String iconPath, String url) 
	{
		this.title = title;
		// It is null when decoding fails.
		this.icon = Drawable.createFromPath(iconPath);
		this.url = url;
	}
}
