/*
 * Builds a small legacy project in a temporary folder, runs ProjectMigrationTool with old and new
 * group id, artifact id and package name, and checks the copy. Text files get the names replaced,
 * module and package folders are renamed, a jar and a PNG are compared byte for byte, and the
 * target folder and class files must not appear. The same tool is then pointed at a second source
 * and target and run again, keeping its name settings.
 */
package com.github.selvarel.springboot.faster.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A project copied under new names: module and package folders renamed, names replaced in sources and
 * build files, binaries copied as they are, build output and class files left out.
 */
class ProjectMigrationToolTest {

    @Test
    void copiesProjectUnderNewNames(@TempDir Path dir) throws Exception {
        Path source = dir.resolve("legacy");
        // Both names change here: com.demo to org.acme and legacy to shop.
        write(source.resolve("pom.xml"), "<groupId>com.demo</groupId><artifactId>legacy</artifactId>");
        // A module named with the artifact as prefix: legacy-web becomes shop-web, as a folder and
        // in the file.
        write(source.resolve("legacy-web/pom.xml"), "<artifactId>legacy-web</artifactId>");
        // The package folders com/demo/app move to org/acme/shop/core while the web folder under
        // them stays, and the package and import lines change with them.
        write(source.resolve("legacy-web/src/main/java/com/demo/app/web/A.java"), "package com.demo.app.web; import com.demo.app.B;");
        // The slash form of the package in a resource file is replaced too.
        write(source.resolve("legacy-web/src/main/resources/application.yml"), "path: com/demo/app");
        // The jar's bytes contain the old package name, yet the copy must match the source
        // exactly.
        write(source.resolve("lib.jar"), "com.demo.app");
        // Bytes that are not text, including a zero byte, to check that binaries are copied as
        // they are.
        Files.write(source.resolve("logo.png"), new byte[] { (byte) 0x89, 'P', 'N', 'G', (byte) 0xff, 0 });
        // Build output under target and a class file, both expected to be left out.
        write(source.resolve("target/out.txt"), "x");
        write(source.resolve("A.class"), "x");
        // The target folder exists before the run, and so does the second one.
        Path target = Files.createDirectory(dir.resolve("shop"));

        ProjectMigrationTool tool = new ProjectMigrationTool(source.toString(), target.toString());
        tool.setSourceGroupId("com.demo");
        tool.setTargetGroupId("org.acme");
        tool.setSourceArtifactId("legacy");
        tool.setTargetArtifactId("shop");
        tool.setSourcePackageName("com.demo.app");
        tool.setTargetPackageName("org.acme.shop.core");
        tool.migration();

        assertEquals("<groupId>org.acme</groupId><artifactId>shop</artifactId>", read(target.resolve("pom.xml")));
        assertEquals("<artifactId>shop-web</artifactId>", read(target.resolve("shop-web/pom.xml")));
        assertEquals("package org.acme.shop.core.web; import org.acme.shop.core.B;",
                read(target.resolve("shop-web/src/main/java/org/acme/shop/core/web/A.java")));
        assertEquals("path: org/acme/shop/core", read(target.resolve("shop-web/src/main/resources/application.yml")));
        assertArrayEquals(Files.readAllBytes(source.resolve("lib.jar")), Files.readAllBytes(target.resolve("lib.jar")));
        assertArrayEquals(Files.readAllBytes(source.resolve("logo.png")), Files.readAllBytes(target.resolve("logo.png")));
        assertFalse(Files.exists(target.resolve("target")));
        assertFalse(Files.exists(target.resolve("A.class")));

        // an existing empty target with files only at the top
        write(dir.resolve("single/pom.xml"), "<artifactId>legacy</artifactId>");
        // Only the folders change; the artifact settings from the first run still apply, so legacy
        // becomes shop.
        tool.setSourceFolder(dir.resolve("single").toString());
        tool.setTargetFolder(Files.createDirectory(dir.resolve("single-copy")).toString());
        tool.migration();
        assertEquals("<artifactId>shop</artifactId>", read(dir.resolve("single-copy/pom.xml")));
    }

    private static void write(Path file, String content) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    private static String read(Path file) throws Exception {
        return Files.readString(file, StandardCharsets.UTF_8);
    }
}
