/*
 * Makes a captcha by first picking random text from the configured character scope and then
 * drawing it onto a white image. createKaptcha runs these two steps in that order, so the text it
 * returns matches the picture. All randomness comes from one SecureRandom per instance, and each
 * image gets its own Graphics2D, which is disposed in a finally block once drawing ends.
 */
package com.github.selvarel.springboot.faster.kaptcha;

import com.github.selvarel.springboot.faster.kaptcha.configuration.KaptchaProperties;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.util.Random;

import org.springframework.util.StringUtils;

/**
 * Draws random text from the configured character scope with AWT: each character in its own
 * colour and slight rotation, over a few noise lines. Fonts are picked from the comma-separated
 * font names, falling back to a logical sans-serif font.
 */
public class DefaultTextKaptchaProducer implements KaptchaProducer {

    private final KaptchaProperties properties;
    private final Random random = new SecureRandom();

    public DefaultTextKaptchaProducer(KaptchaProperties properties) {
        this.properties = properties;
    }

    @Override
    public Kaptcha createKaptcha() {
        String text = createText();
        return new Kaptcha(text, createImage(text));
    }

    protected String createText() {
        String scope = properties.getCharScope();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < properties.getCharLength(); i++) {
            // Each character is picked uniformly and independently from the scope, so repeats are
            // possible. A length of 0 gives an empty string.
            text.append(scope.charAt(random.nextInt(scope.length())));
        }
        return text.toString();
    }

    protected BufferedImage createImage(String text) {
        int width = properties.getImageWidth();
        int height = properties.getImageHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            // noise lines under the text
            g.setStroke(new BasicStroke(1.5f));
            // Draws four lines with both ends anywhere in the image. Their colour channels lie in
            // 120–199, paler than the text's 20–109, so the characters stand out.
            for (int i = 0; i < 4; i++) {
                g.setColor(randomColor(120, 200));
                g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
            }
            String[] fontNames = StringUtils.hasText(properties.getFontNames())
                    ? StringUtils.commaDelimitedListToStringArray(properties.getFontNames())
                    : new String[] { Font.SANS_SERIF };
            // Splits the width into one more step than there are characters. For example, width
            // 120 with 4 characters gives step 24, and the x positions become 12, 36, 60 and 84.
            int step = width / (text.length() + 1);
            for (int i = 0; i < text.length(); i++) {
                g.setFont(new Font(fontNames[random.nextInt(fontNames.length)].trim(), Font.BOLD, properties.getFontSize()));
                g.setColor(randomColor(20, 110));
                int x = step / 2 + i * step;
                // Puts the baseline so the text sits near the vertical middle. For example, height
                // 40 and font size 30 give y = (40 + 30) / 2 - 2 = 33.
                int y = (height + properties.getFontSize()) / 2 - 2;
                // Gives an angle in radians within [-0.25, 0.25), about ±14 degrees. Rotating back
                // by the same angle after drawing keeps the next character from inheriting this
                // tilt.
                double angle = (random.nextDouble() - 0.5) * 0.5;
                g.rotate(angle, x, y);
                g.drawString(String.valueOf(text.charAt(i)), x, y);
                g.rotate(-angle, x, y);
            }
        } finally {
            g.dispose();
        }
        return image;
    }

    /**
     * Each channel is from + nextInt(to - from), so it falls in [from, to). For example, (20, 110)
     * gives 20–109. The value of to must exceed from, or nextInt throws.
     */
    private Color randomColor(int from, int to) {
        return new Color(from + random.nextInt(to - from), from + random.nextInt(to - from), from + random.nextInt(to - from));
    }
}
