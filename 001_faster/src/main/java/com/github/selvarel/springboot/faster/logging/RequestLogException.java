/*
 * Unchecked exception that wraps failures raised while building request log data.
 */
package com.github.selvarel.springboot.faster.logging;

public class RequestLogException extends RuntimeException {
    public RequestLogException() {}

    public RequestLogException(String message) {
        super(message);
    }

    public RequestLogException(Throwable cause) {
        super(cause);
    }
}
