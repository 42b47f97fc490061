/*
 * Holds the XssRule that configurers fill in; as an InitializingBean it fails startup when no rule
 * has been set by the time its properties are applied.
 */
package com.github.selvarel.springboot.faster.request.xss;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

public class XssContext implements InitializingBean {

    private XssRule xssRule;

    public XssRule getXssRule() {
        return xssRule;
    }

    public void setXssRule(XssRule xssRule) {
        this.xssRule = xssRule;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(xssRule, "xssRule must not be null");
    }
}
