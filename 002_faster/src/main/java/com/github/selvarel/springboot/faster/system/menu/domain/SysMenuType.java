/*
 * Two menu kinds, each holding a fixed integer code: MENU is 1 and BUTTON is 2.
 */
package com.github.selvarel.springboot.faster.system.menu.domain;

public enum SysMenuType {

    MENU(1),

    BUTTON(2);

    private final Integer code;

    private SysMenuType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return this.code;
    }
}
