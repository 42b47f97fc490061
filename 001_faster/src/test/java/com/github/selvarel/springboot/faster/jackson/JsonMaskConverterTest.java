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

import org.junit.jupiter.api.Test;

/**
 * Masks apply per field on write; converters run by key or by class and method, on read and write.
 */
class JsonMaskConverterTest {

    /**
     * Public class and fields let Jackson bind without getters or setters.
     */
    public static class Person {
        @JsonSerializeConverter("test-upper")
        @JsonDeserializeConverter("test-trim")
        public String name;
        /**
         * Calls the named public method on the value. For example, "abc" becomes "cba".
         */
        @JsonSerializeConverter(clazz = Person.class, method = "reverse")
        public String code;
        /**
         * An unregistered key writes the value unchanged.
         */
        @JsonSerializeConverter("test-unregistered")
        public String plain;
        @JsonPhoneMask
        public String phone;
        /**
         * Parameters are "name:value" pairs. Every digit is replaced, so "card-1234" becomes
         * "card-####".
         */
        @JsonMask(value = "regex", parameters = { "regex:\\d", "replacement:#" })
        public String card;
        /**
         * The output is always four asterisks, whatever the length, so "secret" gives "****".
         */
        @JsonPasswordMask
        public String password;
        /**
         * An empty password is written as null, not masked.
         */
        @JsonPasswordMask
        public String empty;

        public String reverse(String value) {
            return new StringBuilder(value).reverse().toString();
        }
    }

    @Test
    void masksOnWriteAndConvertsOnReadAndWrite() throws Exception {
        // Keys are registered on a shared instance before the mapper is used, and they stay
        // registered after this test.
        JsonConverterSupport.getInstance().register("test-upper", value -> value.toUpperCase());
        JsonConverterSupport.getInstance().register("test-trim", String::trim);
        ObjectMapper mapper = new ObjectMapper();
        Person person = mapper.readValue("{\"name\":\"  ann  \",\"code\":\"abc\",\"plain\":\"keep\",\"phone\":\"13812345678\","
                + "\"card\":\"card-1234\",\"password\":\"secret\",\"empty\":\"\"}", Person.class);
        // Only the deserialize converter runs on read, so the name is trimmed but not upper-cased.
        assertEquals("ann", person.name);

        Map<?, ?> json = mapper.readValue(mapper.writeValueAsString(person), Map.class);
        assertEquals("ANN", json.get("name"));
        assertEquals("cba", json.get("code"));
        assertEquals("keep", json.get("plain"));
        // Keeps the first 3 and last 4 digits.
        assertEquals("138****5678", json.get("phone"));
        assertEquals("card-####", json.get("card"));
        assertEquals("****", json.get("password"));
        assertEquals(null, json.get("empty"));
    }
}
