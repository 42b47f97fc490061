/*
 * A Spring application event telling listeners that departments were added, deleted or had their
 * status changed. Its source is a list of department ids, which may be empty. Every constructor
 * requires a non-null state, which listeners read through getState.
 */
package com.github.selvarel.springboot.faster.system.dept.domain;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.context.ApplicationEvent;
import org.springframework.util.Assert;

public class DeptStateChangedEvent extends ApplicationEvent {

    private DeptState state;

    public DeptStateChangedEvent(Integer deptId, DeptState state) {
        // Arrays.asList wraps the single id so that listeners can read the source as a list
        // whichever constructor was used.
        super(Arrays.asList(deptId));
        Assert.notNull(state, "state must not be null");
        this.state = state;
    }

    public DeptStateChangedEvent(DeptState state) {
        super(Collections.emptyList());
        Assert.notNull(state, "state must not be null");
        this.state = state;
    }

    public DeptStateChangedEvent(List<Integer> deptIds, DeptState state) {
        super(deptIds);
        Assert.notNull(state, "state must not be null");
        this.state = state;
    }

    public DeptState getState() {
        return state;
    }

    public enum DeptState {
        DELETE, ADD, STATUS_CHANGED
    }
}
