/*
 * Declares the persistence operations the user domain needs: writing and reading users, their
 * status, login, expiry and lock times, avatar, password, roles and tokens. Most methods take a
 * single SysUser, the batch ones take lists, and queries take QueryUserDO or QueryUserTokenDO.
 */
package com.github.selvarel.springboot.faster.system.user.domain.gateway;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.user.domain.SysUser;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserRole;

import java.util.List;

public interface UserGateway {

    void insertUser(SysUser user);

    void insertUsers(List<SysUser> users);

    /**
     * Returns one page of users for the query, while queryAccountCount returns only a count for a
     * query of the same type.
     */
    PagedList<SysUser> queryUsers(QueryUserDO queryUserDO);

    SysUser getUser(Long userId);

    void updateUserById(SysUser user);

    void updatePersonal(SysUser user);

    void updateUserStatus(List<SysUser> user);

    void updateUserLoginTime(SysUser user);

    void updateUserAvatar(SysUser user);

    void updateUserExpiredTime(SysUser user);

    void updateUserLockedTime(SysUser user);

    void deleteUsers(List<SysUser> users);

    long queryAccountCount(QueryUserDO query);

    void changePassword(ChangePwdDO changePwdDO);

    void changeRole(SysUser user);

    List<SysUserRole> getRoles(SysUser user);

    void saveUserToken(SysUser user);

    SysUser queryUserTokens(QueryUserTokenDO query);

    void deleteUserTokens(SysUser user);
}
