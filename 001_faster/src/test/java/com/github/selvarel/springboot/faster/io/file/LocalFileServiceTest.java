/*
 * Runs one object through upload, exists, download and delete on a LocalFileService built without
 * a Spring context, using the JUnit temporary directory as bucket. After deletion, exists and
 * delete give false and download gives null instead of throwing, and an object key that climbs out
 * of the bucket is rejected.
 */
package com.github.selvarel.springboot.faster.io.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.selvarel.springboot.faster.io.file.model.DeleteFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileResponse;
import com.github.selvarel.springboot.faster.io.file.model.ExistFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.UploadFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.UploadFileResponse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The local file service stores, finds, reads back and deletes an object under its bucket
 * directory.
 */
class LocalFileServiceTest {

    @Test
    void storeFindReadDelete(@TempDir Path dir) throws Exception {
        LocalFileService service = new LocalFileService();
        // No container runs here, so the bean name is set by hand.
        service.setBeanName("localFileService");
        // The bucket is the temporary directory's absolute path, so stored files land there and
        // are removed with it after the test.
        String bucket = dir.toString();
        byte[] content = "hello file".getBytes(StandardCharsets.UTF_8);

        // The key has subdirectories; the check below shows upload creates "a/b" as needed.
        UploadFileResponse uploaded = service.uploadFile(new UploadFileRequest(bucket, "a/b/note.txt", "note.txt", new ByteArrayInputStream(content)));
        assertEquals("a/b/note.txt", uploaded.getObjectKey());
        assertEquals("note.txt", uploaded.getFileName());
        assertTrue(dir.resolve("a/b/note.txt").toFile().isFile());

        assertTrue(service.existFile(new ExistFileRequest(bucket, "a/b/note.txt")));
        DownloadFileResponse downloaded = service.downloadFile(new DownloadFileRequest(bucket, "a/b/note.txt"));
        assertArrayEquals(content, downloaded.getContent());
        // "hello file" is 10 UTF-8 bytes, so the metadata size must be 10 as a Long.
        assertEquals(Long.valueOf(content.length), downloaded.getMetadata().getFileSize());
        // true means a file was removed; the second delete below finds none and gives false.
        assertTrue(service.deleteFile(new DeleteFileRequest(bucket, "a/b/note.txt")));

        assertFalse(service.existFile(new ExistFileRequest(bucket, "a/b/note.txt")));
        assertNull(service.downloadFile(new DownloadFileRequest(bucket, "a/b/note.txt")));
        assertFalse(service.deleteFile(new DeleteFileRequest(bucket, "a/b/note.txt")));
        // "../outside.txt" would resolve to a path outside the bucket directory, and the service
        // must refuse it with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> service.existFile(new ExistFileRequest(bucket, "../outside.txt")));
    }
}
