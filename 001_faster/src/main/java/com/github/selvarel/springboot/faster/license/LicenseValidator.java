/*
 * Extra license check; false rejects a verified license, default accepts all.
 */
package com.github.selvarel.springboot.faster.license;

/**
 * 证书验证处理器
 */
public interface LicenseValidator {

    default boolean validate(LicenseDetail detail) throws LicenseException {
        return true;
    }

}
