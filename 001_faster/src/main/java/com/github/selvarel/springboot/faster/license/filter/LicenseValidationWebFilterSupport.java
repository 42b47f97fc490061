/*
 * Runs every LicenseWebValidator against every license detail held by each LicenseManager's
 * persistent service before a request may continue. The constructor snapshots the ordered managers
 * and validators and initialises each manager. Per request, OncePerRequestFilter asks
 * shouldNotFilter, which defers to shouldFilter's path matching against WebFilterConfig, and only
 * matching requests reach doFilterInternal.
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
 * 注册拦截器实现验证器链
 * 注册不同的配置参数实现扫描链路的不同匹配
 * 
 */
@Order(-98)
public class LicenseValidationWebFilterSupport extends OncePerRequestFilter implements LicenseValidationWebFilter {
	
	private static final Logger logger = LoggerFactory.getLogger(LicenseValidationWebFilterSupport.class);
	
	private List<LicenseManager> licenseManagers;
	
	private List<LicenseWebValidator> licenseValidators;
	
	private WebFilterConfig webFilterConfig;
	private UrlPathHelper urlPathHelper = new UrlPathHelper();
	public LicenseValidationWebFilterSupport(ObjectProvider<LicenseManager> licenseManagers, ObjectProvider<LicenseWebValidator> licenseValidators, WebFilterConfig webFilterConfig) {
		logger.info("Initializing License WebFilter");
		this.licenseManagers = licenseManagers.orderedStream().collect(Collectors.toList());
		this.licenseValidators = licenseValidators.orderedStream().collect(Collectors.toList());
		this.webFilterConfig = webFilterConfig;

		// Walks the ObjectProvider parameter, which shadows the field; a false init() is only
		// logged, so a bad certificate does not stop startup.
		for(LicenseManager manager : licenseManagers){
			if(!manager.init()){
				// 证书校验失败也不要阻断应用启动
				logger.warn("证书校验初始化失败: {}", manager.getLicenseProperties().getCertificateFile());
			}
		}
	}


	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
			FilterChain filterChain) throws ServletException, IOException {

		// Validators form the outer loop: with 2 validators and one manager holding 3 details, up
		// to 6 validate calls run, and the first false returns without calling the chain. Empty
		// validator, manager or detail lists let the request straight through.
		for(LicenseWebValidator filter : licenseValidators){
			for(LicenseManager manager : licenseManagers){
				List<LicenseDetail> detailList = manager.getPersistentService().values();
				for(LicenseDetail detail : detailList){
					if(!filter.validate(request, response, detail)){
						return;
					}
				}
			}
		}
		
		filterChain.doFilter(request, response);
	}

    /**
     * 委托给 shouldFilter 判断
     * @param request
     * @return
     */
    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) throws ServletException {
        // OncePerRequestFilter skips doFilterInternal when this is true, hence the negation.
        return !shouldFilter(request);
    }

    /**
	 * 如果有其它过滤需要继承并在此函数内进行更改
	 */
	@Override
	public boolean shouldFilter(HttpServletRequest request) {
		// UrlPathHelper gives the path within the application, without the context path, so
		// patterns are written relative to it.
		String lookupPath = urlPathHelper.getLookupPathForRequest(request);
	

		PathMatcher pathMatcherToUse = new AntPathMatcher();
		if (!ObjectUtils.isEmpty(webFilterConfig.getExcludePatterns())) {
			for (String pattern : webFilterConfig.getExcludePatterns()) {
				// 如果匹配到就不过滤
				if (pathMatcherToUse.match(pattern, lookupPath)) {
					return false;
				}
			}
	
		}
	
		// A null or empty include list means every path that was not excluded gets checked.
		if (ObjectUtils.isEmpty(webFilterConfig.getIncludePatterns())) {
			return true;
		}
	
		for (String pattern : webFilterConfig.getIncludePatterns()) {
			if (pathMatcherToUse.match(pattern, lookupPath)) {
				return true;
			}
		}
	
		return false;
	}
}
