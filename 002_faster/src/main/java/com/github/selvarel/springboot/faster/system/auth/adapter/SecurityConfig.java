/*
 * Builds the Spring Security setup for the auth module. It defines one stateless filter chain that
 * accepts HTTP Basic, a request-header token, and form login at /token. It also provides the
 * password encoder, the authentication manager and the permission checker used in method-security
 * expressions. Objects shared between features (the ignored-URL matcher, the details source and
 * the header token converter) are created once in filterChain, so every feature reads requests the
 * same way.
 */
package com.github.selvarel.springboot.faster.system.auth.adapter;

import com.github.selvarel.springboot.faster.system.auth.application.AuthService;
import com.github.selvarel.springboot.faster.system.auth.application.security.BasicApiAuthenticationConverter;
import com.github.selvarel.springboot.faster.system.auth.application.security.BasicApiAuthenticationProvider;
import com.github.selvarel.springboot.faster.system.auth.application.security.HttpHeaderAuthorizationConfigurer;
import com.github.selvarel.springboot.faster.system.auth.application.security.IgnoredUrlsProperties;
import com.github.selvarel.springboot.faster.system.auth.application.security.MultiLoginParamAuthenticationProvider;
import com.github.selvarel.springboot.faster.system.auth.application.security.PermissionChecker;
import com.github.selvarel.springboot.faster.system.auth.application.security.RequestHeaderTokenConverter;
import com.github.selvarel.springboot.faster.system.auth.application.security.RestHttpAccessDeniedHandler;
import com.github.selvarel.springboot.faster.system.auth.application.security.RestHttpAuthenticationDetailsSource;
import com.github.selvarel.springboot.faster.system.auth.application.security.RestHttpAuthenticationEntryPoint;
import com.github.selvarel.springboot.faster.system.auth.application.security.RestHttpAuthenticationFailureHandler;
import com.github.selvarel.springboot.faster.system.auth.application.security.RestHttpAuthenticationSuccessHandler;
import com.github.selvarel.springboot.faster.system.auth.application.security.RestHttpLogoutHandler;
import com.github.selvarel.springboot.faster.system.auth.application.security.RestHttpLogoutSuccessHandler;
import com.github.selvarel.springboot.faster.system.auth.application.security.TokenExpireProperties;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.security.SecurityProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.config.annotation.ObjectPostProcessor;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configurers.AuthorizeHttpRequestsConfigurer;
import org.springframework.security.config.annotation.web.configurers.CorsConfigurer;
import org.springframework.security.config.annotation.web.configurers.CsrfConfigurer;
import org.springframework.security.config.annotation.web.configurers.ExceptionHandlingConfigurer;
import org.springframework.security.config.annotation.web.configurers.FormLoginConfigurer;
import org.springframework.security.config.annotation.web.configurers.HttpBasicConfigurer;
import org.springframework.security.config.annotation.web.configurers.LogoutConfigurer;
import org.springframework.security.config.annotation.web.configurers.SessionManagementConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**基于第三方起步依赖auth的配置文件
 * 
 */
@Configuration
@EnableWebSecurity
@EnableMethodSecurity
@EnableConfigurationProperties(TokenExpireProperties.class)
@ConditionalOnClass(SecurityFilterChain.class)
public class SecurityConfig {

    /**
	 * 核心配置层
	 *
	 * @param http
	 * @return
	 * @throws Exception
	 */
	@Bean
    public SecurityFilterChain filterChain(HttpSecurity http, IgnoredUrlsProperties ignoredUrlsProperties, AuthService authService, RequestMappingHandlerMapping requestMappingHandlerMapping, AuthenticationManager authenticationManager) throws Exception {
        // Handing over the ProviderManager bean makes Basic, header-token and form logins all go
        // through the same two providers defined in authenticationManager.
        http.authenticationManager(authenticationManager);
        // Built once and used twice: paths it matches are permitted without authentication and are
        // also passed to the header-token configurer as URLs to skip.
        RequestMatcher ignoredMatcher = ignoredUrlsProperties.getUrlRequestMatcher();
        // Shared by header-token authentication and form login, so both attach details built the
        // same way to the Authentication they create.
        RestHttpAuthenticationDetailsSource detailsSource = new RestHttpAuthenticationDetailsSource();
        // The same converter instance feeds header-token authentication and the logout handler, so
        // logout finds the token where authentication read it. In the chain below, CSRF is off and
        // no session is kept, so each request must carry its own credentials. securityMatcher
        // limits the whole chain to requests accepted by the matcher built from the handler
        // mapping. Logout answers only POST /logout, and authentication and access failures go to
        // the REST entry point and the access-denied handler.
        RequestHeaderTokenConverter headerTokenConverter = new RequestHeaderTokenConverter();
        //@formatter:off
        http.csrf(csrf->csrf.disable())
                .cors(cors-> {})
                .sessionManagement(session->session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .authorizeHttpRequests(authorize -> authorize
                        .requestMatchers(ignoredMatcher).permitAll()
                        .anyRequest().authenticated())
                .httpBasic(httpBasic->httpBasic.withObjectPostProcessor(new ObjectPostProcessor<BasicAuthenticationFilter>(){
							@Override
							public <O extends BasicAuthenticationFilter> O postProcess(O filter) {
								// Swaps in BasicApiAuthenticationConverter to read the
								// Authorization header; returning the same filter keeps it in the
								// chain.
								filter.setAuthenticationConverter(new BasicApiAuthenticationConverter());
								return filter;
							}
                }))
				.securityMatcher(HttpHeaderAuthorizationConfigurer.customizerRequestMatcher(requestMappingHandlerMapping))
				.with(HttpHeaderAuthorizationConfigurer.instance(), authorize->authorize
						.authenticationDetailsSource(detailsSource)
						.requestHeaderTokenConverter(headerTokenConverter)
						.ignoreUrls(ignoredMatcher).enableRefreshToken()
				)
                .formLogin(form->form
                        .loginProcessingUrl("/token")
                        .usernameParameter("username")
                        .passwordParameter("password")
                        .successHandler(new RestHttpAuthenticationSuccessHandler())
                        .failureHandler(new RestHttpAuthenticationFailureHandler())
                        .authenticationDetailsSource(detailsSource)
                )
                .logout(logout->logout
                        .logoutRequestMatcher(new AntPathRequestMatcher("/logout", HttpMethod.POST.name()))
                        .logoutSuccessHandler(new RestHttpLogoutSuccessHandler())
                        .addLogoutHandler(new RestHttpLogoutHandler(authService, headerTokenConverter))
                )
				.exceptionHandling(exceptionHandling -> exceptionHandling
						.authenticationEntryPoint(new RestHttpAuthenticationEntryPoint())
						.accessDeniedHandler(new RestHttpAccessDeniedHandler()));
        //@formatter:on


        return http.build();
    }

    /**
     * Delegating encoder: a stored hash carries an {id} prefix such as {bcrypt} that picks the
     * algorithm used for matching, and new passwords are encoded with bcrypt.
     */
    @Bean
    public PasswordEncoder passwordEncoder() {
        return PasswordEncoderFactories.createDelegatingPasswordEncoder();
    }

    @Bean
    public AuthenticationManager authenticationManager(AuthService authService, SecurityProperties securityProperties) {
		// ProviderManager tries providers in this order: the Basic API provider first, then the
		// multi-parameter login provider. A provider that does not support the token type is
		// skipped, and the first non-null result wins.
		BasicApiAuthenticationProvider tokenAuthenticationProvider = new BasicApiAuthenticationProvider(authService, securityProperties);
		MultiLoginParamAuthenticationProvider authenticationProvider = new MultiLoginParamAuthenticationProvider(authService);
		ProviderManager providerManager = new ProviderManager(tokenAuthenticationProvider, authenticationProvider);
        // Credentials are cleared from the returned Authentication after a successful login, so
        // they do not stay in the security context.
        providerManager.setEraseCredentialsAfterAuthentication(true);
        return providerManager;
    }

    @Bean("ss")
    public PermissionChecker permissionChecker(){
        return new PermissionChecker();
    }

}
