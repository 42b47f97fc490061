/*
 * Sends mail through the application's JavaMailSender bean and builds separate senders for other
 * mail servers. The callback variant prepares a multipart message with the configured username as
 * sender, lets the caller fill it, then sends it. createJavaMailSender copies connection settings
 * from the request into a new JavaMailSenderImpl that is returned to the caller and not
 * registered.
 */
package com.github.selvarel.springboot.faster.mail.application;

import com.github.selvarel.springboot.faster.mail.application.dto.CreateJavaMailSenderRequest;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.Properties;
import java.util.function.Consumer;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.mail.MailProperties;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * Registered only when a JavaMailSender bean already exists in the context.
 */
@ConditionalOnBean({JavaMailSender.class})
public class JavaMailServiceImpl implements JavaMailService {
    private final JavaMailSender javaMailSender;
    private final MailProperties mailProperties;

    public JavaMailServiceImpl(JavaMailSender javaMailSender, MailProperties mailProperties) {
        this.javaMailSender = javaMailSender;
        this.mailProperties = mailProperties;
    }

    @Override
    public void send(Consumer<MimeMessageHelper> callback) {
        // The message is created by the injected sender, so it uses that sender's session.
        MimeMessage mimeMessage = javaMailSender.createMimeMessage();
        MimeMessageHelper mimeMessageHelper = null;
        //是否发送的邮件是富文本（附件，图片，html等）
        try {
            mimeMessageHelper = new MimeMessageHelper(mimeMessage, true);
        } catch (MessagingException e) {
            // Wrapped unchecked because the interface method declares no checked exceptions.
            throw new RuntimeException(e);
        }
        try {
            //邮件发送人
            mimeMessageHelper.setFrom(new InternetAddress(mailProperties.getUsername()));
        } catch (MessagingException e) {
            // A bad or missing sender address is only printed; the message is still filled and
            // sent.
            e.printStackTrace();
        }
        // With a null callback the message goes out with only the sender set.
        if(callback!=null) callback.accept(mimeMessageHelper);
        javaMailSender.send(mimeMessage);
    }
    
    @Override
    public void send(MimeMessage mimeMessage) {
        javaMailSender.send(mimeMessage);
    }

    @Override
    public JavaMailSenderImpl createJavaMailSender(CreateJavaMailSenderRequest request) {
        JavaMailSenderImpl javaMailSender = new JavaMailSenderImpl();
        // 设置用户名
        javaMailSender.setUsername(request.getUsername());
        // 设置第三方授权码（独立密码）
        javaMailSender.setPassword(request.getPassword());
        javaMailSender.setHost(request.getHost());
        javaMailSender.setProtocol(request.getProtocol());
        javaMailSender.setPort(request.getPort());
        javaMailSender.setDefaultEncoding(request.getDefaultEncoding());

        Properties properties = new Properties();
        properties.setProperty("mail.smtp.ssl", String.valueOf(request.getSsl()));
        properties.setProperty("mail.smtp.auth", String.valueOf(request.getAuth()));
        //打印日志
        properties.setProperty("mail.debug", String.valueOf(request.getDebug()));
        // Example: with ssl true and port 465, the socket factory port becomes "465" and fallback
        // to a plain socket is disabled.
        if (request.getSsl()) {
            properties.setProperty("mail.smtp.ssl.enable", "true");
            properties.setProperty("mail.smtp.socketFactory.port", String.valueOf(request.getPort()));
            properties.setProperty("mail.smtp.socketFactory.fallback", "false");
            properties.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        }
        // Runs last, so the consumer can override or add to any property set above.
        if(request.getPropertiesConsumer()!=null)request.getPropertiesConsumer().accept(properties);
        javaMailSender.setJavaMailProperties(properties);

        return javaMailSender;
    }
}
