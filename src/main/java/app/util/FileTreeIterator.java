/*
 * Builds the full list of plain files before returning, recursing into each subdirectory in place;
 * start hands back that finished list, not a lazy walk.
 */
package app.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files under a directory and its subdirectories, depth first; none when it doesn't exist.
 */
public class FileTreeIterator {

    public Iterable<File> start(File dir) {
        List<File> files = new ArrayList<>();
        collect(dir, files);
        return files;
    }

    private void collect(File dir, List<File> files) {
        // listFiles returns null for a missing path, a plain file or an unreadable directory, so
        // each of these adds nothing.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                // Directories themselves never appear in the result, only the files under them.
                files.add(child);
            }
        }
    }
}
