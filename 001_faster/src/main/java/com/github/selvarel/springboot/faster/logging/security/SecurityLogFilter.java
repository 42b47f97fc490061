/*
 * Logs the start and end of filtered requests through an optional RequestLogger, naming the
 * handler by stack inspection. Both hooks walk the current stack to the first frame outside this
 * class whose method has the same hook name. They take the frame below it as the caller, wrap that
 * class and method with the message or error in a LogHanderMethod, and pass it to the logger. Any
 * exception is printed and swallowed, so logging never breaks the request.
 */
package com.github.selvarel.springboot.faster.logging.security;

import com.github.selvarel.springboot.faster.logging.LogHanderMethod;
import com.github.selvarel.springboot.faster.logging.RequestLogger;
import com.github.selvarel.springboot.faster.security.SecurityFilter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.lang.StackWalker.StackFrame;
import java.util.Iterator;
import java.util.Optional;

import org.springframework.core.annotation.Order;
import org.springframework.web.servlet.ModelAndView;

/**
 * Spring sorts ordered components ascending, so value 1 places this ahead of those with higher
 * values.
 */
@Order(value = 1)
public class SecurityLogFilter implements SecurityFilter{

    /**
     * May be null; every logging call is then skipped.
     */
    private RequestLogger requestLogger;

    public SecurityLogFilter(RequestLogger requestLogger){
        this.requestLogger=requestLogger;
    }
    
    @Override
    public boolean beforeFilter(HttpServletRequest request, HttpServletResponse response, Object data) {
        try {
            StackFrame stackFrame = StackWalker.getInstance().walk(stacks->{
                Iterator<StackFrame> iterator = stacks.iterator();
                StackFrame element=null;
                while (iterator.hasNext()) {
                    StackFrame stackTraceElement = iterator.next();
                    // The first frame walked is this method itself, which the class check skips,
                    // so the match is the other beforeFilter that invoked it, and the next frame
                    // is that method's caller.
                    if(!stackTraceElement.getMethodName().equals("beforeFilter"))continue;
                    if(stackTraceElement.getClassName().equals(SecurityLogFilter.class.getName()))continue;
                    if (iterator.hasNext()) {
                        element=iterator.next();
                    }
                    break;
                }
                return element;
            });
            // If no such frame exists, the class and method names are null; a null data gives a
            // null message.
            LogHanderMethod handler=new LogHanderMethod(stackFrame!=null?stackFrame.getClassName():null, stackFrame!=null?stackFrame.getMethodName():null, data==null?null:data.toString());
            Optional.ofNullable(this.requestLogger).ifPresent(log->{
                log.preLog(request, response, handler);
            });
            // Returns true on every path, including after an exception, so the request always
            // continues.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    
    @Override
    public void afterFilter(HttpServletRequest request, HttpServletResponse response, Object data) {
        try {
            StackFrame stackFrame = StackWalker.getInstance().walk(stacks->{
                Iterator<StackFrame> iterator = stacks.iterator();
                StackFrame element=null;
                while (iterator.hasNext()) {
                    StackFrame stackTraceElement = iterator.next();
                    if(!stackTraceElement.getMethodName().equals("afterFilter"))continue;
                    if(stackTraceElement.getClassName().equals(SecurityLogFilter.class.getName()))continue;
                    if (iterator.hasNext()) {
                        element=iterator.next();
                    }
                    break;
                }
                return element;
            });
            LogHanderMethod handler=new LogHanderMethod(stackFrame!=null?stackFrame.getClassName():null, stackFrame!=null?stackFrame.getMethodName():null, null);
            // A String payload becomes the error message, while an Exception payload is passed as
            // the error to both logger calls.
            if(data!=null && data instanceof String errorMsg){
                handler.setErrorMsg(errorMsg);
            }
            Optional.ofNullable(this.requestLogger).ifPresent(log->{
                try {
                    log.postLog(request, response, handler, new ModelAndView(),data instanceof Exception e?e:null);
                } finally {
                    log.completeLog(request, response, handler,data instanceof Exception e?e:null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
