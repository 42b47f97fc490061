/*
 * Turns a stored locale source into a response object: of() copies the four fields one to one and
 * adds nothing, so a null value in the source stays null here.
 */
package com.github.selvarel.springboot.faster.system.locale.application.dto;

import com.github.selvarel.springboot.faster.system.locale.domain.SysLocaleSource;

/**
 * One active translation: the category (dictionary type code), the value and its two labels.
 */
public class LocaleDetailOutput {

    private String dictTypeCode;
    private String dictValue;
    private String zhLabel;
    private String enLabel;

    /**
     * Calls the source's getters without a null check, so a null source throws
     * NullPointerException; the result is a new object that holds the same string references as
     * the source.
     */
    public static LocaleDetailOutput of(SysLocaleSource source) {
        LocaleDetailOutput target = new LocaleDetailOutput();
        target.setDictTypeCode(source.getDictTypeCode());
        target.setDictValue(source.getDictValue());
        target.setZhLabel(source.getZhLabel());
        target.setEnLabel(source.getEnLabel());
        return target;
    }

    public String getDictTypeCode() {
        return dictTypeCode;
    }

    public void setDictTypeCode(String dictTypeCode) {
        this.dictTypeCode = dictTypeCode;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public String getZhLabel() {
        return zhLabel;
    }

    public void setZhLabel(String zhLabel) {
        this.zhLabel = zhLabel;
    }

    public String getEnLabel() {
        return enLabel;
    }

    public void setEnLabel(String enLabel) {
        this.enLabel = enLabel;
    }
}
