package com.github.selvarel.springboot.faster.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.ClassFilter;
import org.springframework.aop.MethodMatcher;
import org.springframework.aop.Pointcut;
import org.springframework.aop.support.ComposablePointcut;
import org.springframework.aop.support.Pointcuts;
import org.springframework.aop.support.StaticMethodMatcher;
import org.springframework.aop.support.annotation.AnnotationMatchingPointcut;
import org.springframework.core.MethodClassKey;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

public class AopUtils {

    private static final Map<MethodClassKey, Object> cachedAttributes = new ConcurrentHashMap<>();

	/**
	 * Each annotation matches if it is on the class or on the method, inherited ones included, and
	 * the annotations are OR-ed together. With no annotations this returns null.
	 */
	public static Pointcut forAnnotations(Class<? extends Annotation>... annotations){
        ComposablePointcut pointcut = null;
        for (Class<? extends Annotation> annotation : annotations) {
            if(pointcut==null){
                pointcut=new ComposablePointcut(classOrMethod(annotation));
            }else{
                pointcut.union(classOrMethod(annotation));
            }
        }
        return pointcut;
	}

    /**
     * Like forAnnotations, but the annotation's "value" attribute must also equal the given value.
     * With no annotations this returns null.
     */
    public static Pointcut forValueAnnotations(Object value, Class<? extends Annotation>... annotations){
        ComposablePointcut pointcut = null;
        for (Class<? extends Annotation> annotation : annotations) {
            if(pointcut==null){
                pointcut=new ComposablePointcut(classOrMethodMatchedValue(annotation,value));
            }else{
                pointcut.union(classOrMethodMatchedValue(annotation,value));
            }
        }
        return pointcut;
    }

    private static Pointcut classOrMethod(Class<? extends Annotation> annotation) {
        return Pointcuts.union(new AnnotationMatchingPointcut(null,annotation,true),
                new AnnotationMatchingPointcut(annotation,true));
    }
    private static Pointcut classOrMethodMatchedValue(Class<? extends Annotation> annotation,Object value) {
        return Pointcuts.union(new AnnotationValueMatchingPointcut(null,annotation,true,value),
                new AnnotationValueMatchingPointcut(annotation,true,value));
    }

    /**
     * Results are cached per method, target class and annotation type. A
     * null result is not stored by ConcurrentHashMap, so a missing annotation is looked up again
     * on every call.
     */
    public static <T extends Annotation> T getAnnotation(MethodInvocation mi, Class<T> annotationClass) {
        Method method = mi.getMethod();
        Object target = mi.getThis();
        Class<?> targetClass = (target != null ? target.getClass() : null);
        MethodClassKey cacheKey = new MethodClassKey(method,targetClass);
        Map<Class<? extends Annotation>, Object> byType = (Map<Class<? extends Annotation>, Object>) cachedAttributes.computeIfAbsent(cacheKey, k -> new ConcurrentHashMap<Class<? extends Annotation>, Object>());
        return (T) byType.computeIfAbsent(annotationClass,k->resolveAttribute(method, targetClass,annotationClass));
    }
    private static <T extends Annotation> T resolveAttribute(Method method, Class<?> targetClass,Class<T> annotationClass) {
        // The lookup uses the implementation method on the target class, so annotations on that
        // class's override are seen.
        Method specificMethod = org.springframework.aop.support.AopUtils.getMostSpecificMethod(method, targetClass);
        return AnnotationUtils.findAnnotation(specificMethod, annotationClass);
    }

    /**
     * Pointcut that matches on an annotation and also on the value of its "value" attribute.
     */
    public static class AnnotationValueMatchingPointcut implements Pointcut {

        private final ClassFilter classFilter;

        private final MethodMatcher methodMatcher;


        /**
         * Create a new AnnotationValueMatchingPointcut for the given annotation type.
         * @param classAnnotationType the annotation type to look for at the class level
         */
        public AnnotationValueMatchingPointcut(Class<? extends Annotation> classAnnotationType,Object annotationValue) {
            this(classAnnotationType, false,annotationValue);
        }

        /**
         * Create a new AnnotationValueMatchingPointcut for the given annotation type.
         * @param classAnnotationType the annotation type to look for at the class level
         * @param checkInherited whether to also check the superclasses and interfaces
         * as well as meta-annotations for the annotation type
         * (i.e. whether to use {@link AnnotatedElementUtils#hasAnnotation} semantics)
         */
        public AnnotationValueMatchingPointcut(Class<? extends Annotation> classAnnotationType, boolean checkInherited,Object annotationValue) {
            this.classFilter = new AnnotationValueClassFilter(classAnnotationType, checkInherited,annotationValue);
            this.methodMatcher = MethodMatcher.TRUE;
        }

        /**
         * Create a new AnnotationValueMatchingPointcut for the given annotation types.
         * @param classAnnotationType the annotation type to look for at the class level
         * (can be {@code null} if the method contains the specified annotation type)
         * @param methodAnnotationType the annotation type to look for at the method level
         * (can be {@code null} if the target class contains the specified annotation type)
         */
        public AnnotationValueMatchingPointcut(@Nullable Class<? extends Annotation> classAnnotationType,
                                          @Nullable Class<? extends Annotation> methodAnnotationType,Object annotationValue) {
            this(classAnnotationType, methodAnnotationType, false,annotationValue);
        }

        /**
         * Create a new AnnotationValueMatchingPointcut for the given annotation types.
         * @param classAnnotationType the annotation type to look for at the class level
         * (can be {@code null} if the method contains the specified annotation type)
         * @param methodAnnotationType the annotation type to look for at the method level
         * (can be {@code null} if the target class contains the specified annotation type)
         * @param checkInherited whether to also check the superclasses and interfaces
         * as well as meta-annotations for the annotation type
         * (i.e. whether to use {@link AnnotatedElementUtils#hasAnnotation} semantics)
         */
        public AnnotationValueMatchingPointcut(@Nullable Class<? extends Annotation> classAnnotationType,
                                          @Nullable Class<? extends Annotation> methodAnnotationType, boolean checkInherited,Object annotationValue) {

            // A pointcut with neither a class nor a method annotation would match nothing
            // meaningful, so that case is refused.
            Assert.isTrue((classAnnotationType != null || methodAnnotationType != null),
                    "Either Class annotation type or Method annotation type needs to be specified (or both)");

            if (classAnnotationType != null) {
                this.classFilter = new AnnotationValueClassFilter(classAnnotationType, checkInherited,annotationValue);
            }
            else {
                // With only a method annotation, classes are filtered only to those that could
                // carry it; the real check happens on the method.
                this.classFilter = new AnnotationValueCandidateClassFilter(methodAnnotationType);
            }

            if (methodAnnotationType != null) {
                this.methodMatcher = new AnnotationValueMethodMatcher(methodAnnotationType, checkInherited,annotationValue);
            }
            else {
                this.methodMatcher = MethodMatcher.TRUE;
            }
        }


        @Override
        public ClassFilter getClassFilter() {
            return this.classFilter;
        }

        @Override
        public MethodMatcher getMethodMatcher() {
            return this.methodMatcher;
        }


        @Override
        public boolean equals(@Nullable Object other) {
            // Equality and hashing use only the filter and matcher, so they follow those classes'
            // own equals.
            return (this == other || (other instanceof AnnotationValueMatchingPointcut)
                    && this.classFilter.equals(((AnnotationValueMatchingPointcut) other).classFilter) &&
                    this.methodMatcher.equals(((AnnotationValueMatchingPointcut) other).methodMatcher));
        }

        @Override
        public int hashCode() {
            return this.classFilter.hashCode() * 37 + this.methodMatcher.hashCode();
        }

        @Override
        public String toString() {
            return "AnnotationMatchingPointcut: " + this.classFilter + ", " + this.methodMatcher;
        }


        /**
         * Factory method for an AnnotationValueMatchingPointcut that matches
         * at the type level only. This also applies to methods
         * within annotated types.
         */
        public static AnnotationValueMatchingPointcut forClassAnnotation(Class<? extends Annotation> annotationType,Object annotationValue) {
            Assert.notNull(annotationType, "Annotation type must not be null");
            return new AnnotationValueMatchingPointcut(annotationType,annotationValue);
        }

        /**
         * Factory method for an AnnotationValueMatchingPointcut that matches
         * at the method level only.
         */
        public static AnnotationValueMatchingPointcut forMethodAnnotation(Class<? extends Annotation> annotationType,Object annotationValue) {
            Assert.notNull(annotationType, "Annotation type must not be null");
            return new AnnotationValueMatchingPointcut(null, annotationType,annotationValue);
        }

        private static class AnnotationValueCandidateClassFilter implements ClassFilter {

            private final Class<? extends Annotation> annotationType;

            AnnotationValueCandidateClassFilter(Class<? extends Annotation> annotationType) {
                this.annotationType = annotationType;
            }

            @Override
            public boolean matches(Class<?> clazz) {
                return AnnotationUtils.isCandidateClass(clazz, this.annotationType);
            }

            @Override
            public boolean equals(@Nullable Object other) {
                return (this == other || (other instanceof AnnotationValueCandidateClassFilter) &&
                        this.annotationType.equals(((AnnotationValueCandidateClassFilter) other).annotationType));
            }

            @Override
            public int hashCode() {
                return this.annotationType.hashCode();
            }

            @Override
            public String toString() {
                return getClass().getName() + ": " + this.annotationType;
            }
        }

    }



    /**
     * Class filter that requires the annotation and requires its "value" attribute to equal the
     * given value. annotationValue must not be null when the annotation is present.
     */
    public static class AnnotationValueClassFilter implements ClassFilter {
        private final Class<? extends Annotation> annotationType;

        private final boolean checkInherited;

        private final Object annotationValue;


        /**
         * Create a new AnnotationValueClassFilter for the given annotation type.
         * @param annotationType the annotation type to look for
         */
        public AnnotationValueClassFilter(Class<? extends Annotation> annotationType,Object annotationValue) {
            this(annotationType, false,annotationValue);
        }

        /**
         * Create a new AnnotationValueClassFilter for the given annotation type.
         * @param annotationType the annotation type to look for
         * @param checkInherited whether to also check the superclasses and interfaces
         * as well as meta-annotations for the annotation type
         * (i.e. whether to use {@link AnnotatedElementUtils#hasAnnotation} semantics)
         */
        public AnnotationValueClassFilter(Class<? extends Annotation> annotationType, boolean checkInherited,Object annotationValue) {

            Assert.notNull(annotationType, "Annotation type must not be null");
            this.annotationType = annotationType;
            this.checkInherited = checkInherited;
            this.annotationValue = annotationValue;
        }


        @Override
        public boolean matches(Class<?> clazz) {
            if (this.checkInherited) {
                // With checkInherited, the annotation may come from superclasses, interfaces or
                // meta-annotations, and the merged attributes are compared.
                if(AnnotatedElementUtils.hasAnnotation(clazz,this.annotationType)){
                    AnnotationAttributes annotationAttributes= AnnotatedElementUtils.findMergedAnnotationAttributes(clazz, this.annotationType,false,false);
                    return annotationAttributes!=null&&annotationValue.equals(annotationAttributes.get("value"));
                }
            }
            else {
                // Without checkInherited, only an annotation declared on or inherited by this
                // class through @Inherited counts.
                if(clazz.isAnnotationPresent(this.annotationType)){
                    Annotation annotation=clazz.getAnnotation(this.annotationType);
                    return annotation!=null&&annotationValue.equals(AnnotationUtils.getAnnotationAttributes(annotation,false).get("value"));
                }
            }
            return false;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            // annotationValue is not part of equals or hashCode.
            return (this == other || (other instanceof AnnotationValueClassFilter) &&
                    this.annotationType.equals(((AnnotationValueClassFilter) other).annotationType) &&
                    this.checkInherited == ((AnnotationValueClassFilter) other).checkInherited);
        }

        @Override
        public int hashCode() {
            return this.annotationType.hashCode();
        }

        @Override
        public String toString() {
            return getClass().getName() + ": " + this.annotationType;
        }
    }



    /**
     * Method matcher with the same annotation and value rule as AnnotationValueClassFilter.
     */
    public static class AnnotationValueMethodMatcher extends StaticMethodMatcher{
        private final Class<? extends Annotation> annotationType;
        private final boolean checkInherited;
        private final Object annotationValue;
        public AnnotationValueMethodMatcher(Class<? extends Annotation> annotationType,Object annotationValue) {
            this(annotationType, false,annotationValue);
        }

        public AnnotationValueMethodMatcher(Class<? extends Annotation> annotationType, boolean checkInherited,Object annotationValue) {
            Assert.notNull(annotationType, "Annotation type must not be null");
            this.annotationType = annotationType;
            this.checkInherited = checkInherited;
            this.annotationValue=annotationValue;
        }



        @Override
        public boolean matches(Method method, Class<?> targetClass) {
            if (matchesMethod(method)) {
                return true;
            }
            // Proxy classes never have annotations on their redeclared methods.
            if (Proxy.isProxyClass(targetClass)) {
                return false;
            }
            // The method may be on an interface, so let's check on the target class as well.
            Method specificMethod = org.springframework.aop.support.AopUtils.getMostSpecificMethod(method, targetClass);
            // This checks the implementation only when it is a different method than the one
            // already checked.
            return (specificMethod != method && matchesMethod(specificMethod));
        }

        private boolean matchesMethod(Method method) {
            if (this.checkInherited) {
                if(AnnotatedElementUtils.hasAnnotation(method,this.annotationType)){
                    AnnotationAttributes annotationAttributes= AnnotatedElementUtils.findMergedAnnotationAttributes(method, this.annotationType,false,false);
                    return annotationAttributes!=null&&annotationValue.equals(annotationAttributes.get("value"));
                }
            }
            else {
                if(method.isAnnotationPresent(this.annotationType)){
                    Annotation annotation=method.getAnnotation(this.annotationType);
                    return annotation!=null&&annotationValue.equals(AnnotationUtils.getAnnotationAttributes(annotation,false).get("value"));
                }
            }
            return false;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            return (this == other || (other instanceof AnnotationValueMethodMatcher) &&
                    this.annotationType.equals(((AnnotationValueMethodMatcher) other).annotationType) &&
                    this.checkInherited == ((AnnotationValueMethodMatcher) other).checkInherited);
        }

        @Override
        public int hashCode() {
            return this.annotationType.hashCode();
        }

        @Override
        public String toString() {
            return getClass().getName() + ": " + this.annotationType;
        }
    }
}
