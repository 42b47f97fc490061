/*
 * Starts the captcha auto-configuration with a set length, character set and width, then checks
 * one produced text and image. The text must be six characters from "ABC", and the image 150 wide,
 * 38 high and not blank.
 */
package com.github.selvarel.springboot.faster.kaptcha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.selvarel.springboot.faster.kaptcha.configuration.KaptchaAutoConfiguration;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

/**
 * The captcha producer gives text of the configured length from the configured characters, and an
 * image of the configured size with something drawn on it.
 */
class DefaultTextKaptchaProducerTest {

    @Test
    void textOfConfiguredLengthAndImage() {
        // Headless mode lets AWT draw images without a display; it is set before the context
        // creates the producer.
        System.setProperty("java.awt.headless", "true");
        // The height is not configured, so 38 below is the height the producer gives by default.
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(KaptchaAutoConfiguration.class))
                .withPropertyValues("spring.kaptcha.char-length=6", "spring.kaptcha.char-scope=ABC", "spring.kaptcha.image-width=150")
                .run(context -> {
                    Kaptcha kaptcha = context.getBean(KaptchaProducer.class).createKaptcha();
                    // The text is the assertion message, so a failure shows what was produced.
                    assertTrue(kaptcha.getText().matches("[ABC]{6}"), kaptcha.getText());
                    BufferedImage image = kaptcha.getImage();
                    assertEquals(150, image.getWidth());
                    assertEquals(38, image.getHeight());
                    long drawn = 0;
                    for (int x = 0; x < image.getWidth(); x++) {
                        for (int y = 0; y < image.getHeight(); y++) {
                            // The mask drops the alpha byte, so a pixel counts as drawn when its
                            // colour is anything but white.
                            drawn += (image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF ? 1 : 0;
                        }
                    }
                    // Over 100 of the 150 × 38 = 5700 pixels must be non-white.
                    assertTrue(drawn > 100, "pixels drawn: " + drawn);
                });
    }
}
