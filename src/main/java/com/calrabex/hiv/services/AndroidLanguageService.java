/*
 * Gives LanguageService the language taken from the device's default locale country.
 */
package com.calrabex.hiv.services;

import com.calrabex.hiv.utils.LanguageUtils;

public class AndroidLanguageService implements LanguageService {

	@Override
	public int getCurrentLanguage() {
		return LanguageUtils.getCurrent();
	}

}
