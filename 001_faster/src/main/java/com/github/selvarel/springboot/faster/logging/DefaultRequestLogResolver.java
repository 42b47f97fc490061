/*
 * Builds the structured map recorded for one request and completes it once the request is done.
 * preRequestLog turns the handler into a LogHanderMethod and honours a @RequestLog annotation,
 * which can disable logging or supply a message, optionally a SpEL expression evaluated against
 * arguments rebuilt from the request. It then fills an insertion-ordered map with an id, the start
 * time, the caller, parameters and configured headers before the pre customizers run.
 * postRequestLog receives that same map, adds end time, duration and error details, and passes it
 * through the post customizers. setObjectMapper must have run before preRequestLog, which uses the
 * mapper for parameter and header JSON.
 */
package com.github.selvarel.springboot.faster.logging;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.logging.plugin.RequestPostLogCustomizer;
import com.github.selvarel.springboot.faster.logging.plugin.RequestPreLogCustomizer;
import com.github.selvarel.springboot.faster.request.filter.BodyReaderHttpServletRequestWrapper;
import com.github.selvarel.springboot.faster.spel.SpelEvaluationContextFactory;
import com.github.selvarel.springboot.faster.spel.SpelExpressionEvaluator;
import com.github.selvarel.springboot.faster.util.DateUtil;
import com.github.selvarel.springboot.faster.util.HostUtils;
import com.github.selvarel.springboot.faster.util.IpUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.expression.EvaluationContext;
import org.springframework.http.MediaType;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.multipart.MultipartException;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.ModelAndView;

public class DefaultRequestLogResolver implements RequestLogResolver {

    /**
     * Set only through setObjectMapper and used for the parameter and header JSON.
     */
    private ObjectMapper objectMapper;

    private RequestLogFactory factory;

    private List<RequestPreLogCustomizer> preLogCustomizers;

    private List<RequestPostLogCustomizer> postLogCustomizers;

    /**
     * Created lazily on the first SpEL message and reused after that.
     */
    private SpelExpressionEvaluator evaluator;
    
    /**
     * Resolves to null when spring.application.name is unset, and then no moduleName key is
     * written.
     */
    @Value("${spring.application.name:#{null}}")
    private String moduleName;

    /**
     * Both customizer lists are iterated on every request, so they must not be null; an empty list
     * simply skips that step.
     */
    public DefaultRequestLogResolver(List<RequestPreLogCustomizer> preLogCustomizers, List<RequestPostLogCustomizer> postLogCustomizers, RequestLogFactory factory) {
        this.factory = factory;
        this.preLogCustomizers = preLogCustomizers;
        this.postLogCustomizers = postLogCustomizers;
    }

    @Override
    public Map<String, Object> preRequestLog(HttpServletRequest request, HttpServletResponse response, Object handler) throws RequestLogException {
        try {
            // Staying null means the handler type is not supported, and nothing is logged.
            LogHanderMethod handerMethod = null;
            // A handler that already carries log data keeps its own message; the annotation's
            // value only fills it when none is set, and a disabled annotation still suppresses the
            // log.
            if (handler.getClass().isAssignableFrom(LogHanderMethod.class)) {
                handerMethod = (LogHanderMethod)handler;
                if (handerMethod != null) {
                    Method method = handerMethod.getMethod();
                    if (method != null) {
                        RequestLog requestLog = AnnotationUtils.getAnnotation(method, RequestLog.class);
                        if (requestLog != null && !requestLog.enabled()) {
                            return null;
                        }
                        if (requestLog != null && requestLog.value() != null && handerMethod.getMessage() == null) {
                            handerMethod.setMessage(requestLog.value());
                        }
                    }
                }
            } else if (handler.getClass().isAssignableFrom(HandlerMethod.class)) {
                HandlerMethod handlerMethod = (HandlerMethod) handler;
                Method method = handlerMethod.getMethod();
                RequestLog requestLog = AnnotationUtils.getAnnotation(method, RequestLog.class);
                if (requestLog != null && !requestLog.enabled()) {
                    return null;
                }
                // The class name is taken from the target class behind any AOP proxy, and the
                // message from resolveLogValue, which may evaluate SpEL.
                handerMethod = new LogHanderMethod(AopUtils.getTargetClass(handlerMethod.getBean()).getName(), method.getName(), resolveLogValue(request, requestLog, handlerMethod));
            }
            if (handerMethod == null) {
                return null;
            }
            Map<String, Object> map = new LinkedHashMap<>();
            LocalDateTime startTime = DateUtil.currentDateTime();
            boolean jsonRequest = false;
            String contentType = request.getHeader("content-type");
            // This is a plain substring test, so any content type containing "json", such as
            // application/problem+json, takes the body-reading path below.
            if (contentType != null && contentType.contains("json")) {
                jsonRequest = true;
            }
            // The id is the UUID's 32 hex digits with the dashes removed, followed by the current
            // epoch milliseconds.
            map.put("requestId", UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis());
            map.put("startTime", startTime);

            map.put("className", handerMethod.getClassName());
            map.put("methodName", handerMethod.getMethodName());

            map.put("requestMethod", request.getMethod());
            map.put("requestUrl", request.getRequestURI());
            map.put("requestIp", IpUtils.getIpAddress(request));

            // The body is read only from the wrapping request type; other JSON requests fall
            // through to the parameter map.
            if (jsonRequest && request instanceof BodyReaderHttpServletRequestWrapper) {
                String paramStr = this.getJSONParam(request);
                if (!ObjectUtils.isEmpty(paramStr)) {
                    map.put("requestParam", paramStr);
                }
            } else {
                try {
                    // The parameter map is serialized as name to an array of values, e.g.
                    // {"page":["1"]}; an empty map adds no requestParam key.
                    Map<String, String[]> paramMap = request.getParameterMap();
                    if (!ObjectUtils.isEmpty(paramMap)) {
                        map.put("requestParam", objectMapper.writeValueAsString(paramMap));
                    }
                } catch (MultipartException multipartException) {
                    map.put("requestParam", "parse multipart/form-data failed");
                }
            }

            map.put("serverHost", HostUtils.getLocalHostName());
            // getHeader returns null when none of the configured headers are present, and the key
            // is then left out.
            Optional.ofNullable(getHeader(request)).ifPresent(v -> map.put("requestHeader", v));

            // 记录方法注释
            String logInfo = handerMethod.getMessage();
            if (logInfo != null && !logInfo.isEmpty()) {
                map.put("logInfo", logInfo);
            }
            if (moduleName != null) {
                map.put("moduleName", moduleName);
            }

            // Customizers run in list order after every built-in key is set, so they can read,
            // overwrite or add entries. Any exception from them, as from the steps above, is
            // rethrown wrapped in RequestLogException.
            for (RequestPreLogCustomizer preLogCustomizer : preLogCustomizers) {
                preLogCustomizer.custom(map, request, response, handler);
            }
            return map;
        } catch (Exception e) {
            throw new RequestLogException(e);
        }
    }

    /**
     * Without an annotation the message is null, and with SpEL off the value is used as literal
     * text. With SpEL on, argument values are rebuilt from the request according to each
     * parameter's annotation so the expression can refer to them; any argument that is not rebuilt
     * stays null.
     */
    private String resolveLogValue(HttpServletRequest request, RequestLog requestLog, HandlerMethod handlerMethod) throws IOException, ServletException {
        if (requestLog == null) {
            return null;
        }
        if (!requestLog.SpEL()) {
            return requestLog.value();
        }
        Method executeMethod = handlerMethod.getMethod();
        Parameter[] methodParameters = executeMethod.getParameters();
        Object[] methodArgs = new Object[methodParameters.length];
        if (methodParameters.length > 0) {
            String contentTypeHeader = request.getHeader("content-type");
            // An absent header gives a null media type, and isCompatibleWith(null) is false, so
            // all three flags below are then false. Example: application/json;charset=UTF-8 sets
            // only jsonRequest.
            MediaType contentType = ObjectUtils.isEmpty(contentTypeHeader) ? null : MediaType.parseMediaType(contentTypeHeader);
            boolean jsonRequest = MediaType.APPLICATION_JSON.isCompatibleWith(contentType);
            boolean multipartRequest = MediaType.MULTIPART_FORM_DATA.isCompatibleWith(contentType);
            boolean formdataRequest = MediaType.APPLICATION_FORM_URLENCODED.isCompatibleWith(contentType);
            for (int i = 0; i < methodParameters.length; i++) {
                String paramName = methodParameters[i].getName();
                // Instance of @RequestBody or application/json
                if (methodParameters[i].isAnnotationPresent(RequestBody.class)) {
                    // 判断是json类型的请求，并且已经缓存过
                    if (jsonRequest && request instanceof BodyReaderHttpServletRequestWrapper) {
                        // getBody drops line breaks when it joins the body, which does not change
                        // the JSON value parsed next.
                        String paramStr = this.getBody(request);
                        if (!ObjectUtils.isEmpty(paramStr)) {
                            // A separate default ObjectMapper, not the injected one, converts the
                            // body to the parameter's declared type.
                            methodArgs[i] = new ObjectMapper().readValue(paramStr, methodParameters[i].getType());
                        }
                    }
                } else {
                    // An explicit @RequestParam name replaces the Java parameter name for the
                    // lookup below; a blank value keeps the parameter name.
                    if (methodParameters[i].isAnnotationPresent(RequestParam.class)) {
                        String value = methodParameters[i].getAnnotation(RequestParam.class).value();
                        if (!ObjectUtils.isEmpty(value)) {
                            paramName = value;
                        }
                    } else if (methodParameters[i].isAnnotationPresent(PathVariable.class)) {
                        String value = methodParameters[i].getAnnotation(PathVariable.class).value();
                        String name = ObjectUtils.isEmpty(value) ? paramName : value;
                        // Path variables are read from the URI template map that Spring MVC stores
                        // on the request after handler mapping. The loop then continues, so no
                        // part or parameter lookup overrides them.
                        methodArgs[i] = ((Map<?, ?>) request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE)).get(name);
                        continue;
                    }
                    // Multipart requests give the SpEL context a Part object; all other requests
                    // get the first string value of the named parameter.
                    if (multipartRequest) {
                        methodArgs[i] = request.getPart(paramName);
                    } else if (formdataRequest) {
                        // Instance of application/x-www-form-urlencoded
                        methodArgs[i] = request.getParameter(paramName);
                    } else {
                        methodArgs[i] = request.getParameter(paramName);
                    }
                }
            }
        }
        SpelExpressionEvaluator evaluator = getExpressionEvaluator();
        EvaluationContext context = evaluator.createEvaluationContext(executeMethod, methodArgs, handlerMethod.getBean(), handlerMethod.getBeanType(), new Object());

        // The expression's result is converted to String and becomes the log message.
        String value = evaluator.getExpressionValue(requestLog.value(), context, String.class);
        return value;
    }

    private SpelExpressionEvaluator getExpressionEvaluator() {
        if (evaluator == null) {
            SpelEvaluationContextFactory factory = new SpelEvaluationContextFactory();
            evaluator = new SpelExpressionEvaluator(factory);
        }
        return evaluator;
    }

    /**
     * Reads the whole input stream as UTF-8 and joins the lines with no separators; for example, a
     * body sent as the two lines "{" and "}" yields "{}".
     */
    private String getBody(HttpServletRequest request) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(request.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * Combines the body with the request parameters. Example: body {"a":1} with parameter x=1
     * gives body:{"a":1},params:{"x":["1"]}; an empty body returns only the parameter JSON, and no
     * parameters returns only the body. An IOException is printed and whatever was built so far is
     * returned.
     */
    protected String getJSONParam(HttpServletRequest request) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(getBody(request));

            Map<String, String[]> paramMap = request.getParameterMap();
            if (paramMap != null && !paramMap.isEmpty()) {
                if (sb.length() > 0) {
                    sb.insert(0, "body:");
                    sb.append(",params:");
                }
                sb.append(objectMapper.writeValueAsString(paramMap));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public Map<String, Object> postRequestLog(Map<String, Object> info, HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView, Exception ex) throws RequestLogException {
        // A null info means preRequestLog skipped this request, so nothing is added and null is
        // returned.
        if (info != null) {
            LocalDateTime endTime = DateUtil.currentDateTime();
            LocalDateTime startTime = (LocalDateTime) info.get("startTime");
            if (startTime != null) {
                info.put("endTime", endTime);
                // The duration is in whole milliseconds: a start of 10:00:00.000 and an end of
                // 10:00:01.250 give 1250. End time and cost are added only when startTime is
                // present.
                info.put("costTime", startTime.until(endTime, ChronoUnit.MILLIS));
            }
            // A thrown exception takes precedence; otherwise a LogHanderMethod handler can still
            // flag an error through its own error message.
            info.put("error", ex != null);
            if (ex != null) {
                info.put("errorMsg", getStackTrace(ex));
            } else if (handler.getClass().isAssignableFrom(LogHanderMethod.class)) {
                String errorMsg = ((LogHanderMethod)handler).getErrorMsg();
                if (errorMsg != null) {
                    info.put("errorMsg", errorMsg);
                    info.put("error", true);
                }
            }
            for (RequestPostLogCustomizer postLogCustomizer : postLogCustomizers) {
                postLogCustomizer.custom(info, request, response, handler, modelAndView, ex);
            }
            return info;
        }
        return null;
    }
    
    /**
     * Renders the full stack trace, including causes, as a string; closing the PrintWriter also
     * closes the StringWriter, which does not affect its contents.
     */
    private String getStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            throwable.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    protected String getHeader(HttpServletRequest request) throws JsonProcessingException {
        Map<String, Object> map = new HashMap<>();
        // Only header names listed in RequestLogFactory are captured, each with its first value,
        // and missing headers are skipped. The JSON object has no fixed key order because it is
        // built from a HashMap.
        String[] headerNames = factory.getRequestHeaders();
        if (headerNames != null) {
            for (String name : headerNames) {
                String value = request.getHeader(name);
                if (value != null) {
                    map.put(name, value);
                }
            }
        }
        if (map.isEmpty()) {
            return null;
        }
        return objectMapper.writeValueAsString(map);
    }

    @Autowired
    public void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }
}
