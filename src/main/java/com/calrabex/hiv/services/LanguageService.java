/*
 * Contract for code that reports the current Language code.
 */
package com.calrabex.hiv.services;

public interface LanguageService {
	
	public int getCurrentLanguage();
	
}
