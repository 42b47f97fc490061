-- Seed data (MariaDB). Fixed ids with INSERT IGNORE, so running it again at each start changes nothing
-- that is already there. Status 1 = running, 0 = stopped (CommonConstant).

INSERT IGNORE INTO sys_dept (id, parent_id, name, `order`, status, is_del, create_time, create_user)
VALUES (1, NULL, '总部', 1, 1, 0, NOW(), 1);

-- The administrator: account admin, password Admin@123 (bcrypt through the delegating PasswordEncoder);
-- no expiry and no lock (null times).
INSERT IGNORE INTO sys_user (id, name, login_account, login_password, dept_id, status, is_del, create_time, create_user)
VALUES (1, '管理员', 'admin', '{bcrypt}$2a$10$fIKOFwitQ/QeassoCqy.quPWVrTJWxTRS2cxjkqLAcV6AJlvMvH7K', 1, 1, 0, NOW(), 1);

INSERT IGNORE INTO sys_role (id, code, name, `order`, remark, status, is_del, create_time, create_user)
VALUES (1, 'admin', '超级管理员', 1, '拥有全部菜单', 1, 0, NOW(), 1);

INSERT IGNORE INTO sys_user_role (user_id, role_id) VALUES (1, 1);

-- Menus: one directory per module; each button carries one AuthCodeConstant code as its authority.
INSERT IGNORE INTO sys_menu (id, parent_id, code, name, type, `order`, icon, path, query, component,
    is_visible, is_cache, is_frame, is_fullscreen, is_tag, status, is_del, create_time, create_user)
VALUES
    (1, NULL, 'sys', '系统管理', 1, 1, 'system', '/system', NULL, NULL, 1, 0, 0, 0, 1, 1, 0, NOW(), 1),
    (2, 1, 'sys:user', '用户管理', 1, 1, 'user', 'user', NULL, 'system/user/index', 1, 0, 0, 0, 1, 1, 0, NOW(), 1),
    (3, 1, 'sys:role', '角色管理', 1, 2, 'peoples', 'role', NULL, 'system/role/index', 1, 0, 0, 0, 1, 1, 0, NOW(), 1),
    (4, 1, 'sys:menu', '菜单管理', 1, 3, 'tree-table', 'menu', NULL, 'system/menu/index', 1, 0, 0, 0, 1, 1, 0, NOW(), 1),
    (5, 1, 'sys:dept', '部门管理', 1, 4, 'tree', 'dept', NULL, 'system/dept/index', 1, 0, 0, 0, 1, 1, 0, NOW(), 1),
    (6, 1, 'sys:post', '岗位管理', 1, 5, 'post', 'post', NULL, 'system/post/index', 1, 0, 0, 0, 1, 1, 0, NOW(), 1),
    (7, 1, 'sys:dict', '字典管理', 1, 6, 'dict', 'dict', NULL, 'system/dict/index', 1, 0, 0, 0, 1, 1, 0, NOW(), 1),
    (8, 1, 'sys:notice', '通知公告', 1, 7, 'message', 'notice', NULL, 'system/notice/index', 1, 0, 0, 0, 1, 1, 0, NOW(), 1),
    (9, 1, 'sys:log', '请求日志', 1, 8, 'log', 'log', NULL, 'system/log/index', 1, 0, 0, 0, 1, 1, 0, NOW(), 1),
    (10, 1, 'sys:job', '定时任务', 1, 9, 'job', 'job', NULL, 'system/job/index', 1, 0, 0, 0, 1, 1, 0, NOW(), 1),
    (11, 1, 'sys:monitor', '服务监控', 1, 10, 'monitor', 'monitor', NULL, 'system/monitor/index', 1, 0, 0, 0, 1, 1, 0, NOW(), 1),
    (12, 1, 'sys:workflow', '流程管理', 1, 11, 'workflow', 'workflow', NULL, 'system/workflow/index', 1, 0, 0, 0, 1, 1, 0, NOW(), 1),
    (101, 2, 'sys:user:add', '新增', 2, 1, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (102, 2, 'sys:user:edit', '修改', 2, 2, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (103, 2, 'sys:user:assignrole', '分配角色', 2, 3, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (104, 2, 'sys:user:offline', '强制下线', 2, 4, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (105, 3, 'sys:role:list', '查询', 2, 1, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (106, 3, 'sys:role:add', '新增', 2, 2, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (107, 3, 'sys:role:edit', '修改', 2, 3, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (108, 3, 'sys:role:del', '删除', 2, 4, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (109, 3, 'sys:role:assignauth', '分配权限', 2, 5, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (110, 4, 'sys:menu:list', '查询', 2, 1, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (111, 4, 'sys:menu:add', '新增', 2, 2, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (112, 4, 'sys:menu:edit', '修改', 2, 3, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (113, 4, 'sys:menu:del', '删除', 2, 4, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (114, 6, 'sys:post:list', '查询', 2, 1, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (115, 6, 'sys:post:add', '新增', 2, 2, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (116, 6, 'sys:post:edit', '修改', 2, 3, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (117, 6, 'sys:post:del', '删除', 2, 4, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (118, 7, 'sys:dict:list', '查询', 2, 1, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (119, 7, 'sys:dict:add', '新增', 2, 2, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (120, 7, 'sys:dict:edit', '修改', 2, 3, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (121, 7, 'sys:dict:del', '删除', 2, 4, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (122, 7, 'sys:dict:refresh', '刷新', 2, 5, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (123, 8, 'sys:notice:list', '查询', 2, 1, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (124, 8, 'sys:notice:add', '新增', 2, 2, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (125, 8, 'sys:notice:edit', '修改', 2, 3, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (126, 8, 'sys:notice:del', '删除', 2, 4, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (127, 9, 'sys:log:list', '查询', 2, 1, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (128, 10, 'sys:job:list', '查询', 2, 1, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (129, 10, 'sys:job:add', '新增', 2, 2, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (130, 10, 'sys:job:edit', '修改', 2, 3, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (131, 10, 'sys:job:del', '删除', 2, 4, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (132, 10, 'sys:job:trigger', '触发器', 2, 5, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (133, 11, 'sys:monitor:service', '服务信息', 2, 1, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (134, 12, 'sys:workflow:deployment:list', '查询部署', 2, 1, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (135, 12, 'sys:workflow:deployment:add', '新增部署', 2, 2, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (136, 12, 'sys:workflow:deployment:edit', '修改部署', 2, 3, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (137, 12, 'sys:workflow:deployment:del', '删除部署', 2, 4, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1),
    (138, 12, 'sys:workflow:instance:history', '流程历史', 2, 5, NULL, NULL, NULL, NULL, 0, 0, 0, 0, 0, 1, 0, NOW(), 1);

INSERT IGNORE INTO sys_role_menu (role_id, menu_id) VALUES
    (1, 1),
    (1, 2),
    (1, 3),
    (1, 4),
    (1, 5),
    (1, 6),
    (1, 7),
    (1, 8),
    (1, 9),
    (1, 10),
    (1, 11),
    (1, 12),
    (1, 101),
    (1, 102),
    (1, 103),
    (1, 104),
    (1, 105),
    (1, 106),
    (1, 107),
    (1, 108),
    (1, 109),
    (1, 110),
    (1, 111),
    (1, 112),
    (1, 113),
    (1, 114),
    (1, 115),
    (1, 116),
    (1, 117),
    (1, 118),
    (1, 119),
    (1, 120),
    (1, 121),
    (1, 122),
    (1, 123),
    (1, 124),
    (1, 125),
    (1, 126),
    (1, 127),
    (1, 128),
    (1, 129),
    (1, 130),
    (1, 131),
    (1, 132),
    (1, 133),
    (1, 134),
    (1, 135),
    (1, 136),
    (1, 137),
    (1, 138);

-- Dictionaries read by @JsonI18n categories (key = type code + value).
INSERT IGNORE INTO sys_dict_type (id, code, label_zh, label_en, status, is_del, create_time, create_user)
VALUES (1, 'CommonStatus', '状态', 'Status', 1, 0, NOW(), 1),
    (2, 'CommonBoolean', '是否', 'Yes or no', 1, 0, NOW(), 1),
    (3, 'SysMenuType', '菜单类型', 'Menu type', 1, 0, NOW(), 1);

INSERT IGNORE INTO sys_dict (id, type_id, value, label_zh, label_en, status, is_del, create_time, create_user)
VALUES (1, 1, '1', '启用', 'Enabled', 1, 0, NOW(), 1),
    (2, 1, '0', '停用', 'Disabled', 1, 0, NOW(), 1),
    (3, 2, 'true', '是', 'Yes', 1, 0, NOW(), 1),
    (4, 2, 'false', '否', 'No', 1, 0, NOW(), 1),
    (5, 3, '1', '菜单', 'Menu', 1, 0, NOW(), 1),
    (6, 3, '2', '按钮', 'Button', 1, 0, NOW(), 1);

-- Categories translated from table rows: id -> name; deleted rows (and disabled departments) stay readable as
-- inactive entries.
INSERT IGNORE INTO sys_locale_source (id, locale_category, table_name, value_field, zh_field, en_field,
    table_condition, invalid_condition, status, is_del, create_time, create_user)
VALUES (1, 'SysUser', 'sys_user', 'id', 'name', 'name', 'is_del = 0', 'is_del = 1', 1, 0, NOW(), 1),
    (2, 'SysDictType', 'sys_dict_type', 'id', 'label_zh', 'label_en', 'is_del = 0', 'is_del = 1', 1, 0, NOW(), 1),
    (3, 'SysDept', 'sys_dept', 'id', 'name', 'name', 'is_del = 0 AND status = 1', 'is_del = 1 OR status = 0', 1, 0, NOW(), 1),
    (4, 'SysPost', 'sys_post', 'id', 'name', 'name', 'is_del = 0', 'is_del = 1', 1, 0, NOW(), 1);
