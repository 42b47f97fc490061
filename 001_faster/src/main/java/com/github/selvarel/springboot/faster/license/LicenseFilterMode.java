/*
 * Filter modes selectable in EnableLicenseFilter, where AUTO is the default.
 */
package com.github.selvarel.springboot.faster.license;

public enum LicenseFilterMode {
    WEB,WEBFLUX,AUTO
}
