/*
 * Base Activity whose helpers work on navbar views found by id, so a subclass's layout must
 * contain them. Setting a title shows it and hides the logo and SOS button, and the other helpers
 * toggle the SOS button or logo.
 */
package com.lorrator.hbookmark;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calrabex.hiv.views.NavbarView;

public class NavbarActivity extends Activity{

	public NavbarView getNavbar(){
		return (NavbarView)findViewById(R.id.navbar);
	}
	
	protected void setNavbarTitle(String title){
		TextView titleTextView = (TextView)findViewById(R.id.navbarTitle);
		titleTextView.setText(title);
		titleTextView.setVisibility(View.VISIBLE);
		hideNavbarLogo();
		hideSosButton();
	}

	protected void setNavbarTitle(int titleId){
		setNavbarTitle(getString(titleId));
		hideSosButton();
	}
	
	protected void hideSosButton (){
		findViewById(R.id.sosButton).setVisibility(View.GONE);
	}
	
	protected void showSosButton (){
		findViewById(R.id.sosButton).setVisibility(View.VISIBLE);
	}
	
	protected void hideNavbarLogo (){
		findViewById(R.id.navbarLogo).setVisibility(View.GONE);
	}
	
	protected void showNavbarLogo (){
		findViewById(R.id.navbarLogo).setVisibility(View.VISIBLE);
	}
}
