/*
 * Registry and dispatcher for String-to-String converters used by the Jackson serializer and
 * deserializer. Converters live in one map keyed by a string. Named converters are added by
 * JsonConverterCustomizer beans during afterPropertiesSet, and class-and-method converters are
 * also created lazily on first invoke. Each entry is a ReflectStruct that holds either a plain
 * function or a reflected one-String-argument method. getInstance returns the Spring bean when a
 * context is available, so the converters see the map the customizers filled.
 */
package com.github.selvarel.springboot.faster.jackson.converter;

import com.github.selvarel.springboot.faster.jackson.exception.InnerJacksonException;
import com.github.selvarel.springboot.faster.spring.SpringContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.util.ObjectUtils;
import org.springframework.util.ReflectionUtils;

public class JsonConverterSupport implements InitializingBean, JsonConverterFactory {

    private static final Logger logger = LoggerFactory.getLogger(JsonConverterSupport.class);
    /**
     * Set by the autowired setter, already in order, before afterPropertiesSet runs the
     * customizers.
     */
    private List<JsonConverterCustomizer> jsonConverterCustomizers;

    /**
     * Concurrent map, so entries created lazily during parallel serialization are safe.
     */
    private Map<String, ReflectStruct> data = new ConcurrentHashMap<>();

    /**
     * Captured in getInstance and used later by resolveWithCache to fetch converter objects as
     * Spring beans.
     */
    private static ApplicationContext applicationContext;

    private static JsonConverterSupport instance;

    public static JsonConverterSupport getInstance() {
        // Failures when fetching from the context are swallowed. With no context or no bean, a
        // plain instance with an empty map is created, so key lookups on it fail until something
        // registers.
        if (instance == null) {
            synchronized (JsonConverterSupport.class) {
                if (instance == null) {
                    applicationContext = getApplicationContext();
                    if (applicationContext != null) {
                        try {
                            instance = applicationContext.getBean(JsonConverterSupport.class);
                        } catch (Exception e) {
                        }
                    }
                    if (instance == null) {
                        instance = new JsonConverterSupport();
                    }
                }
            }
        }
        return instance;
    }

    public static String getKey(Class<?> clazz, String method) {
        // For example, class a.b.Foo with method bar gives a.b.Foo#bar, and an empty method gives
        // a.b.Foo#*.
        return clazz.getName() + "#" + (ObjectUtils.isEmpty(method) ? "*" : method);
    }

    public boolean supported(Annotation annotation, Class<?> fieldType, Class<?> expectedType) {
        // A null expectedType accepts any field type. Otherwise the types must be equal, so a
        // subclass does not match.
        if (Objects.nonNull(annotation) && (expectedType == null || Objects.equals(expectedType, fieldType))) {
            return true;
        }
        return false;
    }

    public boolean supported(Annotation annotation, Class<?> fieldType) {
        return supported(annotation, fieldType, null);
    }

    protected ReflectStruct resolveWithCache(String key, Class<?> clazz, String method) {
        // An explicit key wins over the derived one. computeIfAbsent builds each entry once, so a
        // later class and method under an existing key are ignored. A failed build stores nothing,
        // and the next call retries it.
        String registerKey = ObjectUtils.isEmpty(key) ? getKey(clazz, method) : key;
        return data.computeIfAbsent(registerKey, (k) -> {
            try {
                return new ReflectStruct(clazz, method, cls -> {
                    Object obj = null;
                    // Converter objects come from the Spring context first, then from a public
                    // no-argument constructor.
                    if (applicationContext != null) {
                        try {
                            obj = applicationContext.getBean(clazz);
                        } catch (Exception e1) {
                        }
                    }
                    if (obj != null) {
                        return obj;
                    }
                    try {
                        return cls.getConstructor().newInstance();
                    } catch (ReflectiveOperationException e1) {
                        throw new RuntimeException(e1);
                    }
                });
            } catch (ReflectiveOperationException e) {
                // Checked reflection errors, such as a missing method, surface as an unchecked
                // RuntimeException.
                throw new RuntimeException(e);
            }
        });
    }

    protected ReflectStruct resolveWithCache(String key, Function<String, String> method) {
        String registerKey = key;
        // Registering a second function under an existing key keeps the first one.
        return data.computeIfAbsent(registerKey, (k) -> {
            try {
                return new ReflectStruct(method);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    protected ReflectStruct resolveWithCache(Class<?> clazz, String method) {
        return resolveWithCache(null, clazz, method);
    }

    protected ReflectStruct resolveWithoutCache(String key) {
        // Never creates entries. Null means the key was never registered.
        return data.get(key);
    }

    @Autowired(required = false)
    public void setJsonConverterFactory(ObjectProvider<JsonConverterCustomizer> jsonConverterCustomizers) {
        // orderedStream sorts customizers by Spring's ordering annotations and interfaces, and
        // registration follows that order.
        this.jsonConverterCustomizers = jsonConverterCustomizers.orderedStream().toList();
    }

    private static ApplicationContext getApplicationContext() {
        return SpringContext.getApplicationContext();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        if (jsonConverterCustomizers != null) {
            // Runs after injection, so the customizers register into this instance before it
            // serves conversions.
            jsonConverterCustomizers.forEach(jsonConverterCustomizer -> jsonConverterCustomizer.configure(this));
        }
    }

    @Override
    public void register(String key, Class<?> clazz, String method) {
        if (ObjectUtils.isEmpty(key)) {
            throw new RuntimeException("请配置key");
        }
        // Registration needs both a class and a method name. Function-only entries come only from
        // the other register overload.
        if (clazz != null && !ObjectUtils.isEmpty(method)) {
            resolveWithCache(key, clazz, method);
        } else {
            throw new RuntimeException("请配置class及method");
        }
    }

    @Override
    public void register(String key, Function<String, String> method) {
        if (ObjectUtils.isEmpty(key)) {
            throw new RuntimeException("请配置key");
        }
        resolveWithCache(key, method);
    }

    public String invoke(String key, String param) {
        ReflectStruct data = resolveWithoutCache(key);
        if (data != null) {
            return data.invoke(param);
        }
        // The converters catch the exception below and keep the original text.
        logger.warn("不存在的key, 请先注册JsonConverterCustomizer: {}", key);
        throw new InnerJacksonException("不存在key: " + key);

    }

    public String invoke(Class<?> clazz, String method, String param) {
        // Creates and caches the entry on first use under getKey(clazz, method).
        return resolveWithCache(clazz, method).invoke(param);
    }

    public String invoke(String key, Class<?> clazz, String method, String param) {
        // A non-empty key always wins, and clazz and method are then ignored. With no key and the
        // annotation's default Void class, the method is not found and resolution throws.
        if (ObjectUtils.isEmpty(key)) {
            return invoke(clazz, method, param);
        }
        return invoke(key, param);
    }

    /**
     * Holds one converter. It is either just a function, or a class, a method taking one String
     * and the object that method is called on. invokeMethod is the single entry point in both
     * cases.
     */
    public static class ReflectStruct {

        private Object object;
        private Class<?> clazz;
        private String methodName;
        private Method method;

        private Function<String, String> invokeMethod;

        /**
         * In function mode, clazz, methodName, method and object stay null.
         */
        public ReflectStruct(Function<String, String> invokeMethod) throws ReflectiveOperationException {
            this.invokeMethod = invokeMethod;
        }

        public ReflectStruct(Class<?> clazz, String methodName, Function<Class<?>, Object> objectProvider) throws ReflectiveOperationException {
            this.clazz = clazz;
            this.methodName = methodName;
            if (!ObjectUtils.isEmpty(methodName)) {
                // ReflectionUtils.findMethod also searches superclasses and interfaces for a
                // method with a single String parameter.
                this.method = ReflectionUtils.findMethod(this.clazz, this.methodName, new Class[]{String.class});
                if (this.method == null) {
                    throw new NoSuchMethodException(this.clazz.getName() + "#" + this.methodName + "(" + String.class.getSimpleName() + ")");
                }
            }
            // An instance is created even for static methods, so the class still needs a bean or a
            // no-arg constructor. With no method name, the instance itself is the converter function.
            this.object = objectProvider != null ? objectProvider.apply(this.clazz) : this.clazz.getConstructor().newInstance();
            // With no method, the object must itself be a Function from String to String, or this
            // cast fails. For static methods, reflection ignores the target object, and the result
            // is cast to String.
            this.invokeMethod = this.method == null ? (Function<String, String>) this.object
                    : (value -> (String) ReflectionUtils.invokeMethod(this.method, this.object, value));
        }

        public String invoke(String value) {
            return this.invokeMethod.apply(value);
        }

        public Object getObject() {
            return object;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public String getMethodName() {
            return methodName;
        }

        public Method getMethod() {
            return method;
        }
    }

}
