/*
 * Holds a concurrent map keyed by username, but the get, put and remove methods never touch it.
 * Callers receive null on every lookup and must load user details from elsewhere.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * User cache whose operations currently do nothing; lookups always miss.
 */
public class MemoryUserCache {
    private Map<String, UserDetails> users = new ConcurrentHashMap<>();

    public UserDetails getUserFromCache(String username) {
        return null;
   }

    public void putUserInCache(String username, UserDetails user) {
}


    public void removeUserFromCache(String username) {
    }
}
