package com.github.selvarel.springboot.faster.kaptcha;

import java.awt.image.BufferedImage;

/**
 * One captcha: the text to compare the user's answer with, and the image showing it.
 */
public class Kaptcha {

    private final String text;
    private final BufferedImage image;

    /**
     * The image is kept by reference, so drawing on it later changes what getImage returns.
     */
    public Kaptcha(String text, BufferedImage image) {
        this.text = text;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public BufferedImage getImage() {
        return image;
    }
}
