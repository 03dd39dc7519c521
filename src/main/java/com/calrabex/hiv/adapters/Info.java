package com.calrabex.hiv.adapters;

import android.graphics.drawable.Drawable;

public class Info 
{
	public String title;
	public Drawable iconRes;
	public String url;
	
	public Info(String title, String iconRes, String url) 
	{
		this.title = title;
		// Decoded from a file path, not a resource id. It is null when decoding fails.
		this.iconRes = Drawable.createFromPath(iconRes);
		this.url = url;
	}
}
