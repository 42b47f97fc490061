-- Tables of the admin program (MariaDB). Every statement may run again at each start: tables are
-- only created when missing. Quartz and Camunda create their own tables.

CREATE TABLE IF NOT EXISTS sys_user (
    id BIGINT NOT NULL AUTO_INCREMENT COMMENT '用户ID',
    name VARCHAR(64) COMMENT '用户名称',
    login_account VARCHAR(64) NOT NULL COMMENT '登录账号',
    login_password VARCHAR(255) COMMENT '登录密码',
    dept_id INT COMMENT '部门ID',
    sex INT COMMENT '性别',
    mail VARCHAR(128) COMMENT '邮箱',
    phone VARCHAR(32) COMMENT '手机号',
    avatar MEDIUMTEXT COMMENT '头像',
    last_login_time DATETIME COMMENT '最后登录时间',
    last_password_time DATETIME COMMENT '最后修改密码时间',
    account_expired_time DATETIME COMMENT '账号过期时间',
    account_locked_time DATETIME COMMENT '账号锁定时间',
    password_expired_time DATETIME COMMENT '密码过期时间',
    status INT COMMENT '状态',
    is_del TINYINT(1) DEFAULT 0 COMMENT '删除标识',
    create_time DATETIME COMMENT '创建时间',
    create_user BIGINT COMMENT '创建人ID',
    update_time DATETIME COMMENT '更新时间',
    update_user BIGINT COMMENT '更新人ID',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '用户';

CREATE TABLE IF NOT EXISTS sys_user_role (
    user_id BIGINT NOT NULL COMMENT '用户ID',
    role_id INT NOT NULL COMMENT '角色ID',
    PRIMARY KEY (user_id, role_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '用户角色映射';

CREATE TABLE IF NOT EXISTS sys_user_post (
    user_id BIGINT NOT NULL COMMENT '用户ID',
    post_id INT NOT NULL COMMENT '岗位ID',
    PRIMARY KEY (user_id, post_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '用户岗位映射';

CREATE TABLE IF NOT EXISTS sys_user_token (
    id BIGINT NOT NULL AUTO_INCREMENT COMMENT 'ID',
    user_id BIGINT COMMENT '用户ID',
    token_name VARCHAR(64) COMMENT 'TOKEN名称',
    token_value VARCHAR(512) COMMENT 'TOKEN',
    business_key VARCHAR(64) COMMENT '业务标识',
    expire_time DATETIME COMMENT '过期时间',
    is_del TINYINT(1) DEFAULT 0 COMMENT '删除标识',
    create_time DATETIME COMMENT '创建时间',
    create_user BIGINT COMMENT '创建人ID',
    update_time DATETIME COMMENT '更新时间',
    update_user BIGINT COMMENT '更新人ID',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '权限TOKEN';

CREATE TABLE IF NOT EXISTS sys_role (
    id INT NOT NULL AUTO_INCREMENT COMMENT '角色ID',
    code VARCHAR(64) COMMENT '角色编码',
    name VARCHAR(64) COMMENT '角色名称',
    `order` INT COMMENT '排序',
    remark VARCHAR(255) COMMENT '备注',
    status INT COMMENT '状态',
    is_del TINYINT(1) DEFAULT 0 COMMENT '删除标识',
    create_time DATETIME COMMENT '创建时间',
    create_user BIGINT COMMENT '创建人ID',
    update_time DATETIME COMMENT '更新时间',
    update_user BIGINT COMMENT '更新人ID',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '角色';

CREATE TABLE IF NOT EXISTS sys_role_menu (
    role_id INT NOT NULL COMMENT '角色ID',
    menu_id INT NOT NULL COMMENT '菜单ID',
    PRIMARY KEY (role_id, menu_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '角色菜单映射';

CREATE TABLE IF NOT EXISTS sys_menu (
    id INT NOT NULL AUTO_INCREMENT COMMENT '菜单ID',
    parent_id INT COMMENT '上级菜单ID',
    code VARCHAR(128) COMMENT '权限编码',
    name VARCHAR(64) COMMENT '菜单名称',
    type INT COMMENT '菜单类型',
    `order` INT COMMENT '排序',
    icon VARCHAR(128) COMMENT '图标',
    path VARCHAR(255) COMMENT '路由地址',
    query VARCHAR(255) COMMENT '路由参数',
    component VARCHAR(255) COMMENT '组件路径',
    is_visible TINYINT(1) COMMENT '是否显示',
    is_cache TINYINT(1) COMMENT '是否缓存',
    is_frame TINYINT(1) COMMENT '是否外链',
    is_fullscreen TINYINT(1) COMMENT '是否全屏',
    is_tag TINYINT(1) COMMENT '是否显示标签',
    status INT COMMENT '状态',
    is_del TINYINT(1) DEFAULT 0 COMMENT '删除标识',
    create_time DATETIME COMMENT '创建时间',
    create_user BIGINT COMMENT '创建人ID',
    update_time DATETIME COMMENT '更新时间',
    update_user BIGINT COMMENT '更新人ID',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '菜单';

CREATE TABLE IF NOT EXISTS sys_dept (
    id INT NOT NULL AUTO_INCREMENT COMMENT '部门ID',
    parent_id INT COMMENT '上级部门ID',
    name VARCHAR(64) COMMENT '部门名称',
    `order` INT COMMENT '排序',
    status INT COMMENT '状态',
    is_del TINYINT(1) DEFAULT 0 COMMENT '删除标识',
    create_time DATETIME COMMENT '创建时间',
    create_user BIGINT COMMENT '创建人ID',
    update_time DATETIME COMMENT '更新时间',
    update_user BIGINT COMMENT '更新人ID',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '部门';

CREATE TABLE IF NOT EXISTS sys_post (
    id INT NOT NULL AUTO_INCREMENT COMMENT '岗位ID',
    name VARCHAR(64) COMMENT '岗位名称',
    `order` INT COMMENT '排序',
    status INT COMMENT '状态',
    is_del TINYINT(1) DEFAULT 0 COMMENT '删除标识',
    create_time DATETIME COMMENT '创建时间',
    create_user BIGINT COMMENT '创建人ID',
    update_time DATETIME COMMENT '更新时间',
    update_user BIGINT COMMENT '更新人ID',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '岗位';

CREATE TABLE IF NOT EXISTS sys_dict (
    id BIGINT NOT NULL AUTO_INCREMENT COMMENT '字典ID',
    type_id INT COMMENT '字典分类ID',
    value VARCHAR(64) COMMENT '字典值',
    label_zh VARCHAR(128) COMMENT '中文标签',
    label_en VARCHAR(128) COMMENT '英文标签',
    remark VARCHAR(255) COMMENT '备注',
    status INT COMMENT '状态',
    is_del TINYINT(1) DEFAULT 0 COMMENT '删除标识',
    create_time DATETIME COMMENT '创建时间',
    create_user BIGINT COMMENT '创建人ID',
    update_time DATETIME COMMENT '更新时间',
    update_user BIGINT COMMENT '更新人ID',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '字典';

CREATE TABLE IF NOT EXISTS sys_dict_type (
    id INT NOT NULL AUTO_INCREMENT COMMENT '字典分类ID',
    code VARCHAR(64) COMMENT '分类编码',
    label_zh VARCHAR(128) COMMENT '中文名称',
    label_en VARCHAR(128) COMMENT '英文名称',
    remark VARCHAR(255) COMMENT '备注',
    status INT COMMENT '状态',
    is_del TINYINT(1) DEFAULT 0 COMMENT '删除标识',
    create_time DATETIME COMMENT '创建时间',
    create_user BIGINT COMMENT '创建人ID',
    update_time DATETIME COMMENT '更新时间',
    update_user BIGINT COMMENT '更新人ID',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '字典分类';

CREATE TABLE IF NOT EXISTS sys_file (
    id BIGINT NOT NULL AUTO_INCREMENT COMMENT '文件ID',
    business_type VARCHAR(64) COMMENT '业务类型',
    business_id VARCHAR(64) COMMENT '业务ID',
    service_name VARCHAR(32) COMMENT '存储服务名称',
    bucket_name VARCHAR(128) COMMENT '存储桶',
    object_key VARCHAR(512) COMMENT '对象键',
    file_name VARCHAR(255) COMMENT '文件名称',
    original_file_name VARCHAR(255) COMMENT '原始文件名',
    file_size BIGINT COMMENT '文件大小',
    is_del TINYINT(1) DEFAULT 0 COMMENT '删除标识',
    create_time DATETIME COMMENT '创建时间',
    create_user BIGINT COMMENT '创建人ID',
    update_time DATETIME COMMENT '更新时间',
    update_user BIGINT COMMENT '更新人ID',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '文件';

CREATE TABLE IF NOT EXISTS sys_job (
    id BIGINT NOT NULL AUTO_INCREMENT COMMENT '作业ID',
    name VARCHAR(128) COMMENT '作业名称',
    `group` VARCHAR(64) COMMENT '执行组(队列)',
    concurrent TINYINT(1) COMMENT '允许并发',
    exec_clazz VARCHAR(255) COMMENT '执行类名',
    exec_method VARCHAR(128) COMMENT '执行方法',
    exec_param TEXT COMMENT '执行参数',
    remark VARCHAR(255) COMMENT '备注',
    error_mail VARCHAR(255) COMMENT '错误通知邮箱',
    status INT COMMENT '状态',
    is_del TINYINT(1) DEFAULT 0 COMMENT '删除标识',
    create_time DATETIME COMMENT '创建时间',
    create_user BIGINT COMMENT '创建人ID',
    update_time DATETIME COMMENT '更新时间',
    update_user BIGINT COMMENT '更新人ID',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '作业';

CREATE TABLE IF NOT EXISTS sys_job_trigger (
    id BIGINT NOT NULL AUTO_INCREMENT COMMENT '作业触发器ID',
    job_id BIGINT COMMENT '作业ID',
    name VARCHAR(128) COMMENT '触发器名称',
    `group` VARCHAR(64) COMMENT '执行组(队列)',
    exec_type INT COMMENT '触发器类型',
    exec_expression VARCHAR(1024) COMMENT '触发器表达式',
    exec_start DATETIME COMMENT '执行起始时间',
    exec_end DATETIME COMMENT '执行截止时间',
    misfire_strategy INT COMMENT '错过触发时的策略',
    priority INT COMMENT '触发器权重',
    status INT COMMENT '状态',
    is_del TINYINT(1) DEFAULT 0 COMMENT '删除标识',
    create_time DATETIME COMMENT '创建时间',
    create_user BIGINT COMMENT '创建人ID',
    update_time DATETIME COMMENT '更新时间',
    update_user BIGINT COMMENT '更新人ID',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '作业触发器';

CREATE TABLE IF NOT EXISTS sys_job_log (
    id BIGINT NOT NULL AUTO_INCREMENT COMMENT '日志ID',
    job_id BIGINT COMMENT '作业ID',
    trigger_id VARCHAR(128) COMMENT '触发器ID',
    start_time DATETIME COMMENT '开始时间',
    end_time DATETIME COMMENT '结束时间',
    cost_time INT COMMENT '耗时',
    state INT COMMENT '执行状态',
    exec_clazz VARCHAR(255) COMMENT '执行类名',
    exec_method VARCHAR(128) COMMENT '执行方法',
    exec_param TEXT COMMENT '执行参数',
    job_result TEXT COMMENT '作业结果',
    host_ip VARCHAR(64) COMMENT '执行主机IP',
    host_name VARCHAR(128) COMMENT '执行主机',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '作业日志';

CREATE TABLE IF NOT EXISTS sys_job_log_detail (
    id BIGINT NOT NULL AUTO_INCREMENT COMMENT '日志详情ID',
    job_log_id BIGINT COMMENT '作业日志ID',
    level INT COMMENT '日志级别',
    msg TEXT COMMENT '日志内容',
    create_time DATETIME COMMENT '创建时间',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '作业日志详情';

CREATE TABLE IF NOT EXISTS sys_locale_source (
    id BIGINT NOT NULL AUTO_INCREMENT COMMENT '主键ID',
    locale_category VARCHAR(64) COMMENT '字段分类',
    table_name VARCHAR(64) COMMENT '数据表名',
    value_field VARCHAR(255) COMMENT '值字段',
    zh_field VARCHAR(255) COMMENT '中文显示字段',
    en_field VARCHAR(255) COMMENT '英文显示字段',
    table_condition VARCHAR(512) COMMENT '表过滤条件',
    invalid_condition VARCHAR(512) COMMENT '字段自身的过滤条件',
    status INT COMMENT '状态',
    is_del TINYINT(1) DEFAULT 0 COMMENT '删除标识',
    create_time DATETIME COMMENT '创建时间',
    create_user BIGINT COMMENT '创建人ID',
    update_time DATETIME COMMENT '更新时间',
    update_user BIGINT COMMENT '更新人ID',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '本地化源';

CREATE TABLE IF NOT EXISTS sys_log (
    id VARCHAR(64) NOT NULL COMMENT '日志ID',
    class_name VARCHAR(255) COMMENT '请求类名',
    method_name VARCHAR(128) COMMENT '方法名',
    method_note VARCHAR(255) COMMENT '方法注解描述',
    request_method VARCHAR(16) COMMENT '请求方法',
    request_url VARCHAR(512) COMMENT '请求地址',
    request_ip VARCHAR(64) COMMENT '请求ip',
    request_param MEDIUMTEXT COMMENT '请求参数',
    request_header TEXT COMMENT '请求头',
    user_agent VARCHAR(512) COMMENT '浏览器标识',
    server VARCHAR(128) COMMENT '服务实例名称',
    module VARCHAR(64) COMMENT '模块名称',
    `user` BIGINT COMMENT '操作人',
    start_time DATETIME(3) COMMENT '开始时间',
    end_time DATETIME(3) COMMENT '结束时间',
    cost_time BIGINT COMMENT '耗时',
    error TINYINT(1) COMMENT '是否异常',
    error_msg MEDIUMTEXT COMMENT '异常信息',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '系统日志';

CREATE TABLE IF NOT EXISTS sys_notice (
    id BIGINT NOT NULL AUTO_INCREMENT COMMENT '公告ID',
    title VARCHAR(255) COMMENT '公告标题',
    type INT COMMENT '公告类型',
    content MEDIUMTEXT COMMENT '公告内容',
    end_time DATETIME COMMENT '截止时间',
    status INT COMMENT '状态',
    is_del TINYINT(1) DEFAULT 0 COMMENT '删除标识',
    create_time DATETIME COMMENT '创建时间',
    create_user BIGINT COMMENT '创建人ID',
    update_time DATETIME COMMENT '更新时间',
    update_user BIGINT COMMENT '更新人ID',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '公告';

CREATE TABLE IF NOT EXISTS sys_notice_user (
    id BIGINT NOT NULL AUTO_INCREMENT COMMENT '用户通知Id',
    notice_id BIGINT COMMENT '通知Id',
    target_user BIGINT COMMENT '通知用户Id',
    content TEXT COMMENT '通知内容',
    content_batch VARCHAR(64) COMMENT '通知内容模板',
    read_state TINYINT(1) COMMENT '读取状态',
    read_time DATETIME COMMENT '已读时间',
    create_time DATETIME COMMENT '创建时间',
    create_user BIGINT COMMENT '创建人ID',
    update_time DATETIME COMMENT '更新时间',
    update_user BIGINT COMMENT '更新人ID',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '用户通知';

CREATE TABLE IF NOT EXISTS sys_user_notice (
    user_id BIGINT NOT NULL COMMENT '用户ID',
    notice_id BIGINT NOT NULL COMMENT '公告ID',
    create_time DATETIME COMMENT '创建时间',
    PRIMARY KEY (user_id, notice_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '用户公告关系';
