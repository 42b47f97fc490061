/*
 * Forces users offline when they are deleted. The listener receives UserStateChangedEvent and, for
 * the DELETE state only, passes the event source to AuthService.offline as the list of user ids.
 * It has no stereotype annotation and is registered through AuthModule's @Import.
 */
package com.github.selvarel.springboot.faster.system.auth.adapter;

import com.github.selvarel.springboot.faster.system.auth.application.AuthService;
import com.github.selvarel.springboot.faster.system.auth.application.dto.OfflineUserRequest;
import com.github.selvarel.springboot.faster.system.user.domain.UserStateChangedEvent;

import jakarta.annotation.Resource;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.security.core.userdetails.UserDetails;

@ConditionalOnClass(UserDetails.class)
public class SecurityEventListener {
    private static final Logger logger = LoggerFactory.getLogger(SecurityEventListener.class);

    @Resource
    private AuthService authService;

    @EventListener(UserStateChangedEvent.class)
    @Async
    public void onUserStateChanged(UserStateChangedEvent event){
        try {
            if(UserStateChangedEvent.UserState.DELETE.equals(event.getState())){
                logger.info("下线用户: {}", event.getSource());
                OfflineUserRequest offlineUserRequest = new OfflineUserRequest();
                // The event source must be a List<Long> of user ids, e.g. [5, 9] for two deleted
                // users.
                offlineUserRequest.setUserIds((List<Long>)event.getSource());
                authService.offline(offlineUserRequest);
            }
        } catch (Exception e) {
            // Any failure here, including a wrong source type, is printed and swallowed, so it
            // never reaches the event publisher.
            e.printStackTrace();
        }

    }

}
