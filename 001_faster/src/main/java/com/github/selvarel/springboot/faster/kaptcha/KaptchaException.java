/*
 * Unchecked exception for captcha failures, created with or without a message.
 */
package com.github.selvarel.springboot.faster.kaptcha;

public class KaptchaException extends RuntimeException{
    public KaptchaException(){
        super();
    }
    public KaptchaException(String message){
        super(message);
    }
}
