/*
 * Wraps each outgoing client request so the injected HttpClientLogger records the request before
 * it runs and the response or failure after it. On success the real response is wrapped in a
 * CopiedClientHttpResponse, and that wrapper is what both the logger and the caller receive.
 */
package com.github.selvarel.springboot.faster.http.interceptor;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class ClientHttpRequestLoggingInterceptor implements ClientHttpRequestInterceptor, Ordered
{
    private static final Logger logger = LoggerFactory.getLogger(ClientHttpRequestLoggingInterceptor.class);

    private HttpClientLogger httpClientLogger;

    public ClientHttpRequestLoggingInterceptor(HttpClientLogger httpClientLogger)
    {
        this.httpClientLogger = httpClientLogger;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException
    {
        httpClientLogger.requestLog(request, body);

        // Both start as null so the finally block can tell the two paths apart: on failure the
        // logger gets a null response and the exception.
        ClientHttpResponse response = null;
        Exception exception = null;
        try
        {
            ClientHttpResponse clientHttpResponse = execution.execute(request, body);
            response = new CopiedClientHttpResponse(clientHttpResponse);
        }
        catch (Exception e)
        {
            exception = e;
            // Rethrown so the caller still sees the failure; the response log still runs in
            // finally.
            throw e;
        }
        finally
        {
            // Runs on both paths; DefaultHttpClientLogger also clears its stored per-request state
            // here.
            httpClientLogger.responseLog(request, response, exception);
        }
        return response;
    }

    @Override
    public int getOrder()
    {
        // Order zero among ordered interceptors.
        return 0;
    }

}
