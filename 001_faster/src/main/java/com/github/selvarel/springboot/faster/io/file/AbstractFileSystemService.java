/*
 * Base for storage services. It derives the service name from the Spring bean name and offers
 * string helpers that build object URLs from endpoint, bucket and key, plus a plain download of a
 * URL's bytes.
 */
package com.github.selvarel.springboot.faster.io.file;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.BeanNameAware;

public abstract class AbstractFileSystemService implements FileSystemService, BeanNameAware {
    private String serviceName;

    // the service name is the bean name without its 'FileService' / 'FileSystemService' suffix
    @Override
    public void setBeanName(String name) {
        // The suffix must follow at least one character, so a bean named just FileService is
        // rejected. The name is cut at the suffix's first occurrence: ossFileService gives oss,
        // and obsFileSystemService gives obs.
        if (name.indexOf("FileService") > 0) {
            this.serviceName = name.substring(0, name.indexOf("FileService"));
        } else if (name.indexOf("FileSystemService") > 0) {
            this.serviceName = name.substring(0, name.indexOf("FileSystemService"));
        } else {
            throw new BeanInitializationException("illegal bean name: " + name + ", must end with 'FileService' or 'FileSystemService'");
        }
    }

    @Override
    public String serviceName() {
        return this.serviceName;
    }

    protected String appendPrefix(String str, String prefix) {
        if (!str.startsWith(prefix)) {
            return prefix + str;
        }
        return str;
    }

    protected String appendSuffix(String str, String suffix) {
        if (!str.endsWith(suffix)) {
            return str + suffix;
        }
        return str;
    }

    // joins two values with exactly one separator between them
    protected String join(String firstVaue, String secondValue, String separator) {
        if (firstVaue == null && secondValue == null) {
            return null;
        } else if (firstVaue != null && secondValue == null) {
            return firstVaue;
        } else if (firstVaue == null && secondValue != null) {
            return secondValue;
        }
        return firstVaue + (firstVaue.endsWith(separator) ? (secondValue.startsWith(separator) ? secondValue.substring(1) : secondValue) : (secondValue.startsWith(separator) ? secondValue : separator + secondValue));
    }

    protected String getObjectUrl(String endpoint, String bucket, String key) {
        return endpoint + appendPrefix(bucket, "/") + appendPrefix(key, "/");
    }

    protected String getBucketDomainObjectUrl(String endpoint, String bucket, String key) {
        return join(join(endpoint, bucket, "/"), key, "/");
    }

    /**
     * Reads the whole response body into memory. Any failure, including a malformed URL, is
     * rethrown wrapped in a RuntimeException.
     */
    protected byte[] downloadBytesFromUrl(String objectUrl) {
        try {
            URL url = new URL(objectUrl);
            URLConnection connection = url.openConnection();
            try (InputStream inputStream = connection.getInputStream()) {
                return inputStream.readAllBytes();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
