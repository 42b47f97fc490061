/*
 * Registers MyBatis-Flex insert and update listeners that fill audit fields (createTime,
 * createUser, updateTime, updateUser) on entities by reflection. During customize, each configurer
 * held by the optional EntityFieldAutoFillRegisterBean yields a set of entity classes: either its
 * one explicit class, or the classes found by scanning its package for its annotation. Each class
 * gets its own ObjectOperationListener, registered for both inserts and updates. The listener
 * turns the configurer's nullable Boolean options into fixed flags at construction. On each save
 * it sets a field only when the field and a matching setter exist and the override rules allow it.
 */
package com.github.selvarel.springboot.faster.system.mybatis;

import com.github.selvarel.springboot.faster.system.modular.SpringModule;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;
import com.mybatisflex.annotation.InsertListener;
import com.mybatisflex.annotation.UpdateListener;
import com.mybatisflex.core.FlexGlobalConfig;
import com.mybatisflex.spring.boot.MyBatisFlexCustomizer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.env.Environment;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.core.type.filter.TypeFilter;
import org.springframework.util.ReflectionUtils;

@SpringModule
@ConditionalOnClass(MyBatisFlexCustomizer.class)
public class MybatisFlexAutoFillFieldModule implements MyBatisFlexCustomizer, EnvironmentAware {
    /**
     * Used only for the debug line that prints each registered listener.
     */
    private static final Logger logger = LoggerFactory.getLogger(EntityFieldAutoFillRegisterBean.class);
    /**
     * Supplied by Spring through EnvironmentAware and passed to the scanner, so that placeholders
     * in a configurer's package name resolve against application properties.
     */
    private Environment environment;
    private EntityFieldAutoFillRegisterBean entityAutoFillRegister;
    /**
     * Optional injection: when no register bean exists, the field stays null and customize
     * registers nothing.
     */
    @Autowired(required = false)
    public void setEntityAutoFillRegister(EntityFieldAutoFillRegisterBean entityAutoFillRegister) {
        this.entityAutoFillRegister = entityAutoFillRegister;
    }

    @Override
    public void customize(FlexGlobalConfig flexGlobalConfig) {
        if(entityAutoFillRegister != null){
            // A null configurer list is treated the same as an empty one.
            Optional.ofNullable(entityAutoFillRegister.getConfigurerList()).ifPresent(list -> {
                list.forEach(configurer -> {
                    // A set, so a class found more than once by one configurer's scan gets only
                    // one listener.
                    Set<Class<?>> classes = new HashSet<>();
                    // An explicit entity class takes precedence; the package, annotation and class
                    // filter are then ignored for this configurer.
                    if(configurer.getEntityClass() != null){
                        classes.add(configurer.getEntityClass());
                    }else{
                        TypeFilter serviceFilter;
                        // With default filters off, the scanner returns only classes that carry
                        // the configurer's annotation, and only concrete, independent ones.
                        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
                        serviceFilter = new AnnotationTypeFilter(configurer.getAnnotationClass());
                        scanner.addIncludeFilter(serviceFilter);
                        scanner.setEnvironment(environment);
                        scanner.findCandidateComponents(configurer.getPackageName()).forEach(beanDefinition -> {
                            Class<?> clazz = null;
                            try {
                                // A scanned class that cannot be loaded aborts the whole
                                // customization with a RuntimeException.
                                clazz = Class.forName(beanDefinition.getBeanClassName());
                            } catch (ClassNotFoundException e) {
                                throw new RuntimeException(e);
                            }
                            // With no class filter, every annotated class is kept. Otherwise only
                            // classes the predicate accepts are kept.
                            if(configurer.getClassFilter() == null || configurer.getClassFilter().test(clazz)){
                                classes.add(clazz);
                            }
                        });
                    }
                    for(Class<?> clazz : classes){
                        // One listener instance serves both the insert and update hooks for this
                        // class. Its flags come from the configurer that found the class.
                        ObjectOperationListener userListener = new ObjectOperationListener(clazz, configurer);
                        flexGlobalConfig.registerInsertListener(userListener, clazz);
                        flexGlobalConfig.registerUpdateListener(userListener, clazz);
                        if (logger.isDebugEnabled()) {
                            logger.debug("字段自动填充: {}", userListener);
                        }
                    }
                });
            });
        }
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /**
     * Fills audit fields before MyBatis-Flex writes an entity. Fields are looked up by exact name
     * and exact type (LocalDateTime for times, Long for users), so a field of another type is left
     * alone.
     */
    public static class ObjectOperationListener implements InsertListener, UpdateListener {
        private Class<?> entityClass;
        private boolean onInsertFillCreateTime;
        private boolean onInsertFillCreateUser;
        private boolean onInsertFillUpdateTime;
        private boolean onInsertFillUpdateUser;
        private boolean overrideCreateTimeIfNotNull;
        private boolean overrideCreateUserIfNotNull;
        private boolean overrideUpdateTimeIfNotNull;
        private boolean overrideUpdateUserIfNotNull;

        /**
         * Uses the configurer's own entity class as the target.
         */
        public ObjectOperationListener(EntityFieldAutoFillRegisterBean.EntityAutoFillConfigurer config){
            this(config.getEntityClass(), config);
        }


        public ObjectOperationListener(Class<?> entityClass, EntityFieldAutoFillRegisterBean.EntityAutoFillConfigurer config) {
            this.entityClass = entityClass;
            // Unset auto-fill options default to true, so a configurer with every option null
            // fills all four fields.
            this.onInsertFillCreateTime = config.getAutoCreateTime() == null ? true : config.getAutoCreateTime().booleanValue();
            this.onInsertFillCreateUser = config.getAutoCreateUser() == null ? true : config.getAutoCreateUser().booleanValue();
            this.onInsertFillUpdateTime = config.getAutoUpdateTime() == null ? true : config.getAutoUpdateTime().booleanValue();
            this.onInsertFillUpdateUser = config.getAutoUpdateUser() == null ? true : config.getAutoUpdateUser().booleanValue();

            // Unset create-field overrides default to true, so an insert replaces a createTime or
            // createUser the caller already set. Unset update-field overrides default to false, so
            // an update keeps an updateTime or updateUser that is already non-null. Example: with
            // all options null, an entity saved with createTime already set still gets the current
            // time on insert. An entity updated with updateUser already set keeps that value.
            this.overrideCreateTimeIfNotNull = config.getOverrideCreateTimeIfNotNull() == null ? true : config.getOverrideCreateTimeIfNotNull().booleanValue();
            this.overrideCreateUserIfNotNull = config.getOverrideCreateUserIfNotNull() == null ? true : config.getOverrideCreateUserIfNotNull().booleanValue();
            this.overrideUpdateTimeIfNotNull = config.getOverrideUpdateTimeIfNotNull() == null ? false : config.getOverrideUpdateTimeIfNotNull().booleanValue();
            this.overrideUpdateUserIfNotNull = config.getOverrideUpdateUserIfNotNull() == null ? false : config.getOverrideUpdateUserIfNotNull().booleanValue();
        }

        @Override
        public void onInsert(Object entity) {
            // Skips any object that is not an instance of the configured class or a subclass of
            // it.
            if (entityClass.isInstance(entity)) {
                if(this.onInsertFillCreateTime){
                    // The field is searched through the class hierarchy, so inherited audit fields
                    // count. A missing field means nothing is set.
                    Field createTimeField = ReflectionUtils.findField(entityClass, "createTime", LocalDateTime.class);
                    if (createTimeField != null) {
                        // The current value is read only when overriding is off. With overriding
                        // on, the field is set whatever it holds.
                        if (overrideCreateTimeIfNotNull || !this.hasValue(createTimeField, entity)) {
                            // The value is written through the public-style setter, not the field.
                            // A field without a setCreateTime(LocalDateTime) method stays
                            // untouched.
                            Method createTimeSetterMethod = ReflectionUtils.findMethod(entityClass, "setCreateTime", LocalDateTime.class);
                            if (createTimeSetterMethod != null) {
                                ReflectionUtils.invokeMethod(createTimeSetterMethod, entity, DateUtil.currentDateTime());
                            }
                        }
                    }
                }
                if(this.onInsertFillCreateUser){
                    Field createUserField = ReflectionUtils.findField(entityClass, "createUser", Long.class);
                    if (createUserField != null) {
                        if(overrideCreateUserIfNotNull || !this.hasValue(createUserField, entity)){
                            Method createUserSetterMethod = ReflectionUtils.findMethod(entityClass, "setCreateUser", Long.class);
                            if (createUserSetterMethod != null) {
                                // Whatever AuthenticationUtil.currentUserId() returns, including
                                // null, is written as the creator.
                                ReflectionUtils.invokeMethod(createUserSetterMethod, entity, AuthenticationUtil.currentUserId());
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onUpdate(Object entity) {
            if (entityClass.isInstance(entity)) {
                // The onInsertFillUpdateTime flag gates the update-time fill here in onUpdate.
                if(this.onInsertFillUpdateTime){
                    Field updateTimeField = ReflectionUtils.findField(entityClass, "updateTime", LocalDateTime.class);
                    if (updateTimeField != null) {
                        if (overrideUpdateTimeIfNotNull || !this.hasValue(updateTimeField, entity)) {
                            Method updateTimeSetterMethod = ReflectionUtils.findMethod(entityClass, "setUpdateTime", LocalDateTime.class);
                            if (updateTimeSetterMethod != null) {
                                ReflectionUtils.invokeMethod(updateTimeSetterMethod, entity, DateUtil.currentDateTime());
                            }
                        }
                    }
                }
                if(this.onInsertFillUpdateUser){
                    Field updateUserField = ReflectionUtils.findField(entityClass, "updateUser", Long.class);
                    if (updateUserField != null) {
                        if(overrideUpdateUserIfNotNull || !this.hasValue(updateUserField, entity)){
                            Method updateUserSetterMethod = ReflectionUtils.findMethod(entityClass, "setUpdateUser", Long.class);
                            if (updateUserSetterMethod != null) {
                                // The current user id becomes the updater, subject to the same
                                // field, setter and override checks as the time field.
                                ReflectionUtils.invokeMethod(updateUserSetterMethod, entity, AuthenticationUtil.currentUserId());
                            }
                        }
                    }
                }
            }
        }

        /**
         * Forces access so private fields can be read. A null value counts as empty.
         */
        private boolean hasValue(Field field, Object entity) {
            ReflectionUtils.makeAccessible(field);
            return ReflectionUtils.getField(field, entity) != null;
        }

        /**
         * Shown in the debug log line when the listener is registered.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("entityClass=").append(entityClass);
            sb.append(", onInsertFillCreateTime=").append(onInsertFillCreateTime);
            sb.append(", onInsertFillCreateUser=").append(onInsertFillCreateUser);
            sb.append(", onInsertFillUpdateTime=").append(onInsertFillUpdateTime);
            sb.append(", onInsertFillUpdateUser=").append(onInsertFillUpdateUser);
            sb.append(", overrideCreateTimeIfNotNull=").append(overrideCreateTimeIfNotNull);
            sb.append(", overrideCreateUserIfNotNull=").append(overrideCreateUserIfNotNull);
            sb.append(", overrideUpdateTimeIfNotNull=").append(overrideUpdateTimeIfNotNull);
            sb.append(", overrideUpdateUserIfNotNull=").append(overrideUpdateUserIfNotNull);
            sb.append('}');
            return sb.toString();
        }
    }
}
