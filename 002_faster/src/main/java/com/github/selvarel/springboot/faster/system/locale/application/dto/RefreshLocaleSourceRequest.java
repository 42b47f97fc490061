package com.github.selvarel.springboot.faster.system.locale.application.dto;

/**
 * Asks for a reload of every dictionary and locale source; it carries no fields.
 */
public class RefreshLocaleSourceRequest {
}
