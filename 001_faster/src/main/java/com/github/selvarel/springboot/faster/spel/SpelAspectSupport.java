/*
 * Each instance creates and keeps one private, final StandardEvaluationContext.
 */
package com.github.selvarel.springboot.faster.spel;

import org.springframework.expression.spel.support.StandardEvaluationContext;

public class SpelAspectSupport {
    private final StandardEvaluationContext originalEvaluationContext = new StandardEvaluationContext();
}
