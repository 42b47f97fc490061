/*
 * Persists and reads users, their post and role links and their tokens through MyBatis-Flex
 * mappers, converting between the domain SysUser and the User, UserPost, UserRole and UserToken
 * entities. Writes use one of three forms: a plain entity for inserts, an UpdateEntity that writes
 * only the fields set on it, or an UpdateChain run in batches through Db.executeBatch. Post and
 * role links are synced by reading the current links, deleting those missing from the new list and
 * inserting the ones not yet stored. Reads go through map, which fills post links only when the
 * row was loaded with relations as UserDO.
 */
package com.github.selvarel.springboot.faster.system.user.infrastructure;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.entity.User;
import com.github.selvarel.springboot.faster.system.entity.UserPost;
import com.github.selvarel.springboot.faster.system.entity.UserRole;
import com.github.selvarel.springboot.faster.system.entity.UserToken;
import com.github.selvarel.springboot.faster.system.entity.table.UserPostTableDef;
import com.github.selvarel.springboot.faster.system.entity.table.UserRoleTableDef;
import com.github.selvarel.springboot.faster.system.entity.table.UserTableDef;
import com.github.selvarel.springboot.faster.system.entity.table.UserTokenTableDef;
import com.github.selvarel.springboot.faster.system.mapper.UserMapper;
import com.github.selvarel.springboot.faster.system.mapper.UserPostMapper;
import com.github.selvarel.springboot.faster.system.mapper.UserRoleMapper;
import com.github.selvarel.springboot.faster.system.mapper.UserTokenMapper;
import com.github.selvarel.springboot.faster.system.user.domain.SysUser;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserDept;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserPost;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserRole;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserToken;
import com.github.selvarel.springboot.faster.system.user.domain.gateway.ChangePwdDO;
import com.github.selvarel.springboot.faster.system.user.domain.gateway.QueryUserDO;
import com.github.selvarel.springboot.faster.system.user.domain.gateway.QueryUserTokenDO;
import com.github.selvarel.springboot.faster.system.user.domain.gateway.UserGateway;
import com.github.selvarel.springboot.faster.system.utils.PageConverter;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.QueryMethods;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.update.UpdateChain;
import com.mybatisflex.core.util.UpdateEntity;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * The bean is registered only when MyBatis-Flex's BaseMapper is on the classpath, so this gateway
 * exists only alongside that library.
 */
@Repository
@ConditionalOnClass({BaseMapper.class})
public class UserGatewayImpl implements UserGateway{
	@Resource
	private UserMapper userMapper;
	@Resource
	private UserPostMapper userPostMapper;
	@Resource
	private UserRoleMapper userRoleMapper;
	@Resource
	private UserTokenMapper userTokenMapper;

	@Override
	public void insertUser(SysUser user) {
		// The user row must be inserted first, because the post and role link rows below need the
		// key that the insert writes back into entity.
		User entity = new User();
		entity.setName(user.getUserName());
		entity.setLoginAccount(user.getLoginAccount());
		entity.setLoginPassword(user.getLoginPassword());
		// A user without a department is stored with a null dept id rather than failing on
		// getDept().
		entity.setDeptId(user.getDept() != null ? user.getDept().getDeptId() : null);
		entity.setMail(user.getMail());
		entity.setPhone(user.getPhone());
		entity.setSex(user.getSex());
		entity.setStatus(user.getStatus());
		entity.setIsDel(user.getDel());
		entity.setCreateTime(user.getCreateTime());
        entity.setCreateUser(user.getCreateUserId());
		userMapper.insert(entity);

		Long userId = entity.getId();
		// Writes the new key back into the caller's SysUser, so the caller can use the id after
		// this call returns.
		user.setUserId(userId);
		// The link tables are written only for non-empty lists, so a null or empty list leaves the
		// user with no posts or roles.
		if (!ObjectUtils.isEmpty(user.getPostList())) {
			List<UserPost> postList = user.getPostList().stream().map(a->{
				UserPost userPost = new UserPost();
				userPost.setUserId(userId);
				userPost.setPostId(a.getPostId());
				return userPost;
			}).collect(Collectors.toList());
			userPostMapper.insertBatch(postList);
		}
		if (!ObjectUtils.isEmpty(user.getRoleList())) {
			List<UserRole> roleList = user.getRoleList().stream().map(a->{
				UserRole userRole = new UserRole();
				userRole.setUserId(userId);
				userRole.setRoleId(a.getRoleId());
				return userRole;
			}).collect(Collectors.toList());
			userRoleMapper.insertBatch(roleList);
		}
	}

	@Override
	public void insertUsers(List<SysUser> users){
		// Each user goes through insertUser on its own, so a user's links always use that user's
		// own generated id.
		users.forEach(this::insertUser);
	}

	@Override
	public PagedList<SysUser> queryUsers(QueryUserDO query) {
		QueryWrapper queryWrapper = QueryWrapper.create()
			.from(UserTableDef.USER);
		// like wraps the keyword in wildcards, so "ann" matches any name or login account that
		// contains it.
		if(StringUtils.hasText(query.getKeyword())){
			queryWrapper.where(UserTableDef.USER.NAME.like(query.getKeyword()).or(UserTableDef.USER.LOGIN_ACCOUNT.like(query.getKeyword())));
		}
		if(StringUtils.hasText(query.getAccount())){
			queryWrapper.and(UserTableDef.USER.LOGIN_ACCOUNT.eq(query.getAccount()));
		}
		if(StringUtils.hasText(query.getMail())){
			queryWrapper.and(UserTableDef.USER.MAIL.eq(query.getMail()));
		}
		if(StringUtils.hasText(query.getPhone())){
			queryWrapper.and(UserTableDef.USER.PHONE.eq(query.getPhone()));
		}
		if (!ObjectUtils.isEmpty(query.getDeptIds())) {
			queryWrapper.where(UserTableDef.USER.DEPT_ID.in(query.getDeptIds()));
		}
		if (!ObjectUtils.isEmpty(query.getPostIds())) {
			// Joins the post links; distinct keeps a user holding several of the posts once.
			queryWrapper.select(QueryMethods.distinct(UserTableDef.USER.ALL_COLUMNS))
				.innerJoin(UserPostTableDef.USER_POST).on(UserPostTableDef.USER_POST.USER_ID.eq(UserTableDef.USER.ID))
				.where(UserPostTableDef.USER_POST.POST_ID.in(query.getPostIds()));
		}
		if (!ObjectUtils.isEmpty(query.getUserIds())) {
			queryWrapper.where(UserTableDef.USER.ID.in(query.getUserIds()));
		}
		// Users are filtered by role through a subquery on user ids, so no join rows are added and
		// no distinct is needed here.
		if(!ObjectUtils.isEmpty(query.getRoleIds())){
			queryWrapper.where(UserTableDef.USER.ID.in(
				QueryWrapper.create()
					.select(UserRoleTableDef.USER_ROLE.USER_ID)
					.from(UserRoleTableDef.USER_ROLE)
					.where(UserRoleTableDef.USER_ROLE.ROLE_ID.in(query.getRoleIds()))
			));
		}
		// A null fetchDeleted counts as false, so deleted users are hidden unless the query asks
		// for them with TRUE.
		if (!Boolean.TRUE.equals(query.getFetchDeleted())) {
			queryWrapper.where(UserTableDef.USER.IS_DEL.eq(Boolean.FALSE));
		}
		// Paging is used only for a positive page size; a null or zero size returns every matching
		// user, wrapped as a single PagedList.
		if (query.getPageSize() != null && query.getPageSize() > 0) {
			// Loading with relations as UserDO fills the post list that map copies into
			// SysUser.postList.
			Page<UserDO> sourceList = userMapper.paginateWithRelationsAs(query.getPageIndex(), query.getPageSize(), queryWrapper, UserDO.class);
			return PageConverter.convert(sourceList, this::map);
		} else {
			List<UserDO> dataList = userMapper.selectListWithRelationsByQueryAs(queryWrapper, UserDO.class);
			return PagedList.ofList(dataList.stream().map(this::map).collect(Collectors.toList()));
		}
	}

	@Override
	public SysUser getUser(Long userId) {
		// The lookup does not filter on is_del, so a soft-deleted user is still returned.
		QueryWrapper queryWrapper = QueryWrapper.create()
			.select()
			.where(UserTableDef.USER.ID.eq(userId));
		UserDO entity = userMapper.selectOneWithRelationsByQueryAs(queryWrapper, UserDO.class);
		if (entity == null) {
			return null;
		}
		return this.map(entity);
	}

	@Override
	public void updateUserById(SysUser user) {
		// UpdateEntity writes only the columns whose setters are called, so the login account,
		// password, status and delete flag stay unchanged.
		User entity = UpdateEntity.of(User.class, user.getUserId());
		entity.setName(user.getUserName());
		entity.setDeptId(user.getDept() != null ? user.getDept().getDeptId() : null);
		entity.setMail(user.getMail());
		entity.setPhone(user.getPhone());
		entity.setSex(user.getSex());
		entity.setUpdateTime(user.getUpdateTime());
		entity.setUpdateUser(user.getUpdateUserId());
        userMapper.update(entity);

		// sync posts: delete those no longer assigned, insert the new ones
		QueryWrapper queryWrapper = QueryWrapper.create().select().where(UserPostTableDef.USER_POST.USER_ID.eq(user.getUserId()));
		List<Integer> currentList = userPostMapper.selectListByQuery(queryWrapper)
			.stream()
			.map(a->a.getPostId())
			.collect(Collectors.toList());
		List<UserPost> insertList = new ArrayList<>();
		// Example: current posts {1,2} and new posts {2,3} delete post 1 and insert post 3. A null
		// or empty post list adds no notIn, so every post link of the user is deleted.
		if (!ObjectUtils.isEmpty(user.getPostList())) {
			queryWrapper.and(UserPostTableDef.USER_POST.POST_ID.notIn(user.getPostList().stream().map(SysUserPost::getPostId).collect(Collectors.toList())));
			insertList = user.getPostList().stream()
				.filter(a -> !currentList.contains(a.getPostId()))
				.map(a -> {
				UserPost userPost = new UserPost();
				userPost.setUserId(user.getUserId());
				userPost.setPostId(a.getPostId());
				return userPost;
			}).collect(Collectors.toList());
		}
		userPostMapper.deleteByQuery(queryWrapper);
		if (!ObjectUtils.isEmpty(insertList)) {
			userPostMapper.insertBatch(insertList);
		}
	}
	
	@Override
	public void updatePersonal(SysUser user) {
		// Unlike updateUserById, this leaves the department and post links as they are.
		User entity = UpdateEntity.of(User.class, user.getUserId());
		entity.setName(user.getUserName());
		entity.setMail(user.getMail());
		entity.setPhone(user.getPhone());
		entity.setSex(user.getSex());
		entity.setUpdateTime(user.getUpdateTime());
		entity.setUpdateUser(user.getUpdateUserId());
        userMapper.update(entity);
	}

	@Override
	public void updateUserStatus(List<SysUser> users) {
		// Each user becomes its own UPDATE keyed by id, and the updates are run in batches of 1000
		// rows.
		Db.executeBatch(users, 1000, UserMapper.class, (mapper, row) -> {
			UpdateChain.of(mapper)
				.set(User::getStatus, row.getStatus())
				.set(User::getUpdateTime, row.getUpdateTime())
				.set(User::getUpdateUser, row.getUpdateUserId())
				.where(User::getId).eq(row.getUserId())
				.update();
		});
	}

	@Override
	public void updateUserLoginTime(SysUser user) {
        User entity = UpdateEntity.of(User.class, user.getUserId());
		// Only last_login_time is written; every other column keeps its stored value.
		entity.setLastLoginTime(user.getLastLoginTime());
		userMapper.update(entity);
	}

	@Override
	public void updateUserAvatar(SysUser user) {
		User entity = UpdateEntity.of(User.class, user.getUserId());
		entity.setAvatar(user.getAvatar());
		userMapper.update(entity);
	}

	@Override
	public void deleteUsers(List<SysUser> users) {
		// Deletion is a soft delete: is_del takes whatever value row.getDel() holds, and the row
		// stays in the table.
		Db.executeBatch(users, 1000, UserMapper.class, (mapper, row) -> {
			UpdateChain.of(mapper)
				.set(User::getIsDel, row.getDel())
				.set(User::getUpdateTime, row.getUpdateTime())
				.set(User::getUpdateUser, row.getUpdateUserId())
				.where(User::getId).eq(row.getUserId())
				.update();
		});
	}

	// Role and token lists are not filled here; post links are copied only for UserDO instances,
	// so a plain User leaves postList unset.
	private SysUser map(User entity) {
		SysUser sysUser = new SysUser();
		sysUser.setUserId(entity.getId());
		sysUser.setUserName(entity.getName());
		sysUser.setLoginAccount(entity.getLoginAccount());
		sysUser.setLoginPassword(entity.getLoginPassword());
		// A null dept id becomes a null dept, not a SysUserDept with a null id.
		sysUser.setDept(entity.getDeptId() != null ? new SysUserDept(entity.getDeptId()) : null);
		sysUser.setSex(entity.getSex());
		sysUser.setMail(entity.getMail());
		sysUser.setPhone(entity.getPhone());
		if(entity instanceof UserDO userDO){
			sysUser.setPostList(userDO.getPostList() != null ? userDO.getPostList().stream().map(a->new SysUserPost(a.getPostId())).collect(Collectors.toList()) : null);
		}
		sysUser.setAvatar(entity.getAvatar());
		sysUser.setLastLoginTime(entity.getLastLoginTime());
        sysUser.setLastPasswordTime(entity.getLastPasswordTime());
		sysUser.setAccountExpiredTime(entity.getAccountExpiredTime());
        sysUser.setAccountLockedTime(entity.getAccountLockedTime());
        sysUser.setPasswordExpiredTime(entity.getPasswordExpiredTime());
		sysUser.setStatus(entity.getStatus());
		sysUser.setDel(entity.getIsDel());
		sysUser.setCreateTime(entity.getCreateTime());
        sysUser.setCreateUserId(entity.getCreateUser());
		sysUser.setUpdateTime(entity.getUpdateTime());
        sysUser.setUpdateUserId(entity.getUpdateUser());
		return sysUser;
	}

	@Override
	public long queryAccountCount(QueryUserDO query) {
		// Counts only users that are not deleted, so the account of a deleted user does not count
		// as taken.
		QueryWrapper queryWrapper = QueryWrapper.create()
			.select()
			.where(UserTableDef.USER.IS_DEL.eq(Boolean.FALSE));
		if(StringUtils.hasText(query.getAccount())){
			queryWrapper.and(UserTableDef.USER.LOGIN_ACCOUNT.eq(query.getAccount()));
		}
		// Excluding the given id keeps a user's own row out of the count. Example: user 5 keeping
		// account "a" counts 0 unless another live user has "a".
		if(null != query.getUserId()){
			queryWrapper.and(UserTableDef.USER.ID.ne(query.getUserId()));
		}
		return userMapper.selectCountByQuery(queryWrapper);
	}

	@Override
	public void changePassword(ChangePwdDO user) {
		UpdateChain<User> updateChain = UpdateChain.of(User.class)
			.set(User::getLoginPassword, user.getPassword())
			.set(User::getLastPasswordTime, user.getLastPasswordTime())
			.set(User::getPasswordExpiredTime, user.getPasswordExpiredTime());
		// A list with several ids uses IN, and a single id uses equality. The list must hold at
		// least one id, because get(0) throws on an empty list.
		if (user.getUserIds().size() > 1) {
			updateChain.where(User::getId).in(user.getUserIds());
		} else {
			updateChain.where(User::getId).eq((user.getUserIds().get(0)));
		}
		updateChain.update();
	}
	
	@Override
	public void changeRole(SysUser user) {
		// sync roles: delete those no longer assigned, insert the new ones
		QueryWrapper queryWrapper = QueryWrapper.create().select().where(UserRoleTableDef.USER_ROLE.USER_ID.eq(user.getUserId()));
		List<Integer> currentRoleIds = userRoleMapper.selectListByQuery(queryWrapper).stream().map(a->a.getRoleId()).collect(Collectors.toList());
		List<UserRole> insertList = new ArrayList<>();
		if (!ObjectUtils.isEmpty(user.getRoleList())) {
			List<Integer> roleIds = user.getRoleList().stream().map(a->a.getRoleId()).collect(Collectors.toList());
			queryWrapper.and(UserRoleTableDef.USER_ROLE.ROLE_ID.notIn(roleIds));
			insertList = roleIds.stream()
				.filter(a -> !currentRoleIds.contains(a))
				.map(a -> {
					UserRole userRole = new UserRole();
					userRole.setUserId(user.getUserId());
					userRole.setRoleId(a);
					return userRole;
				}).collect(Collectors.toList());
		}
		userRoleMapper.deleteByQuery(queryWrapper);
		if (!ObjectUtils.isEmpty(insertList)) {
			// The new links are inserted one by one through the batch executor, in chunks of 100
			// rows.
			Db.executeBatch(insertList, 100, UserRoleMapper.class, (mapper, entity) -> {
				mapper.insert(entity);
			});
		}
	}

	@Override
	public List<SysUserRole> getRoles(SysUser user) {
		QueryWrapper queryWrapper = QueryWrapper.create()
			.select()
			.where(UserRoleTableDef.USER_ROLE.USER_ID.eq(user.getUserId()));
		// Only role ids are returned, one SysUserRole for each link row.
		return userRoleMapper.selectListByQuery(queryWrapper)
			.stream()
			.map(a -> new SysUserRole(a.getRoleId()))
			.collect(Collectors.toList());
		
	}

	@Override
	@Transactional
	public void saveUserToken(SysUser user) {
        UserToken token = new UserToken();
		// Only the first entry of tokenList is saved, so the list must be non-empty; any later
		// entries are ignored.
		SysUserToken userToken = user.getTokenList().get(0);
		token.setCreateUser(user.getCreateUserId());
		token.setCreateTime(user.getCreateTime());
		token.setTokenName(userToken.getTokenName());
		token.setTokenValue(userToken.getTokenValue());
		token.setUserId(userToken.getUserId());
		token.setBusinessKey(userToken.getBusinessKey());
		token.setExpireTime(userToken.getExpireTime());
		token.setIsDel(userToken.getDel());
		userTokenMapper.insert(token);
		// The generated token key is copied back into that SysUserToken for the caller.
		userToken.setTokenId(token.getId());
	}

	@Override
	public SysUser queryUserTokens(QueryUserTokenDO param) {
		// Each when(false) leaves its clause out, so a null or blank filter matches every value of
		// that column.
		QueryWrapper queryWrapper = QueryWrapper.create()
			.select(UserTokenTableDef.USER_TOKEN.ALL_COLUMNS)
			.where(UserTokenTableDef.USER_TOKEN.IS_DEL.eq(Boolean.FALSE))
			.and(UserTokenTableDef.USER_TOKEN.USER_ID.eq(param.getUserId()).when(null != param.getUserId()))
			.and(UserTokenTableDef.USER_TOKEN.TOKEN_NAME.eq(param.getTokenName()).when(StringUtils.hasText(param.getTokenName())))
			.and(UserTokenTableDef.USER_TOKEN.TOKEN_VALUE.eq(param.getTokenValue()).when(StringUtils.hasText(param.getTokenValue())))
			.and(UserTokenTableDef.USER_TOKEN.BUSINESS_KEY.eq(param.getBusinessKey()).when(StringUtils.hasText(param.getBusinessKey())));
		// The join keeps only tokens whose user is not deleted and whose status equals
		// STATUS_RUNNING.
		queryWrapper.innerJoin(UserTableDef.USER)
		.on(UserTokenTableDef.USER_TOKEN.USER_ID.eq(UserTableDef.USER.ID))
		.where(UserTableDef.USER.IS_DEL.eq(Boolean.FALSE).and(UserTableDef.USER.STATUS.eq(CommonConstant.STATUS_RUNNING)));
		List<UserToken> tokenList = userTokenMapper.selectListByQuery(queryWrapper);

		// An empty result returns null rather than a SysUser with an empty token list.
		if(ObjectUtils.isEmpty(tokenList)){
			return null;
		}
		SysUser sysUser = new SysUser();
		sysUser.setTokenList(new ArrayList<>());
		for(UserToken token : tokenList){
			// userId is overwritten on every pass, so it ends as the user id of the last token
			// read. With no userId filter, tokens of several users all land in one SysUser.
			sysUser.setUserId(token.getUserId());
			SysUserToken sysUserToken = new SysUserToken();
			sysUserToken.setUserId(token.getUserId());
			sysUserToken.setTokenId(token.getId());
			sysUserToken.setTokenName(token.getTokenName());
			sysUserToken.setTokenValue(token.getTokenValue());
			sysUserToken.setBusinessKey(token.getBusinessKey());
			sysUserToken.setExpireTime(token.getExpireTime());
			sysUserToken.setDel(token.getIsDel());
			sysUserToken.setCreateTime(token.getCreateTime());
			sysUser.getTokenList().add(sysUserToken);
		}
		return sysUser;
	}

	@Override
	public void deleteUserTokens(SysUser user) {
		// Tokens are updated by tokenId in batches of 100, setting is_del from each row's del
		// value instead of removing the row.
		Db.executeBatch(user.getTokenList(), 100, UserTokenMapper.class, (mapper, row) -> {
			UpdateChain.of(mapper)
				.set(UserToken::getIsDel, row.getDel())
				.set(UserToken::getUpdateTime, row.getUpdateTime())
				.set(UserToken::getUpdateUser, row.getUpdateUserId())
				.where(UserToken::getId).eq(row.getTokenId())
				.update();
		});
	}

	@Override
	public void updateUserExpiredTime(SysUser user) {
		// Only the account expiry column is written, through an UpdateEntity keyed by the user id.
		User entity = UpdateEntity.of(User.class, user.getUserId());
		entity.setAccountExpiredTime(user.getAccountExpiredTime());
		userMapper.update(entity);
	}

	@Override
	public void updateUserLockedTime(SysUser user) {
		// Only the account locked time is written. A null in the SysUser is still written to the
		// column, because its setter is called.
		User entity = UpdateEntity.of(User.class, user.getUserId());
		entity.setAccountLockedTime(user.getAccountLockedTime());
		userMapper.update(entity);
	}

}
