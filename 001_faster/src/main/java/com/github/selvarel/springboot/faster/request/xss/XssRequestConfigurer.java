/*
 * Callback that receives the XssContext so it can set the context's rule.
 */
package com.github.selvarel.springboot.faster.request.xss;

public interface XssRequestConfigurer {
    void configure(XssContext context);
}
