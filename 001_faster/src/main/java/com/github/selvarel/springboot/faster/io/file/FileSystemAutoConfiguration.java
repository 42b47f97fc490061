/*
 * Registers storage-service beans when app.module.file.enabled is true. Each backend group (local,
 * OBS, OSS, MinIO, Qiniu) builds its client from its own properties and exposes two service
 * instances. The one named <type>FileSystemService is created only when app.module.file.type names
 * that backend, and it is the injectable FileSystemService. The one named <type>FileService is
 * excluded from autowiring and is looked up by name through FileSystemServiceFactory.
 * AbstractFileSystemService.setBeanName turns both names into the service name <type>.
 */
package com.github.selvarel.springboot.faster.io.file;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.common.auth.CredentialsProvider;
import com.aliyun.oss.common.auth.DefaultCredentialProvider;
import com.github.selvarel.springboot.faster.io.file.minio.MinioFileService;
import com.github.selvarel.springboot.faster.io.file.minio.MinioProperties;
import com.github.selvarel.springboot.faster.io.file.obs.ObsFileService;
import com.github.selvarel.springboot.faster.io.file.obs.ObsProperties;
import com.github.selvarel.springboot.faster.io.file.oss.OssFileService;
import com.github.selvarel.springboot.faster.io.file.oss.OssProperties;
import com.github.selvarel.springboot.faster.io.file.qiniu.QiniuClient;
import com.github.selvarel.springboot.faster.io.file.qiniu.QiniuFileService;
import com.github.selvarel.springboot.faster.io.file.qiniu.QiniuProperties;
import com.obs.services.ObsClient;
import com.obs.services.ObsConfiguration;
import com.qiniu.storage.Region;
import com.qiniu.storage.UploadManager;
import com.qiniu.util.Auth;

import io.minio.MinioClient;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@AutoConfiguration
@ConditionalOnProperty(prefix = "app.module.file", name = "enabled", havingValue = "true", matchIfMissing = false)
public class FileSystemAutoConfiguration {
    /**
     * Shared by all backends. It resolves a service by the <type>FileService name, so it can reach
     * any backend whose group is active, not only the one chosen by type.
     */
    @Bean
    public FileSystemServiceFactory fileSystemServiceFactory() {
        return new FileSystemServiceFactory();
    }

    /**
     * The local group has no class-level condition, so its name-only bean exists whenever the
     * module is enabled.
     */
    @Configuration
    public static class LocalAutoConfiguration {
        /**
         * Also chosen when app.module.file.type is not set at all, so local storage is the default
         * FileSystemService.
         */
        @Bean(name = "localFileSystemService")
        @ConditionalOnProperty(prefix = "app.module.file", name = "type", havingValue = "local", matchIfMissing = true)
        public FileSystemService fileSystemService() {
            return new LocalFileService();
        }

        /**
         * autowireCandidate = false keeps this second instance out of injection by type, which
         * would otherwise see two FileSystemService candidates. ConditionalOnMissingBean lets an
         * application bean of this type replace it.
         */
        @Bean(autowireCandidate = false, name = "localFileService")
        @ConditionalOnMissingBean
        public LocalFileService localFileService() {
            return new LocalFileService();
        }
    }

    /**
     * Active only when app.module.file.obs.enabled is set to something other than false and the
     * OBS client library is on the class path.
     */
    @Configuration
    @ConditionalOnProperty(prefix = "app.module.file.obs", name = "enabled", matchIfMissing = false)
    @ConditionalOnClass(ObsClient.class)
    @EnableConfigurationProperties(ObsProperties.class)
    public static class ObsAutoConfiguration {
        /**
         * ConditionalOnMissingBean lets an application-defined ObsClient take the place of this
         * one, which is built from endpoint, ak and sk.
         */
        @Bean
        @ConditionalOnMissingBean
        public ObsClient obsClient(ObsProperties property) {
            ObsConfiguration config = new ObsConfiguration();
            config.setEndPoint(property.getEndpoint());
            return new ObsClient(property.getAk(), property.getSk(), config);
        }

        /**
         * Becomes the injectable FileSystemService only when app.module.file.type is obs. Because
         * it is named obsFileSystemService, it still reports obs as its service name.
         */
        @Bean(name = "obsFileSystemService")
        @ConditionalOnProperty(prefix = "app.module.file", name = "type", havingValue = "obs", matchIfMissing = false)
        public FileSystemService fileSystemService(ObsClient obsClient, ObsProperties property) {
            return new ObsFileService(obsClient, property);
        }

        @Bean(autowireCandidate = false, name = "obsFileService")
        @ConditionalOnMissingBean
        public ObsFileService obsFileService(ObsClient obsClient, ObsProperties property) {
            return new ObsFileService(obsClient, property);
        }
    }


    /**
     * Same pattern as the OBS group, gated on app.module.file.oss.enabled and the OSS library.
     */
    @Configuration
    @ConditionalOnProperty(prefix = "app.module.file.oss", name = "enabled", matchIfMissing = false)
    @ConditionalOnClass(com.aliyun.oss.OSS.class)
    @EnableConfigurationProperties(OssProperties.class)
    public static class OssAutoConfiguration {

        @Bean
        @ConditionalOnMissingBean
        public OSS ossClient(OssProperties property) {
            // Uses static access-key credentials. An OSS bean supplied by the application replaces
            // this client.
            CredentialsProvider credentialsProvider = new DefaultCredentialProvider(property.getAk(), property.getSk());
            return new OSSClientBuilder().build(property.getEndpoint(), credentialsProvider);
        }

        /**
         * Becomes the injectable FileSystemService only when app.module.file.type is oss.
         */
        @Bean(name = "ossFileSystemService")
        @ConditionalOnProperty(prefix = "app.module.file", name = "type", havingValue = "oss", matchIfMissing = false)
        public FileSystemService fileSystemService(OSS ossClient, OssProperties property) {
            return new OssFileService(ossClient, property);
        }

        @Bean(autowireCandidate = false, name = "ossFileService")
        @ConditionalOnMissingBean
        public OssFileService ossFileService(OSS ossClient, OssProperties property) {
            return new OssFileService(ossClient, property);
        }
    }

    /**
     * Same pattern, gated on app.module.file.minio.enabled and the MinIO client class.
     */
    @Configuration
    @ConditionalOnProperty(prefix = "app.module.file.minio", name = "enabled", matchIfMissing = false)
    @ConditionalOnClass(MinioClient.class)
    @EnableConfigurationProperties(MinioProperties.class)
    public static class MinioAutoConfiguration {
        @Bean
        @ConditionalOnMissingBean
        public MinioClient minioClient(MinioProperties property) {
            // Builds the client from the configured endpoint and the ak/sk pair.
            return MinioClient.builder().endpoint(property.getEndpoint()).credentials(property.getAk(), property.getSk()).build();
        }

        @Bean(name = "minioFileSystemService")
        @ConditionalOnProperty(prefix = "app.module.file", name = "type", havingValue = "minio", matchIfMissing = false)
        public FileSystemService fileSystemService(MinioClient minioClient, MinioProperties property) {
            return new MinioFileService(minioClient, property);
        }

        @Bean(autowireCandidate = false, name = "minioFileService")
        @ConditionalOnMissingBean
        public MinioFileService minioFileService(MinioClient minioClient, MinioProperties property) {
            return new MinioFileService(minioClient, property);
        }
    }

    /**
     * Gated on app.module.file.qiniu.enabled and the Qiniu UploadManager class.
     */
    @Configuration
    @ConditionalOnProperty(prefix = "app.module.file.qiniu", name = "enabled", matchIfMissing = false)
    @ConditionalOnClass(UploadManager.class)
    @EnableConfigurationProperties(QiniuProperties.class)
    public static class QiniuAutoConfiguration {
        @Bean
        @ConditionalOnMissingBean
        public QiniuClient qiniuClient(QiniuProperties property) {
            // The region is built from the configured region id, its hosts all set to the configured host if one is given.
            String host = property.getHost();
            Region region = host == null ? Region.createWithRegionId(property.getRegionId())
                    : new Region.Builder().region(property.getRegionId()).srcUpHost(host).accUpHost(host).iovipHost(host)
                            .rsHost(host).rsfHost(host).apiHost(host).build();
            // The Qiniu configuration carries the region, and Auth carries the ak/sk pair.
            // QiniuClient receives both.
            com.qiniu.storage.Configuration configuration = new com.qiniu.storage.Configuration(region);
            Auth auth = Auth.create(property.getAk(), property.getSk());
            return new QiniuClient(auth, configuration);
        }

        /**
         * Created only when app.module.file.type is qiniu. The name-only qiniuFileService below
         * serves lookups through the factory.
         */
        @Bean(name = "qiniuFileSystemService")
        @ConditionalOnProperty(prefix = "app.module.file", name = "type", havingValue = "qiniu", matchIfMissing = false)
        public FileSystemService fileSystemService(QiniuClient qiniuClient, QiniuProperties property) {
            return new QiniuFileService(qiniuClient, property);
        }

        @Bean(autowireCandidate = false, name = "qiniuFileService")
        @ConditionalOnMissingBean
        public QiniuFileService qiniuFileService(QiniuClient qiniuClient, QiniuProperties property) {
            return new QiniuFileService(qiniuClient, property);
        }
    }
}
