/*
 * Opens an input stream for a resource path. It first resolves the path through Spring's resolver,
 * using the given class loader or Spring's default one. If nothing exists there, it retries the
 * path as a file-system location, and a path found in neither place ends in an IOException.
 */
package com.github.selvarel.springboot.faster.io;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

public class FileResolver {
    public InputStream getFileStream(String path) throws IOException {
        return this.getFileStream(path, null);
    }

    public InputStream getFileStream(String path, ClassLoader classLoader) throws IOException {
        PathMatchingResourcePatternResolver resolver = classLoader == null ? new PathMatchingResourcePatternResolver() : new PathMatchingResourcePatternResolver(classLoader);
        Resource resource = resolver.getResource(path);
        Boolean exist = false;
        try {
            // Any exception from the existence check is ignored, so the path counts as missing and
            // the file fallback is tried.
            exist = resource.exists();
        } catch (Exception e) {
        }
        // fall back to the file system when the path cannot be resolved as given
        if (!exist && !path.toLowerCase().startsWith("file:")) {
            resource = resolver.getResource("file:" + path);
        }
        if (!resource.exists()) {
            throw new IOException("File Not Exist: " + path);
        }
        return resource.getInputStream();
    }
}
