/*
 * A plain bean that Spring Boot fills from the keys under app.module.file.oss, one setter per key,
 * so endpoint binds through setEndpoint.
 */
package com.github.selvarel.springboot.faster.io.file.oss;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Aliyun OSS settings, bound from app.module.file.oss.*; enabled switches the backend on.
 */
@ConfigurationProperties(prefix = "app.module.file.oss")
public class OssProperties {

    /**
     * No field has a default, so any key left out of the configuration stays null, and code using
     * this bean must allow for that.
     */
    private String endpoint;
    private String ak;
    private String sk;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }
}
