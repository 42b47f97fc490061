/*
 * Static helpers for servlet code: they fetch the current request or response from Spring's
 * thread-bound request attributes and write a JSON body or stream a download. Stream overloads
 * without a response argument take it from the current thread, so they depend on being called
 * while a request is being handled. getDomain builds a scheme-host-port base address from a
 * request.
 */
package com.github.selvarel.springboot.faster.util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import org.springframework.http.MediaType;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ServletUtils {


	public static HttpServletRequest httpServletRequest() {
        // The cast assumes a servlet request; when no attributes are bound to the thread,
        // getRequestAttributes returns null and this line throws.
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return servletRequestAttributes.getRequest();
    }

    public static HttpServletResponse httpServletResponse() {
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return servletRequestAttributes.getResponse();
    }
    
    public static void responseWithJson(HttpServletResponse response, String body) {
        responseWithJson(response, HttpServletResponse.SC_OK, body);
    }

    /**
     * The encoding is set before getWriter so the writer uses UTF-8. A null body leaves only the
     * status and headers.
     */
    public static void responseWithJson(HttpServletResponse response, int status, String body) {
        response.setStatus(status);
        response.setCharacterEncoding("utf-8");
        response.setContentType("application/json;charset=UTF-8");
        if (body != null) {
            try {
                response.getWriter().write(body);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
    
    public static void responseWithStream(InputStream responseStream) {
    	responseWithStream(httpServletResponse(),responseStream,null,MediaType.APPLICATION_OCTET_STREAM_VALUE);
    }
    
    public static void responseWithStream(InputStream responseStream,String filename) {
    	responseWithStream(httpServletResponse(),responseStream,filename,MediaType.APPLICATION_OCTET_STREAM_VALUE);
    }

    public static void responseWithStream(InputStream responseStream,String filename,String mediaType) {
    	responseWithStream(httpServletResponse(),responseStream,filename,mediaType);
    }

    public static void responseWithStream(HttpServletResponse response, InputStream responseStream,String filename) {
    	responseWithStream(response,responseStream,filename,MediaType.APPLICATION_OCTET_STREAM_VALUE);
    }
    public static void responseWithStream(HttpServletResponse response, InputStream responseStream,String filename,String mediaType) {
        // Try-with-resources closes the stream even when copying fails.
        try (responseStream) {
        	response.setCharacterEncoding("utf-8");
        	// Exposing Content-Disposition lets cross-origin browser scripts read the download
        	// file name.
        	response.setHeader("Access-Control-Expose-Headers", "Content-Disposition");
        	String mediaTypeString = mediaType==null?MediaType.APPLICATION_OCTET_STREAM_VALUE:mediaType;
        	response.setContentType(mediaTypeString+";charset=UTF-8");
			// available() is the whole size only for an in-memory stream; any other stream is sent
			// without a Content-Length.
			if (responseStream instanceof ByteArrayInputStream) response.setContentLength(responseStream.available());
			if(filename!=null) {
				// URLEncoder turns spaces into '+' and non-ASCII characters into %XX UTF-8 bytes,
				// so "my report.pdf" is sent as "my+report.pdf".
				String fileName = URLEncoder.encode(filename, "UTF-8");
				response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
			}
			byte[] b = new byte[1024];
			int len =0;
			int totalLength = 0;
			OutputStream outputStream = response.getOutputStream();
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while((len = responseStream.read(b))>0){
				totalLength+=len;
			    outputStream.write(b,0,len);
			}
			responseStream.close();
			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("下载异常",e);
		}
    }

    public static String getDomain(HttpServletRequest request) {
		String scheme = request.getScheme();
		String serverName = request.getServerName();
		int serverPort = request.getServerPort();
		String contextPath = request.getContextPath();
		String domain = scheme+"://"+serverName;
		if(scheme.equals("http")&&serverPort!=80) {
			domain+=(":"+serverPort);
		}else if(scheme.equals("https")&&serverPort!=443) {
			domain+=(":"+serverPort);
		}
		return domain;
	}
	
}
