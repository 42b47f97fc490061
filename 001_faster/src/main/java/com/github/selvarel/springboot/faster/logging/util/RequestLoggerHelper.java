/*
 * Static entry points that let any code on a request thread log through the RequestLogger bean,
 * naming the method that called them. Each entry point scans the thread's stack trace for its own
 * frame and takes the next element as the caller. It then passes the current request and response
 * with a LogHanderMethod to the logger. Exceptions are printed and swallowed.
 */
package com.github.selvarel.springboot.faster.logging.util;

import com.github.selvarel.springboot.faster.logging.LogHanderMethod;
import com.github.selvarel.springboot.faster.logging.RequestLogger;
import com.github.selvarel.springboot.faster.spring.SpringContext;
import com.github.selvarel.springboot.faster.util.ServletUtils;

import java.util.Optional;

import org.springframework.web.servlet.ModelAndView;

public class RequestLoggerHelper {

    /**
     * Filled lazily by getRequestLogger and shared by all callers.
     */
    private static RequestLogger requestLogger;

    public static void preLog(String message) {
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            int length = stackTraceElements.length;
            String currentMethodName = null;
            String currentClassName = null;
            for (int i = 0; i < length; i++) {
                StackTraceElement stackTraceElement = stackTraceElements[i];
                // Element 0 is getStackTrace itself; the length check keeps i + 1 in bounds, and
                // when nothing matches the class and method names stay null.
                if (stackTraceElement.getMethodName().equals("preLog") 
                && stackTraceElement.getClassName().equals(RequestLoggerHelper.class.getName()) 
                && length>i + 1) {
                    currentClassName = stackTraceElements[i + 1].getClassName();
                    currentMethodName = stackTraceElements[i + 1].getMethodName();
                    break;
                }
            }
            LogHanderMethod handler=new LogHanderMethod(currentClassName, currentMethodName, message);
            // When no logger is available, nothing is logged.
            Optional.ofNullable(getRequestLogger()).ifPresent(log->{
                log.preLog(ServletUtils.httpServletRequest(), ServletUtils.httpServletResponse(), handler);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postLog(Exception exception) {
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            int length = stackTraceElements.length;
            String currentMethodName = null;
            String currentClassName = null;
            for (int i = 0; i < length; i++) {
                StackTraceElement stackTraceElement = stackTraceElements[i];
                if (stackTraceElement.getMethodName().equals("postLog") 
                && stackTraceElement.getClassName().equals(RequestLoggerHelper.class.getName()) 
                && length>i + 1) {
                    currentClassName = stackTraceElements[i + 1].getClassName();
                    currentMethodName = stackTraceElements[i + 1].getMethodName();
                    break;
                }
            }
            LogHanderMethod handler=new LogHanderMethod(currentClassName, currentMethodName, null);
            Optional.ofNullable(getRequestLogger()).ifPresent(log->{
                // An empty ModelAndView is passed since no view exists here; the exception is
                // passed as given, possibly null.
                log.postLog(ServletUtils.httpServletRequest(), ServletUtils.httpServletResponse(), handler, new ModelAndView(),exception);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RequestLogger getRequestLogger() {
        // A null lookup result leaves the field null, so each later call retries until the bean is
        // found; once found, the logger is reused.
        if (requestLogger == null) {
            requestLogger= SpringContext.getBeanSafe(RequestLogger.class);
        }
        return requestLogger;
    }
}
