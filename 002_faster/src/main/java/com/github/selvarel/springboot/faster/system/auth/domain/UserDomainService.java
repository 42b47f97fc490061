/*
 * Adapts UserService results into SysUserDetail objects for authentication. Lookups by account,
 * id, API token or a list of ids all convert UserDetailResponse through the single private map
 * method. queryByApiToken calls queryById, so a token that belongs to a deleted user is rejected
 * the same way as a deleted id. The service also forwards login-time and password changes to
 * UserService, and the login-time update is marked @Async. It is registered only when Spring
 * Security's UserDetails is on the classpath.
 */
package com.github.selvarel.springboot.faster.system.auth.domain;

import com.github.selvarel.springboot.faster.system.user.application.UserService;
import com.github.selvarel.springboot.faster.system.user.application.dto.ChangePasswordRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.QueryTokenRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.QueryUserRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.UpdateUserRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.UserDetailResponse;
import com.github.selvarel.springboot.faster.system.user.application.dto.UserTokenDetailResponse;
import com.github.selvarel.springboot.faster.system.user.application.dto.ViewUserRequest;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.scheduling.annotation.Async;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
@ConditionalOnClass(UserDetails.class)
public class UserDomainService {
    private static final Logger logger = LoggerFactory.getLogger(UserDomainService.class);
    @Resource
    private UserService userService;

    public SysUserDetail queryByAccount(SysUserDetail user) {
        QueryUserRequest request = new QueryUserRequest();
        request.setLoginAccount(user.getAccount());
        List<UserDetailResponse> userList = userService.queryList(request);
        // No match returns null; when several users match, only the first element of the list is
        // used.
        if (ObjectUtils.isEmpty(userList)) {
            return null;
        }
        return map(userList.get(0));
    }

    public SysUserDetail queryById(Long userId) {
        UserDetailResponse userResponse = userService.getAllInfo(userId);
        // A user whose del flag is TRUE yields null; a null flag counts as not deleted.
        if (Boolean.TRUE.equals(userResponse.getDel())) {
            logger.warn("账号已删除: {}", userResponse.getUserId());
            return null;
        }
        return map(userResponse);
    }

    @Async
    public void updateLoginTime(Long userId, LocalDateTime loginTime) {
        UpdateUserRequest request = new UpdateUserRequest();
        request.setUserId(userId);
        request.setLastLoginTime(loginTime);
        userService.updateLoginTime(request);
    }

    public SysUserDetail queryByApiToken(String tokenName, String tokenValue) {
        QueryTokenRequest request = new QueryTokenRequest();
        request.setTokenName(tokenName);
        request.setTokenValue(tokenValue);
        List<UserTokenDetailResponse> tokenList = userService.queryTokens(request);
        // No matching token returns null; only the first row returned is validated.
        if (ObjectUtils.isEmpty(tokenList)) {
            return null;
        }
        UserTokenDetailResponse tokenDetailResponse = tokenList.get(0);
        // A token that fails tokenValidated is logged by its name and id, not its value, and null
        // is returned.
        if (!UserTokenDetailResponse.tokenValidated(tokenDetailResponse)) {
            logger.warn("无效的token, name: {}, id: {}", tokenDetailResponse.getTokenName(),
                    tokenDetailResponse.getTokenId());
            return null;
        }
        // The owning user goes through queryById, so the deleted-user check applies to API tokens
        // as well.
        SysUserDetail sysUserDetail = queryById(tokenDetailResponse.getUserId());
        if (sysUserDetail == null) {
            return null;
        }
        // Copies the token's id and business key onto the returned user.
        sysUserDetail.setTokenId(tokenDetailResponse.getTokenId());
        sysUserDetail.setTokenBusinessKey(tokenDetailResponse.getBusinessKey());
        // The effective account expiry is the earlier of the token's expiry and the account's
        // expiry. For example, a token expiring in 30 days on an account expiring in 10 days gives
        // 10 days.
        sysUserDetail.setAccountExpiredTime(DateUtil.toDate(DateUtil
                .min(tokenDetailResponse.getExpireTime(), DateUtil.toLocalDateTime(sysUserDetail.getAccountExpiredTime()))));
        return sysUserDetail;
    }

    public List<SysUserDetail> queryList(List<Long> userIds) {
        ViewUserRequest request = new ViewUserRequest();
        // Unlike queryById, deleted users are included here. userIds must be non-null, because it
        // is converted to an array.
        request.setFetchDeleted(true);
        request.setUserIds(userIds.toArray(new Long[userIds.size()]));
        List<UserDetailResponse> userList = userService.viewUserByCondition(request).getDataList();
        // An empty result gives an immutable empty list; otherwise the result is a new list of
        // mapped users.
        if (ObjectUtils.isEmpty(userList)) {
            return List.of();
        }
        return userList.stream().map(this::map).collect(Collectors.toList());
    }

    /**
     * Copies the fields one by one and converts each LocalDateTime to a Date with DateUtil.toDate.
     * The login password is included in the result.
     */
    private SysUserDetail map(UserDetailResponse user) {
        SysUserDetail result = new SysUserDetail();
        result.setUserId(user.getUserId());
        result.setAccount(user.getLoginAccount());
        result.setPassword(user.getLoginPassword());
        result.setUserName(user.getUserName());
        result.setMail(user.getMail());
        result.setPhone(user.getPhone());
        result.setDeptId(user.getDeptId());
        result.setStatus(user.getStatus());
        result.setLastLoginTime(DateUtil.toDate(user.getLastLoginTime()));
        result.setLastPasswordTime(DateUtil.toDate(user.getLastPasswordTime()));
        result.setAccountExpiredTime(DateUtil.toDate(user.getAccountExpiredTime()));
        result.setAccountLockedTime(DateUtil.toDate(user.getAccountLockedTime()));
        // The response's passwordExpiredTime is what fills credentialsExpiredTime.
        result.setCredentialsExpiredTime(DateUtil.toDate(user.getPasswordExpiredTime()));
        return result;
    }

    /**
     * The password is passed on exactly as given; no encoding happens in this method.
     */
    public void changePassword(Long userId, String password) {
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setUserId(userId);
        request.setNewPassword(password);
        userService.changePassword(request);
    }
}
