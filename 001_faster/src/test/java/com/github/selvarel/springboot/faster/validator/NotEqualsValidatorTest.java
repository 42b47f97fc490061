/*
 * Checks the three ways @NotEquals compares values through a real Bean Validation validator. Each
 * record carries one class-level annotation naming the fields to compare, and every case counts or
 * reads the violations returned.
 */
package com.github.selvarel.springboot.faster.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.validation.Validation;
import jakarta.validation.Validator;

import org.junit.jupiter.api.Test;

/**
 * The three modes of @NotEquals: against a fixed value, against another field, between neighbours.
 */
class NotEqualsValidatorTest {

    /**
     * Compares password against oldPassword; equal values give one violation.
     */
    @NotEquals(fields = "password", compareField = "oldPassword")
    record Change(String password, String oldPassword) {
    }

    /**
     * Rejects the fixed value "admin" with the custom message "reserved".
     */
    @NotEquals(fields = "name", compareValue = "admin", message = "reserved")
    record Named(String name) {
    }

    /**
     * Compares neighbours only: (1,2,1) passes because a≠b and b≠c, while (1,2,2) fails once
     * because b equals c.
     */
    @NotEquals(fields = { "a", "b", "c" })
    record Chain(Integer a, Integer b, Integer c) {
    }

    @Test
    void rejectsEqualValues() {
        Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
        assertEquals(1, validator.validate(new Change("same", "same")).size());
        assertEquals(0, validator.validate(new Change("new", "old")).size());
        assertEquals("reserved", validator.validate(new Named("admin")).iterator().next().getMessage());
        assertEquals(0, validator.validate(new Named("ann")).size());
        assertEquals(0, validator.validate(new Chain(1, 2, 1)).size());
        assertEquals(1, validator.validate(new Chain(1, 2, 2)).size());
    }
}
