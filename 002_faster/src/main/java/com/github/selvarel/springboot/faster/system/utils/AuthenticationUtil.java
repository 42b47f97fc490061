/*
 * Reads the signed-in user from the Spring Security context and installs a new authentication for
 * the current request. Reading goes from currentAuthentication to getUserFromAuthentication, which
 * accepts only a SysUserDetail principal, and then to getUserIdFromAuthentication for the id. At
 * each step a missing context, authentication or principal gives null instead of an exception.
 * setSecurityContext is the only writer, and it uses the strategy and repository held in the two
 * static fields.
 */
package com.github.selvarel.springboot.faster.system.utils;

import com.github.selvarel.springboot.faster.system.auth.domain.SysUserDetail;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextHolderStrategy;
import org.springframework.security.web.context.RequestAttributeSecurityContextRepository;
import org.springframework.security.web.context.SecurityContextRepository;

public class AuthenticationUtil {

    /**
     * Read once when the class loads and reused by every setSecurityContext call.
     */
    private static SecurityContextHolderStrategy securityContextHolderStrategy = SecurityContextHolder.getContextHolderStrategy();
    /**
     * Stores the context as a request attribute, so later processing of the same request can load
     * it, but it is not kept in a session for later requests.
     */
    private static SecurityContextRepository securityContextRepository= new RequestAttributeSecurityContextRepository();
    
    public static Long currentUserId() {
        Authentication authentication = currentAuthentication();
        return getUserIdFromAuthentication(authentication);
    }

    public static Long getUserIdFromAuthentication(Authentication authentication) {
        if(authentication == null) {
            return null;
        }
        SysUserDetail detail = getUserFromAuthentication(authentication);
        // Null when the principal is not a SysUserDetail, so an authenticated request can still
        // yield no id.
        if(detail != null) {
            return detail.getUserId();
        }
        return null;
    }
    public static SysUserDetail currentUser() {
        return getUserFromAuthentication(currentAuthentication());
    }

    public static SysUserDetail getUserFromAuthentication(Authentication authentication) {
        // Only a SysUserDetail principal is a user; any other (anonymous, or the bare user id the
        // refresh and logout filters put in the context) gives null.
        if(authentication !=null && authentication.getPrincipal() instanceof SysUserDetail detail) {
            return detail;
        }else {
            return null;
        }
    }
    public static Authentication currentAuthentication() {
        SecurityContext holder = SecurityContextHolder.getContext();
        if(holder != null) {
            return holder.getAuthentication();
        }else {
            return null;
        }
    }

    public static void setSecurityContext(Authentication authentication, HttpServletRequest request, HttpServletResponse response) {
        // A new empty context is built instead of changing the current one, so other holders of
        // the old context object do not see this authentication.
        SecurityContext context = securityContextHolderStrategy.createEmptyContext();
        context.setAuthentication(authentication);
        securityContextHolderStrategy.setContext(context);
        // Saving after setting the holder makes the context visible both to this thread and to
        // code that loads it from the request.
        securityContextRepository.saveContext(context, request, response);
    }

}
