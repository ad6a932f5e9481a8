package com.syviren.go.utils;

import java.io.File;
import java.util.List;

public class ListFilesUtil {

    /**
     * Adds every file under dir to files, going down into each folder. A folder that cannot be
     * listed adds nothing.
     */
    public static void listFiles(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                listFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }
}
