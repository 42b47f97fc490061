/*
 * Unchecked exception with an optional message, so throwing methods need not declare it.
 */
package com.github.selvarel.springboot.faster.jackson.exception;

public class InnerJacksonException extends RuntimeException {

    public InnerJacksonException() {
        super();
    }

    public InnerJacksonException(String message) {
        super(message);
    }

}
