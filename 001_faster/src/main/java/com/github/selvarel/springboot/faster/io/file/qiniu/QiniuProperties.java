package com.github.selvarel.springboot.faster.io.file.qiniu;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Qiniu settings, bound from app.module.file.qiniu.*; enabled switches the backend on.
 */
@ConfigurationProperties(prefix = "app.module.file.qiniu")
public class QiniuProperties {

    /** region id, e.g. "z0" */
    private String regionId;
    /** download domain bound to the bucket, e.g. "http://cdn.example.com" */
    private String domain;
    /** optional host for every api (up, rs, rsf, api, io), e.g. "http://127.0.0.1:9000"; unset: hosts come from the region id */
    private String host;
    /**
     * Like every setting here, the keys have no default and are not checked.
     */
    private String ak;
    private String sk;

    /**
     * Nothing here checks that regionId or host is set; both may stay null together.
     */
    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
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
