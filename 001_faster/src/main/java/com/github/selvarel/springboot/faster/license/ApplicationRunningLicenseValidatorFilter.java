/*
 * Servlet filter base that checks each request against the stored license validity windows and
 * passes the request on only when every stored license detail is within its dates. The
 * PersistentService holding those details is supplied through the constructor by subclasses.
 */
package com.github.selvarel.springboot.faster.license;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@Order(Ordered.HIGHEST_PRECEDENCE)
public abstract class ApplicationRunningLicenseValidatorFilter implements LicenseValidatorFilter {
    
    private PersistentService persistentService;
    public ApplicationRunningLicenseValidatorFilter(PersistentService persistentService){
        this.persistentService = persistentService;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        Date now = new Date();
        List<LicenseDetail> dataList = this.persistentService.values();
        for(LicenseDetail detail : dataList){
            // A null notBefore or notAfter leaves that side of the window open; a detail outside
            // its window stops the whole JVM with exit status 0 rather than rejecting only this
            // request.
            if(detail.getNotBefore()!=null && now.before(detail.getNotBefore())){
                System.out.println("软件未授权！");
                System.exit(0);
                return;
            }
            if(detail.getNotAfter()!=null && now.after(detail.getNotAfter())){
                System.out.println("软件未授权！");
                System.exit(0);
                return;
            }
        }
        // Reached only when no stored detail failed, which includes the case of an empty list.
        chain.doFilter(request, response);
    }
}
