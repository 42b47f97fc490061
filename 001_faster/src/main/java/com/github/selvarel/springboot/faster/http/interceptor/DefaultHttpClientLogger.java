/*
 * Logs client calls in two halves linked through ThreadLocalContextHandler. requestLog builds an
 * ordered map of the request, stores it under this class's name and logs it. responseLog reads
 * that map back to copy the requestId and work out the elapsed time, logs the response map, then
 * removes the stored entry. requestLog must therefore run first, on the same thread. Subclasses
 * can override flush, the extract methods and isException to change what is recorded and where it
 * goes.
 */
package com.github.selvarel.springboot.faster.http.interceptor;

import com.github.selvarel.springboot.faster.thread.ThreadLocalContextHandler;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.StreamUtils;

public class DefaultHttpClientLogger implements HttpClientLogger
{
    private static final Logger logger = LoggerFactory.getLogger(DefaultHttpClientLogger.class);

    @Override
    public void requestLog(HttpRequest request, byte[] body)
    {
        // Any failure while building or logging the request is printed and swallowed, so it never
        // stops the call itself.
        try
        {
            Map<String, Object> log = extractRequest(request, body);
            // The map is stored before it is flushed, so responseLog can find it even if flushing
            // fails.
            save(log);

            flush(log, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void responseLog(HttpRequest request, ClientHttpResponse response, Exception exception)
    {
        try
        {
            // If nothing was stored, for example because extractRequest threw, getRequestLog gives
            // an empty map and the requestId and cost entries are left out.
            Map<String, Object> log = extractResponse(getRequestLog(), request, response, exception);
            flush(log, false);
        }
        finally
        {
            // Removing the entry in finally means a later call on this thread cannot pick up this
            // request's stale start time or id.
            clear();
        }
    }

    protected void flush(Map<String, Object> data, boolean request)
    {
        //这里其实可以发送到一个队列消息异步存储到数据库或者其他数据源，也可以在这里对敏感信息做处理
        logger.info(request ? "request: {}" : "response: {}", data);
    }

    protected Map<String, Object> extractRequest(HttpRequest request, byte[] body)
    {
        Map<String, Object> map = new LinkedHashMap<>();
        // Must stay a LocalDateTime, because extractResponse casts it back to that type to compute
        // the cost.
        map.put("startTime", DateUtil.currentDateTime());
        // 请求path 
        map.put("path", request.getURI().toString());
        // 请求方法
        map.put("method", request.getMethod().name());
        // 请求ID，这里可以根据情况使用业务ID充当请求ID，比如调用第三方的接口，其接口返回请求ID，可作为请求流水号，从而可以与第三方对账
        String requestId = UUID.randomUUID().toString();
        // A fresh random id per request, copied into the response map so the two log lines can be
        // paired.
        map.put("requestId", requestId);
        // 请求header
        HttpHeaders headers = request.getHeaders();
        if (headers != null)
        {
            Map<String, Object> requestHeaderMap = new LinkedHashMap<>();
            Map<String, Object> tempHeaderMap = new LinkedHashMap<>();

            // An explicit iterator is used so temporary headers can be removed from the request's
            // headers while looping, which keeps them from being sent.
            Iterator<Map.Entry<String, List<String>>> iterable = headers.entrySet().iterator();
            while (iterable.hasNext())
            {
                Map.Entry<String, List<String>> entry = iterable.next();
                RestClientHeader restClientHeader = new RestClientHeader(entry.getKey(), entry.getValue());
                // For example, a header named RestClientHeader.tempHeader("traceTag") is logged
                // under "property" with the key traceTag and is removed from the request.
                if (restClientHeader.isTempHeader())
                {
                    tempHeaderMap.put(restClientHeader.getKey(), restClientHeader.getValue());
                    iterable.remove();
                }
                else
                {
                    // Ordinary headers keep their original name, because getKey returns it
                    // unchanged.
                    requestHeaderMap.put(restClientHeader.getKey(), entry.getValue());
                }
            }
            // The "header" and "property" entries are added only when they have something in them.
            if (!requestHeaderMap.isEmpty())
            {
                map.put("header", requestHeaderMap);
            }
            if (!tempHeaderMap.isEmpty())
            {
                // 临时header，已从请求中移除，可以用这个来做一些标识
                map.put("property", tempHeaderMap);
            }
        }
        // 请求参数
        if (body != null)
        {
            try
            {
                // A null body adds no "content" entry, and an empty array gives "".
                map.put("content", new String(body, "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        return map;
    }

    protected Map<String, Object> extractResponse(Map<String, Object> requestLog, HttpRequest request, ClientHttpResponse response, Exception exception)
    {
        LocalDateTime endTime = DateUtil.currentDateTime();
        Map<String, Object> map = new LinkedHashMap<>();
        // requestLog may be the empty fallback map, so each copied value is null-checked.
        String requestId = (String) requestLog.get("requestId");
        if (requestId != null)
        {
            map.put("requestId", requestId);
        }
        map.put("endTime", endTime);
        LocalDateTime startTime = (LocalDateTime) requestLog.get("startTime");
        if (startTime != null)
        {
            // Cost in milliseconds; for example, a start of 10:00:00.100 and an end of
            // 10:00:00.350 give 250.
            map.put("cost", Duration.between(startTime, endTime).toMillis());
        }
        if (response != null)
        {
            HttpHeaders headers = response.getHeaders();
            if (headers != null)
            {
                Map<String, Object> headerMap = new LinkedHashMap<>();
                headers.entrySet().forEach(header -> headerMap.put(header.getKey(), header.getValue()));
                if (!headerMap.isEmpty())
                {
                    map.put("responseHeader", headerMap);
                }
            }
            // Status and body are read in separate try blocks, so a failure reading one still lets
            // the other be logged.
            try
            {
                map.put("statusCode", response.getStatusCode().value());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                // Reads the whole response body as UTF-8 text.
                map.put("responseText", StreamUtils.copyToString(response.getBody(), StandardCharsets.UTF_8));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if (exception != null)
        {
            map.put("exceptionMsg", getStackTrace(exception));
        }
        // With the default isException this is true only when an exception was passed in; an error
        // status code alone gives false.
        map.put("exception", isException(exception, response));
        return map;
    }

    protected String getStackTrace(final Throwable throwable)
    {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        try
        {
            throwable.printStackTrace(pw);
            return sw.toString();
        }
        finally
        {
            // Closing the writer in finally releases it even if printing the trace fails.
            pw.close();
        }
    }

    /**
     * 这里根据实际情况可以不处理异常，因为发生异常会影响业务流程
     */
    protected boolean isException(Exception exception, ClientHttpResponse response)
    {
        // The response is not used here but is passed in so overrides can also treat error
        // responses as failures.
        return exception != null;
    }

    private void save(Map<String, Object> log)
    {
        // save, clear and getRequestLog must all use this same key, this class's name, or the two
        // halves of a log will not meet.
        ThreadLocalContextHandler.set(DefaultHttpClientLogger.class.getName(), log);
    }

    private void clear()
    {
        ThreadLocalContextHandler.remove(DefaultHttpClientLogger.class.getName());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> getRequestLog()
    {
        Map<String, Object> localMap = (Map<String, Object>) ThreadLocalContextHandler.get(DefaultHttpClientLogger.class.getName());
        // Returns an empty map instead of null, so extractResponse can call get without checking
        // for null.
        return localMap == null ? new HashMap<>() : localMap;
    }

}
