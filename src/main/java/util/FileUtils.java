/*
 * Resolves a file path under a named subdirectory of the app's files area; only the directories
 * are created, never the file.
 */
package util;

import android.content.Context;

import java.io.File;

/**
 * 应用私有目录下的文件
 */
public class FileUtils {

    /**
     * The file name in dir under the app's external files directory, or its internal files
     * directory when there is no external storage. The file itself is not created; null means the
     * directory could not be made.
     */
    public File createFile(Context context, String dir, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File parent = new File(root, dir);
        // An existing directory skips mkdirs. If mkdirs fails, or a plain file already has that
        // name, the result is null.
        if (!parent.isDirectory() && !parent.mkdirs()) {
            return null;
        }
        return new File(parent, name);
    }
}
