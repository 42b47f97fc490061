/*
 * Wraps a pointcut and an interceptor into a Spring advisor, so each call the pointcut matches is
 * handed to an AopExecutor as a context over the intercepted invocation. The executor decides
 * whether and how the real method runs, and the order given at construction places this advisor
 * among the others on the same proxy.
 */
package com.github.selvarel.springboot.faster.aop;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import org.aopalliance.aop.Advice;
import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.Pointcut;
import org.springframework.aop.support.AbstractPointcutAdvisor;
import org.springframework.lang.NonNull;

/**
 * Advisor built for one registered item: methods matched by the pointcut run through the item's
 * executor.
 */
public class SpringAopAdvisor extends AbstractPointcutAdvisor {

    private final Pointcut pointcut;

    private final Advice advice;

    /**
     * The order goes to setOrder, and under Spring's Ordered contract a lower value puts this
     * advisor further out, so it runs earlier.
     */
    public SpringAopAdvisor(Pointcut pointcut, Supplier<? extends AopExecutor> executor, int order) {
        this.pointcut = pointcut;
        // The executor is fetched on each call; with no executor bean the method just runs.
        this.advice = (MethodInterceptor) invocation -> {
            AopExecutor aopExecutor = executor.get();
            if (aopExecutor == null) {
                return invocation.proceed();
            }
            // The real method runs only if the executor calls proceed on the context, and whatever
            // the executor returns becomes the result of the call.
            return aopExecutor.execute(new InvocationContext(invocation));
        };
        setOrder(order);
    }

    @Override
    @NonNull
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    @NonNull
    public Advice getAdvice() {
        return advice;
    }

    /**
     * A thin view over the AOP Alliance invocation; each getter delegates straight to it.
     */
    private static class InvocationContext implements AopExecuteContext {

        private final MethodInvocation invocation;

        InvocationContext(MethodInvocation invocation) {
            this.invocation = invocation;
        }

        @Override
        public Object getTarget() {
            return invocation.getThis();
        }

        @Override
        public Method getMethod() {
            return invocation.getMethod();
        }

        @Override
        public Object[] getArguments() {
            return invocation.getArguments();
        }

        @Override
        public Object proceed() throws Throwable {
            // Continues the interceptor chain to the next advisor, or to the target method when no
            // advisor is left.
            return invocation.proceed();
        }
    }
}
