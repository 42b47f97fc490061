package com.github.selvarel.springboot.faster.common.domain;

/**
 * Codes carried in a {@link Result}; they follow the HTTP status of the same meaning.
 */
public enum ResultCode {
    /**
     * Each message is the default text for its code. Result.error with a message replaces it.
     */
    SUCCESS(200, "操作成功"),
    SEE_OTHER(303, "请跳转处理"),
    BAD_REQUEST(400, "请求参数错误"),
    ACCESS_UNAUTHORIZED(401, "未登录或登录已过期"),
    ACCESS_DENIES(403, "没有访问权限"),
    /**
     * Used here for a repeated request, not for content negotiation.
     */
    NOT_ACCEPTABLE(406, "请求重复，请稍后再试"),
    TOO_MANY_REQUESTS(429, "请求过于频繁，请稍后再试"),
    ERROR(500, "操作失败");

    private final int code;

    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
