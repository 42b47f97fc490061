/*
 * Holds captcha settings bound from properties under spring.kaptcha, with defaults of 4
 * characters, a 110x38 image and font size 25. Once binding finishes, Spring calls
 * afterPropertiesSet, which rejects non-positive sizes and a blank character set, so a bad
 * configuration fails at startup instead of when an image is drawn.
 */
package com.github.selvarel.springboot.faster.kaptcha.configuration;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.util.Assert;

@ConfigurationProperties(prefix = "spring.kaptcha")
public class KaptchaProperties implements InitializingBean {

    private Boolean enabled = true;
    private int charLength=4;
    /**
     * Candidate characters; the lowercase run leaves out l and o, while the digits and uppercase
     * letters are complete.
     */
    private String charScope="1234567890abcdefghijkmnpqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private int imageWidth=110;
    private int imageHeight=38;
    private int fontSize=25;
    /**
     * No default value and not checked in afterPropertiesSet, so it may stay null.
     */
    private String fontNames;

    /**
     * 是否开启图片验证码，默认开启
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public int getCharLength() {
        return charLength;
    }

    /**
     * 验证码的字数，默认4个字
     * @param charLength
     */
    public void setCharLength(int charLength) {
        this.charLength = charLength;
    }

    public String getCharScope() {
        return charScope;
    }

    public void setCharScope(String charScope) {
        this.charScope = charScope;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontNames() {
        return fontNames;
    }

    public void setFontNames(String fontNames) {
        this.fontNames = fontNames;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Each Assert throws IllegalArgumentException with its message; for example
        // spring.kaptcha.char-length=0 stops creation of this bean here.
        Assert.isTrue(charLength>0,"charLength必须大于0");
        Assert.hasText(charScope,"charScope不能为空");
        Assert.isTrue(imageWidth>0,"imageWidth必须大于0");
        Assert.isTrue(imageHeight>0,"imageHeight必须大于0");
        Assert.isTrue(fontSize>0,"fontSize必须大于0");
    }
}
