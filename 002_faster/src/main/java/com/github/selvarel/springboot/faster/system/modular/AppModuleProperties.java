/*
 * Holds settings bound from the app.module prefix, one section per feature. Job, workflow,
 * management, notice, log, monitor and file take nested objects, while mybatisExtension,
 * springdoc, oauth2 and globalException are plain flags. Each nested section extends
 * ModuleProperty, so each one accepts the enabled and controller flags next to its own keys.
 * Defaults live in field initializers, so only keys present in configuration change them. Boolean
 * fields without an initializer stay null when unset.
 */
package com.github.selvarel.springboot.faster.system.modular;

import com.github.selvarel.springboot.faster.io.file.minio.MinioProperties;
import com.github.selvarel.springboot.faster.io.file.obs.ObsProperties;
import com.github.selvarel.springboot.faster.io.file.oss.OssProperties;
import com.github.selvarel.springboot.faster.io.file.qiniu.QiniuProperties;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "app.module")
public class AppModuleProperties {

    /**
     * A section stays null unless configuration sets some key under it, so readers must check for
     * null before calling its getters.
     */
    private ModuleProperty job;
    private ModuleProperty workflow;
    private ManagementModuleProperty management;
    private NoticeModuleProperty notice;
    /**
     * Top-level flags are Boolean wrappers, so an absent key leaves null rather than false.
     */
    private Boolean mybatisExtension;
    private Boolean springdoc;
    private LogModuleProperty log;
    private Boolean oauth2;
    private MonitorModuleProperty monitor;
    private Boolean globalException;
    private FileSystemModuleProperty file;

    public ModuleProperty getJob() {
        return job;
    }

    public void setJob(ModuleProperty job) {
        this.job = job;
    }

    public ModuleProperty getWorkflow() {
        return workflow;
    }

    public void setWorkflow(ModuleProperty workflow) {
        this.workflow = workflow;
    }

    public ManagementModuleProperty getManagement() {
        return management;
    }

    public void setManagement(ManagementModuleProperty management) {
        this.management = management;
    }

    public NoticeModuleProperty getNotice() {
        return notice;
    }

    public void setNotice(NoticeModuleProperty notice) {
        this.notice = notice;
    }

    public Boolean getMybatisExtension() {
        return mybatisExtension;
    }

    public void setMybatisExtension(Boolean mybatisExtension) {
        this.mybatisExtension = mybatisExtension;
    }

    public Boolean getSpringdoc() {
        return springdoc;
    }

    public void setSpringdoc(Boolean springdoc) {
        this.springdoc = springdoc;
    }

    public LogModuleProperty getLog() {
        return log;
    }

    public void setLog(LogModuleProperty log) {
        this.log = log;
    }

    public Boolean getOauth2() {
        return oauth2;
    }

    public void setOauth2(Boolean oauth2) {
        this.oauth2 = oauth2;
    }

    public MonitorModuleProperty getMonitor() {
        return monitor;
    }

    public void setMonitor(MonitorModuleProperty monitor) {
        this.monitor = monitor;
    }

    public Boolean getGlobalException() {
        return globalException;
    }

    public void setGlobalException(Boolean globalException) {
        this.globalException = globalException;
    }

    public FileSystemModuleProperty getFile() {
        return file;
    }

    public void setFile(FileSystemModuleProperty file) {
        this.file = file;
    }

    /**
     * Base for each section: enabled and controller both stay null when not configured, so callers
     * decide what null means.
     */
    public static class ModuleProperty {

        private Boolean enabled;
        private Boolean controller;

        public Boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        public Boolean getController() {
            return controller;
        }

        public void setController(Boolean controller) {
            this.controller = controller;
        }

    }

    public static class ManagementModuleProperty extends ModuleProperty {

        /**
         * Defaults to 90 when no password-expiration-days key is set under the management section.
         */
        private Integer passwordExpirationDays = 90;

        public Integer getPasswordExpirationDays() {
            return passwordExpirationDays;
        }

        public void setPasswordExpirationDays(Integer passwordExpirationDays) {
            this.passwordExpirationDays = passwordExpirationDays;
        }

    }

    public static class NoticeModuleProperty extends ModuleProperty {
        /**
         * Null unless set, like the inherited flags.
         */
        private Boolean sse;
        /**
         * Extensions include the leading dot and are lower case; by default five image types are
         * allowed.
         */
        private String[] imageSuffix = { ".png", ".jpg", ".jpeg", ".gif", ".bmp" };
        /**
         * Limit in bytes: 2 * 1024 * 1024L = 2,097,152, which is 2 MiB; the long literal makes the
         * product a Long.
         */
        private Long imageSize = 2 * 1024 * 1024L;
        /**
         * Default bucket name for this section when none is configured.
         */
        private String bucketName = "notice";
        /**
         * The default list covers documents, archives, images, audio and video, so the image
         * extensions appear here too. Setting the key replaces the whole array rather than adding
         * to it.
         */
        private String[] fileSuffix = { ".pdf", ".ppt", ".xlsx", ".xls", ".csv", ".doc", ".docx", ".zip", ".7z", ".rar",
                ".jpg", ".jpeg", ".bmp", ".png", ".gif", ".tif", ".mp3", ".wma", ".wav", ".ape", ".flac", ".ogg",
                ".aac", ".mp4", ".3gp", ".mov", ".avi", ".rm", ".rmvb", ".wmv", ".mkv", ".flv", ".mpeg" };

        public Boolean getSse() {
            return sse;
        }

        public void setSse(Boolean sse) {
            this.sse = sse;
        }

        public String[] getImageSuffix() {
            return imageSuffix;
        }

        public void setImageSuffix(String[] imageSuffix) {
            this.imageSuffix = imageSuffix;
        }

        public Long getImageSize() {
            return imageSize;
        }

        public void setImageSize(Long imageSize) {
            this.imageSize = imageSize;
        }

        public String getBucketName() {
            return bucketName;
        }

        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        public String[] getFileSuffix() {
            return fileSuffix;
        }

        public void setFileSuffix(String[] fileSuffix) {
            this.fileSuffix = fileSuffix;
        }

    }

    public static class LogModuleProperty extends ModuleProperty {

        /**
         * Defaults to file; db is the only other constant.
         */
        private StorageLocation storage = StorageLocation.file;
        /**
         * Null unless a key under the log4j section is configured.
         */
        private Log4j2ModuleProperty log4j;

        public StorageLocation getStorage() {
            return storage;
        }

        public void setStorage(StorageLocation storage) {
            this.storage = storage;
        }

        public Log4j2ModuleProperty getLog4j() {
            return log4j;
        }

        public void setLog4j(Log4j2ModuleProperty log4j) {
            this.log4j = log4j;
        }

        /**
         * Constants are lower case, the same as the values written in configuration.
         */
        public static enum StorageLocation {
            file, db
        }

        /**
         * Values are kept exactly as bound: size and age are raw strings that nothing here parses
         * or checks, and every field defaults to null.
         */
        public static class Log4j2ModuleProperty {
            private String home;
            private String filePrefix;
            private String fileSize;
            private Integer fileIndex;
            private String fileAge;

            public String getHome() {
                return home;
            }

            public void setHome(String home) {
                this.home = home;
            }

            public String getFilePrefix() {
                return filePrefix;
            }

            public void setFilePrefix(String filePrefix) {
                this.filePrefix = filePrefix;
            }

            public String getFileSize() {
                return fileSize;
            }

            public void setFileSize(String fileSize) {
                this.fileSize = fileSize;
            }

            public Integer getFileIndex() {
                return fileIndex;
            }

            public void setFileIndex(Integer fileIndex) {
                this.fileIndex = fileIndex;
            }

            public String getFileAge() {
                return fileAge;
            }

            public void setFileAge(String fileAge) {
                this.fileAge = fileAge;
            }
        }

    }

    public static class MonitorModuleProperty extends ModuleProperty {

        /**
         * The interval defaults to 60 seconds and the timeout to 3 minutes (180 seconds); Spring
         * binds text such as 30s or 5m to Duration.
         */
        private Duration interval = Duration.ofSeconds(60);
        private Duration timeout = Duration.ofMinutes(3);
        /**
         * Defaults to 10 when unset.
         */
        private Integer historyLimit = 10;
        /**
         * The disk, network-interface and process sections stay null until configured, so their
         * inner defaults apply only once a section exists.
         */
        private Disk disk;
        private NetworkInterface networkInterface;
        private Process process;

        public Duration getInterval() {
            return interval;
        }

        public void setInterval(Duration interval) {
            this.interval = interval;
        }

        public Duration getTimeout() {
            return timeout;
        }

        public void setTimeout(Duration timeout) {
            this.timeout = timeout;
        }

        public Integer getHistoryLimit() {
            return historyLimit;
        }

        public void setHistoryLimit(Integer historyLimit) {
            this.historyLimit = historyLimit;
        }

        public Disk getDisk() {
            return disk;
        }

        public void setDisk(Disk disk) {
            this.disk = disk;
        }

        public NetworkInterface getNetworkInterface() {
            return networkInterface;
        }

        public void setNetworkInterface(NetworkInterface networkInterface) {
            this.networkInterface = networkInterface;
        }

        public Process getProcess() {
            return process;
        }

        public void setProcess(Process process) {
            this.process = process;
        }

        public static class Disk {

            /**
             * Null unless set; this class gives no default list.
             */
            private String[] include;

            public String[] getInclude() {
                return include;
            }

            public void setInclude(String[] include) {
                this.include = include;
            }

        }

        public static class NetworkInterface {

            private String[] include;
            /**
             * Long with no default and no unit fixed by this class.
             */
            private Long maxSpeed;

            public String[] getInclude() {
                return include;
            }

            public void setInclude(String[] include) {
                this.include = include;
            }

            public Long getMaxSpeed() {
                return maxSpeed;
            }

            public void setMaxSpeed(Long maxSpeed) {
                this.maxSpeed = maxSpeed;
            }

        }

        public static class Process {

            /**
             * Defaults are arg on, env off and limit 10; each keeps its default when its own key
             * is absent.
             */
            private Boolean arg = true;
            private Boolean env = false;
            private Integer limit = 10;

            public Boolean getArg() {
                return arg;
            }

            public void setArg(Boolean arg) {
                this.arg = arg;
            }

            public Boolean getEnv() {
                return env;
            }

            public void setEnv(Boolean env) {
                this.env = env;
            }

            public Integer getLimit() {
                return limit;
            }

            public void setLimit(Integer limit) {
                this.limit = limit;
            }

        }

    }

    public static class FileSystemModuleProperty extends ModuleProperty {

        /**
         * Defaults to local when no type is configured.
         */
        private FileSystemType type = FileSystemType.local;
        /**
         * Each backend section stays null until configured, including local, even though
         * LocalFileProperties gives pathMapping an empty-map default.
         */
        private LocalFileProperties local;
        private ObsProperties obs;
        private OssProperties oss;
        private MinioProperties minio;
        private QiniuProperties qiniu;

        public FileSystemType getType() {
            return type;
        }

        public void setType(FileSystemType type) {
            this.type = type;
        }

        public LocalFileProperties getLocal() {
            return local;
        }

        public void setLocal(LocalFileProperties local) {
            this.local = local;
        }

        public ObsProperties getObs() {
            return obs;
        }

        public void setObs(ObsProperties obs) {
            this.obs = obs;
        }

        public OssProperties getOss() {
            return oss;
        }

        public void setOss(OssProperties oss) {
            this.oss = oss;
        }

        public MinioProperties getMinio() {
            return minio;
        }

        public void setMinio(MinioProperties minio) {
            this.minio = minio;
        }

        public QiniuProperties getQiniu() {
            return qiniu;
        }

        public void setQiniu(QiniuProperties qiniu) {
            this.qiniu = qiniu;
        }

        /**
         * Lower-case constants, one for each backend section declared above.
         */
        public static enum FileSystemType {
            local, obs, oss, minio, qiniu
        }

        public static class LocalFileProperties {
            /**
             * Starts as an empty, mutable HashMap, so reading it does not yield null unless
             * setPathMapping is called with null.
             */
            private Map<String, String> pathMapping = new HashMap<>();

            public Map<String, String> getPathMapping() {
                return pathMapping;
            }

            public void setPathMapping(Map<String, String> pathMapping) {
                this.pathMapping = pathMapping;
            }
        }

    }

}
