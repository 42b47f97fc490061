/*
 * Reads the role codes and menu ids granted to one user with MyBatis-Flex. It does this in a
 * single query that joins the user-role, role, role-menu and menu tables. Each result row is
 * mapped into an AuthCodeDO and returned in a list. The bean is registered only when the
 * MyBatis-Flex BaseMapper class is on the classpath.
 */
package com.github.selvarel.springboot.faster.system.auth.infrastructure;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.system.auth.domain.gateway.AuthCodeDO;
import com.github.selvarel.springboot.faster.system.auth.domain.gateway.AuthGateway;
import com.github.selvarel.springboot.faster.system.entity.table.MenuTableDef;
import com.github.selvarel.springboot.faster.system.entity.table.RoleMenuTableDef;
import com.github.selvarel.springboot.faster.system.entity.table.RoleTableDef;
import com.github.selvarel.springboot.faster.system.entity.table.UserRoleTableDef;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.query.QueryTable;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.row.Row;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Repository;

@Repository
@ConditionalOnClass(BaseMapper.class)
public class AuthGatewayImpl implements AuthGateway{
    @Override
    public List<AuthCodeDO> queryAuthByUserId(Long userId) {
        // Each alias names its column after the matching AuthCodeDO property, so the row mapping
        // below fills that property. The menu join adds no column. It is there so the filters can
        // drop menus that are not running or are deleted, and with them their role-menu links.
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select(RoleTableDef.ROLE.CODE.as(AuthCodeDO::getRoleCode), RoleMenuTableDef.ROLE_MENU.MENU_ID.as(AuthCodeDO::getMenuId))
                .from(UserRoleTableDef.USER_ROLE)
                .innerJoin(RoleTableDef.ROLE).on(UserRoleTableDef.USER_ROLE.ROLE_ID.eq(RoleTableDef.ROLE.ID))
                .innerJoin(RoleMenuTableDef.ROLE_MENU).on(RoleTableDef.ROLE.ID.eq(RoleMenuTableDef.ROLE_MENU.ROLE_ID))
                .innerJoin(MenuTableDef.MENU).on(RoleMenuTableDef.ROLE_MENU.MENU_ID.eq(MenuTableDef.MENU.ID))
                .where(RoleTableDef.ROLE.STATUS.eq(CommonConstant.STATUS_RUNNING))
                .and(RoleTableDef.ROLE.IS_DEL.eq(false))
                .and(MenuTableDef.MENU.STATUS.eq(CommonConstant.STATUS_RUNNING))
                .and(MenuTableDef.MENU.IS_DEL.eq(false))
                .and(UserRoleTableDef.USER_ROLE.USER_ID.eq(userId));
        // Runs as a raw row query, not through a mapper, and gives an empty list when nothing
        // matches. Each role-menu link yields one row. A user with two roles of three menus each
        // gets six rows, and a menu shared by both roles appears twice.
        List<Row> rowList = Db.selectListByQuery(queryWrapper);
        return rowList.stream().map(row -> row.toEntity(AuthCodeDO.class)).collect(Collectors.toList());
    }
}
