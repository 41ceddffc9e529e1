/*
 * Downloads a media file into the DCIM Camera folder. Because the file is named from the MD5 of
 * the URL, the same URL always maps to the same target file.
 */
package app.request;

import android.os.Environment;

import app.download.FileDownloader;
import com.ixrorel.basic.utils.MD5;

import java.io.File;

/**
 * 下载文件
 *
 * */
public class MediaDownloadRequest extends FileDownloader {

    /**
     * The target name is the MD5 of the url plus an extension chosen by suffix: a url ending in
     * .mp4 gets mp4, and any other url gets pdf.
     */
    public MediaDownloadRequest(String url) {
        super(url, null);

        File directory = getSaveDirectory();
        // When getSaveDirectory returns null because mkdirs failed, the constructor falls back to
        // the same Camera path anyway.
        if (directory == null)
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera");
        if (url.endsWith(".mp4"))
            targetFile = new File(directory.getAbsolutePath() + File.separator + MD5.encode(url) + "." + "mp4");
        else
            targetFile = new File(directory.getAbsolutePath() + File.separator + MD5.encode(url) + "." + "pdf");
    }

    /**
     * Returns the Camera folder, creating it if it is missing; it returns null only when that
     * creation fails.
     */
    public File getSaveDirectory() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera");
        if (!directory.exists()) {
            if (directory.mkdirs())
                return directory;
            else return null;
        }
        return directory;
    }


}
