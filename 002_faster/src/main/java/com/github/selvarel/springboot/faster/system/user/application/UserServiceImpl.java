/*
 * Implements the user service by turning request DTOs into SysUser domain objects, passing them to
 * UserGateway for persistence, and mapping the results back to response DTOs. Passwords are
 * encoded with the injected PasswordEncoder before they reach the gateway. Add, batch add, status
 * update and delete each publish a UserStateChangedEvent through SpringContext, which
 * UserEventListener turns into a locale refresh. Queries build QueryUserDO or QueryUserTokenDO
 * filters, and a department filter is widened to that department and its children via
 * DeptDomainService.
 */
package com.github.selvarel.springboot.faster.system.user.application;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.spring.SpringContext;
import com.github.selvarel.springboot.faster.system.modular.AppModuleProperties;
import com.github.selvarel.springboot.faster.system.user.application.dto.AddUserRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ChangeExpiredTimeRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ChangeLockedTimeRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ChangePasswordRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ChangeUserRoleRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.CreateTokenResponse;
import com.github.selvarel.springboot.faster.system.user.application.dto.CreateUserTokenRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.QueryTokenRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.QueryUserRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ResetPasswordRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.UpdateAvatarRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.UpdatePersonalRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.UpdateUserRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.UserDetailResponse;
import com.github.selvarel.springboot.faster.system.user.application.dto.UserTokenDetailResponse;
import com.github.selvarel.springboot.faster.system.user.application.dto.ValidateAccountRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ValidateImportUserRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ValidateImportUserResponse;
import com.github.selvarel.springboot.faster.system.user.application.dto.ValidateImportUserResponse.ValidateErrorDetailResponse;
import com.github.selvarel.springboot.faster.system.user.application.dto.ValidateImportUserResponse.ValidateSuccessDetailResponse;
import com.github.selvarel.springboot.faster.system.user.application.dto.ValidateUserTokenRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ViewUserRequest;
import com.github.selvarel.springboot.faster.system.user.domain.DeptDomainService;
import com.github.selvarel.springboot.faster.system.user.domain.SysUser;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserToken;
import com.github.selvarel.springboot.faster.system.user.domain.UserStateChangedEvent;
import com.github.selvarel.springboot.faster.system.user.domain.gateway.ChangePwdDO;
import com.github.selvarel.springboot.faster.system.user.domain.gateway.QueryUserDO;
import com.github.selvarel.springboot.faster.system.user.domain.gateway.QueryUserTokenDO;
import com.github.selvarel.springboot.faster.system.user.domain.gateway.UserGateway;
import com.github.selvarel.springboot.faster.system.utils.PasswordUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;

@Service
@Lazy
public class UserServiceImpl implements UserService {
    private static final Logger logger = LoggerFactory.getLogger(UserServiceImpl.class);
    private UserGateway userGateway;
    private PasswordEncoder passwordEncoder;
    private DeptDomainService deptDomainService;
    /**
     * Read only in changePassword, for the number of days until a password expires.
     */
    private AppModuleProperties appModuleProperties;

    public UserServiceImpl(UserGateway userGateway, PasswordEncoder passwordEncoder, DeptDomainService deptDomainService, AppModuleProperties appModuleProperties) {
        this.userGateway = userGateway;
        this.passwordEncoder = passwordEncoder;
        this.deptDomainService = deptDomainService;
        this.appModuleProperties = appModuleProperties;
    }

    @Override
    @Transactional
    public String add(final AddUserRequest request) {
        // The encoder is passed to toUser, so any password encoding happens while the domain user
        // is built, before insertUser is called.
        SysUser user = request.toUser(passwordEncoder);
        userGateway.insertUser(user);
        SpringContext.getApplicationContext().publishEvent(new UserStateChangedEvent(user.getUserId(), UserStateChangedEvent.UserState.ADD));
        return request.getAutoGeneratedPassword();
    }

    @Override
    public void add(final List<AddUserRequest> request) {
        List<SysUser> userList = request.stream().map(item -> item.toUser(passwordEncoder)).collect(Collectors.toList());
        userGateway.insertUsers(userList);
        SpringContext.getApplicationContext().publishEvent(new UserStateChangedEvent(UserStateChangedEvent.UserState.ADD));
    }

    @Override
    public PagedList<UserDetailResponse> pagedList(QueryUserRequest request) {
        QueryUserDO query = new QueryUserDO();
        query.setKeyword(request.getKeyword());
        query.setAccount(request.getLoginAccount());
        // A single department id becomes the id list from queryDeptAndChildrenIds. Without a dept
        // id, no department filter is set at all.
        if (request.getDeptId() != null) {
            query.setDeptIds(deptDomainService.queryDeptAndChildrenIds(request.getDeptId()));
        }
        query.setPageIndex(request.getPageIndex());
        query.setPageSize(request.getPageSize());
        PagedList<SysUser> dataList = userGateway.queryUsers(query);
        return PagedList.of(dataList, UserDetailResponse::of);
    }

    @Override
    public List<UserDetailResponse> queryList(QueryUserRequest request) {
        QueryUserDO query = new QueryUserDO();
        query.setKeyword(request.getKeyword());
        query.setAccount(request.getLoginAccount());
        query.setMail(request.getMail());
        PagedList<SysUser> dataList = userGateway.queryUsers(query);
        return dataList.getDataList().stream().map(UserDetailResponse::ofAll).collect(Collectors.toList());
    }

    @Override
    public UserDetailResponse get(Long id) {
        SysUser user = userGateway.getUser(id);
        // Spring's Assert.notNull throws IllegalArgumentException with this message when no user
        // has the id.
        Assert.notNull(user, "用户不存在");
        return UserDetailResponse.of(user);
    }

    @Override
    public UserDetailResponse getAllInfo(Long id) {
        SysUser user = userGateway.getUser(id);
        Assert.notNull(user, "用户不存在");
        return UserDetailResponse.ofAll(user);
    }

    @Override
    @Transactional
    public void update(final UpdateUserRequest request) {
        // No event is published for this edit, unlike updateStatus, so locale-refresh listeners
        // are not notified.
        SysUser user = request.toUser();
        userGateway.updateUserById(user);
    }

    @Override
    public void updateStatus(final List<UpdateUserRequest> request) {
        // All requests go to updateUserStatus in one call, followed by one STATUS_CHANGED event
        // that carries no ids.
        List<SysUser> userList = request.stream().map(UpdateUserRequest::toUser).collect(Collectors.toList());
        userGateway.updateUserStatus(userList);
        SpringContext.getApplicationContext().publishEvent(new UserStateChangedEvent(UserStateChangedEvent.UserState.STATUS_CHANGED));
    }

    @Override
    public void updateLoginTime(final UpdateUserRequest request) {
        SysUser user = request.toUser();
        userGateway.updateUserLoginTime(user);
    }

    @Override
    public void updateAvatar(final UpdateAvatarRequest request) {
        SysUser user = request.toUser();
        userGateway.updateUserAvatar(user);
    }

    @Override
    public void updatePersonal(final UpdatePersonalRequest request) {
        SysUser user = request.toUser();
        userGateway.updatePersonal(user);
    }

    @Override
    public void delete(final List<Long> ids) {
        // The ids are wrapped with a TRUE flag for deleteUsers, and the DELETE event carries the
        // same id list.
        userGateway.deleteUsers(SysUser.of(ids, Boolean.TRUE));
        SpringContext.getApplicationContext().publishEvent(new UserStateChangedEvent(ids, UserStateChangedEvent.UserState.DELETE));
    }

    @Override
    public Boolean validAccount(final ValidateAccountRequest request) {
        // The domain user built from the request decides whether its account is a duplicate, and
        // the answer is inverted so TRUE means free.
        SysUser user = request.toUser();
        return !user.isAccountDuplicated();
    }

    @Override
    public String resetPassword(ResetPasswordRequest request) {
        // Stays null when the caller supplied a password, so only a generated password is ever
        // returned.
        String autoGeneratedPassword = null;
        String newPassword = request.getPassword();
        // ObjectUtils.isEmpty treats null and the empty string alike, so either one leads to a
        // random password.
        if(ObjectUtils.isEmpty(newPassword)) {
            newPassword = PasswordUtil.createRandomPassword();
            autoGeneratedPassword = newPassword;
        }
        ChangePwdDO query = new ChangePwdDO();
        query.setUserIds(request.getUserIds());
        query.setPassword(passwordEncoder.encode(newPassword));
        // A reset clears the last-password time and sets the expiry to the current time, so the
        // new password is already at its expiry. Every id in the request receives the same encoded
        // password.
        query.setLastPasswordTime(null);
        query.setPasswordExpiredTime(DateUtil.currentDateTime());
        userGateway.changePassword(query);
        return autoGeneratedPassword;
    }

    @Override
    public void changePassword(ChangePasswordRequest request) {
        // The change goes ahead only if the user exists and validateCurrentPassword returns
        // normally for the old password.
        SysUser user = userGateway.getUser(request.getUserId());
        Assert.notNull(user, "用户不存在");
        user.validateCurrentPassword(passwordEncoder, request.getOldPassword());

        ChangePwdDO query = new ChangePwdDO();
        query.setUserIds(Arrays.asList(request.getUserId()));
        query.setPassword(passwordEncoder.encode(request.getNewPassword()));
        query.setLastPasswordTime(DateUtil.currentDateTime());
        // The expiry is now plus the configured days. For example, with a setting of 90, a change
        // at 10:00 expires at 10:00 ninety days later. The current time is read twice, so the two
        // stored times can differ slightly.
        query.setPasswordExpiredTime(DateUtil.currentDateTime().plusDays(appModuleProperties.getManagement().getPasswordExpirationDays()));
        userGateway.changePassword(query);
    }

    @Override
    public void changeRole(ChangeUserRoleRequest request) {
        SysUser user = request.toUser();
        userGateway.changeRole(user);
    }

    @Override
    public List<Integer> getRoles(Long id) {
        SysUser user = SysUser.of(id);
        // Builds a user holding only the id and returns the role ids the gateway reports for it,
        // in the gateway's order.
        return userGateway.getRoles(user).stream().map(role -> role.getRoleId()).collect(Collectors.toList());
    }

    @Override
    public ValidateImportUserResponse validateImportList(final List<ValidateImportUserRequest> request) {
        // Collects accounts that occur more than once within this batch. Null accounts are grouped
        // under the empty string because groupingBy rejects null keys. For example, accounts a, b,
        // a give [a].
        List<String> duplicateAccounts = request.stream().collect(Collectors.groupingBy(item -> item.getLoginAccount() == null ? "" : item.getLoginAccount()))
                .entrySet().stream()
                .filter(entry -> entry.getValue().size() > 1)
                .map(entry -> entry.getKey())
                .collect(Collectors.toList());

        List<ValidateSuccessDetailResponse> successList = new ArrayList<>();
        List<ValidateErrorDetailResponse> errorList = new ArrayList<>();
        for (ValidateImportUserRequest item : request) {
            // Every row with a repeated account fails, including its first occurrence. Such rows
            // skip toUser entirely.
            if(duplicateAccounts.contains(item.getLoginAccount())) {
                String errorMessage = "账号已存在";
                ValidateErrorDetailResponse user = ValidateErrorDetailResponse.of(item, errorMessage);
                errorList.add(user);
                continue;
            }

            // Any exception from building the domain user becomes an error row carrying the
            // exception message, so one bad row does not stop the rest. Both lists keep the input
            // order.
            try {
                SysUser user = item.toUser();
                successList.add(ValidateSuccessDetailResponse.of(user));
            } catch (Exception e) {
                String errorMessage = e.getMessage();
                ValidateErrorDetailResponse user = ValidateErrorDetailResponse.of(item, errorMessage);
                errorList.add(user);
            }
        }
        ValidateImportUserResponse response = new ValidateImportUserResponse();
        response.setSuccessList(successList);
        response.setErrorList(errorList);
        return response;
    }

    @Override
    public PagedList<UserDetailResponse> viewUserByCondition(ViewUserRequest request) {
        QueryUserDO query = new QueryUserDO();
        // Each id filter is set only when its array is non-null and non-empty; otherwise that
        // filter stays unset.
        if (!ObjectUtils.isEmpty(request.getUserIds())) {
            query.setUserIds(Arrays.asList(request.getUserIds()));
        }
        if (!ObjectUtils.isEmpty(request.getDeptIds())) {
            query.setDeptIds(Arrays.asList(request.getDeptIds()));
        }
        if (!ObjectUtils.isEmpty(request.getPostIds())) {
            query.setPostIds(Arrays.asList(request.getPostIds()));
        }
        if (!ObjectUtils.isEmpty(request.getRoleIds())) {
            query.setRoleIds(Arrays.asList(request.getRoleIds()));
        }
        // The fetch-deleted flag, page index and page size are passed through unchanged, even when
        // null.
        query.setFetchDeleted(request.getFetchDeleted());
        query.setPageIndex(request.getPageIndex());
        query.setPageSize(request.getPageSize());
        PagedList<SysUser> dataList = userGateway.queryUsers(query);
        return PagedList.of(dataList, UserDetailResponse::of);
    }

    @Override
    public CreateTokenResponse createToken(CreateUserTokenRequest request) {
        SysUser sysUser = request.toDomain();
        // Creation is refused before any token is built or saved if the business key already
        // exists. validToken runs the same check.
        if(sysUser.isBusinessKeyDuplicated()) {
            throw new RuntimeException("不允许重复创建");
        }
        // The token is created on the domain object, persisted with that object, and read back
        // from the same object to build the response.
        sysUser.createToken();
        userGateway.saveUserToken(sysUser);
        return CreateTokenResponse.of(sysUser);
    }

    @Override
    public List<UserTokenDetailResponse> queryTokens(QueryTokenRequest request) {
        QueryUserTokenDO query = new QueryUserTokenDO();
        query.setUserId(request.getUserId());
        query.setTokenName(request.getTokenName());
        query.setTokenValue(request.getTokenValue());
        SysUser sysUser = userGateway.queryUserTokens(query);
        // The gateway returns one SysUser holding the matching tokens. A null user or a null token
        // list yields an empty immutable list.
        if(sysUser != null && sysUser.getTokenList() != null) {
            return sysUser.getTokenList().stream().map(this::map).collect(Collectors.toList());
        } else {
            return List.of();
        }
    }

    /**
     * Copies the token fields one by one, so any new response field must also be set here.
     */
    private UserTokenDetailResponse map(SysUserToken token) {
        UserTokenDetailResponse response = new UserTokenDetailResponse();
        response.setTokenId(token.getTokenId());
        response.setBusinessKey(token.getBusinessKey());
        response.setTokenName(token.getTokenName());
        response.setTokenValue(token.getTokenValue());
        response.setExpireTime(token.getExpireTime());
        response.setCreateTime(token.getCreateTime());
        response.setUserId(token.getUserId());
        return response;
    }

    @Override
    public void deleteTokens(List<Long> tokenIds) {
        // SysUser.deleteTokens wraps the token ids into the domain object that the gateway
        // expects.
        userGateway.deleteUserTokens(SysUser.deleteTokens(tokenIds));
    }

    @Override
    public Boolean validToken(ValidateUserTokenRequest request) {
        SysUser user = request.toDomain();
        return !user.isBusinessKeyDuplicated();
    }

    @Override
    public void changeExpiredTime(ChangeExpiredTimeRequest request) {
        // Like changeLockedTime, this writes through the gateway without publishing any event.
        SysUser user = request.toUser();
        userGateway.updateUserExpiredTime(user);
    }

    @Override
    public void changeLockedTime(ChangeLockedTimeRequest request) {
        SysUser user = request.toUser();
        userGateway.updateUserLockedTime(user);
    }

}
