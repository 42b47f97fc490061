/*
 * Hooks the logging interceptor calls before and after each request; both do nothing by default,
 * so implementations override only what they need.
 */
package com.github.selvarel.springboot.faster.http.interceptor;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpResponse;

public interface HttpClientLogger
{

    default void requestLog(HttpRequest request, byte[] body)
    {

    }

    default void responseLog(HttpRequest request, ClientHttpResponse response, Exception exception)
    {

    }

}
