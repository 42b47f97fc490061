/*
 * Gathers small endpoints that exercise features of the faster library: repeat and rate guards,
 * JSON masking and conversion, class-level validation, an AOP hook, an outgoing HTTP call, message
 * translation, license checks, paged SQL, RabbitMQ messaging and project migration. Most endpoints
 * stand alone. The exceptions are /call, which loops back over HTTP to /order on the same server,
 * and the message pair, where receive stores the latest RabbitMQ message in a field that
 * /messages/last reads. That field stays null until the first message arrives.
 */
package com.github.selvarel.springboot.example.servlet;

import com.github.selvarel.springboot.faster.aop.SpringAop;
import com.github.selvarel.springboot.faster.i18n.I18nIgnore;
import com.github.selvarel.springboot.faster.i18n.I18nModel;
import com.github.selvarel.springboot.faster.i18n.I18nValue;
import com.github.selvarel.springboot.faster.i18n.ObjectMessageSource;
import com.github.selvarel.springboot.faster.jackson.converter.JsonDeserializeConverter;
import com.github.selvarel.springboot.faster.jackson.converter.JsonSerializeConverter;
import com.github.selvarel.springboot.faster.jackson.mask.JsonEmailMask;
import com.github.selvarel.springboot.faster.jackson.mask.JsonIdCardMask;
import com.github.selvarel.springboot.faster.jackson.mask.JsonMask;
import com.github.selvarel.springboot.faster.jackson.mask.JsonPasswordMask;
import com.github.selvarel.springboot.faster.jackson.mask.JsonPhoneMask;
import com.github.selvarel.springboot.faster.license.LicenseManager;
import com.github.selvarel.springboot.faster.mybatis.mapper.SqlMapper;
import com.github.selvarel.springboot.faster.mybatis.query.PagedSqlQuery;
import com.github.selvarel.springboot.faster.request.ratelimit.annotation.RequestRatelimit;
import com.github.selvarel.springboot.faster.request.repeat.annotation.RequestRepeat;
import com.github.selvarel.springboot.faster.util.ProjectMigrationTool;
import com.github.selvarel.springboot.faster.validator.NotEquals;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@RestController
public class ExampleController {

    private final ObjectMessageSource messageSource;
    private final LicenseManager licenseManager;
    private final SqlMapper sqlMapper;
    private final RestTemplate restTemplate;
    private final RabbitTemplate rabbitTemplate;
    /**
     * Replaced whole each time a message arrives, so only the most recent message is kept.
     */
    private Map<String, Object> lastMessage;

    public ExampleController(ObjectMessageSource messageSource, LicenseManager licenseManager, SqlMapper sqlMapper,
            RestTemplate restTemplate, RabbitTemplate rabbitTemplate) {
        this.messageSource = messageSource;
        this.licenseManager = licenseManager;
        this.sqlMapper = sqlMapper;
        this.restTemplate = restTemplate;
        this.rabbitTemplate = rabbitTemplate;
    }

    /** repeat guard; the body and the parameter arrive cleaned of tags */
    @RequestRepeat
    @PostMapping("/orders")
    public Map<String, Object> order(@RequestBody Map<String, Object> body, @RequestParam(required = false) String note) {
        // Map.of rejects null values, so a missing note is stored as the text "null" instead of
        // null.
        return Map.of("body", body, "note", String.valueOf(note));
    }

    @RequestRatelimit(time = 10000, count = 3)
    @GetMapping("/limited")
    public String limited() {
        return "ok";
    }

    /** masked on write, converted on read and write, rejected by @NotEquals */
    @PostMapping("/people")
    public Person person(@Validated @RequestBody Person person) {
        return person;
    }

    @SpringAop("audit")
    @GetMapping("/aop")
    public String aop(@RequestParam String name) {
        return "hello " + name;
    }

    /** an outgoing call, logged by the client interceptor */
    @GetMapping("/call")
    public String call() {
        return restTemplate.getForObject(ServletUriComponentsBuilder.fromCurrentContextPath().path("/order").toUriString(), String.class);
    }

    @GetMapping("/order")
    public Order order(Locale locale) {
        // The title and status start as the raw values "greeting" and "paid". resolveObject gets
        // them together with the locale that Spring takes from the request.
        return messageSource.resolveObject(new Order("greeting", "paid"), locale);
    }

    @GetMapping("/license")
    public Map<String, Object> license() {
        return Map.of("verified", licenseManager.verify());
    }

    @GetMapping("/sql")
    public Map<String, Object> sql(@RequestParam List<String> status, @RequestParam long page, @RequestParam long size) {
        // One query text serves both the paged select and the unpaged select below; #{status} is
        // bound to the whole status list.
        String sql = "SELECT id, name, status FROM example_order WHERE status IN #{status} ORDER BY id";
        PagedSqlQuery<Map> query = new PagedSqlQuery<>(sql, Map.class, Map.of("status", status), page, size);
        // The total is read from query after this paged select has run, and "all" repeats the same
        // SQL without paging. The reply therefore shows one page next to every matching row.
        List<Map> rows = sqlMapper.selectByQuery(query);
        return Map.of("rows", rows, "total", query.getTotalCount(), "all", sqlMapper.selectBySql(sql, Map.class, Map.of("status", status)));
    }

    @PostMapping("/messages")
    public void send(@RequestBody Map<String, Object> body) {
        // The body is turned into a message by the template's converter. It reaches receive only
        // if example.queue is bound to example.exchange under example.key.
        rabbitTemplate.convertAndSend("example.exchange", "example.key", body);
    }

    @RabbitListener(queues = "example.queue")
    public void receive(Message message) {
        // Map.of rejects nulls, so a message without a content type throws here and lastMessage
        // keeps its earlier value. The body bytes are read in the platform's default charset.
        lastMessage = Map.of("contentType", message.getMessageProperties().getContentType(),
                "headers", message.getMessageProperties().getHeaders(), "body", new String(message.getBody()));
    }

    @GetMapping("/messages/last")
    public Map<String, Object> lastMessage() {
        return lastMessage;
    }

    /** copies a project: the body names its folders, group, artifact and package, old and new; both folders lie in the working folder */
    @PostMapping("/migrate")
    public String migrate(@RequestBody ProjectMigrationTool tool) throws IOException {
        Path root = Path.of("").toAbsolutePath();
        // Both paths are made absolute and normalized before the check, so ".." cannot step
        // outside. With the working folder /srv/app, ../other becomes /srv/other and is refused.
        // Path.startsWith compares whole names, so /srv/app2 is refused too.
        if (!Path.of(tool.getSourceFolder()).toAbsolutePath().normalize().startsWith(root)
                || !Path.of(tool.getTargetFolder()).toAbsolutePath().normalize().startsWith(root)) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "folders must lie in the working folder");
        }
        // The copy runs only after both folders pass the check; the reply is the target folder
        // exactly as sent, not normalized.
        tool.migration();
        return tool.getTargetFolder();
    }

    @NotEquals(fields = "password", compareField = "oldPassword", message = "password must change")
    public static class Person {
        @JsonSerializeConverter("upper")
        @JsonDeserializeConverter("trim")
        public String name;
        @JsonPhoneMask
        public String phone;
        @JsonEmailMask
        public String email;
        @JsonIdCardMask
        public String idCard;
        /**
         * The parameters pair the pattern \d with the replacement #, so each digit of card is
         * meant to be written out as #.
         */
        @JsonMask(value = "regex", parameters = { "regex:\\d", "replacement:#" })
        public String card;
        @JsonPasswordMask
        public String password;
        @JsonPasswordMask(length = 2, character = '-')
        public String oldPassword;
    }

    @I18nModel
    public static class Order {
        public String title;
        @I18nIgnore
        public String status;
        /**
         * Filled from status, which is itself left out of translation and keeps its raw value.
         */
        @I18nValue(category = "status", from = "status")
        public String statusText;

        /**
         * Package-private, so it can be built only within this package; statusText is left null
         * here for translation to fill.
         */
        Order(String title, String status) {
            this.title = title;
            this.status = status;
        }
    }
}
