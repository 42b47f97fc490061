/*
 * Imports JavaMailServiceImpl when the mail classes are on the classpath. It is ordered after
 * Spring Boot's mail sender auto-configuration, so that JavaMailSender bean already exists when
 * the implementation's ConditionalOnBean check runs.
 */
package com.github.selvarel.springboot.faster.mail.configuration;

import com.github.selvarel.springboot.faster.mail.application.JavaMailServiceImpl;

import jakarta.activation.MimeType;
import jakarta.mail.internet.MimeMessage;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.mail.MailSenderAutoConfiguration;
import org.springframework.context.annotation.Import;
import org.springframework.mail.MailSender;

@AutoConfiguration
@AutoConfigureAfter({MailSenderAutoConfiguration.class})
@ConditionalOnClass({MimeMessage.class, MimeType.class, MailSender.class})
@Import({JavaMailServiceImpl.class})
public class JavaMailAutoConfiguration {
    
}
