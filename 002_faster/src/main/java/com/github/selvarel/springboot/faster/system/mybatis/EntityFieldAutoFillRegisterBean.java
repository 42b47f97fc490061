/*
 * Records auto-fill settings, with flags named for create and update time and user, either per
 * entity class or per package scan. A package scan is keyed by an annotation and an optional class
 * predicate. Each registration method builds one EntityAutoFillConfigurer and lets an optional
 * callback set its flags. It then appends the configurer to a shared list and returns the bean for
 * chaining. getConfigurerList exposes that list in registration order. The Spring Environment is
 * stored when the container calls setEnvironment.
 */
package com.github.selvarel.springboot.faster.system.mybatis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

public class EntityFieldAutoFillRegisterBean implements EnvironmentAware {
    /**
     * An ordered, growable list of every registration; duplicates are not checked, so registering
     * a class twice adds two entries.
     */
    private List<EntityAutoFillConfigurer> configurerList;
    private Environment environment;

    /**
     * The varargs are copied into an ArrayList because Arrays.asList alone is fixed-size, and
     * later add calls would throw UnsupportedOperationException. With no arguments, the list
     * starts empty.
     */
    public EntityFieldAutoFillRegisterBean(EntityAutoFillConfigurer... configurers) {
        this.configurerList = new ArrayList<>(Arrays.asList(configurers));
    }

    /**
     * Registers each class with no callback, so all its flags stay null (unset) rather than false.
     */
    public EntityFieldAutoFillRegisterBean addEntity(Class<?>... classes) {
        for (Class<?> clazz : classes) {
            addEntity(clazz, null);
        }
        return this;
    }

    /**
     * The callback runs before the entry is added, so it sees a configurer with only the entity
     * class set; a null callback is skipped.
     */
    public EntityFieldAutoFillRegisterBean addEntity(Class<?> clazz, Consumer<EntityAutoFillConfigurer> configurer) {
        EntityAutoFillConfigurer autoFillConfigurer = new EntityAutoFillConfigurer(clazz);
        if (configurer != null) {
            configurer.accept(autoFillConfigurer);
        }
        configurerList.add(autoFillConfigurer);
        return this;
    }

    public EntityFieldAutoFillRegisterBean scanPackage(String packageName, Class<? extends Annotation> annotationClass) {
        return this.scanPackage(packageName, annotationClass, null);
    }

    /**
     * Scan entries carry a null class filter. The package name and annotation are stored as given
     * and not checked here.
     */
    public EntityFieldAutoFillRegisterBean scanPackage(String packageName, Class<? extends Annotation> annotationClass, Consumer<EntityAutoFillConfigurer> configurer) {
        EntityAutoFillConfigurer autoFillConfigurer = new EntityAutoFillConfigurer(packageName, annotationClass, null);
        if (configurer != null) {
            configurer.accept(autoFillConfigurer);
        }
        configurerList.add(autoFillConfigurer);
        return this;
    }

    public EntityFieldAutoFillRegisterBean filterPackage(String packageName, Class<? extends Annotation> annotationClass, Predicate<Class<?>> classFilter) {
        return this.filterPackage(packageName, annotationClass, classFilter, null);
    }
    /**
     * Stores the predicate alongside the package and annotation; passing a null predicate produces
     * the same entry as scanPackage.
     */
    public EntityFieldAutoFillRegisterBean filterPackage(String packageName, Class<? extends Annotation> annotationClass, Predicate<Class<?>> classFilter, Consumer<EntityAutoFillConfigurer> configurer) {
        EntityAutoFillConfigurer autoFillConfigurer = new EntityAutoFillConfigurer(packageName, annotationClass, classFilter);
        if (configurer != null) {
            configurer.accept(autoFillConfigurer);
        }
        configurerList.add(autoFillConfigurer);
        return this;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter the bean's
     * registrations.
     */
    public List<EntityAutoFillConfigurer> getConfigurerList() {
        return configurerList;
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /**
     * One registration. Either entityClass is set (single-class form), or packageName,
     * annotationClass and classFilter are set (scan form); the other group stays null.
     */
    public static class EntityAutoFillConfigurer {
        private Class<?> entityClass;
        private String packageName;
        private Class<? extends Annotation> annotationClass;
        private Predicate<Class<?>> classFilter;

        /**
         * Every flag is a Boolean, so each has three states: true, false, or null when never set.
         */
        private Boolean autoCreateTime;
        private Boolean autoCreateUser;
        private Boolean autoUpdateTime;
        private Boolean autoUpdateUser;
        /**
         * The override flags are stored apart from the auto flags; nothing here ties them
         * together, so an override can be set while its auto flag is null.
         */
        private Boolean overrideCreateTimeIfNotNull;
        private Boolean overrideCreateUserIfNotNull;
        private Boolean overrideUpdateTimeIfNotNull;
        private Boolean overrideUpdateUserIfNotNull;

        public EntityAutoFillConfigurer(Class<?> entityClass) {
            this.entityClass = entityClass;
        }

        public EntityAutoFillConfigurer(String packageName, Class<? extends Annotation> annotationClass, Predicate<Class<?>> classFilter) {
            this.packageName = packageName;
            this.annotationClass = annotationClass;
            this.classFilter = classFilter;
        }

        /**
         * The no-argument forms set true. The Boolean forms store the value as given, including
         * null, which returns the flag to unset. Each returns this so calls chain, for example
         * c.autoCreateTime().autoUpdateUser(false).
         */
        public EntityAutoFillConfigurer autoCreateTime() {
            this.autoCreateTime = true;
            return this;
        }

        public EntityAutoFillConfigurer autoCreateTime(Boolean autoCreateTime) {
            this.autoCreateTime = autoCreateTime;
            return this;
        }

        public EntityAutoFillConfigurer autoCreateUser() {
            this.autoCreateUser = true;
            return this;
        }

        public EntityAutoFillConfigurer autoCreateUser(Boolean autoCreateUser) {
            this.autoCreateUser = autoCreateUser;
            return this;
        }

        public EntityAutoFillConfigurer autoUpdateTime() {
            this.autoUpdateTime = true;
            return this;
        }

        public EntityAutoFillConfigurer autoUpdateTime(Boolean autoUpdateTime) {
            this.autoUpdateTime = autoUpdateTime;
            return this;
        }

        public EntityAutoFillConfigurer autoUpdateUser() {
            this.autoUpdateUser = true;
            return this;
        }

        public EntityAutoFillConfigurer autoUpdateUser(Boolean autoUpdateUser) {
            this.autoUpdateUser = autoUpdateUser;
            return this;
        }

        public EntityAutoFillConfigurer overrideCreateTimeIfNotNull() {
            this.overrideCreateTimeIfNotNull = true;
            return this;
        }

        public EntityAutoFillConfigurer overrideCreateTimeIfNotNull(Boolean overrideCreateTimeIfNotNull) {
            this.overrideCreateTimeIfNotNull = overrideCreateTimeIfNotNull;
            return this;
        }

        public EntityAutoFillConfigurer overrideCreateUserIfNotNull() {
            this.overrideCreateUserIfNotNull = true;
            return this;
        }

        public EntityAutoFillConfigurer overrideCreateUserIfNotNull(Boolean overrideCreateUserIfNotNull) {
            this.overrideCreateUserIfNotNull = overrideCreateUserIfNotNull;
            return this;
        }

        public EntityAutoFillConfigurer overrideUpdateTimeIfNotNull() {
            this.overrideUpdateTimeIfNotNull = true;
            return this;
        }

        public EntityAutoFillConfigurer overrideUpdateTimeIfNotNull(Boolean overrideUpdateTimeIfNotNull) {
            this.overrideUpdateTimeIfNotNull = overrideUpdateTimeIfNotNull;
            return this;
        }

        public EntityAutoFillConfigurer overrideUpdateUserIfNotNull() {
            this.overrideUpdateUserIfNotNull = true;
            return this;
        }

        public EntityAutoFillConfigurer overrideUpdateUserIfNotNull(Boolean overrideUpdateUserIfNotNull) {
            this.overrideUpdateUserIfNotNull = overrideUpdateUserIfNotNull;
            return this;
        }

        public Class<?> getEntityClass() {
            return entityClass;
        }

        public String getPackageName() {
            return packageName;
        }

        public Class<? extends Annotation> getAnnotationClass() {
            return annotationClass;
        }

        public Predicate<Class<?>> getClassFilter() {
            return classFilter;
        }

        /**
         * Getters return the raw Boolean, so a caller testing a flag must handle null before
         * unboxing.
         */
        public Boolean getAutoCreateTime() {
            return autoCreateTime;
        }

        public Boolean getAutoCreateUser() {
            return autoCreateUser;
        }

        public Boolean getAutoUpdateTime() {
            return autoUpdateTime;
        }

        public Boolean getAutoUpdateUser() {
            return autoUpdateUser;
        }

        public Boolean getOverrideCreateTimeIfNotNull() {
            return overrideCreateTimeIfNotNull;
        }

        public Boolean getOverrideCreateUserIfNotNull() {
            return overrideCreateUserIfNotNull;
        }

        public Boolean getOverrideUpdateTimeIfNotNull() {
            return overrideUpdateTimeIfNotNull;
        }

        public Boolean getOverrideUpdateUserIfNotNull() {
            return overrideUpdateUserIfNotNull;
        }
    }
}
