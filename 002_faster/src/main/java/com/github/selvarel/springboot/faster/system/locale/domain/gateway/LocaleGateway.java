/*
 * Declares the source of locale dictionary entries, returned as a list of SysLocaleSource items.
 */
package com.github.selvarel.springboot.faster.system.locale.domain.gateway;

import com.github.selvarel.springboot.faster.system.locale.domain.SysLocaleSource;

import java.util.List;

/**
 * <p>
 * 国际化操作的抽象接口
 * </p>
 *
 *
 */

public interface LocaleGateway {

    List<SysLocaleSource> queryLocales();
}
