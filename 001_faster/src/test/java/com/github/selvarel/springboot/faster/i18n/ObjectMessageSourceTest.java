/*
 * Checks ReloadableMessageSource.resolveObject against a resolver that serves one fixed map for
 * Locale.US and another for every other locale, with an empty second map in the tuple. An
 * annotated Order is translated in place, a list of Orders is translated under Locale.CHINA, and a
 * Plain class without @I18nModel changes only its @I18nValue field. Code-as-default is turned on,
 * so a key absent from the map comes back unchanged.
 */
package com.github.selvarel.springboot.faster.i18n;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.github.selvarel.springboot.faster.function.Tuple2;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * resolveObject translates the fields of an @I18nModel (keys are the values, prefixed by the category)
 * in the asked locale, in place and inside collections; a missing key gives the value back.
 */
class ObjectMessageSourceTest {

    @I18nModel
    static class Order {
        String title;
        @I18nIgnore
        String status;
        @I18nValue(category = "status", from = "status")
        String statusText;
        int count = 3;
        String[] tags = { "greeting" };
        Set<String> labels = Set.of("greeting");

        Order(String title, String status) {
            this.title = title;
            this.status = status;
        }
    }

    static class Plain {
        String title = "greeting";
        @I18nValue
        String label = "greeting";
    }

    @Test
    void translatesAnnotatedFieldsPerLocale() {
        ReloadableMessageSource source = new ReloadableMessageSource(new LocaleMessageResolver() {
            @Override
            public Tuple2<Map<String, String>, Map<String, String>> load(Locale locale) {
                // Locale.US gets the first map; any other locale, here Locale.CHINA, gets the
                // second.
                return new Tuple2<>(Locale.US.equals(locale) ? Map.of("greeting", "Hello", "status.paid", "Paid")
                        : Map.of("greeting", "你好", "status.paid", "已支付"), Map.of());
            }
        });
        source.setUseCodeAsDefaultMessage(true);

        Order order = new Order("greeting", "paid");
        // The same instance comes back, so the fields are changed in place.
        assertSame(order, source.resolveObject(order, Locale.US));
        assertEquals("Hello", order.title);
        assertEquals("paid", order.status);
        assertEquals("Paid", order.statusText);
        assertArrayEquals(new String[] { "Hello" }, order.tags);
        assertEquals(Set.of("Hello"), order.labels);

        // The second order finds neither "missing" nor "status.lost" in the map, so title stays
        // "missing" and statusText receives the raw "lost".
        List<Order> orders = source.resolveObject(List.of(new Order("greeting", "paid"), new Order("missing", "lost")), Locale.CHINA);
        assertEquals("你好", orders.get(0).title);
        assertEquals("已支付", orders.get(0).statusText);
        assertEquals("missing", orders.get(1).title);
        assertEquals("lost", orders.get(1).statusText);

        Plain plain = source.resolveObject(new Plain(), Locale.US);
        assertEquals("greeting", plain.title);
        assertEquals("Hello", plain.label);
    }
}
