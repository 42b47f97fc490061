/*
 * Null-tolerant string helpers, most of which return null for null input and turn objects into
 * text through Spring's ObjectUtils.nullSafeToString.
 */
package com.github.selvarel.springboot.faster.util;

public class StringUtils {
    
    public static String objectToString(Object obj) {
		if (obj == null) {
			return null;
		}
		return org.springframework.util.ObjectUtils.nullSafeToString(obj);
	}
	
	public static String[] stringToArray(String str) {
		if (str == null) {
			return null;
		}
		return new String[] { str };
	}
	
	public static String[] stringNotEmptyToArray(String str) {
		if (org.springframework.util.ObjectUtils.isEmpty(str)) {
			return null;
		}
		return new String[] { str };
	}
	

	/**
	 * Each argument replaces the first remaining delimiter, left to right. ("a{}b{}", "{}", 1, 2)
	 * gives "a1b2"; extra arguments are ignored and extra delimiters stay. Because each search
	 * restarts at the start, an argument that contains the delimiter is itself replaced by the
	 * next argument.
	 */
	public static String replaceWithArgs(String str, String delimiter, Object... args) {
		String tempMsg = str;
		if (tempMsg != null && args != null && args.length > 0) {
			for (Object arg : args) {
				int index = tempMsg.indexOf(delimiter);
				if (index != -1) {
					tempMsg = tempMsg.substring(0, index) + arg + tempMsg.substring(index + delimiter.length());
				}
			}
		}
		return tempMsg;
	}

	public static String truncate(Object obj, int maxLength) {
		return truncate(obj, maxLength, " (truncated)...");
	}

	/**
	 * A longer string keeps maxLength minus the suffix length characters, then the suffix, so it
	 * ends up exactly maxLength long. With the 15-character default suffix and maxLength 20, a
	 * 30-character string keeps 5 characters. When the suffix does not fit, the string is cut at
	 * maxLength with no suffix.
	 */
	public static String truncate(Object obj, int maxLength, String appendSuffix) {
		if (obj == null) {
			return null;
		}
		String str = org.springframework.util.ObjectUtils.nullSafeToString(obj);
		if (str.length() > maxLength) {
			int subLength = maxLength - appendSuffix.length();
			if (subLength > 0) {
				CharSequence charSequence = str.subSequence(0, subLength);
				return charSequence + appendSuffix;
			} else {
				return str.substring(0, maxLength);
			}
		}
		return str;
	}

	public static String replace(String str,String oldChar,String newChar) {
		if(str==null) {
			return null;
		}
		return str.replace(oldChar, newChar);
	}

	public static String nullToEmpty(String str) {
		if(str==null) {
			return "";
		}
		return str;
	}
}
