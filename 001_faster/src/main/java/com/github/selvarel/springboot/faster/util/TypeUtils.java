/*
 * Decides whether a class counts as a simple value type: primitives, enums, number and boolean
 * wrappers, Character, BigDecimal, BigInteger, date and calendar types, and java.time classes.
 */
package com.github.selvarel.springboot.faster.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class TypeUtils {

	/**
	 * isAssignableFrom also accepts subclasses, so java.sql.Timestamp passes through Date and
	 * GregorianCalendar through Calendar. The java.time test matches on the name prefix, so
	 * classes in subpackages such as java.time.format.DateTimeFormatter also count.
	 */
	public static boolean isSimpleType(Class targetClass) {
		if (targetClass.isPrimitive()) {
			return true;
		}
		if (targetClass.isEnum()) {
			return true;
		}
		if (Byte.class.isAssignableFrom(targetClass)) {
			return true;
		}
		if (Short.class.isAssignableFrom(targetClass)) {
			return true;
		}
		if (Integer.class.isAssignableFrom(targetClass)) {
			return true;
		}
		if (BigDecimal.class.isAssignableFrom(targetClass)) {
			return true;
		}
		if (BigInteger.class.isAssignableFrom(targetClass)) {
			return true;
		}
		if (Long.class.isAssignableFrom(targetClass)) {
			return true;
		}
		if (Float.class.isAssignableFrom(targetClass)) {
			return true;
		}
		if (Double.class.isAssignableFrom(targetClass)) {
			return true;
		}
		if (Boolean.class.isAssignableFrom(targetClass)) {
			return true;
		}
		if (Character.class.isAssignableFrom(targetClass)) {
			return true;
		}
		if (Date.class.isAssignableFrom(targetClass)) {
			return true;
		}
		if (DateFormat.class.isAssignableFrom(targetClass)) {
			return true;
		}
		if (Calendar.class.isAssignableFrom(targetClass)) {
			return true;
		}
		if (targetClass.getName().startsWith("java.time.")) {
			return true;
		}
		return false;
	}
}
