package com.github.selvarel.springboot.faster.logging;

import java.lang.reflect.Method;

import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Stands in for a handler when a log entry is made outside Spring MVC (security filters, helper
 * calls): it names the class and method by their names and carries the message and error text.
 */
public class LogHanderMethod {

    private String className;

    private String methodName;

    private String message;

    private String errorMsg;

    private Method method;

    /**
     * errorMsg starts null; the Method is looked up only when getMethod first asks for it.
     */
    public LogHanderMethod(String className, String methodName, String message) {
        this.className = className;
        this.methodName = methodName;
        this.message = message;
    }

    /**
     * Resolves the named method on first call, the first one of that name when overloaded; null
     * when either name is missing or the class cannot be loaded.
     */
    public Method getMethod() {
        // A failed lookup leaves method null, so every later call tries again.
        if (method == null && className != null && methodName != null) {
            try {
                Class<?> clazz = ClassUtils.forName(className, ClassUtils.getDefaultClassLoader());
                // A null parameter-type array matches any signature of that name; superclasses and
                // interfaces are searched as well.
                method = ReflectionUtils.findMethod(clazz, methodName, (Class<?>[]) null);
            } catch (ClassNotFoundException | LinkageError e) {
                // The class may be missing from this class loader; that gives null rather than an
                // error.
                return null;
            }
        }
        return method;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
