/*
 * Contract for a component that creates a Kaptcha instance, leaving the drawing details to each
 * implementation.
 */
package com.github.selvarel.springboot.faster.kaptcha;

public interface KaptchaProducer {

    Kaptcha createKaptcha();

}
