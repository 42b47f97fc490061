/*
 * Empty request type with no fields or behavior.
 */
package com.github.selvarel.springboot.faster.system.auth.application.dto;

public class LogoutRequest {

}
