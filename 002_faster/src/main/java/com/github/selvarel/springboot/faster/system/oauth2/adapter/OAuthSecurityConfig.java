package com.github.selvarel.springboot.faster.system.oauth2.adapter;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.oauth2.server.authorization.config.annotation.web.configurers.OAuth2AuthorizationServerConfigurer;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Authorization server chain. It matches only the authorization server endpoints (/oauth2/token,
 * /oauth2/jwks, /.well-known/oauth-authorization-server and the like) and runs before the
 * program's own chain, which has no order and so keeps every other path.
 * <p>
 * The registered clients (spring.security.oauth2.authorizationserver.client.*), the endpoint
 * settings and an RSA signing key generated at each start come from Boot's authorization server
 * auto-configuration, which stays on beside a declared chain. Client secrets are checked with the
 * program's PasswordEncoder bean, so they are stored with an {id} prefix such as {bcrypt}.
 */
@Configuration
public class OAuthSecurityConfig {

    /**
     * At highest precedence, with the endpoint matcher below, this chain only claims authorization
     * server paths. Without that matcher it would take every request, and the program's own chain
     * would never run.
     */
    @Bean
    @Order(Ordered.HIGHEST_PRECEDENCE)
    public SecurityFilterChain authorizationServerSecurityFilterChain(HttpSecurity http) throws Exception {
        // The configurer supplies both the endpoint filters and the matcher that scopes this chain
        // to those endpoints.
        OAuth2AuthorizationServerConfigurer authorizationServerConfigurer = OAuth2AuthorizationServerConfigurer
                .authorizationServer();
        //@formatter:off
        http.securityMatcher(authorizationServerConfigurer.getEndpointsMatcher())
                .with(authorizationServerConfigurer, Customizer.withDefaults())
                .authorizeHttpRequests(authorize -> authorize.anyRequest().authenticated());
        //@formatter:on
        return http.build();
    }
}
