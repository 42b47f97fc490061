/*
 * Replaces a file name with a random UUID and keeps its extension.
 */
package com.github.selvarel.springboot.faster.util;

import java.util.UUID;

public class FileUtil {

    /**
     * @param fileName 原始文件名
     * @return 随机生成文件名
     */
    public static String generateRandomFileName(String fileName) {

        int index = fileName.lastIndexOf(".");
        String extendStr = "";
        String fileNameStr = UUID.randomUUID().toString();

        // The extension runs from the last dot: "a.tar.gz" yields "<uuid>.gz", a name with no dot
        // yields the bare UUID, and a null name throws.
        if (index != -1) {
            extendStr = fileName.substring(index);
        }

        return fileNameStr +
                extendStr;

    }
}
