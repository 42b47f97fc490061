package com.github.selvarel.springboot.faster.mybatis.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.springframework.beans.BeanUtils;
import org.springframework.util.ReflectionUtils;

public class ReflectUtils {

	/**
	 * Reads a field, private ones included, from the object's class or a superclass.
	 */
	public static Object getFieldValue(Object target, String fieldName) {
		// target must not be null; getClass on null throws NullPointerException.
		Field field = ReflectionUtils.findField(target.getClass(), fieldName);
		if (field == null) {
			throw new IllegalArgumentException("no field '" + fieldName + "' in " + target.getClass());
		}
		// Private fields cannot be read until made accessible.
		ReflectionUtils.makeAccessible(field);
		return ReflectionUtils.getField(field, target);
	}

	/**
	 * Writes a field, private and final ones included.
	 */
	public static void setFieldValue(Object target, String fieldName, Object value) {
		Field field = ReflectionUtils.findField(target.getClass(), fieldName);
		if (field == null) {
			throw new IllegalArgumentException("no field '" + fieldName + "' in " + target.getClass());
		}
		ReflectionUtils.makeAccessible(field);
		ReflectionUtils.setField(field, target, value);
	}

	public static Map<String, Object> objectToMap(Object source) {
		return objectToMap(source, new LinkedHashMap<>());
	}

	/**
	 * Puts the entries of a map, or the readable properties of a bean (except "class"), into the
	 * target map and returns it; a null source adds nothing.
	 */
	public static Map<String, Object> objectToMap(Object source, Map<String, Object> target) {
		// Keys pass through String.valueOf, so a null key becomes "null", and keys 1 and "1"
		// collide with the later one kept.
		if (source instanceof Map<?, ?> map) {
			map.forEach((key, value) -> target.put(String.valueOf(key), value));
		} else if (source != null) {
			// Only getters count, not bare fields; the LinkedHashMap keeps the descriptor order.
			for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(source.getClass())) {
				if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
					ReflectionUtils.makeAccessible(pd.getReadMethod());
					// A getter that throws ends the whole copy with an unchecked exception;
					// entries already put stay in target.
					target.put(pd.getName(), ReflectionUtils.invokeMethod(pd.getReadMethod(), source));
				}
			}
		}
		return target;
	}

	/**
	 * MyBatis meta object over the parameters, for reading nested keys such as "user.ids".
	 */
	public static MetaObject newMetaObject(Object parameters) {
		// Null parameters give MyBatis's null meta object instead of an exception.
		return SystemMetaObject.forObject(parameters);
	}
}
