/*
 * Contract for sending mail through the configured sender. The callback fills a prepared message;
 * a ready MimeMessage is sent directly. It also builds standalone senders for other connections.
 */
package com.github.selvarel.springboot.faster.mail.application;

import com.github.selvarel.springboot.faster.mail.application.dto.CreateJavaMailSenderRequest;

import jakarta.mail.internet.MimeMessage;

import java.util.function.Consumer;

import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

public interface JavaMailService {
    /*
     发送邮件
     */
    void send(Consumer<MimeMessageHelper> callback);
    /**
     * Sends an already built message without changing it.
     */
    void send(MimeMessage mimeMessage);

    /*
        通过创建不同连接的邮件工具类发送邮件
     */
    JavaMailSenderImpl createJavaMailSender(CreateJavaMailSenderRequest request);

}
