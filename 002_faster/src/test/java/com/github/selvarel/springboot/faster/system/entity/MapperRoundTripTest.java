/*
 * Boots against the loaded schema and seed, then exercises the persistence mappers directly
 * through the Spring context rather than over HTTP. seedIsLoaded checks the seeded admin's
 * password hash, and that the menus reached through its roles carry every authorization code
 * constant. eachMapperWritesAndReadsBack hands each mapper to trip, which inserts a row, builds a
 * key condition from the inserted row, reads one field back and deletes the row in a finally
 * block. The request-log mapper is checked on its own, because it is written through an upsert
 * statement instead of the plain insert.
 */
package com.github.selvarel.springboot.faster.system.entity;

import static com.github.selvarel.springboot.faster.system.entity.table.LogTableDef.LOG;
import static com.github.selvarel.springboot.faster.system.entity.table.MenuTableDef.MENU;
import static com.github.selvarel.springboot.faster.system.entity.table.RoleMenuTableDef.ROLE_MENU;
import static com.github.selvarel.springboot.faster.system.entity.table.UserRoleTableDef.USER_ROLE;
import static com.github.selvarel.springboot.faster.system.entity.table.UserTableDef.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant;
import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.github.selvarel.springboot.faster.system.entity.table.*;
import com.github.selvarel.springboot.faster.system.log.domain.SysLog;
import com.github.selvarel.springboot.faster.system.mapper.*;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.query.QueryCondition;
import com.mybatisflex.core.query.QueryWrapper;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * The schema and seed are loaded at start; each mapper a module uses writes one row and reads it
 * back through its table definition.
 */
class MapperRoundTripTest extends SysTestSupport {

    /**
     * Mappers are fetched by class at call time, so trip can take any mapper type as a Class
     * argument.
     */
    @Autowired
    private ApplicationContext context;

    @Autowired
    private PasswordEncoder passwordEncoder;

    @Test
    void seedIsLoaded() throws Exception {
        // Looked up by login account; if the seed row is missing, admin is null and the next line
        // throws a NullPointerException.
        User admin = context.getBean(UserMapper.class).selectOneByQuery(QueryWrapper.create().where(USER.LOGIN_ACCOUNT.eq("admin")));
        assertTrue(passwordEncoder.matches("Admin@123", admin.getLoginPassword()));
        // Joins menu to role-menu to user-role, so only menus granted through the admin's roles
        // come back; a menu granted by two roles appears twice, which the contains check
        // tolerates.
        List<Menu> menus = context.getBean(MenuMapper.class).selectListByQuery(QueryWrapper.create().select(MENU.ALL_COLUMNS).from(MENU)
                .innerJoin(ROLE_MENU).on(ROLE_MENU.MENU_ID.eq(MENU.ID))
                .innerJoin(USER_ROLE).on(USER_ROLE.ROLE_ID.eq(ROLE_MENU.ROLE_ID))
                .where(USER_ROLE.USER_ID.eq(admin.getId())));
        List<String> codes = menus.stream().map(Menu::getCode).toList();
        // getFields lists the public fields of the constants class and get(null) reads each as a
        // static String; the field name is the failure message, so a missing menu code points at
        // its constant.
        for (var field : AuthCodeConstant.class.getFields()) {
            assertTrue(codes.contains((String) field.get(null)), field.getName());
        }
    }

    @Test
    void eachMapperWritesAndReadsBack() {
        // One nanoTime reading seeds every value: n fills long columns, s fills string columns and
        // k fills int columns, so rows from this run differ from seed rows and from earlier runs.
        long n = System.nanoTime();
        // Keeps k inside the int range: for n = 12345678901234, n % 1000000000 is 678901234, so k
        // is 1678901234, below Integer.MAX_VALUE.
        int k = (int) (n % 1_000_000_000L) + 1_000_000_000;
        String s = "rt" + n;
        // Nanoseconds are dropped so the time read back can equal the one written, even where the
        // column keeps whole seconds.
        LocalDateTime now = LocalDateTime.now().withNano(0);
        // The key function runs only after the insert, so r.getId() then holds the generated id.
        // Link tables such as user-role are keyed by their user id instead.
        trip(UserMapper.class, with(new User(), r -> { r.setLoginAccount(s); r.setName(s); r.setAccountExpiredTime(now); }), r -> USER.ID.eq(r.getId()), User::getAccountExpiredTime);
        trip(UserRoleMapper.class, with(new UserRole(), r -> { r.setUserId(n); r.setRoleId(k); }), r -> USER_ROLE.USER_ID.eq(r.getUserId()), UserRole::getRoleId);
        trip(UserPostMapper.class, with(new UserPost(), r -> { r.setUserId(n); r.setPostId(k); }), r -> UserPostTableDef.USER_POST.USER_ID.eq(r.getUserId()), UserPost::getPostId);
        trip(UserTokenMapper.class, with(new UserToken(), r -> { r.setUserId(n); r.setTokenName(s); r.setExpireTime(now); }), r -> UserTokenTableDef.USER_TOKEN.ID.eq(r.getId()), UserToken::getTokenName);
        trip(RoleMapper.class, with(new Role(), r -> { r.setCode(s); r.setOrder(k); }), r -> RoleTableDef.ROLE.ID.eq(r.getId()), Role::getOrder);
        trip(RoleMenuMapper.class, with(new RoleMenu(), r -> { r.setRoleId(k); r.setMenuId(k); }), r -> ROLE_MENU.ROLE_ID.eq(r.getRoleId()), RoleMenu::getMenuId);
        trip(MenuMapper.class, with(new Menu(), r -> { r.setCode(s); r.setOrder(k); }), r -> MENU.ID.eq(r.getId()), Menu::getCode);
        trip(DeptMapper.class, with(new Dept(), r -> { r.setName(s); r.setOrder(k); }), r -> DeptTableDef.DEPT.ID.eq(r.getId()), Dept::getOrder);
        trip(PostMapper.class, with(new Post(), r -> { r.setName(s); r.setOrder(k); }), r -> PostTableDef.POST.ID.eq(r.getId()), Post::getName);
        trip(DictMapper.class, with(new Dict(), r -> { r.setTypeId(k); r.setValue(s); }), r -> DictTableDef.DICT.ID.eq(r.getId()), Dict::getValue);
        trip(FileMapper.class, with(new File(), r -> { r.setObjectKey(s); r.setFileSize(n); }), r -> FileTableDef.FILE.ID.eq(r.getId()), File::getFileSize);
        trip(JobMapper.class, with(new Job(), r -> { r.setName(s); r.setGroup(s); }), r -> JobTableDef.JOB.ID.eq(r.getId()), Job::getGroup);
        trip(JobTriggerMapper.class, with(new JobTrigger(), r -> { r.setJobId(n); r.setGroup(s); }), r -> JobTriggerTableDef.JOB_TRIGGER.ID.eq(r.getId()), JobTrigger::getGroup);
        trip(JobLogMapper.class, with(new JobLog(), r -> { r.setJobId(n); r.setTriggerId(s); }), r -> JobLogTableDef.JOB_LOG.ID.eq(r.getId()), JobLog::getTriggerId);
        trip(JobLogDetailMapper.class, with(new JobLogDetail(), r -> { r.setJobLogId(n); r.setMsg(s); }), r -> JobLogDetailTableDef.JOB_LOG_DETAIL.ID.eq(r.getId()), JobLogDetail::getMsg);
        trip(LocaleSourceMapper.class, with(new LocaleSource(), r -> { r.setLocaleCategory(s); }), r -> LocaleSourceTableDef.LOCALE_SOURCE.ID.eq(r.getId()), LocaleSource::getLocaleCategory);
        trip(NoticeMapper.class, with(new Notice(), r -> { r.setTitle(s); r.setEndTime(now); }), r -> NoticeTableDef.NOTICE.ID.eq(r.getId()), Notice::getTitle);
        trip(NoticeUserMapper.class, with(new NoticeUser(), r -> { r.setNoticeId(n); r.setContent(s); }), r -> NoticeUserTableDef.NOTICE_USER.ID.eq(r.getId()), NoticeUser::getContent);

        // The request log is written through its own statement: a second write under one id updates the row.
        LogMapper logMapper = context.getBean(LogMapper.class);
        // A cost of 1 on the first write and 2 on the second lets the read-back show that the
        // second call updated the same row.
        SysLog log = with(new SysLog(), r -> { r.setLogId(s); r.setUser(n); r.setCostTime(1L); });
        logMapper.insertOrDuplicateUpdate(log);
        log.setCostTime(2L);
        logMapper.insertOrDuplicateUpdate(log);
        QueryWrapper byId = QueryWrapper.create().where(LOG.ID.eq(s));
        try {
            Log back = logMapper.selectOneByQuery(byId);
            // User and cost are compared as one list, so a failure shows both values.
            assertEquals(Arrays.asList(n, 2L), Arrays.asList(back.getUser(), back.getCostTime()));
        } finally {
            logMapper.deleteByQuery(byId);
        }
    }

    /** Inserts the row, reads it back by its key condition, compares one field, and deletes it. */
    private <T> void trip(Class<? extends BaseMapper<T>> type, T row, Function<T, QueryCondition> key, Function<T, Object> field) {
        BaseMapper<T> mapper = context.getBean(type);
        // The insert must report exactly one affected row.
        assertEquals(1, mapper.insert(row));
        QueryCondition where = key.apply(row);
        // Fails early if the key value is still null after the insert, since both the read and the
        // delete below depend on it.
        assertNotNull(where.getValue(), type.getSimpleName() + " key");
        try {
            T back = mapper.selectOneByQuery(QueryWrapper.create().where(where));
            assertNotNull(back, type.getSimpleName());
            assertEquals(field.apply(row), field.apply(back), type.getSimpleName());
        } finally {
            // Deleting by the same condition in finally leaves no test row behind, even when an
            // assertion above fails.
            mapper.deleteByQuery(QueryWrapper.create().where(where));
        }
    }

    /**
     * Runs the setter on the fresh row and returns that row, so a row can be built inline as a
     * trip argument.
     */
    private static <T> T with(T row, Consumer<T> setter) {
        setter.accept(row);
        return row;
    }
}
