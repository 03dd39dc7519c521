/*
 * Maps the default locale to a Language code and exceptions to user-facing messages from app
 * resources.
 */
package com.calrabex.hiv.utils;

import android.content.Context;

import com.calrabex.hiv.presenters.InvalidInputException;
import com.calrabex.hiv.presenters.InvalidPasswordConfirmException;
import com.calrabex.hiv.presenters.InvalidPasswordException;
import com.calrabex.hiv.services.Language;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.lorrator.hbookmark.R;

import java.util.Locale;

public class LanguageUtils {
	
	public static int getCurrent() {
		// This checks the country, not the language, so an Italian-language locale in another
		// country yields EN.
		return (Locale.getDefault().getCountry().equals("IT")) ? Language.IT : Language.EN;
	}
	
	public static String getExceptionMessage(Context context, Exception e) {
		
		if (e == null) return null;
		Class<?> c = e.getClass();
		String s = null;
		
		// Classes are compared exactly, so a subclass of these exceptions falls through to the
		// generic message.
		if (c.equals(InvalidPasswordException.class)) {
			s = context.getString(R.string.invalid_password);
		} else if (c.equals(InvalidPasswordConfirmException.class)) {
			s = context.getString(R.string.invalid_password_confirm);
		} else if (c.equals(InvalidInputException.class)) {
			s = context.getString(R.string.invalid_data);
		} else if (c.equals(ServiceNotFoundException.class)) {
			s = "Service not found: " + e.getMessage();
		} else {
			s = "Generic error: " + e.getMessage();
		}
		
		return s;
	}
	
}
