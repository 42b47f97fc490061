/*
 * Declares the user-management operations of the application layer. They cover creating, querying,
 * updating and deleting users, resetting and changing passwords, assigning roles, and validating
 * accounts and import rows. They also cover creating, listing, validating and deleting per-user
 * tokens, plus changing expiry and lock times. Requests arrive as DTOs, and results come back as
 * response DTOs, paged lists, plain ids or booleans.
 */
package com.github.selvarel.springboot.faster.system.user.application;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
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
import com.github.selvarel.springboot.faster.system.user.application.dto.ValidateUserTokenRequest;
import com.github.selvarel.springboot.faster.system.user.application.dto.ViewUserRequest;

import java.util.List;

public interface UserService {
	String add(AddUserRequest request);
	/**
	 * The batch form returns nothing and publishes one ADD event for the whole list, not one per
	 * user.
	 */
	void add(List<AddUserRequest> request);
	/**
	 * Filtering by department includes that department's child departments.
	 */
	PagedList<UserDetailResponse> pagedList(QueryUserRequest request);
	List<UserDetailResponse> queryList(QueryUserRequest request);
	UserDetailResponse get(Long id);
	UserDetailResponse getAllInfo(Long id);
	void update(UpdateUserRequest request);
	void updateStatus(List<UpdateUserRequest> request);
	void updateAvatar(UpdateAvatarRequest request);
	void updatePersonal(UpdatePersonalRequest request);
	void updateLoginTime(UpdateUserRequest request);
	void delete(List<Long> ids);
	/**
	 * TRUE means the account is not already taken.
	 */
	Boolean validAccount(ValidateAccountRequest request);
	/**
	 * Returns the generated password only when the request carried none; otherwise it returns
	 * null.
	 */
	String resetPassword(ResetPasswordRequest request);
	void changePassword(ChangePasswordRequest request);
	void changeRole(ChangeUserRoleRequest request);
	/**
	 * Returns only the role ids, not the role objects.
	 */
	List<Integer> getRoles(Long id);

	/**
	 * Splits the rows into a success list and an error list instead of failing on the first bad
	 * row.
	 */
	ValidateImportUserResponse validateImportList(List<ValidateImportUserRequest> request);
	PagedList<UserDetailResponse> viewUserByCondition(ViewUserRequest request);

	CreateTokenResponse createToken(CreateUserTokenRequest request);
	List<UserTokenDetailResponse> queryTokens(QueryTokenRequest request);
	void deleteTokens(List<Long> tokenIds);
	/**
	 * TRUE means the token's business key is still free.
	 */
	Boolean validToken(ValidateUserTokenRequest request);

	void changeExpiredTime(ChangeExpiredTimeRequest request);
	void changeLockedTime(ChangeLockedTimeRequest request);
}
