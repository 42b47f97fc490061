/*
 * Persists roles and their menu links with MyBatis-Flex, translating between the
 * SysRole/SysRoleAuth domain values and the Role and RoleMenu entities. The list, page and
 * code-count queries match only rows whose IS_DEL is false, and deleteRoles sets that flag instead
 * of removing rows. Single-row work goes through the injected mappers, while bulk updates and
 * inserts use Db.executeBatch in chunks of 100. changeAuth diffs the stored role-menu links
 * against the requested set.
 */
package com.github.selvarel.springboot.faster.system.role.infrastructure;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.entity.Role;
import com.github.selvarel.springboot.faster.system.entity.RoleMenu;
import com.github.selvarel.springboot.faster.system.entity.table.RoleMenuTableDef;
import com.github.selvarel.springboot.faster.system.entity.table.RoleTableDef;
import com.github.selvarel.springboot.faster.system.mapper.RoleMapper;
import com.github.selvarel.springboot.faster.system.mapper.RoleMenuMapper;
import com.github.selvarel.springboot.faster.system.role.domain.SysRole;
import com.github.selvarel.springboot.faster.system.role.domain.SysRoleAuth;
import com.github.selvarel.springboot.faster.system.role.domain.gateway.QueryRoleDO;
import com.github.selvarel.springboot.faster.system.role.domain.gateway.RoleGateway;
import com.github.selvarel.springboot.faster.system.utils.PageConverter;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.paginate.Page;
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
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Repository
@ConditionalOnClass(BaseMapper.class)
public class RoleGatewayImpl implements RoleGateway {

    @Resource
    private RoleMapper roleMapper;

    @Resource
    private RoleMenuMapper roleMenuMapper;

    /**
     * 添加角色
     * 
     * @param role
     */
    @Override
    public void insertRole(SysRole role) {
        // No id and no update stamps are set. Only the descriptive fields, status, delete flag and
        // creation stamps come from the domain value.
        Role target = new Role();
        target.setName(role.getRoleName());
        target.setCode(role.getRoleCode());
        target.setOrder(role.getRoleOrder());
        target.setRemark(role.getRemark());
        target.setStatus(role.getStatus());
        target.setIsDel(role.getDel());

        target.setCreateTime(role.getCreateTime());
        target.setCreateUser(role.getCreateUserId());
        roleMapper.insert(target);
    }

    /**
     * 查询角色列表
     * 
     * @param query
     * @return
     */
    @Override
    public List<SysRole> queryRoles(QueryRoleDO query) {
        // Matches only rows that are not soft-deleted, ordered by the ORDER column ascending (the
        // true argument).
        QueryWrapper queryWrapper = QueryWrapper.create().select()
                .where(RoleTableDef.ROLE.IS_DEL.eq(false))
                .orderBy(RoleTableDef.ROLE.ORDER, true);
        // A blank or null keyword adds no condition. Otherwise the keyword is matched with like
        // against either name or code.
        if (StringUtils.hasText(query.getKeyword())) {
            queryWrapper.where(
                    RoleTableDef.ROLE.NAME.like(query.getKeyword()).or(RoleTableDef.ROLE.CODE.like(query.getKeyword())));
        }

        if (query.getStatus() != null) {
            queryWrapper.where(RoleTableDef.ROLE.STATUS.eq(query.getStatus()));
        }

        List<Role> dataList = roleMapper.selectListByQuery(queryWrapper);
        return dataList.stream().map(this::map).collect(Collectors.toList());
    }

    /**
     * 角色分页列表
     * 
     * @param query
     * @return
     */
    @Override
    public PagedList<SysRole> paginateRoles(QueryRoleDO query) {
        // Same soft-delete and keyword conditions as queryRoles, but with no status filter and no
        // ordering.
        QueryWrapper queryWrapper = QueryWrapper.create().select()
                .where(RoleTableDef.ROLE.IS_DEL.eq(false));

        if (StringUtils.hasText(query.getKeyword())) {
            queryWrapper.where(
                    RoleTableDef.ROLE.NAME.like(query.getKeyword()).or(RoleTableDef.ROLE.CODE.like(query.getKeyword())));
        }

        // Page index and size go straight to paginate. PageConverter rebuilds the page with each
        // Role passed through map.
        Page<Role> sourceList = roleMapper.paginate(query.getPageIndex(), query.getPageSize(), queryWrapper);
        return PageConverter.convert(sourceList, this::map);
    }

    /**
     * 获取角色信息
     *
     * @param roleId
     * @return
     */
    @Override
    public SysRole getRole(Integer roleId) {
        Role entity = roleMapper.selectOneById(roleId);
        return entity == null ? null : map(entity);
    }

    /**
     * Copies every column, including the update stamps, into a fresh SysRole. All read paths share
     * it.
     */
    private SysRole map(Role source) {
        SysRole target = new SysRole();
        target.setRoleId(source.getId());
        target.setRoleCode(source.getCode());
        target.setRoleName(source.getName());
        target.setRoleOrder(source.getOrder());
        target.setRemark(source.getRemark());
        target.setStatus(source.getStatus());
        target.setDel(source.getIsDel());
        target.setCreateTime(source.getCreateTime());
        target.setCreateUserId(source.getCreateUser());
        target.setUpdateTime(source.getUpdateTime());
        target.setUpdateUserId(source.getUpdateUser());
        return target;
    }

    /**
     * 更新角色信息
     * 
     * @param role
     */
    @Override
    public void updateRoleById(SysRole role) {
        // UpdateEntity records which setters are called, so only name, code, order, remark and the
        // update stamps are written. Status, delete flag and creation data keep their stored
        // values.
        Role entity = UpdateEntity.of(Role.class, role.getRoleId());
        entity.setName(role.getRoleName());
        entity.setCode(role.getRoleCode());
        entity.setOrder(role.getRoleOrder());
        entity.setRemark(role.getRemark());

        entity.setUpdateTime(role.getUpdateTime());
        entity.setUpdateUser(role.getUpdateUserId());
        roleMapper.update(entity);
    }

    /**
     * 更新角色状态
     * 
     * @param roles
     */
    @Override
    public void updateRoleStatus(List<SysRole> roles) {
        // Rows go in batches of 100, so 250 roles run as 100, 100 and 50. Each row updates only
        // its status and update stamps, matched by id.
        Db.executeBatch(roles, 100, RoleMapper.class, (mapper, row) -> {
            UpdateChain.of(mapper)
                    .set(Role::getStatus, row.getStatus())
                    .set(Role::getUpdateTime, row.getUpdateTime())
                    .set(Role::getUpdateUser, row.getUpdateUserId())
                    .where(Role::getId).eq(row.getRoleId())
                    .update();
        });
    }

    /**
     * 删除角色
     * 
     * @param roles
     */
    @Override
    public void deleteRoles(List<SysRole> roles) {
        // Sets IS_DEL to each row's del value instead of removing the row, with the same batching
        // as updateRoleStatus.
        Db.executeBatch(roles, 100, RoleMapper.class, (mapper, row) -> {
            UpdateChain.of(mapper)
                    .set(Role::getIsDel, row.getDel())
                    .set(Role::getUpdateTime, row.getUpdateTime())
                    .set(Role::getUpdateUser, row.getUpdateUserId())
                    .where(Role::getId).eq(row.getRoleId())
                    .update();
        });
    }

    /**
     * 查询角色编码数量
     * 
     * @param query
     * @return
     */
    @Override
    public long queryCodeCount(QueryRoleDO query) {
        QueryWrapper queryWrapper = QueryWrapper.create().select()
                .where(RoleTableDef.ROLE.IS_DEL.eq(false));
        // A blank code adds no code condition, so the count then covers every non-deleted role
        // other than the given id.
        if (StringUtils.hasText(query.getRoleCode())) {
            queryWrapper.and(RoleTableDef.ROLE.CODE.eq(query.getRoleCode()));
        }
        // Excluding the given id lets an edited role keep its own code. With role 5 holding code
        // X, checking id 5 and code X counts 0.
        if (query.getRoleId() != null) {
            queryWrapper.and(RoleTableDef.ROLE.ID.ne(query.getRoleId()));
        }
        return roleMapper.selectCountByQuery(queryWrapper);
    }

    /**
     * 权限功能权限修改
     * 
     * @param role
     */
    @Override
    public void changeAuth(SysRole role) {
        // This wrapper is used twice: first to read the current links, then, once the MENU_ID
        // condition is added, as the delete filter. The select must therefore run first.
        QueryWrapper queryWrapper = QueryWrapper.create().select()
                .where(RoleMenuTableDef.ROLE_MENU.ROLE_ID.eq(role.getRoleId()));

        List<Integer> currentAuthIds = roleMenuMapper.selectListByQuery(queryWrapper).stream()
                .map(a -> a.getMenuId()).collect(Collectors.toList());
        List<RoleMenu> insertList = new ArrayList<>();
        // With a non-empty target, links whose menu is still wanted survive and only new ids are
        // inserted. For example, current {1,2,3} with target {2,3,4} deletes menu 1 and inserts
        // menu 4.
        if (!ObjectUtils.isEmpty(role.getAuthList())) {
            List<Integer> menuIds = role.getAuthList().stream().map(a -> a.getMenuId()).collect(Collectors.toList());
            queryWrapper.and(RoleMenuTableDef.ROLE_MENU.MENU_ID.notIn(menuIds));
            insertList = menuIds.stream().filter(a -> !currentAuthIds.contains(a)).map(a -> {
                RoleMenu roleMenu = new RoleMenu();
                roleMenu.setRoleId(role.getRoleId());
                roleMenu.setMenuId(a);
                return roleMenu;
            }).collect(Collectors.toList());
        }

        // With a null or empty target, only the role-id condition applies, so every link of the
        // role is removed.
        roleMenuMapper.deleteByQuery(queryWrapper);

        if (!ObjectUtils.isEmpty(insertList)) {
            // Inserts go through a batch RoleMenuMapper in chunks of 100 and are skipped when
            // nothing is new.
            Db.executeBatch(insertList, 100, RoleMenuMapper.class, (mapper, entity) -> {
                mapper.insert(entity);
            });
        }
    }

    /**
     * 获取角色功能权限
     * 
     * @param role
     * @return
     */
    @Override
    public List<SysRoleAuth> getAuths(SysRole role) {
        QueryWrapper queryWrapper = QueryWrapper.create().select()
                .where(RoleMenuTableDef.ROLE_MENU.ROLE_ID.eq(role.getRoleId()));
        // Each role-menu row becomes a SysRoleAuth holding only its menu id.
        return roleMenuMapper.selectListByQuery(queryWrapper).stream()
                .map(a -> new SysRoleAuth(a.getMenuId())).collect(Collectors.toList());
    }
}
