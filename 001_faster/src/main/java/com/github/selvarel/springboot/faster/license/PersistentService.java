/*
 * Keeps verified LicenseDetail objects in memory under any key, each stamped with the time it was
 * stored. get returns null for an unknown key, storing under an existing key replaces the entry
 * and its timestamp, and values lists the details newest first.
 */
package com.github.selvarel.springboot.faster.license;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class PersistentService {
	/**
	 * A concurrent map, so several threads can store and read licenses without extra locking.
	 */
	private final Map<Object, LicenseDetailHolder> cache =new ConcurrentHashMap<>();
	
	public void store(Object key, LicenseDetail value) {
		cache.put(key, new LicenseDetailHolder(value));
	}
	
	public LicenseDetail get(Object key) {
		LicenseDetailHolder v = cache.get(key);
		return v==null?null:v.getDetail();
	}

	public List<LicenseDetail> values(){
		// Compares b to a, giving descending createdAt order: the most recently stored detail
		// comes first.
		return cache.values().stream().sorted((a,b)->b.getCreatedAt().compareTo(a.getCreatedAt())).map(a-> a.getDetail()).collect(Collectors.toList());
	}
	
	private static class LicenseDetailHolder{
		private final LicenseDetail detail;
		private final Date createdAt;
		public LicenseDetailHolder(LicenseDetail detail) {
			this.detail = detail;
			// Stamp taken at store time, used only for ordering in values.
			this.createdAt = new Date();
		}
		public LicenseDetail getDetail() {
			return detail;
		}
		public Date getCreatedAt() {
			return createdAt;
		}
		
	}
}
