/*
 * Collects registrations in the order they are added, each pairing a key with an optional
 * pointcut, a lazily resolved executor and an order. Configurers fill it through the register
 * overloads, and the registrar later reads the list and creates one advisor per distinct key.
 * Overloads without an order use defaultOrder, and method-matcher forms are wrapped into a
 * Pointcut before they are stored.
 */
package com.github.selvarel.springboot.faster.aop;

import com.github.selvarel.springboot.faster.util.AopUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.springframework.aop.MethodMatcher;
import org.springframework.aop.Pointcut;
import org.springframework.aop.support.StaticMethodMatcherPointcut;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.lang.NonNull;
import org.springframework.util.function.SingletonSupplier;

public class AopRegisterContext {
    /**
     * Starts at 0 and is read at each registration, so setDefaultOrder only affects items added
     * afterwards.
     */
    private int defaultOrder;
    /**
     * Items with duplicate keys all stay in this list; the registrar keeps only the first.
     */
    private List<AopRegisterItem> registerItems = new ArrayList<>();

    public void register(String key, ObjectProvider<? extends AopExecutor> executor) {
        register(key, executor, defaultOrder);
    }

    public void register(String key, ObjectProvider<? extends AopExecutor> executor, int order) {
        // A null pointcut makes the registrar fall back to SpringAop annotation matching by key.
        // SingletonSupplier defers getIfAvailable until the executor is first requested, so the
        // executor bean need not exist yet at registration.
        registerItems.add(new AopRegisterItem(key, null, SingletonSupplier.of(executor::getIfAvailable), order));
    }

    public void registerAnnotationMatcher(String key, Class<? extends Annotation> annotations, ObjectProvider<? extends AopExecutor> executor, int order) {
        register(key, AopUtils.forAnnotations(annotations), executor, order);
    }

    public void registerAnnotationMatchers(String key, Class<? extends Annotation>[] annotations, ObjectProvider<? extends AopExecutor> executor, int order) {
        register(key, AopUtils.forAnnotations(annotations), executor, order);
    }

    public void registerAnnotationMatcher(String key, Class<? extends Annotation> annotations, ObjectProvider<? extends AopExecutor> executor) {
        register(key, AopUtils.forAnnotations(annotations), executor, defaultOrder);
    }

    public void registerAnnotationMatchers(String key, Class<? extends Annotation>[] annotations, ObjectProvider<? extends AopExecutor> executor) {
        register(key, AopUtils.forAnnotations(annotations), executor, defaultOrder);
    }

    public void register(String key, MethodMatcher methodMatcher, ObjectProvider<? extends AopExecutor> executor) {
        register(key, methodMatcher, executor, defaultOrder);
    }

    public void register(String key, MethodMatcher methodMatcher, ObjectProvider<? extends AopExecutor> executor, int order) {
        // StaticMethodMatcherPointcut is both a Pointcut and a MethodMatcher, so the cast selects
        // the Pointcut overload and avoids an ambiguous call. The wrapper accepts every class and
        // checks only the method and target class, never the arguments.
        register(key, (Pointcut) new StaticMethodMatcherPointcut() {
            @Override
            public boolean matches(Method method, @NonNull Class<?> targetClass) {
                return methodMatcher.matches(method, targetClass);
            }
        }, executor, order);
    }

    public void register(String key, Pointcut pointcut, ObjectProvider<? extends AopExecutor> executor) {
        register(key, pointcut, executor, defaultOrder);
    }

    public void register(String key, Pointcut pointcut, ObjectProvider<? extends AopExecutor> executor, int order) {
        registerItems.add(new AopRegisterItem(key, pointcut, SingletonSupplier.of(executor::getIfAvailable), order));
    }


    /**
     * Returns the live list, not a copy, so a caller that adds to it changes what the registrar
     * sees.
     */
    public List<AopRegisterItem> getRegisterItems() {
        return registerItems;
    }

    public int getDefaultOrder() {
        return defaultOrder;
    }

    public void setDefaultOrder(int defaultOrder) {
        this.defaultOrder = defaultOrder;
    }

    /**
     * A single registration. Its key also names the advisor bean, and a null pointcut means the
     * key-based default is used.
     */
    public static class AopRegisterItem {
        private String key;
        private Pointcut pointcut;
        private Supplier<? extends AopExecutor> executor;
        private int order;

        public AopRegisterItem(String key, Pointcut pointcut, Supplier<? extends AopExecutor> executor, int order) {
            this.key = key;
            this.pointcut = pointcut;
            this.executor = executor;
            this.order = order;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public Pointcut getPointcut() {
            return pointcut;
        }

        public void setPointcut(Pointcut pointcut) {
            this.pointcut = pointcut;
        }

        public Supplier<? extends AopExecutor> getExecutor() {
            return executor;
        }

        public void setExecutor(Supplier<? extends AopExecutor> executor) {
            this.executor = executor;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }
    }
}
