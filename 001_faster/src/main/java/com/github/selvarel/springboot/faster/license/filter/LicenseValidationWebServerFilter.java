/*
 * Reactive license filter contract whose default shouldFilter checks every exchange unless an
 * implementation overrides it.
 */
package com.github.selvarel.springboot.faster.license.filter;

import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;

public interface LicenseValidationWebServerFilter extends WebFilter {
    /**
     * 如果有其它过滤需要继承并在此函数内进行更改
     */
    default boolean shouldFilter(ServerWebExchange exchange){
        return true;
    }
}
