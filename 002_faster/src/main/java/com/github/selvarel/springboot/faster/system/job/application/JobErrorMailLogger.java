/*
 * Mails an HTML failure notice when a job run ends with an exception and its execute parameters
 * hold an "errorMail" entry. It hooks the job logging plugin's flushLog callback and ignores every
 * stage but END. It reports whether the mail went out through the injected JobLogger, not through
 * itself.
 */
package com.github.selvarel.springboot.faster.system.job.application;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.mail.application.JavaMailService;
import com.github.selvarel.springboot.faster.quartz.plugin.JobLogger;
import com.github.selvarel.springboot.faster.quartz.plugin.JobLoggingPlugin;

import jakarta.activation.MimeType;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.function.Consumer;

import org.quartz.Job;
import org.quartz.JobExecutionException;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.mail.MailProperties;
import org.springframework.mail.MailSender;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * Needs mail classes, a mail host (which is what gives the JavaMailService bean) and the job module
 * switch; JobModule registers it. The host is checked rather than the bean, because the module is
 * registered before the auto-configuration that defines the bean.
 */
@ConditionalOnClass({ MimeMessage.class, MimeType.class, MailSender.class, Job.class })
@ConditionalOnProperty(prefix = "spring.mail", name = "host")
@ConditionalOnProperty(prefix = "app.module.job", name = "enabled", havingValue = "true", matchIfMissing = false)
public class JobErrorMailLogger extends JobLoggingPlugin.LocalJobLogger
        implements JobLogger {
    private JavaMailService mailService;
    // Logger that receives the sent or failed message about the notice mail.
    private JobLogger jobLogger;
    private MailProperties mailProperties;
    // Serializes the execute parameters into the mail body.
    private ObjectMapper objectMapper = new ObjectMapper();

    public JobErrorMailLogger(JavaMailService mailService, MailProperties mailProperties, JobLogger jobLogger) {
        this.mailService = mailService;
        this.jobLogger = jobLogger;
        this.mailProperties = mailProperties;
    }

    // All of these must hold: END stage, a non-null entity with an exception message, and a
    // parameter map containing "errorMail". A successful run, or one without that key, sends
    // nothing. The value is read with toString and passed to setTo as a single address.
    @Override
    protected void flushLog(Level level, Stage stage, String msg, JobLoggingPlugin.JobLogEntity jobLogEntity) {
        // 在任务执行结束后，加载任务错误日志并发送邮件通知
        if (stage == Stage.END && jobLogEntity != null && jobLogEntity.getExceptionMsg() != null
                && jobLogEntity.getExecuteParameter() != null
                && jobLogEntity.getExecuteParameter().containsKey("errorMail")) {
            // 发送失败通知邮件

            String mail = jobLogEntity.getExecuteParameter().get("errorMail").toString();
            try {
                // The cast fixes the lambda's target type as a Consumer of MimeMessageHelper.
                mailService.send((Consumer<MimeMessageHelper>) mimeMessageHelper -> {
                    // Consumer.accept cannot throw checked exceptions, so those from the address
                    // and message setters are wrapped in a RuntimeException, while runtime ones
                    // are rethrown unchanged to avoid wrapping them twice.
                    try {
                        // The sender is the configured mail username, with a display name encoded
                        // as UTF-8.
                        mimeMessageHelper.setFrom(new InternetAddress(mailProperties.getUsername(), "任务调度中心", "UTF-8"));
                        mimeMessageHelper.setTo(mail);
                        mimeMessageHelper.setSubject("任务异常通知【" + jobLogEntity.getDescription() + "】");
                        // true marks the body as HTML, which is what getMailContent produces.
                        mimeMessageHelper.setText(getMailContent(jobLogEntity), true);
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
                jobLogger.info("已发送异常通知邮件： {}", mail);
            } catch (Exception e) {
                e.printStackTrace();
                jobLogger.warn(new JobExecutionException(e), "发送异常通知邮件失败： {}", mail);
            }
        }
    }

    // Builds the body as labelled lines joined by <br/>: name, class, method, parameters as JSON,
    // time and exception text. If the parameters cannot be serialized, that field stays empty and
    // the rest is still built.
    private String getMailContent(JobLoggingPlugin.JobLogEntity jobLogEntity) {
        StringBuilder contentSb = new StringBuilder();
        contentSb.append("<b>任务名称</b>：");
        contentSb.append(jobLogEntity.getDescription());
        contentSb.append("<br/>");
        contentSb.append("<b>执行类&nbsp;</b>：");
        contentSb.append(jobLogEntity.getExecuteClass());
        contentSb.append("<br/>");
        contentSb.append("<b>执行方法</b>：");
        contentSb.append(jobLogEntity.getExecuteMethod());
        contentSb.append("<br/>");
        contentSb.append("<b>参数&nbsp;&nbsp;</b>：");
        try {
            contentSb.append(objectMapper.writeValueAsString(jobLogEntity.getExecuteParameter()));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        contentSb.append("<br/>");
        contentSb.append("<b>发生时间</b>：");
        contentSb.append(jobLogEntity.getCreateTime());
        contentSb.append("<br/>");
        contentSb.append("<b>异常信息</b>：<br/>");
        contentSb.append(jobLogEntity.getExceptionMsg());
        contentSb.append("<br/><br/>=========本邮件由系统自动发送，请勿回复=========<br/>");
        return contentSb.toString();
    }
}
