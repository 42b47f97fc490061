/*
 * Checks a license against the running machine: the license's extra data is read as a
 * LicenseAdditionalInfoDetail and compared with hardware info collected from the server. The
 * license passes as soon as any one category matches, tried in the order IP, host name, MAC, CPU
 * serial and main board serial. A category that is null or empty on either side counts as no
 * match, so validation fails only when no category matches.
 */
package com.github.selvarel.springboot.faster.license;

import com.github.selvarel.springboot.faster.io.HardwareInfo;
import com.github.selvarel.springboot.faster.io.HostInfoCollectorFactory;
import com.github.selvarel.springboot.faster.util.IpUtils;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class HostInfoValidator implements LicenseValidator{

    private static final Logger logger = LoggerFactory.getLogger(HostInfoValidator.class);

    @Override
    public boolean validate(LicenseDetail detail) throws LicenseException {
        // The cast throws ClassCastException if the license extra holds another type.
        LicenseAdditionalInfoDetail source = (LicenseAdditionalInfoDetail)detail.getExtra();
        HardwareInfo target = HostInfoCollectorFactory.getServerHardwareInfo();
        if (checkPermittedIp(source.getIp(), target.getIpAddress())) {
            return true;
        }
        if (checkPermitted(source.getHostName(), target.getHostname())) {
            return true;
        }
        if (checkPermitted(source.getMac(), target.getMacAddress())) {
            return true;
        }
        if (checkPermitted(source.getCpuSerial(), target.getCpuSerial())) {
            return true;
        }

        if (checkPermitted(source.getMainBoardSerial(), target.getMainBoardSerial())) {
            return true;
        }
        logger.debug("验证失败");
        return false;
    }

    private boolean checkPermittedIp(List<String> licenseList, List<String> localList)
    {
        if (CollectionUtils.isEmpty(licenseList) || CollectionUtils.isEmpty(localList)) {
            return false;
        }
        for (String expected : licenseList) {
            for (String local : localList) {
                if (expected.equals(local)) {
                    return true;
                }
                // Besides exact equality, each pair of license entry and local address is also
                // passed to IpUtils.validIp, and either test accepting the pair grants the match.
                if(IpUtils.validIp(expected, local)){
                    return true;
                }
            }
        }
        return false;
    }
    private boolean checkPermitted(List<String> licenseList, List<String> localList)
    {
        if (CollectionUtils.isEmpty(licenseList) || CollectionUtils.isEmpty(localList)) {
            return false;
        }
        for (String expected : licenseList) {
            // Only the license entry is trimmed: license "AA-BB " matches local "AA-BB", but a
            // local value carrying spaces would not match.
            if (localList.contains(expected.trim())) {
                return true;
            }
        }
        return false;
    }

    private boolean checkPermitted(List<String> licenseList, String local)
    {
        if (CollectionUtils.isEmpty(licenseList) || !StringUtils.hasText(local)) {
            return false;
        }
        // Here the local value is trimmed instead, and the license list is compared as stored.
        return licenseList.contains(local.trim());
    }

    /**
     * Per-license host restrictions; each list holds the accepted values for one category, and
     * user is not read by validate.
     */
    public static class LicenseAdditionalInfoDetail implements Serializable {		
		private String user;
		/** IP地址xxx.xxx.xxx.xxx */
		private List<String> ip;		
		/** 服务器名称 */
		private List<String> hostName;
		/** MAC地址 */
		private List<String> mac;
		/** CPU序列号 */
		private List<String> cpuSerial;
		/** 主板序列号 */
		private List<String> mainBoardSerial;	

		public String getUser() {
			return user;
		}
		public void setUser(String user) {
			this.user = user;
		}
		public List<String> getIp() {
			return ip;
		}
		public void setIp(List<String> ip) {
			this.ip = ip;
		}
		public List<String> getHostName() {
			return hostName;
		}
		public void setHostName(List<String> hostName) {
			this.hostName = hostName;
		}
		public List<String> getMac() {
			return mac;
		}
		public void setMac(List<String> mac) {
			this.mac = mac;
		}
		public List<String> getCpuSerial() {
			return cpuSerial;
		}
		public void setCpuSerial(List<String> cpuSerial) {
			this.cpuSerial = cpuSerial;
		}
		public List<String> getMainBoardSerial() {
			return mainBoardSerial;
		}
		public void setMainBoardSerial(List<String> mainBoardSerial) {
			this.mainBoardSerial = mainBoardSerial;
		}		
	}

    
}
