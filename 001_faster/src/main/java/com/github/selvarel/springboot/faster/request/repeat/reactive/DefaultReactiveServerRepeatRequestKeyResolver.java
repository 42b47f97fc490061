/*
 * Builds the string key used to spot repeated reactive requests. resolveRequestKey first takes a
 * prefix from the Authorization header, HTTP method, path and query, then appends a body string.
 * For multipart/form-data the body is reduced to a {name=value,...} summary in which file fields
 * contribute their file name. Otherwise the raw text is used. Both steps are protected, so a
 * subclass can change either part of the key.
 */
package com.github.selvarel.springboot.faster.request.repeat.reactive;

import io.netty.buffer.EmptyByteBuf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.buffer.DataBufferUtils;
import org.springframework.core.io.buffer.NettyDataBufferFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.util.ObjectUtils;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * 默认的请求生成规则（header+method+uri+body），作为resolve缓存的key
 * 
 * 如果需要扩展，请实现ReactiveServerRepeatRequestKeyResolver，然后注册成Spring Bean，即可自动识别。
 */
public class DefaultReactiveServerRepeatRequestKeyResolver implements ReactiveServerRepeatRequestKeyResolver {
	private static Logger logger = LoggerFactory.getLogger(DefaultReactiveServerRepeatRequestKeyResolver.class);

	/**
	 * The result is the prefix followed directly by the body text. If the body step emits nothing,
	 * the prefix alone is used.
	 */
	@Override
	public Mono<String> resolveRequestKey(ServerWebExchange exchange) {
		ServerHttpRequest request = exchange.getRequest();
        return retrieveKeyPrefix(request, exchange).flatMap(prefix -> {
        	return retrieveRequestBodyString(exchange).flatMap(body -> {
        		return Mono.just(prefix + body);
        	}).defaultIfEmpty(prefix);
        });
         
	}
	
	protected Mono<String> retrieveKeyPrefix(ServerHttpRequest request, ServerWebExchange exchange) {
		String requestHeader = request.getHeaders().getFirst(HttpHeaders.AUTHORIZATION);
		// Absent values are concatenated as the text null. For example, a POST to /orders with
		// header Bearer x and no query gives Bearer x:POST:/orders:null.
		String reqString = requestHeader + ":" + request.getMethod() + ":" + request.getURI().getPath() + ":" + request.getURI().getQuery();
		return Mono.just(reqString);
	}

	protected Mono<String> retrieveRequestBodyString(ServerWebExchange exchange) {
		ServerHttpRequest request = exchange.getRequest();
		MediaType contentType = exchange.getRequest().getHeaders().getContentType();
		// The cast requires the response to use a Netty-backed buffer factory. With any other
		// factory type the cast throws.
		NettyDataBufferFactory factory = (NettyDataBufferFactory) exchange.getResponse().bufferFactory();
		// join merges all body chunks into one buffer. An empty body is replaced by an empty Netty
		// buffer, so the mapping still runs and yields an empty string.
		return DataBufferUtils.join(request.getBody()).defaultIfEmpty(factory.wrap(new EmptyByteBuf(factory.getByteBufAllocator()))).flatMap(dataBuffer -> {
			byte[] bytes = new byte[dataBuffer.readableByteCount()];
			dataBuffer.read(bytes);
			// The joined buffer is released once its bytes have been copied into the array.
			DataBufferUtils.release(dataBuffer);
			// Decodes with the platform default charset.
			String bodyText = new String(bytes);
			if(logger.isDebugEnabled()) {
				logger.debug("request body: {}",bodyText);
			}
			// Splits the body on the boundary parameter and flattens each part's lines into one
			// ';'-separated string. Only parts containing Content-Disposition are then parsed into
			// paramMap.
			if(MediaType.MULTIPART_FORM_DATA.isCompatibleWith(contentType)) {
				String boundary = contentType.getParameter("boundary");
                String[] parts = bodyText.split(boundary);
                String sysSeparter = System.lineSeparator();
                Map<String, String> paramMap = new HashMap<>();
                
                Arrays
                    .stream(parts)
                    .map(item -> {
						try {
							// The platform line separator is used as a regex and each match
							// becomes ';'. Any exception turns the part into an empty string,
							// which the next filter drops.
							return item.replaceAll(sysSeparter, ";");
						} catch (Exception e) {
							return "";
						}
					})
					.filter(item -> {
						item = item.trim();
						return !ObjectUtils.isEmpty(item);
					})
                    .map(item -> {
						item = item.trim();
						// Strips every leading and trailing ';' that was left over from the line
						// breaks around the part.
						while (';' == item.charAt(0)) {
							item = item.substring(1);
						}
						while (';' == item.charAt(item.length() - 1)) {
							item = item.substring(0,item.length() - 1);
						}
						return item;
					})
                    .filter(item -> item.contains("Content-Disposition"))
					.forEach(item -> {
						parseData(paramMap, item, ";", Arrays.asList("file"));
					});
				// Produces, for example, {age=18,file=a.png}. The trailing comma is removed only
				// when at least one entry was appended, and an empty map gives {}.
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("{");
				for (Map.Entry<String, String> entry : paramMap.entrySet()) {
					if(logger.isDebugEnabled()) {
						logger.debug("param: {}, value: {}", entry.getKey(), entry.getValue());
					}
					stringBuilder.append(entry.getKey())
						.append("=")
						.append(entry.getValue())
						.append(",");
				}
				if(stringBuilder.length() > 1) {
					stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
				}
				stringBuilder.append("}");
				return Mono.just(stringBuilder.toString());
			}
            return Mono.just(bodyText);
        });
	}

	/**
	 * Takes the first piece that starts with name= as the key and stops there. Its value is the
	 * file name when one is present, otherwise the second-to-last piece. For the item
	 * Content-Disposition: form-data; name="age";;18;-- the pieces end with "18" and "--", so age
	 * maps to 18. A repeated key has its values joined as old;new.
	 */
	private Map<String, String> parseData(Map<String, String> paramMap, String content, String sep,
			List<String> fileParam) {
		String key = "";
		String[] array = content.split(sep);
		for (int i = 0; i < array.length; i++) {
			String part = array[i].trim();
			// Pieces starting with filename= do not start with name=, so they are skipped here and
			// read only by findFileName.
			if (!part.startsWith("name=")) {
				continue;
			}
			// Skips the '=' and the opening quote and drops the closing quote, so name="age"
			// yields age.
			key = part.substring(part.indexOf('=') + 2, part.length() - 1);
			key = key.trim();

			String value = findFileName(array);
			value = value.trim();
			if (value.isEmpty()) {
				value = array[array.length - 2];
				value = value.trim();
			}

			if (paramMap.get(key) == null) {
				paramMap.put(key, value);
			} else {
				String oldValue = paramMap.get(key);
				paramMap.put(key, oldValue + ";" + value);
			}
			break;
		}
		return paramMap;
	}

	/**
	 * Returns the first piece that starts with filename=, with its quotes removed, so
	 * filename="a.png" gives a.png. Returns an empty string when there is no such piece or when
	 * extraction throws.
	 */
	private String findFileName(String[] arrays) {
		try {
			String fileName = Arrays.stream(arrays).filter(item -> {
				return item.trim().startsWith("filename=");
			}).map(item -> {
				item = item.substring(item.indexOf('=') + 2, item.length() - 1);
				return item;
			}).findFirst().orElse("");
			return fileName;
		} catch (Exception e) {
			return "";
		}
	}
}
