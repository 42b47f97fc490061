/*
 * A mutable settings bean for building a JavaMail sender. Its defaults are port 25, protocol smtp,
 * UTF-8 encoding, SSL off, authentication on and debug off. The host, username, password and
 * propertiesConsumer start null. Nothing here checks the values; they are only stored for whoever
 * builds the sender.
 */
package com.github.selvarel.springboot.faster.mail.application.dto;

import java.util.Properties;
import java.util.function.Consumer;

/**
 * Connection settings for a mail sender other than the application's own; propertiesConsumer may
 * change the JavaMail properties last.
 */
public class CreateJavaMailSenderRequest {

    private String host;
    /**
     * The port is independent of ssl: setting ssl to true leaves the port at 25, so a caller
     * switching to SSL must set both.
     */
    private int port = 25;
    private String protocol = "smtp";
    private String username;
    /** 密码或第三方授权码 */
    private String password;
    private String defaultEncoding = "UTF-8";
    /**
     * These are boxed Booleans, so a setter can store null in place of the false or true defaults.
     * A reader must handle null rather than unbox it directly.
     */
    private Boolean ssl = false;
    private Boolean auth = true;
    private Boolean debug = false;
    /**
     * Starts null, so a reader must check for null before calling accept on it.
     */
    private Consumer<Properties> propertiesConsumer;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDefaultEncoding() {
        return defaultEncoding;
    }

    public void setDefaultEncoding(String defaultEncoding) {
        this.defaultEncoding = defaultEncoding;
    }

    public Boolean getSsl() {
        return ssl;
    }

    public void setSsl(Boolean ssl) {
        this.ssl = ssl;
    }

    public Boolean getAuth() {
        return auth;
    }

    public void setAuth(Boolean auth) {
        this.auth = auth;
    }

    public Boolean getDebug() {
        return debug;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    public Consumer<Properties> getPropertiesConsumer() {
        return propertiesConsumer;
    }

    public void setPropertiesConsumer(Consumer<Properties> propertiesConsumer) {
        this.propertiesConsumer = propertiesConsumer;
    }
}
