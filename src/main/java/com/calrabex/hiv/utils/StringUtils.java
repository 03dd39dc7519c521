/*
 * Splits strings on a literal delimiter and round-trips null and empty strings through marker
 * text. split counts delimiters in one pass and extracts substrings in a second. This needs the
 * string to end with the delimiter so that every piece is closed by one. Consecutive delimiters
 * give empty pieces, for example "a//b" gives {"a", "", "b"}.
 */
package com.calrabex.hiv.utils;

public class StringUtils {
	private static final String PRESERVE_STRING_NULL = "_NULL_";
	private static final String PRESERVE_STRING_EMPTY = "_EMPTY_";
	
	public static String[] split(String strString, String strDelimiter) {
		  
		String[] strArray;
		   int iOccurrences = 0;
		   int iIndexOfInnerString = 0;
		   int iIndexOfDelimiter = 0;
		   int iCounter = 0;
  
		  if (strString == null) {
		    throw new IllegalArgumentException("Input string cannot be null.");
		   }
		   if (strDelimiter == null || strDelimiter.length() <= 0) {
		    throw new IllegalArgumentException("Delimeter cannot be null or empty.");
		   }  
  
		  // Only one leading delimiter is removed, so "/a" gives {"a"} and not a leading empty
		  // piece.
		  if (strString.startsWith(strDelimiter)) {
		    strString = strString.substring(strDelimiter.length());
		   }
  
		  // A trailing delimiter is added if missing, so "a/b" and "a/b/" both give {"a", "b"}. An
		  // empty input becomes "/" and gives {""}.
		  if (!strString.endsWith(strDelimiter)) {
		    strString += strDelimiter;
		   }  
  
		  while ((iIndexOfDelimiter = strString.indexOf(strDelimiter,iIndexOfInnerString )) != -1) {
		    iOccurrences += 1;
		    iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		   }
		   
		  // The first loop's count gives the exact array size, so the second loop fills every
		  // slot.
		  strArray = new String[iOccurrences];
		   
		  iIndexOfInnerString = 0;
		   iIndexOfDelimiter = 0;
  
		  while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
		    strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
		    iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		    iCounter += 1;
		   }
  
		  return strArray;
		 }
	
	public static boolean isNullOrEmpty(String source) {
		return source == null || source.length() == 0;
	}
	
	public static String preserveNull(String source) {
		if (source == null) {
			source = PRESERVE_STRING_NULL;
		} else if (source.length() == 0) {
			source = PRESERVE_STRING_EMPTY;
		}
		return source;
	}
	
	/**
	 * This reverses preserveNull. An input that happens to equal a marker text is also turned into
	 * null or "".
	 */
	public static String checkPreservedNull(String source) {
		if (PRESERVE_STRING_NULL.equals(source)) {
			source = null;
		} else if (PRESERVE_STRING_EMPTY.equals(source)) {
			source = "";
		}
		return source;
	}
}
