/*
 * Blocks web requests that fail license checks. For paths chosen by WebFilterConfig's include and
 * exclude patterns, this servlet filter runs every LicenseWebValidator against every LicenseDetail
 * held by every LicenseManager. The constructor calls init() on each manager before any request is
 * filtered. shouldNotFilter defers to shouldFilter, which decides from the request path alone.
 * doFilterInternal then passes the request on only if no validation returns false, and the
 * ObjectProvider ordered streams fix the order in which checks run.
 */
package com.github.selvarel.springboot.faster.license.filter;

import com.github.selvarel.springboot.faster.license.LicenseDetail;
import com.github.selvarel.springboot.faster.license.LicenseManager;
import com.github.selvarel.springboot.faster.license.configuration.WebFilterConfig;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.core.annotation.Order;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.ObjectUtils;
import org.springframework.util.PathMatcher;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.UrlPathHelper;

/**
 * Web拦截器支持类
 *
 */
@Order(-98)
public class LicenseValidationWebFilterSupport extends OncePerRequestFilter implements LicenseValidationWebFilter{


    private static final Logger logger = LoggerFactory.getLogger(LicenseValidationWebFilterSupport.class);
    /**
     * Snapshot of the managers taken once at construction, in their bean order; the filter never
     * looks them up again.
     */
    private List<LicenseManager> licenseManagers;
    private List<LicenseWebValidator> licenseValidators;
    private WebFilterConfig webFilterConfig;

    /**
     * Reused for every request to resolve the path that the patterns are matched against.
     */
    private UrlPathHelper urlPathHelper = new UrlPathHelper();

    public LicenseValidationWebFilterSupport(ObjectProvider<LicenseManager> licenseManagers, ObjectProvider<LicenseWebValidator> licenseValidators, WebFilterConfig webFilterConfig){
        logger.info("Initializing License WebFilter");
        this.licenseManagers = licenseManagers.orderedStream().collect(Collectors.toList());
        this.licenseValidators = licenseValidators.orderedStream().collect(Collectors.toList());
        this.webFilterConfig = webFilterConfig;
        // Each manager gets init() once here. A false result is only logged with its certificate
        // file, so the filter still starts and later validates against whatever details that
        // manager holds.
        for (LicenseManager manager : licenseManagers) {
            if(!manager.init()){
                logger.warn("证书校验初始化失败: {}", manager.getLicenseProperties().getCertificateFile());
            }
        }
        
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        // Validators form the outer loop and managers the inner one, so validator A checks every
        // detail of every manager before validator B runs. With no validators, no managers, or
        // only empty detail lists, nothing is checked and the request passes.
        for (LicenseWebValidator filter : licenseValidators){
            for (LicenseManager manager : licenseManagers) {
                List<LicenseDetail> detailList = manager.getPersistentService().values();
                for (LicenseDetail detail : detailList) {
                    // The first false stops everything. Returning without calling filterChain ends
                    // the request here, so the client receives whatever the validator left in the
                    // response.
                    if(!filter.validate(request, response, detail)){
                        return;
                    }
                }
            }
        }
        
        // 是否通过所有filter检查
        filterChain.doFilter(request, response);
    }

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) throws ServletException {
        // OncePerRequestFilter skips doFilterInternal when this is true, so excluded or
        // non-included paths never reach the license checks.
        return !shouldFilter(request);
    }

    /**
     * 处理URL包含和排除的规则
     * @param request
     * @return
     */
    @Override
    public boolean shouldFilter(HttpServletRequest request){
        // UrlPathHelper resolves this path without the context path, so patterns must be written
        // against the path inside the application.
        String lookupPath = urlPathHelper.getLookupPathForRequest(request);
        PathMatcher pathMatcherToUse = new AntPathMatcher();
        if (!ObjectUtils.isEmpty(webFilterConfig.getExcludePatterns())) {
            for (String pattern : this.webFilterConfig.getExcludePatterns()) {
                if (pathMatcherToUse.match(pattern, lookupPath)) {
                    return false;
                }
            }
        }
        // With no include patterns, every path that is not excluded gets checked; with no patterns
        // at all, every request is checked.
        if (ObjectUtils.isEmpty(webFilterConfig.getIncludePatterns())) {
            return true;
        }
        for (String pattern : this.webFilterConfig.getIncludePatterns()) {
            if (pathMatcherToUse.match(pattern, lookupPath)) {
                return true;
            }
        }
        return false;
    }

}
