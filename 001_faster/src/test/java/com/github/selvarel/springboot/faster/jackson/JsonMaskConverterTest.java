/*
 * Registers named converters and a class-method converter on the JsonConverterSupport singleton,
 * reads a Person from JSON, writes it back and reads that output as a Map to check each field.
 * Reading applies only @JsonDeserializeConverter, so name is trimmed first. Writing then applies
 * the serialize converters and the masks to the stored values. The registrations come before the
 * mapper reads.
 */
package com.github.selvarel.springboot.faster.jackson;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.jackson.converter.JsonConverterSupport;
import com.github.selvarel.springboot.faster.jackson.converter.JsonDeserializeConverter;
import com.github.selvarel.springboot.faster.jackson.converter.JsonSerializeConverter;
import com.github.selvarel.springboot.faster.jackson.mask.JsonMask;
import com.github.selvarel.springboot.faster.jackson.mask.JsonPasswordMask;
import com.github.selvarel.springboot.faster.jackson.mask.JsonPhoneMask;

import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

/**
 * Masks apply per field on write; converters run by key or by class and method, on read and write.
 */
class JsonMaskConverterTest {

    public static class Person {
        @JsonSerializeConverter("test-upper")
        @JsonDeserializeConverter("test-trim")
        public String name;
        /**
         * Points at the reverse method of Person instead of a key; the test registers Person.class
         * with "reverse" before reading, and "abc" is written as "cba".
         */
        @JsonSerializeConverter(clazz = Person.class, method = "reverse")
        public String code;
        /**
         * With an empty method name, Upper itself is a Function and its apply runs, so "hi" is
         * written as "HI" without any registration.
         */
        @JsonSerializeConverter(clazz = Upper.class, method = "")
        public String shout;
        /**
         * No converter is registered under this key, and "keep" is written unchanged.
         */
        @JsonSerializeConverter("test-unregistered")
        public String plain;
        /**
         * "13812345678" keeps its first three and last four digits: "138****5678".
         */
        @JsonPhoneMask
        public String phone;
        /**
         * Parameters are name:value strings; each digit becomes "#", so "card-1234" is written as
         * "card-####".
         */
        @JsonMask(value = "regex", parameters = { "regex:\\d", "replacement:#" })
        public String card;
        /**
         * "secret", six characters, is written as "****".
         */
        @JsonPasswordMask
        public String password;
        /**
         * An empty value is not masked; it comes out as null.
         */
        @JsonPasswordMask
        public String empty;

        public String reverse(String value) {
            return new StringBuilder(value).reverse().toString();
        }
    }

    public static class Upper implements Function<String, String> {
        @Override
        public String apply(String value) {
            return value.toUpperCase();
        }
    }

    @Test
    void masksOnWriteAndConvertsOnReadAndWrite() throws Exception {
        JsonConverterSupport.getInstance().register("test-upper", value -> value.toUpperCase());
        JsonConverterSupport.getInstance().register("test-trim", String::trim);
        JsonConverterSupport.getInstance().register(Person.class, "reverse");
        ObjectMapper mapper = new ObjectMapper();
        Person person = mapper.readValue("{\"name\":\"  ann  \",\"code\":\"abc\",\"shout\":\"hi\",\"plain\":\"keep\",\"phone\":\"13812345678\","
                + "\"card\":\"card-1234\",\"password\":\"secret\",\"empty\":\"\"}", Person.class);
        assertEquals("ann", person.name);

        // Reading the written JSON back as a Map checks the plain written values: name went "  ann
        // " to "ann" on read and then to "ANN" on write.
        Map<?, ?> json = mapper.readValue(mapper.writeValueAsString(person), Map.class);
        assertEquals("ANN", json.get("name"));
        assertEquals("cba", json.get("code"));
        assertEquals("HI", json.get("shout"));
        assertEquals("keep", json.get("plain"));
        assertEquals("138****5678", json.get("phone"));
        assertEquals("card-####", json.get("card"));
        assertEquals("****", json.get("password"));
        assertEquals(null, json.get("empty"));
    }
}
