package com.github.selvarel.springboot.faster.io;

import java.io.IOException;

import org.springframework.boot.env.YamlPropertySourceLoader;
import org.springframework.core.env.CompositePropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.DefaultPropertySourceFactory;
import org.springframework.core.io.support.EncodedResource;

/**
 * {@code @PropertySource} factory that reads ".yml"/".yaml" files as YAML and anything else as a
 * properties file.
 */
public class MixPropertySourceFactory extends DefaultPropertySourceFactory {

    @Override
    public PropertySource<?> createPropertySource(String name, EncodedResource resource) throws IOException {
        String filename = resource.getResource().getFilename();
        // A resource with no file name is read as properties too. The check is case sensitive, so
        // "a.YML" is read as properties.
        if (filename == null || !(filename.endsWith(".yml") || filename.endsWith(".yaml"))) {
            return super.createPropertySource(name, resource);
        }
        // Without a name, the resource description names the source, e.g. "class path resource
        // [a.yml]".
        String sourceName = name != null ? name : resource.getResource().getDescription();
        // every YAML document of the file goes into one source, the first document first
        CompositePropertySource composite = new CompositePropertySource(sourceName);
        // An empty YAML file yields no documents, and so an empty composite.
        for (PropertySource<?> document : new YamlPropertySourceLoader().load(sourceName, resource.getResource())) {
            composite.addPropertySource(document);
        }
        return composite;
    }
}
