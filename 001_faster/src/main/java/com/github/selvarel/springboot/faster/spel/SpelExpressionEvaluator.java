package com.github.selvarel.springboot.faster.spel;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.aop.support.AopUtils;
import org.springframework.context.expression.MethodBasedEvaluationContext;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;

/**
 * Spel表达式解析，方法参数可用 #参数名、#p0、#a0 引用
 */
public class SpelExpressionEvaluator {

    private final ExpressionParser parser = new SpelExpressionParser();

    /**
     * Parsed expressions are cached by their text, so each is parsed once.
     */
    private final Map<String, Expression> expressionCache = new ConcurrentHashMap<>();

    private final SpelEvaluationContextFactory factory;

    public SpelExpressionEvaluator(SpelEvaluationContextFactory factory) {
        this.factory = factory;
    }

    /**
     * Parameter names are read from the target class's own method, so an interface or proxy method
     * still gives the implementation's names; the target is also reachable as #target.
     */
    public EvaluationContext createEvaluationContext(Method method, Object[] args, Object target, Class<?> targetClass, Object rootObject) {
        // With a null target class the given method is used unchanged.
        Method targetMethod = targetClass != null ? AopUtils.getMostSpecificMethod(method, targetClass) : method;
        MethodBasedEvaluationContext context = factory.forOperation(rootObject, targetMethod, args);
        context.setVariable("target", target);
        return context;
    }

    public <T> T getExpressionValue(String expression, EvaluationContext context, Class<T> type) {
        // A parse error is thrown here and nothing is cached; the cache grows with every distinct
        // expression text.
        return expressionCache.computeIfAbsent(expression, parser::parseExpression).getValue(context, type);
    }
}
