/*
 * Integer codes for the two languages returned by LanguageService.
 */
package com.calrabex.hiv.services;

public class Language {
	public static final int IT = 1;
	public static final int EN = 2;
}
