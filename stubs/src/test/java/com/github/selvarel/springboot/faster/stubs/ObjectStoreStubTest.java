package com.github.selvarel.springboot.faster.stubs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.selvarel.springboot.faster.io.file.FileSystemAutoConfiguration;
import com.github.selvarel.springboot.faster.io.file.FileSystemService;
import com.github.selvarel.springboot.faster.io.file.model.DeleteFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.ExistFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.UploadFileRequest;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

/**
 * Each cloud backend's file service, built by the library's auto-configuration from the settings that point it at
 * the stand-in, stores, finds, reads and deletes an object there.
 */
class ObjectStoreStubTest {

    @TempDir
    static Path dir;
    static ObjectStoreStub stub;
    static String url;

    @BeforeAll
    static void start() throws Exception {
        stub = new ObjectStoreStub(0, dir);
        stub.start();
        url = "http://127.0.0.1:" + stub.getPort();
    }

    @AfterAll
    static void stop() {
        stub.stop();
    }

    @Test
    void minio() {
        check("minio", "app.module.file.minio.endpoint=" + url);
    }

    /** Over 5 MiB the MinIO client uploads in parts, which the stand-in joins in part order. */
    @Test
    void minioInParts() throws Exception {
        byte[] content = new byte[6 * 1024 * 1024 + 7];
        new java.util.Random(42).nextBytes(content);
        check("minio", content, "app.module.file.minio.endpoint=" + url);
        try (java.util.stream.Stream<Path> left = Files.list(dir.resolve(".uploads"))) {
            assertEquals(0, left.count());
        }
    }

    @Test
    void oss() {
        check("oss", "app.module.file.oss.endpoint=" + url);
    }

    @Test
    void obs() {
        check("obs", "app.module.file.obs.endpoint=" + url);
    }

    @Test
    void qiniu() {
        check("qiniu", "app.module.file.qiniu.region-id=z0", "app.module.file.qiniu.host=" + url,
                "app.module.file.qiniu.domain=" + url + "/files");
    }

    private void check(String type, String... settings) {
        check(type, ("stored through " + type).getBytes(StandardCharsets.UTF_8), settings);
    }

    private void check(String type, byte[] content, String... settings) {
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(FileSystemAutoConfiguration.class))
                .withPropertyValues("app.module.file.enabled=true", "app.module.file." + type + ".enabled=true",
                        "app.module.file." + type + ".ak=test-ak", "app.module.file." + type + ".sk=test-sk")
                .withPropertyValues(settings)
                .run(context -> {
                    FileSystemService service = context.getBean(type + "FileService", FileSystemService.class);
                    String key = "notice/" + System.nanoTime() + "/a b.txt";
                    Path file = dir.resolve("files").resolve(key);

                    assertNotNull(service.uploadFile(new UploadFileRequest("files", key, new ByteArrayInputStream(content))));
                    assertArrayEquals(content, Files.readAllBytes(file));
                    assertTrue(service.existFile(new ExistFileRequest("files", key)));
                    assertArrayEquals(content, service.downloadFile(new DownloadFileRequest("files", key)).getContent());
                    assertTrue(service.deleteFile(new DeleteFileRequest("files", key)));
                    assertFalse(Files.exists(file));
                    // a missing object: not found, and no download
                    assertFalse(service.existFile(new ExistFileRequest("files", key)));
                    assertThrows(Exception.class, () -> service.downloadFile(new DownloadFileRequest("files", key)));
                });
    }
}
