/*
 * Thin wrappers over java.io.File for creating folders and checking for regular files.
 */
package tools;

import java.io.File;

public class Files {

    /**
     * Creates the directory and any missing parents; an existing directory is left as it is.
     */
    public static boolean createDirectory(String path) {
        // Returns false both when the folder already exists and when creation fails, so the result
        // can't tell those two cases apart.
        return new File(path).mkdirs();
    }

    public static boolean existsFile(String path) {
        // A directory or a missing path both give false.
        return new File(path).isFile();
    }
}
