/*
 * Converts between the SysMenu domain object and the Menu table entity, and runs menu reads and
 * writes through MyBatis-Flex. List and count queries skip rows whose deleted flag is true, and
 * the private map turns each fetched entity into a SysMenu. Writes copy SysMenu fields into a
 * Menu. Inserts build a full entity, single updates touch only the fields set on a tracked update
 * entity, and status changes and deletions run per-row update statements in batches of 100.
 * Deletion only sets a flag, so deleted rows stay in the table and are hidden from listings and
 * code counts.
 */
package com.github.selvarel.springboot.faster.system.menu.infrastructure;

import com.github.selvarel.springboot.faster.system.entity.Menu;
import com.github.selvarel.springboot.faster.system.entity.table.MenuTableDef;
import com.github.selvarel.springboot.faster.system.mapper.MenuMapper;
import com.github.selvarel.springboot.faster.system.menu.domain.SysMenu;
import com.github.selvarel.springboot.faster.system.menu.domain.gateway.MenuGateway;
import com.github.selvarel.springboot.faster.system.menu.domain.gateway.QueryMenuDO;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.update.UpdateChain;
import com.mybatisflex.core.util.UpdateEntity;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * Registered as a bean only when the MyBatis-Flex BaseMapper class is on the classpath.
 */
@Repository
@ConditionalOnClass(BaseMapper.class)
public class MenuGatewayImpl implements MenuGateway {

    /**
     * The batch methods do not use this field; Db.executeBatch hands its own MenuMapper to each
     * callback.
     */
    @Resource
    private MenuMapper menuMapper;

    @Override
    public void insertMenu(SysMenu menu) {
        // The id is not set here, and update time and update user stay empty on a new row; only
        // the creation audit fields are filled.
        Menu target = new Menu();
        target.setParentId(menu.getParentId());
        target.setCode(menu.getMenuCode());
        target.setName(menu.getMenuName());
        target.setPath(menu.getMenuPath());
        target.setQuery(menu.getMenuPathQuery());
        target.setOrder(menu.getMenuOrder());
        target.setType(menu.getMenuType());
        target.setIcon(menu.getMenuIcon());
        target.setComponent(menu.getComponent());
        target.setIsVisible(menu.getVisible());
        target.setIsCache(menu.getCache());
        target.setIsFrame(menu.getFrame());
        target.setIsFullscreen(menu.getFullscreen());
        target.setIsTag(menu.getTag());
        target.setStatus(menu.getStatus());
        target.setIsDel(menu.getDel());
        target.setCreateTime(menu.getCreateTime());
        target.setCreateUser(menu.getCreateUserId());
        menuMapper.insert(target);
    }

    @Override
    public List<SysMenu> queryMenus(QueryMenuDO query) {
        // Starts from live rows only, sorted by menu order ascending and then by id ascending, so
        // menus with equal order still come back in a fixed order.
        QueryWrapper queryWrapper = QueryWrapper.create().select()
                .where(MenuTableDef.MENU.IS_DEL.eq(false))
                .orderBy(MenuTableDef.MENU.ORDER, Boolean.TRUE)
                .orderBy(MenuTableDef.MENU.ID, Boolean.TRUE);
        // A null status adds no status filter, so rows of every status are returned.
        if (query.getStatus() != null) {
            queryWrapper.and(MenuTableDef.MENU.STATUS.eq(query.getStatus()));
        }
        // A null or blank keyword skips the text filter; otherwise a row passes when its name or
        // its code is like the keyword.
        if (StringUtils.hasText(query.getKeyword())) {
            queryWrapper.and(MenuTableDef.MENU.NAME.like(query.getKeyword()).or(MenuTableDef.MENU.CODE.like(query.getKeyword())));
        }
        List<Menu> dataList = menuMapper.selectListByQuery(queryWrapper);
        return dataList.stream().map(this::map).collect(Collectors.toList());
    }

    /**
     * Copies entity columns to the domain object, including the update audit fields; the deleted
     * flag is not copied, so mapped SysMenu objects carry no del value.
     */
    private SysMenu map(Menu source) {
        SysMenu target = new SysMenu();
        target.setMenuId(source.getId());
        target.setMenuCode(source.getCode());
        target.setMenuName(source.getName());
        target.setMenuType(source.getType());
        target.setMenuOrder(source.getOrder());
        target.setMenuIcon(source.getIcon());
        target.setParentId(source.getParentId());
        target.setMenuPath(source.getPath());
        target.setMenuPathQuery(source.getQuery());
        target.setComponent(source.getComponent());
        target.setFrame(source.getIsFrame());
        target.setCache(source.getIsCache());
        target.setVisible(source.getIsVisible());
        target.setFullscreen(source.getIsFullscreen());
        target.setTag(source.getIsTag());
        target.setStatus(source.getStatus());
        target.setCreateTime(source.getCreateTime());
        target.setCreateUserId(source.getCreateUser());
        target.setUpdateTime(source.getUpdateTime());
        target.setUpdateUserId(source.getUpdateUser());
        return target;
    }

    @Override
    public SysMenu getMenu(Integer menuId) {
        // When no row has this id, null is returned and the service turns it into "not found".
        Menu entity = menuMapper.selectOneById(menuId);
        return entity == null ? null : this.map(entity);
    }

    @Override
    public void updateMenuById(SysMenu menu) {
        // UpdateEntity tracks which setters are called, so the update keyed on this menu id writes
        // only the fields assigned below, and a field assigned null is written as null. Status,
        // the deleted flag and the creation fields keep their stored values.
        Menu entity = UpdateEntity.of(Menu.class, menu.getMenuId());
        entity.setParentId(menu.getParentId());
        entity.setCode(menu.getMenuCode());
        entity.setName(menu.getMenuName());
        entity.setPath(menu.getMenuPath());
        entity.setQuery(menu.getMenuPathQuery());
        entity.setOrder(menu.getMenuOrder());
        entity.setType(menu.getMenuType());
        entity.setIcon(menu.getMenuIcon());
        entity.setComponent(menu.getComponent());
        entity.setIsVisible(menu.getVisible());
        entity.setIsCache(menu.getCache());
        entity.setIsFrame(menu.getFrame());
        entity.setIsFullscreen(menu.getFullscreen());
        entity.setIsTag(menu.getTag());
        entity.setUpdateTime(menu.getUpdateTime());
        entity.setUpdateUser(menu.getUpdateUserId());
        menuMapper.update(entity);
    }

    @Override
    public void updateMenuStatus(List<SysMenu> menus) {
        // Runs one update per menu, grouped into batches of 100. Each update sets the status and
        // the update audit fields on the row whose id matches.
        Db.executeBatch(menus, 100, MenuMapper.class, (mapper, row) -> {
            UpdateChain.of(mapper)
                    .set(Menu::getStatus, row.getStatus())
                    .set(Menu::getUpdateTime, row.getUpdateTime())
                    .set(Menu::getUpdateUser, row.getUpdateUserId())
                    .where(Menu::getId).eq(row.getMenuId())
                    .update();
        });
    }

    @Override
    public void deleteMenus(List<SysMenu> menus) {
        // Soft delete: writes each menu's del value into the deleted flag instead of removing the
        // row, in batches of 100, along with the update audit fields.
        Db.executeBatch(menus, 100, MenuMapper.class, (mapper, row) -> {
            UpdateChain.of(mapper)
                    .set(Menu::getIsDel, row.getDel())
                    .set(Menu::getUpdateTime, row.getUpdateTime())
                    .set(Menu::getUpdateUser, row.getUpdateUserId())
                    .where(Menu::getId).eq(row.getMenuId())
                    .update();
        });
    }

    @Override
    public long queryCodeCount(QueryMenuDO query) {
        // Counts live rows only, so the code of a deleted menu does not count as taken.
        QueryWrapper queryWrapper = QueryWrapper.create().select().where(MenuTableDef.MENU.IS_DEL.eq(false));
        // With a null or blank code no code filter applies, and every live row is counted.
        if (StringUtils.hasText(query.getMenuCode())) {
            queryWrapper.and(MenuTableDef.MENU.CODE.eq(query.getMenuCode()));
        }
        // Excluding the given id lets an edit keep its own code. For code X and menu id 5, only
        // other live rows with code X are counted, so a result above zero means another menu
        // already holds X.
        if (query.getMenuId() != null) {
            queryWrapper.and(MenuTableDef.MENU.ID.ne(query.getMenuId()));
        }
        return menuMapper.selectCountByQuery(queryWrapper);
    }

}
