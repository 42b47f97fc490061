/*
 * Gives Spring the names of classes annotated with SpringModule found under the parent package of
 * this class's package, so importing this selector registers those classes. Spring calls
 * setEnvironment before selectImports, and the stored Environment is handed to the scanner so that
 * placeholders and profiles resolve during the scan.
 */
package com.github.selvarel.springboot.faster.system.modular;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.core.type.filter.TypeFilter;

public class ModuleImportSelector implements ImportSelector, EnvironmentAware {

    static final Logger logger = LoggerFactory.getLogger(ModuleImportSelector.class);

    private Environment environment;

    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        // The HashSet drops duplicate names; the order of the returned array is not defined.
        Set<String> classes = new HashSet<>();
        // Passing false turns off the default component filters, so only classes carrying
        // SpringModule match.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        TypeFilter serviceFilter = new AnnotationTypeFilter(SpringModule.class);
        scanner.addIncludeFilter(serviceFilter);
        scanner.setEnvironment(environment);
        // scan the parent package of this class's package for @SpringModule classes
        String packageName = ModuleImportSelector.class.getPackageName().substring(0, ModuleImportSelector.class.getPackageName().lastIndexOf("."));
        scanner.findCandidateComponents(packageName).forEach(beanDefinition -> {
            logger.debug("正在加载模块: {}", beanDefinition.getBeanClassName());
            classes.add(beanDefinition.getBeanClassName());
        });
        return classes.toArray(new String[classes.size()]);
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

}
