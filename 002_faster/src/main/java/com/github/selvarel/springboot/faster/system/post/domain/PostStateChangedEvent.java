/*
 * Spring application event announcing that posts were deleted, added or had their status changed.
 * Its source is always a list of ids: a one-element list, an empty list or the caller's list.
 * Every constructor rejects a null state through Assert, which throws IllegalArgumentException.
 */
package com.github.selvarel.springboot.faster.system.post.domain;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.context.ApplicationEvent;
import org.springframework.util.Assert;

public class PostStateChangedEvent extends ApplicationEvent {

    private PostState state;

    public PostStateChangedEvent(Integer deptId, PostState state) {
        super(Arrays.asList(deptId));
        Assert.notNull(state, "state must not be null");
        this.state = state;
    }

    public PostStateChangedEvent(PostState state) {
        super(Collections.emptyList());
        Assert.notNull(state, "state must not be null");
        this.state = state;
    }

    public PostStateChangedEvent(List<Integer> deptIds, PostState state) {
        super(deptIds);
        Assert.notNull(state, "state must not be null");
        this.state = state;
    }

    public PostState getState() {
        return state;
    }

    public enum PostState {
        DELETE, ADD, STATUS_CHANGED
    }
}
