/*
 * Maps each HTTP call under /sys/user onto one UserService method: query parameters or the JSON
 * body become a request DTO, ids from the path or from AuthenticationUtil.currentUserId() are
 * written into it, and the service's answer is wrapped in Result.success. Authority checks in
 * @PreAuthorize run before the method body, so a refused caller never reaches the service. The
 * bean is only created when the property app.module.management.controller is "true" or missing and
 * both Spring Security's Authentication and MyBatis's SqlSessionFactoryBean are on the classpath.
 * Endpoints that act on the signed-in user set the user id after validation, so whatever id a body
 * carries is replaced.
 */
package com.github.selvarel.springboot.faster.system.user.adapter;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.logging.RequestLog;
import com.github.selvarel.springboot.faster.request.repeat.annotation.RequestRepeat;
import com.github.selvarel.springboot.faster.system.user.application.UserService;
import com.github.selvarel.springboot.faster.system.user.application.dto.AddUserRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ChangeExpiredTimeRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ChangeLockedTimeRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ChangePasswordRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ChangeUserRoleRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.CreateUserTokenRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.QueryTokenRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.QueryUserRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ResetPasswordRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.UpdateAvatarRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.UpdatePersonalRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.UpdateUserRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.UserTokenDetailResponse;
import com.github.selvarel.springboot.faster.system.user.application.dto.ValidateAccountRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ValidateImportUserRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ValidateUserTokenRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ViewUserRequest;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.Authentication;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Users, their roles, passwords and API tokens. The list and pick endpoints only need a sign-in;
 * the personal ones act on the signed-in user and refuse an API token login.
 */
@RestController
@RequestMapping("/sys/user")
@Tag(name = "UserController", description = "用户管理")
@ConditionalOnProperty(prefix = "app.module.management", name = "controller", havingValue = "true", matchIfMissing = true)
@ConditionalOnClass({ Authentication.class, SqlSessionFactoryBean.class })
public class UserController {

    // The only collaborator; the controller keeps no state of its own between requests, so every
    // endpoint's behaviour beyond binding and authority checks lives in this service.
    @Resource
    private UserService userService;

    /**
     * 用户-分页查询列表，按部门查询时包含下级部门
     */
    @GetMapping
    public Result queryUserPagedList(@RequestParam(required = false) String keyword,
            @RequestParam(required = false) String loginAccount,
            @RequestParam(required = false) Integer deptId,
            @RequestParam Integer pageIndex,
            @RequestParam Integer pageSize) {
        // pageIndex and pageSize are required parameters, so a request without them is refused
        // during binding before this line; the three filters stay null when absent. The mail
        // filter that QueryUserRequest also has is never set from here.
        QueryUserRequest request = new QueryUserRequest();
        request.setKeyword(keyword);
        request.setLoginAccount(loginAccount);
        request.setDeptId(deptId);
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        return Result.success(userService.pagedList(request));
    }

    /**
     * 用户-按用户、部门、岗位、角色查询，不传分页参数时返回全部
     */
    @GetMapping("/view")
    public Result viewUser(ViewUserRequest request) {
        // ViewUserRequest has no @RequestBody, so Spring fills it from query parameters by field
        // name, and no bean validation runs on it.
        return Result.success(userService.viewUserByCondition(request));
    }

    /**
     * 用户-添加，未填密码时返回生成的密码
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_ADD)")
    @PostMapping
    @RequestLog("新增用户")
    public Result addUser(@RequestBody @Validated AddUserRequest request) {
        // @Validated runs the AddUserRequest constraints first; whatever add returns is passed
        // back unchanged as the Result payload.
        return Result.success(userService.add(request));
    }

    /**
     * 用户-导入前校验
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_ADD)")
    @PutMapping("/import/valid")
    public Result validateImportUser(@RequestBody List<ValidateImportUserRequest> request) {
        // Neither the list nor its elements carry @Validated, so no bean validation runs on the
        // rows here; any per-row checking is left to validateImportList, whose answer is returned
        // as is.
        return Result.success(userService.validateImportList(request));
    }

    /**
     * 用户-批量导入
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_ADD)")
    @PostMapping("/import")
    @RequestLog("导入用户")
    public Result importUser(@RequestBody List<AddUserRequest> request) {
        // Calls the list overload of add without @Validated on the rows; whatever that overload
        // returns is dropped and the caller gets an empty success.
        userService.add(request);
        return Result.success();
    }

    /**
     * Either the add or the edit authority is enough, as the account is checked on both forms.
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_ADD) || hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_EDIT)")
    @PutMapping("/account/valid")
    @RequestRepeat(enabled = false)
    public Result validUserAccount(@RequestBody @Validated ValidateAccountRequest request) {
        // @RequestRepeat(enabled = false) switches that annotation off for this endpoint, unlike
        // the other write endpoints that leave it at its default.
        return Result.success(userService.validAccount(request));
    }

    // Reading one user by id needs USER_EDIT, while the paged list and the view endpoint carry no
    // @PreAuthorize at all.
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_EDIT)")
    @GetMapping("/{id}")
    public Result getUser(@PathVariable Long id) {
        return Result.success(userService.get(id));
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_EDIT)")
    @PutMapping("/{id}")
    @RequestLog("修改用户")
    public Result updateUser(@PathVariable Long id, @RequestBody @Validated UpdateUserRequest request) {
        // The path id overrides any id in the body.
        request.setUserId(id);
        // Runs after the path id has replaced the body's id, so the row updated is always the one
        // named in the URL.
        userService.update(request);
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_EDIT)")
    @PutMapping("/{ids}/status/{status}")
    @RequestLog("修改用户状态")
    public Result changeUserValid(@PathVariable Long[] ids, @PathVariable Boolean status) {
        // Spring splits a comma-separated path segment into the Long array, and true maps to
        // STATUS_RUNNING, false to STATUS_STOP; for example /1,2,3/status/false builds three
        // requests, each carrying only its id and STATUS_STOP.
        userService.updateStatus(UpdateUserRequest.of(ids, status ? CommonConstant.STATUS_RUNNING : CommonConstant.STATUS_STOP));
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_EDIT)")
    @DeleteMapping
    @RequestLog("删除用户")
    public Result deleteUser(@RequestBody Long[] ids) {
        // Arrays.asList gives a fixed-size view over the body array; an empty array reaches the
        // service as an empty list.
        userService.delete(Arrays.asList(ids));
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_EDIT)")
    @PutMapping("/{id}/locked")
    @RequestLog("修改用户锁定时间")
    public Result changeLockedTime(@PathVariable Long id, @RequestBody @Validated ChangeLockedTimeRequest request) {
        // The path id is written after @Validated has checked the body, so the URL decides which
        // user's lock time changes.
        request.setUserId(id);
        userService.changeLockedTime(request);
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_EDIT)")
    @PutMapping("/{id}/expired")
    @RequestLog("修改用户过期时间")
    public Result changeExpiredTime(@PathVariable Long id, @RequestBody @Validated ChangeExpiredTimeRequest request) {
        // Validation has already run, so setting the id here does not trip the @Null check on
        // ChangeExpiredTimeRequest.userId; the order matters, since setting it first would make
        // every request fail.
        request.setUserId(id);
        userService.changeExpiredTime(request);
        return Result.success();
    }

    /**
     * 用户-重置密码，未填密码时返回生成的密码
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_EDIT)")
    @PutMapping("/password/reset")
    @RequestLog("重置用户密码")
    public Result resetPassword(@RequestBody @Validated ResetPasswordRequest request) {
        // Unlike the other edit endpoints the target users come from the body's userIds list, not
        // the path.
        return Result.success(userService.resetPassword(request));
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_ASSIGNROLE)")
    @PutMapping("/{id}/role")
    @RequestLog("修改用户角色")
    public Result assignUserRole(@PathVariable Long id, @RequestBody List<Integer> roleIds) {
        // The role id list is taken raw, with no validation; an empty list is passed through to
        // changeRole like any other.
        userService.changeRole(new ChangeUserRoleRequest(id, roleIds));
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_ASSIGNROLE)")
    @GetMapping("/{id}/role")
    public Result getUserRole(@PathVariable Long id) {
        // Needs the role-assignment authority rather than USER_EDIT, matching assignUserRole
        // above.
        return Result.success(userService.getRoles(id));
    }

    /**
     * 个人-修改密码
     */
    @PreAuthorize("@ss.denyApi()")
    @PutMapping("/password")
    @RequestLog("修改密码")
    public Result changePassword(@RequestBody @Validated ChangePasswordRequest request) {
        // Overwrites any userId from the body with the signed-in user's id after validation, so
        // this endpoint only ever changes the caller's own password.
        request.setUserId(AuthenticationUtil.currentUserId());
        userService.changePassword(request);
        return Result.success();
    }

    @PreAuthorize("@ss.denyApi()")
    @PutMapping("/personal")
    @RequestLog("修改个人信息")
    public Result updatePersonal(@RequestBody @Validated UpdatePersonalRequest request) {
        // Same pattern as changePassword: the signed-in user's id replaces any id in the body, so
        // only the caller's own details change.
        request.setUserId(AuthenticationUtil.currentUserId());
        userService.updatePersonal(request);
        return Result.success();
    }

    @PreAuthorize("@ss.denyApi()")
    @PutMapping("/avatar")
    @RequestLog("修改头像")
    public Result updateAvatar(@RequestBody UpdateAvatarRequest request) {
        // UpdateAvatarRequest has no @Validated and no constraints, so a null avatar is passed on;
        // the id again comes from the signed-in user.
        request.setUserId(AuthenticationUtil.currentUserId());
        userService.updateAvatar(request);
        return Result.success();
    }

    /**
     * 个人-创建API令牌，令牌值只在此返回一次
     */
    @PreAuthorize("@ss.denyApi()")
    @PostMapping("/token")
    @RequestLog("创建令牌")
    public Result createToken(@RequestBody @Validated CreateUserTokenRequest request) {
        // The request is passed on unchanged; no user id is written into it here, unlike the other
        // personal endpoints.
        return Result.success(userService.createToken(request));
    }

    @PreAuthorize("@ss.denyApi()")
    @GetMapping("/token")
    public Result queryTokens() {
        // Only userId is set, so tokenName and tokenValue stay null and the listing covers all
        // tokens of the signed-in user.
        QueryTokenRequest request = new QueryTokenRequest();
        request.setUserId(AuthenticationUtil.currentUserId());
        return Result.success(userService.queryTokens(request));
    }

    @PreAuthorize("@ss.denyApi()")
    @PutMapping("/token/valid")
    @RequestRepeat(enabled = false)
    public Result validToken(@RequestBody @Validated ValidateUserTokenRequest request) {
        // Like the account check, this endpoint turns @RequestRepeat off and returns the service's
        // answer unchanged.
        return Result.success(userService.validToken(request));
    }

    /**
     * Ids of tokens that belong to other users are dropped, so a user deletes only their own.
     */
    @PreAuthorize("@ss.denyApi()")
    @DeleteMapping("/token")
    @RequestLog("删除令牌")
    public Result deleteTokens(@RequestBody Long[] ids) {
        // Loads the caller's own tokens first and keeps only body ids found among them; for
        // example owned ids 5 and 7 with a body of 5, 6, 7 delete just 5 and 7, and 6 is dropped
        // without an error. An empty body or no match still calls deleteTokens, with an empty
        // list.
        QueryTokenRequest request = new QueryTokenRequest();
        request.setUserId(AuthenticationUtil.currentUserId());
        List<Long> ownIds = userService.queryTokens(request).stream().map(UserTokenDetailResponse::getTokenId).collect(Collectors.toList());
        userService.deleteTokens(Arrays.stream(ids).filter(ownIds::contains).collect(Collectors.toList()));
        return Result.success();
    }
}
