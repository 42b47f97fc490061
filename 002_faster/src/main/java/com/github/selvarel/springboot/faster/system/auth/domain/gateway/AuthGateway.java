/*
 * Declares the lookup of the role and menu grants held by one user.
 */
package com.github.selvarel.springboot.faster.system.auth.domain.gateway;

import java.util.List;

public interface AuthGateway {
    List<AuthCodeDO> queryAuthByUserId(Long userId);
}
