package com.github.selvarel.springboot.faster.request.filter;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.springframework.http.MediaType;
import org.springframework.util.StreamUtils;
import org.springframework.util.StringUtils;

/**
 * 请求包装类，请求体可重复读取
 *
 * The body is read on first use, not in the constructor, so a subclass can finish its own setup
 * before getBodyString runs; the string it returns is what every later read sees.
 */
public class BodyReaderHttpServletRequestWrapper extends HttpServletRequestWrapper {

    /**
     * Null until the first read; from then on it holds the body encoded in the request charset.
     */
    private byte[] body;

    public BodyReaderHttpServletRequestWrapper(HttpServletRequest request) {
        super(request);
    }

    /**
     * Reads the whole body of the wrapped request as a string in the request's charset.
     */
    public String getBodyString(HttpServletRequest request) throws IOException {
        // Form parameters are parsed out of the body, so they are parsed before the stream is
        // drained here; otherwise getParameter would find nothing.
        if (StringUtils.startsWithIgnoreCase(request.getContentType(), MediaType.APPLICATION_FORM_URLENCODED_VALUE)) {
            request.getParameterMap();
        }
        // Reads with the same charset that getBody uses to encode, so the text round-trips.
        return StreamUtils.copyToString(request.getInputStream(), getCharset());
    }

    /**
     * Only the first call drains the wrapped request's stream; later calls return the cached
     * bytes.
     */
    private byte[] getBody() throws IOException {
        if (body == null) {
            body = getBodyString((HttpServletRequest) getRequest()).getBytes(getCharset());
        }
        return body;
    }

    private Charset getCharset() {
        String encoding = getRequest().getCharacterEncoding();
        // Falls back to UTF-8 when the request names no charset, for example a body sent without a
        // charset parameter.
        return StringUtils.hasText(encoding) ? Charset.forName(encoding) : StandardCharsets.UTF_8;
    }

    @Override
    public BufferedReader getReader() throws IOException {
        // Decodes with the same charset the cached bytes were encoded in.
        return new BufferedReader(new InputStreamReader(getInputStream(), getCharset()));
    }

    /**
     * Each call returns a new stream over the cached body.
     */
    @Override
    public ServletInputStream getInputStream() throws IOException {
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(getBody());
        return new ServletInputStream() {
            @Override
            public int read() throws IOException {
                return inputStream.read();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return inputStream.read(b, off, len);
            }

            @Override
            public boolean isFinished() {
                // An empty body reports finished at once.
                return inputStream.available() == 0;
            }

            @Override
            public boolean isReady() {
                // All bytes are in memory, so a read never waits.
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                // Callers that use non-blocking reads get an UnsupportedOperationException.
                throw new UnsupportedOperationException();
            }
        };
    }
}
