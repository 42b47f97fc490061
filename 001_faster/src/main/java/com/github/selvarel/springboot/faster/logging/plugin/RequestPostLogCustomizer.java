package com.github.selvarel.springboot.faster.logging.plugin;

import com.github.selvarel.springboot.faster.logging.RequestLogException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

/**
 * Implement this interface to customize the log.
 * You can modify the given log map to customize the log entry.
 */
public interface RequestPostLogCustomizer {
	/**
	 * Runs after the handler. ex is null when the handler finished normally. Throwing
	 * RequestLogException aborts the post log entry.
	 */
	void custom(Map<String, Object> log, HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView, Exception ex) throws RequestLogException;
}
