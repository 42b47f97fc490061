/*
 * Collects the permission strings that method security checks, each written as
 * sys:resource:action, with workflow codes carrying a further sub-resource segment. Each is a
 * compile-time constant, so it can stand in annotation expressions and is inlined into the classes
 * that use it. Changing a value therefore means recompiling those classes and updating every menu
 * authority that must equal it.
 */
package com.github.selvarel.springboot.faster.common.constant;

/**
 * Permission codes checked by {@code @PreAuthorize}; a menu carries the same code as its authority.
 */
public class AuthCodeConstant {

    /**
     * Most resources below carry add, del, edit and list codes; some also have their own action,
     * such as refresh, trigger, assignauth or offline.
     */
    public static final String DICT_ADD = "sys:dict:add";
    public static final String DICT_DEL = "sys:dict:del";
    public static final String DICT_EDIT = "sys:dict:edit";
    public static final String DICT_LIST = "sys:dict:list";
    public static final String DICT_REFRESH = "sys:dict:refresh";
    public static final String JOB_ADD = "sys:job:add";
    public static final String JOB_DEL = "sys:job:del";
    public static final String JOB_EDIT = "sys:job:edit";
    public static final String JOB_LIST = "sys:job:list";
    public static final String JOB_TRIGGER = "sys:job:trigger";
    /**
     * The log resource has only a list code.
     */
    public static final String LOG_LIST = "sys:log:list";
    public static final String MENU_ADD = "sys:menu:add";
    public static final String MENU_DEL = "sys:menu:del";
    public static final String MENU_EDIT = "sys:menu:edit";
    public static final String MENU_LIST = "sys:menu:list";
    /**
     * The monitor resource has a single service code and no list code.
     */
    public static final String MONITOR_SERVICE = "sys:monitor:service";
    public static final String NOTICE_ADD = "sys:notice:add";
    public static final String NOTICE_DEL = "sys:notice:del";
    public static final String NOTICE_EDIT = "sys:notice:edit";
    public static final String NOTICE_LIST = "sys:notice:list";
    public static final String POST_ADD = "sys:post:add";
    public static final String POST_DEL = "sys:post:del";
    public static final String POST_EDIT = "sys:post:edit";
    public static final String POST_LIST = "sys:post:list";
    public static final String ROLE_ADD = "sys:role:add";
    public static final String ROLE_ASSIGNAUTH = "sys:role:assignauth";
    public static final String ROLE_DEL = "sys:role:del";
    public static final String ROLE_EDIT = "sys:role:edit";
    public static final String ROLE_LIST = "sys:role:list";
    /**
     * The user resource has add, edit, assignrole and offline codes, but no del or list.
     */
    public static final String USER_ADD = "sys:user:add";
    public static final String USER_ASSIGNROLE = "sys:user:assignrole";
    public static final String USER_EDIT = "sys:user:edit";
    public static final String USER_OFFLINE = "sys:user:offline";
    /**
     * Workflow codes nest one level deeper, as resource, sub-resource and action, for example
     * sys:workflow:deployment:add.
     */
    public static final String WORKFLOW_DEPLOYMENT_ADD = "sys:workflow:deployment:add";
    public static final String WORKFLOW_DEPLOYMENT_DEL = "sys:workflow:deployment:del";
    public static final String WORKFLOW_DEPLOYMENT_EDIT = "sys:workflow:deployment:edit";
    public static final String WORKFLOW_DEPLOYMENT_LIST = "sys:workflow:deployment:list";
    public static final String WORKFLOW_INSTANCE_HISTORY = "sys:workflow:instance:history";
}
