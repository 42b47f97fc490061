/*
 * Publishes a dictionary change as a Spring application event: the kind of change travels in state
 * and the affected dictionary ids form the event source as a List of Long. Every constructor
 * rejects a null state.
 */
package com.github.selvarel.springboot.faster.system.dict.domain;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.context.ApplicationEvent;
import org.springframework.util.Assert;

/**
 * 字典状态改变事件
 */
public class DictStateChangedEvent extends ApplicationEvent {
    public enum DictState {
        DELETE, ADD, STATUS_CHANGED
    }
    private DictState state;

    public DictStateChangedEvent(Long dictId, DictState state) {
        super(Arrays.asList(dictId));
        Assert.notNull(state, "state must not be null");
        this.state = state;
    }

    public DictStateChangedEvent(DictState state) {
        // With no ids, getSource() returns an empty list rather than null.
        super(Collections.emptyList());
        Assert.notNull(state, "state must not be null");
        this.state = state;
    }

    public DictStateChangedEvent(List<Long> dictIds, DictState state) {
        super(dictIds);
        Assert.notNull(state, "state must not be null");
        this.state = state;
    }
    
    public DictState getState() {
        return state;
    }
    
}
