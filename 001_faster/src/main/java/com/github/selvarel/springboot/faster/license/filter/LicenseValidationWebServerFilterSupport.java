/*
 * Checks every license detail of each LicenseManager with every LicenseWebServerValidator before
 * passing the exchange on. The constructor snapshots the ordered managers and validators and
 * verifies managers whose persistent service is still empty. filter then consults shouldFilter,
 * which matches the request path against WebFilterConfig, and runs the validators only for
 * matching paths.
 */
package com.github.selvarel.springboot.faster.license.filter;

import com.github.selvarel.springboot.faster.license.LicenseDetail;
import com.github.selvarel.springboot.faster.license.LicenseManager;
import com.github.selvarel.springboot.faster.license.configuration.WebFilterConfig;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.core.annotation.Order;
import org.springframework.http.server.PathContainer;
import org.springframework.util.ObjectUtils;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilterChain;
import org.springframework.web.util.pattern.PathPattern;
import org.springframework.web.util.pattern.PathPatternParser;

import reactor.core.publisher.Mono;

/**
 * 注册拦截器实现验证器链
 * 注册不同的配置参数实现扫描链路的不同匹配
 * 
 */
@Order(-98)
public class LicenseValidationWebServerFilterSupport implements LicenseValidationWebServerFilter {
	
	private static final Logger logger = LoggerFactory.getLogger(LicenseValidationWebServerFilterSupport.class);
	
	private List<LicenseManager> licenseManagers;
	
	private List<LicenseWebServerValidator> licenseValidators;

	private WebFilterConfig webFilterConfig;
	private PathPatternParser patternParser = PathPatternParser.defaultInstance;

	public LicenseValidationWebServerFilterSupport(ObjectProvider<LicenseManager> licenseManagers, ObjectProvider<LicenseWebServerValidator> licenseValidators, WebFilterConfig webFilterConfig) {
		logger.info("Initializing License WebServerFilter");
		this.licenseManagers = licenseManagers.orderedStream().collect(Collectors.toList());
		this.licenseValidators = licenseValidators.orderedStream().collect(Collectors.toList());
		this.webFilterConfig = webFilterConfig;

		// Iterates the ObjectProvider parameter, which shadows the field; verify() runs only for a
		// manager with no stored details, and its failure is only logged so startup continues.
		for(LicenseManager manager : licenseManagers){
			List<LicenseDetail> detailList = manager.getPersistentService().values();
			if(detailList.isEmpty()){
				if(!manager.verify()){
					// 证书校验失败也不要阻断应用启动
					logger.warn("证书校验初始化失败: {}", manager.getLicenseProperties().getCertificateFile());
				}	
			}
			
		}
	}

	@Override
	public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
		// A path that shouldFilter rejects goes straight to the chain; otherwise the first false
		// from any validator returns Mono.empty(), completing without calling downstream filters
		// or handlers.
		if(shouldFilter(exchange)){
			for(LicenseWebServerValidator filter : licenseValidators){
				for(LicenseManager manager : licenseManagers){
					List<LicenseDetail> detailList = manager.getPersistentService().values();
					for(LicenseDetail detail : detailList){
						if(!filter.validate(exchange, detail)){
							return Mono.empty();
						}
					}
				}
			}
		}
		
		return chain.filter(exchange);
	}

	/**
	 * 如果有其它过滤需要继承并在此函数内进行更改
	 * @return true 本次请求需要校验
	 */
	@Override
	public boolean shouldFilter(ServerWebExchange exchange) {
		// pathWithinApplication drops the context path, so patterns match the path relative to the
		// application.
		PathContainer lookupPath = exchange.getRequest().getPath().pathWithinApplication();

		if (!ObjectUtils.isEmpty(webFilterConfig.getExcludePatterns())) {
			for (String pattern : webFilterConfig.getExcludePatterns()) {
				// Patterns are parsed on every request, so a malformed pattern raises its parse
				// error at request time rather than at startup.
				PathPattern pathPattern = this.patternParser.parse(pattern);
				// 如果匹配到就不过滤
				if (pathPattern.matches(lookupPath)) {
					return false;
				}
			}
	
		}
	
		if (ObjectUtils.isEmpty(webFilterConfig.getIncludePatterns())) {
			return true;
		}
	
		for (String pattern : webFilterConfig.getIncludePatterns()) {
			PathPattern pathPattern = this.patternParser.parse(pattern);
			if (pathPattern.matches(lookupPath)) {
				return true;
			}
		}
	
		return false;
	}
}
