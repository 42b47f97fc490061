package com.github.selvarel.springboot.faster.request.xss;

/**
 * XSS清洗规则，由 XssRequestConfigurer 设置到 XssContext
 *
 * Called for every non-empty parameter value and for the request body; the options tell where the
 * value came from, so a rule can treat a JSON body differently from a form parameter.
 */
@FunctionalInterface
public interface XssRule {

    /**
     * @param value   原始值
     * @param options 请求方法及值所在位置
     * @return 清洗后的值
     */
    String replace(String value, XssRuleOptions options);

    /**
     * 值所在位置
     */
    enum XssRuleReplacePosition {
        PARAMETER,
        BODY
    }

    class XssRuleOptions {

        /**
         * The HTTP method name as the request gives it, for example "POST".
         */
        private final String requestMethod;

        private final XssRuleReplacePosition position;

        /**
         * Instances cannot be changed; each one describes where a single value came from.
         */
        public XssRuleOptions(String requestMethod, XssRuleReplacePosition position) {
            this.requestMethod = requestMethod;
            this.position = position;
        }

        public String getRequestMethod() {
            return requestMethod;
        }

        public XssRuleReplacePosition getPosition() {
            return position;
        }
    }
}
