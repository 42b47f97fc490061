package com.github.selvarel.springboot.faster.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;

/**
 * A stand-in for the cloud object stores (MinIO, Aliyun OSS, Huawei OBS, Qiniu), for local runs and tests.
 * Objects are stored for real as files under {@code <dir>/<bucket>/<key>}; credentials and signatures are
 * not checked. It speaks only what the library's four file services send:
 * <ul>
 * <li>MinIO, OSS, OBS: path-style object PUT, GET, HEAD and DELETE on /bucket/key, and the bucket location
 * query GET /bucket?location that MinIO asks first, and the multipart upload MinIO uses for objects over
 * 5 MiB.</li>
 * <li>Qiniu (requests signed "UpToken ..." or "Qiniu ..."): the resumable upload v1 the SDK uses for a
 * stream (POST /mkblk/size, POST /mkfile/size/.../key/base64key) on the up host, stat (POST /stat/entry)
 * and delete (POST /delete/entry) on the rs host; a download domain of http://host:port/bucket is served
 * as GET /bucket/key.</li>
 * </ul>
 * Start: {@code java -cp stubs/target/classes com.github.selvarel.springboot.faster.stubs.ObjectStoreStub <port> <dir>}
 */
public class ObjectStoreStub {

    /** two-digit day: MinIO's client parses Last-Modified strictly */
    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            .withZone(ZoneOffset.UTC);
    private static final Pattern SCOPE = Pattern.compile("\"scope\"\\s*:\\s*\"([^\":]*)");
    private static final Pattern PART_NUMBER = Pattern.compile("<PartNumber>(\\d+)</PartNumber>");
    /** Qiniu answers a missing object with this status. */
    private static final int QINIU_NO_SUCH_FILE = 612;

    private final HttpServer server;
    private final Path root;

    public ObjectStoreStub(int port, Path root) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
        this.server.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: ObjectStoreStub <port> <dir>");
            System.exit(2);
        }
        ObjectStoreStub stub = new ObjectStoreStub(Integer.parseInt(args[0]), Paths.get(args[1]));
        stub.start();
        System.out.println("object store stand-in on http://127.0.0.1:" + stub.getPort() + ", objects in " + stub.root);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bound port, e.g. when started on port 0. */
    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("UpToken ")) {
                qiniuUpload(exchange, path, auth.substring(8));
            } else if (auth != null && auth.startsWith("Qiniu ") && path.startsWith("/stat/")) {
                qiniuStat(exchange, path.substring(6));
            } else if (auth != null && auth.startsWith("Qiniu ") && path.startsWith("/delete/")) {
                qiniuDelete(exchange, path.substring(8));
            } else {
                s3(exchange, method, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- path-style object calls (MinIO, OSS, OBS, Qiniu download domain)

    private void s3(HttpExchange exchange, String method, String path) throws IOException {
        String[] parts = path.substring(1).split("/", 2);
        String bucket = parts[0];
        String query = exchange.getRequestURI().getRawQuery();
        if (parts.length < 2 || parts[1].isEmpty()) {
            if ("GET".equals(method) && query != null && query.startsWith("location")) {
                send(exchange, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<LocationConstraint xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">us-east-1</LocationConstraint>")
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                // Bucket-level calls other than the location query get 501 here, where S3 would
                // list, create or delete the bucket.
                send(exchange, 501, "text/plain", ("not served: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Path file = resolve(bucket, parts[1]);
        if (multipart(exchange, method, query, bucket, parts[1], file)) {
            return;
        }
        switch (method) {
            case "PUT" -> {
                // A PUT into a bucket that was never created succeeds here, because the folder is
                // made on demand; S3 would answer NoSuchBucket.
                store(exchange.getRequestBody(), file);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(file) + "\"");
                send(exchange, 200, null, null);
            }
            case "GET", "HEAD" -> {
                if (!Files.isRegularFile(file)) {
                    send(exchange, 404, "application/xml", "HEAD".equals(method) ? null : noSuchKey(bucket, parts[1]));
                    return;
                }
                exchange.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Files.getLastModifiedTime(file).toInstant()));
                exchange.getResponseHeaders().set("ETag", "\"" + md5(file) + "\"");
                if ("HEAD".equals(method)) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(Files.size(file)));
                    send(exchange, 200, contentType(file), null);
                } else {
                    send(exchange, 200, contentType(file), Files.readAllBytes(file));
                }
            }
            case "DELETE" -> {
                // as the stores do: a delete of a missing key succeeds too
                Files.deleteIfExists(file);
                send(exchange, 204, null, null);
            }
            default -> send(exchange, 405, null, null);
        }
    }

    /**
     * Multipart upload: start (POST ?uploads), part (PUT ?partNumber=N&amp;uploadId=U), complete
     * (POST ?uploadId=U) and abort (DELETE ?uploadId=U). Parts are kept under .uploads/U until complete joins
     * the parts its body lists, in part order, into the object. False when the request is none of these.
     */
    private boolean multipart(HttpExchange exchange, String method, String query, String bucket, String key, Path file)
            throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        Path uploads = root.resolve(".uploads");
        if ("POST".equals(method) && params.containsKey("uploads")) {
            String uploadId = UUID.randomUUID().toString();
            Files.createDirectories(uploads.resolve(uploadId));
            send(exchange, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<InitiateMultipartUploadResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Bucket>" + xml(bucket)
                    + "</Bucket><Key>" + xml(key) + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>")
                    .getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (!params.containsKey("uploadId")) {
            return false;
        }
        Path upload = uploads.resolve(Paths.get(params.get("uploadId")).getFileName());
        if (!Files.isDirectory(upload)) {
            send(exchange, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchUpload</Code>"
                    + "<Message>The specified upload does not exist.</Message><Key>" + xml(key) + "</Key><RequestId>"
                    + UUID.randomUUID() + "</RequestId><HostId>stub</HostId></Error>").getBytes(StandardCharsets.UTF_8));
            return true;
        }
        switch (method) {
            case "PUT" -> {
                Path part = upload.resolve(String.valueOf(Integer.parseInt(params.get("partNumber"))));
                store(exchange.getRequestBody(), part);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(part) + "\"");
                send(exchange, 200, null, null);
            }
            case "POST" -> {
                List<Integer> numbers = new ArrayList<>();
                // Only the part numbers are read from the completion body; the ETags listed with
                // them are not compared with the stored parts, as S3 does.
                Matcher partNumber = PART_NUMBER.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                while (partNumber.find()) {
                    numbers.add(Integer.parseInt(partNumber.group(1)));
                }
                numbers.sort(null);
                Path joined = Files.createTempFile(upload, "join", null);
                try (OutputStream out = Files.newOutputStream(joined)) {
                    for (Integer number : numbers) {
                        Files.copy(upload.resolve(String.valueOf(number)), out);
                    }
                }
                Files.createDirectories(file.getParent());
                Files.move(joined, file, StandardCopyOption.REPLACE_EXISTING);
                deleteFolder(upload);
                // The completed object's ETag here is the plain MD5 of the whole file, while S3
                // gives a multipart object the MD5 of its part digests followed by a dash and the
                // part count.
                send(exchange, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<CompleteMultipartUploadResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Location>/"
                        + xml(bucket) + "/" + xml(key) + "</Location><Bucket>" + xml(bucket) + "</Bucket><Key>" + xml(key)
                        + "</Key><ETag>\"" + md5(file) + "\"</ETag></CompleteMultipartUploadResult>").getBytes(StandardCharsets.UTF_8));
            }
            case "DELETE" -> {
                deleteFolder(upload);
                send(exchange, 204, null, null);
            }
            default -> send(exchange, 405, null, null);
        }
        return true;
    }

    private static void deleteFolder(Path folder) throws IOException {
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : files.toList()) {
                Files.delete(file);
            }
        }
        Files.delete(folder);
    }

    private byte[] noSuchKey(String bucket, String key) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
                + "<Message>The specified key does not exist.</Message><BucketName>" + xml(bucket) + "</BucketName>"
                + "<Key>" + xml(key) + "</Key><Resource>/" + xml(bucket) + "/" + xml(key) + "</Resource>"
                + "<RequestId>" + UUID.randomUUID() + "</RequestId><HostId>stub</HostId></Error>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- Qiniu

    /**
     * Resumable upload v1: each block is kept under .blocks until mkfile joins the blocks named by
     * the contexts in its body into the object; the bucket is the scope of the upload token.
     */
    private void qiniuUpload(HttpExchange exchange, String path, String token) throws IOException {
        Path blocks = root.resolve(".blocks");
        if (path.startsWith("/mkblk/")) {
            Files.createDirectories(blocks);
            byte[] data = exchange.getRequestBody().readAllBytes();
            String ctx = UUID.randomUUID().toString();
            Files.write(blocks.resolve(ctx), data);
            CRC32 crc = new CRC32();
            crc.update(data);
            sendJson(exchange, 200, "{\"ctx\":\"" + ctx + "\",\"checksum\":\"\",\"crc32\":" + crc.getValue()
                    + ",\"offset\":" + data.length + ",\"host\":\"\",\"expired_at\":" + (Instant.now().getEpochSecond() + 86400) + "}");
        } else if (path.startsWith("/mkfile/")) {
            String[] segments = path.split("/");
            String key = null;
            for (int i = 0; i + 1 < segments.length; i++) {
                if ("key".equals(segments[i])) {
                    key = new String(Base64.getUrlDecoder().decode(segments[i + 1]), StandardCharsets.UTF_8);
                }
            }
            Matcher scope = SCOPE.matcher(new String(Base64.getUrlDecoder().decode(token.substring(token.lastIndexOf(':') + 1)), StandardCharsets.UTF_8));
            if (key == null || !scope.find()) {
                sendJson(exchange, 400, "{\"error\":\"key and bucket scope required\"}");
                return;
            }
            Path file = resolve(scope.group(1), key);
            Path joined = Files.createTempFile(blocks, "join", null);
            try (OutputStream out = Files.newOutputStream(joined)) {
                for (String ctx : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split(",")) {
                    Path block = blocks.resolve(Paths.get(ctx.trim()).getFileName());
                    Files.copy(block, out);
                    Files.delete(block);
                }
            }
            Files.createDirectories(file.getParent());
            Files.move(joined, file, StandardCopyOption.REPLACE_EXISTING);
            // Qiniu's own hash is its SHA-1 based etag, not the MD5 hex this stub sends.
            sendJson(exchange, 200, "{\"key\":\"" + json(key) + "\",\"hash\":\"" + md5(file) + "\"}");
        } else {
            sendJson(exchange, 404, "{\"error\":\"not served\"}");
        }
    }

    private void qiniuStat(HttpExchange exchange, String entry) throws IOException {
        Path file = entryFile(entry);
        if (!Files.isRegularFile(file)) {
            sendJson(exchange, QINIU_NO_SUCH_FILE, "{\"error\":\"no such file or directory\"}");
            return;
        }
        // putTime counts 100 ns units
        sendJson(exchange, 200, "{\"fsize\":" + Files.size(file) + ",\"hash\":\"" + md5(file) + "\",\"mimeType\":\""
                + contentType(file) + "\",\"putTime\":" + Files.getLastModifiedTime(file).toMillis() * 10000
                + ",\"type\":0,\"status\":0,\"md5\":\"" + md5(file) + "\"}");
    }

    private void qiniuDelete(HttpExchange exchange, String entry) throws IOException {
        if (Files.deleteIfExists(entryFile(entry))) {
            send(exchange, 200, null, null);
        } else {
            sendJson(exchange, QINIU_NO_SUCH_FILE, "{\"error\":\"no such file or directory\"}");
        }
    }

    /** An entry is url-safe base64 of "bucket:key". */
    private Path entryFile(String entry) {
        String text = new String(Base64.getUrlDecoder().decode(entry), StandardCharsets.UTF_8);
        int index = text.indexOf(':');
        return resolve(text.substring(0, index), text.substring(index + 1));
    }

    // ---- helpers

    /** Keeps every object inside the root folder. */
    private Path resolve(String bucket, String key) {
        Path file = root.resolve(bucket).resolve(key).normalize();
        if (bucket.isEmpty() || bucket.startsWith(".") || !file.startsWith(root.resolve(bucket))) {
            throw new IllegalArgumentException("illegal object name: " + bucket + "/" + key);
        }
        return file;
    }

    private void store(InputStream in, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Path temp = Files.createTempFile(file.getParent(), ".upload", null);
        Files.copy(in, temp, StandardCopyOption.REPLACE_EXISTING);
        Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
    }

    private static String contentType(Path file) {
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        return type == null ? "application/octet-stream" : type;
    }

    /** The content hash both kinds of store report: MD5 in hex. */
    private static String md5(Path file) throws IOException {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void sendJson(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** A null body sends no content (HEAD, 204, empty 200). */
    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        // Qiniu's SDK takes a reply without a request id for a failed one
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }
}
