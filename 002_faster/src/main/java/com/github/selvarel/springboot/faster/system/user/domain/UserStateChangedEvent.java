/*
 * A Spring application event telling listeners that users were added, deleted or changed status.
 * Its source is the list of affected user ids, and state names which change it was.
 */
package com.github.selvarel.springboot.faster.system.user.domain;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.context.ApplicationEvent;
import org.springframework.util.Assert;

public class UserStateChangedEvent extends ApplicationEvent {

    public enum UserState {
        DELETE,
        ADD,
        STATUS_CHANGED
    }

    private UserState state;

    public UserStateChangedEvent(Long userId, UserState state) {
        super(Arrays.asList(userId));
        Assert.notNull(state, "state must not be null");
        this.state = state;
    }

    /**
     * Uses an empty list as the source because ApplicationEvent rejects a null source; state is
     * still required.
     */
    public UserStateChangedEvent(UserState state) {
        super(Collections.emptyList());
        Assert.notNull(state, "state must not be null");
        this.state = state;
    }

    /**
     * A null userIds list makes the super constructor throw before state is checked.
     */
    public UserStateChangedEvent(List<Long> userIds, UserState state) {
        super(userIds);
        Assert.notNull(state, "state must not be null");
        this.state = state;
    }

    public UserState getState() {
        return state;
    }
}
