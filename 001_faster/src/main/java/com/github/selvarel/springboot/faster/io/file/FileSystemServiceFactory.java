/*
 * Resolves a storage service by store type from the Spring context and caches it per type: for
 * example, oss looks up the bean named ossFileService.
 */
package com.github.selvarel.springboot.faster.io.file;

import com.github.selvarel.springboot.faster.spring.SpringContext;

import java.util.HashMap;
import java.util.Map;

public class FileSystemServiceFactory {
    private Map<String, FileSystemService> serviceMap = new HashMap<>();

    public FileSystemService getFileSystemService(String storeType) {
        return serviceMap.computeIfAbsent(storeType + "FileService", key -> SpringContext.getApplicationContext().getBean(key, FileSystemService.class));
    }
}
