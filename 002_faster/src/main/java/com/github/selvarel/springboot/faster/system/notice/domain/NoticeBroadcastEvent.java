/*
 * Wraps a SysNotice as a Spring application event, so the notice reaches listeners as the event
 * source.
 */
package com.github.selvarel.springboot.faster.system.notice.domain;

import org.springframework.context.ApplicationEvent;
import org.springframework.util.Assert;

/**
 * @description: 收到系统通知事件
 */
public class NoticeBroadcastEvent extends ApplicationEvent {

    public NoticeBroadcastEvent(SysNotice notice) {
        super(notice);
        Assert.isInstanceOf(SysNotice.class, notice, "通知事件参数必须为SysNotice类型");
    }

}
