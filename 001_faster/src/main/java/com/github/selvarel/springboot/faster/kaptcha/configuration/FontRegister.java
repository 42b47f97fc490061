/*
 * Registers a font bundled on the classpath with the local Java graphics environment once the
 * Spring context has refreshed, so later drawing code can find it by name. Its order of
 * Integer.MIN_VALUE puts it ahead of every other ordered refresh listener.
 */
package com.github.selvarel.springboot.faster.kaptcha.configuration;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.Ordered;
import org.springframework.core.io.ClassPathResource;

public class FontRegister implements ApplicationListener<ContextRefreshedEvent>,Ordered {

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        String fontName = "宋体";
        Font font = null;
        try {
            ClassPathResource classPathResource = new ClassPathResource("static/fonts/simsun.ttc");
            InputStream inputStream = classPathResource.getInputStream();
            //生成字体
            font = Font.createFont(Font.TRUETYPE_FONT, inputStream);
            //注册字体
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            ge.registerFont(font);
            if(null!=font.getFontName()){
                fontName = font.getFontName();
            }
        } catch (FontFormatException | IOException e) {
            // Failures are only printed, so the refresh carries on and the font simply stays
            // unregistered.
            e.printStackTrace();
        }
    }

    @Override
    public int getOrder() {
        return Integer.MIN_VALUE;
    }
}
