/*
 * Wraps a response payload with a numeric code and a message. The static factories fill these from
 * ResultCode, so a success answer carries code 200 and its text, and an error answer carries no
 * data.
 */
package com.github.selvarel.springboot.faster.common.domain;

/**
 * Body of every JSON answer: a code from {@link ResultCode}, a message and the data.
 */
public class Result<T> {

    private int code;

    private String message;

    private T data;

    /**
     * The no-argument constructor and the setters let a JSON mapper create and fill a Result.
     */
    public Result() {
    }

    public Result(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static <T> Result<T> success() {
        return success(null);
    }

    public static <T> Result<T> success(T data) {
        return new Result<>(ResultCode.SUCCESS.getCode(), ResultCode.SUCCESS.getMessage(), data);
    }

    public static <T> Result<T> error(String message) {
        return error(ResultCode.ERROR.getCode(), message);
    }

    /**
     * Any code may be passed here; for example, ResultCode.TOO_MANY_REQUESTS.getCode() gives 429,
     * while error(message) uses 500.
     */
    public static <T> Result<T> error(int code, String message) {
        return new Result<>(code, message, null);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
