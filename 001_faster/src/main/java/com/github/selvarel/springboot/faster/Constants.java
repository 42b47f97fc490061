package com.github.selvarel.springboot.faster;

/**
 * 常量
 *
 */
public class Constants {
    /**
     * 请求包装过滤器的顺序
     */
    public static final int FILTER_ORDER_REQUESTWRAPPER = -99;

    /**
     * license校验过滤器的顺序
     */
    public static final int FILTER_ORDER_LICENSE = -98;

    /**
     * 校验是否重复提交的request拦截器的顺序
     */
    public static final int FILTER_ORDER_REPEAT_REQUEST = -97;

    /**
     * 限流的request拦截器的顺序
     */
    public static final int FILTER_ORDER_RATELIMIT_REQUEST = -96;

    /**
     * xss安全拦截的request拦截器的顺序
     */
    public static final int FILTER_ORDER_XSS_REQUEST = -95;
}
