/*
 * A ResourceBundleMessageSource that resolves objects through its own ResolverChain and also acts
 * as that chain's string resolver, registered with 2 in the constructor. For a string value it
 * builds a key from the prefix and the value and looks the message up. When a code is returned as
 * the default message, it strips the encoded prefix back off that echoed key.
 */
package com.github.selvarel.springboot.faster.i18n;

import com.github.selvarel.springboot.faster.i18n.resolver.ResolverChain;
import com.github.selvarel.springboot.faster.i18n.resolver.StringResolver;

import java.util.Locale;

import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.util.ObjectUtils;

public abstract class AbstractObjectMessageSource extends ResourceBundleMessageSource implements ObjectMessageSource, StringResolver
{
    private ResolverChain resolverChain = new ResolverChain();

    @Override
    public Object resolve(Object bean, Class<?> clazz, Locale locale, String keyPrefix, ResolverChain chain)
    {
        // The value is cast to String, so this resolver must only be given strings.
        String localeKey = ObjectMessageSourceHelper.combineKey(keyPrefix, (String) bean);
        String afterValue = getMessage(localeKey, null, null, locale);
        if (!ObjectUtils.isEmpty(keyPrefix) && isUseCodeAsDefaultMessage())
        {
            // Only an echoed key is trimmed: with prefix "a" and value "b" the key is "a.b", and a
            // miss returns "a.b", which becomes "b" after removing the prefix length plus one for
            // the dot.
            if (afterValue != null && localeKey.equals(afterValue))
            {
                afterValue = afterValue.substring(ObjectMessageSourceHelper.encryptKey(keyPrefix).length() + 1);
            }
        }
        return afterValue;
    }

    public AbstractObjectMessageSource()
    {
        resolverChain.addChain(2, this);
    }

    public <T, E> E resolveObject(T bean, Locale locale, String keyPrefix)
    {
        return resolverChain.resolve(bean, locale, keyPrefix);
    }

    @Override
    public boolean isUseCodeAsDefaultMessage()
    {
        return super.isUseCodeAsDefaultMessage();
    }

}
