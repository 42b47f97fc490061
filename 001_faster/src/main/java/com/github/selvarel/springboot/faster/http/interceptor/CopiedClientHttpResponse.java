package com.github.selvarel.springboot.faster.http.interceptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.StreamUtils;

/**
 * Response whose body is copied into memory when it is built, so it can be read by the logger and
 * again by the caller.
 */
public class CopiedClientHttpResponse implements ClientHttpResponse
{
    private final ClientHttpResponse response;

    private final byte[] body;

    public CopiedClientHttpResponse(ClientHttpResponse response) throws IOException
    {
        this.response = response;
        // The whole body is read here, using up the delegate's stream, so a large body sits in
        // memory in full.
        this.body = StreamUtils.copyToByteArray(response.getBody());
    }

    @Override
    public HttpStatusCode getStatusCode() throws IOException
    {
        return response.getStatusCode();
    }

    @Override
    public String getStatusText() throws IOException
    {
        return response.getStatusText();
    }

    @Override
    public HttpHeaders getHeaders()
    {
        return response.getHeaders();
    }

    /**
     * Each call returns a new stream over the copied body.
     */
    @Override
    public InputStream getBody() throws IOException
    {
        return new ByteArrayInputStream(body);
    }

    @Override
    public void close()
    {
        // Only the delegate is closed; the copied body stays readable through getBody after close.
        response.close();
    }
}
