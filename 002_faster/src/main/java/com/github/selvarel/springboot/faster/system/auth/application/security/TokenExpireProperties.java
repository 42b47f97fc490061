/*
 * Binds settings under spring.token to three values: the access-token lifetime (5 minutes by
 * default), the refresh-token lifetime (1 day by default), and whether a refresh may renew the
 * refresh token's expiry (false by default). Spring Boot converts property strings such as 30m or
 * 2h into the Duration fields through the setters.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import java.time.Duration;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "spring.token")
public class TokenExpireProperties {
    /**
     * token超时时间
     */
    private Duration expires = Duration.ofMinutes(5);
    /**
     * refresh token 过期时间
     */
    private Duration refreshExpires = Duration.ofDays(1);
    /**
     * refresh token 是否可以刷新过期时间
     */
    private Boolean refreshRenew = false;

    public Duration getExpires() {
        return expires;
    }

    public void setExpires(Duration expires) {
        this.expires = expires;
    }

    public Duration getRefreshExpires() {
        return refreshExpires;
    }

    public void setRefreshExpires(Duration refreshExpires) {
        this.refreshExpires = refreshExpires;
    }

    public Boolean getRefreshRenew() {
        return refreshRenew;
    }

    public void setRefreshRenew(Boolean refreshRenew) {
        this.refreshRenew = refreshRenew;
    }

}
