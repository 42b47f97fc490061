package com.github.selvarel.springboot.faster.logging.plugin;

import com.github.selvarel.springboot.faster.logging.RequestLogException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

/**
 * Implement this interface to customize the log.
 * You can modify the given log map to customize the log entry.
 */
public interface RequestPreLogCustomizer {
	/**
	 * Runs before the handler, with the pre log map. Changes made to the map show up in the
	 * written entry.
	 */
	void custom(Map<String, Object> log, HttpServletRequest request, HttpServletResponse response, Object handler) throws RequestLogException;
}
