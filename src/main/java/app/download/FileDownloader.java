/*
 * Downloads an HTTP response body into a target file, and uses a Content-MD5 header, when the
 * server sends one, both to skip a download whose file already matches and to judge whether a
 * fresh download is good. The HTTP layer calls getUrl, then onResponse, which drives onTotal and
 * onProgress while streaming, and then onComplete. onComplete reports the downloaded flag that
 * onResponse set. Every listener callback is skipped when no listener is set.
 */
package app.download;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ixrorel.basic.utils.MD5;

import text.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

import app.request.FileRequest;
import app.network3.HttpTask;
import app.network3.TransferListener;

public class FileDownloader extends FileRequest implements HttpTask {

    public String url;
    public File targetFile;
    public DownloadListener listener;

    /**
     * Running byte count summed across onProgress calls; the listener receives this total, not
     * each chunk size.
     */
    public long bytesDownloaded;

    /**
     * Becomes true only when an existing file matched the digest, or a new file was written and
     * either matched the digest or no digest was sent.
     */
    public boolean downloaded = false;

    public FileDownloader(String url, File targetFile) {
        this.url = url;
        this.targetFile = targetFile;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void onFinish(boolean b) throws Exception {
    }

    @Override
    public void onResponse(Response response) throws Exception {
        if (listener != null){
            listener.onDownloadStart(url, targetFile);
        }
        if (response != null){
            if(response.isSuccessful() && response.body() != null){
                String fileMD5 = response.header("content-md5", null);
                String toBase64 = null;
                // Content-MD5 arrives base64-encoded; turn it into a hex digest
                if(!TextUtils.isEmpty(fileMD5)){
                    byte[] encodeBytes = Base64.decode(fileMD5, Base64.DEFAULT);
                    StringBuilder buffer = new StringBuilder();
                    // b & 0xFF maps signed bytes to 0..255 before hex conversion, e.g. byte -1
                    // gives "ff", and byte 10 gives "a", which the loop pads to "0a".
                    for (byte b : encodeBytes) {
                        String hex = Integer.toHexString(b&0xFF);
                        while (hex.length() < 2){
                            hex = StringUtils.concat("0", hex);
                        }
                        buffer.append(hex);
                    }
                    toBase64 = buffer.toString();
                }
                // An existing file is kept only if a digest was sent and matches it; with no
                // digest the file is simply overwritten below.
                if(targetFile.exists()){
                    if (toBase64 != null && toBase64.length() > 0){
                        if(toBase64.equals(MD5.file(targetFile.getPath()))){
                            downloaded = true;
                            Log.v(getClass().getName(), "已经存在了");
                            return;
                        } else {
                            // On mismatch the stale file is deleted and the listener is told
                            // whether deletion worked; if it failed, the method stops with
                            // downloaded still false.
                            boolean result = targetFile.delete();
                            if (listener != null){
                                Log.v(getClass().getName(), "re down load");
                                listener.onDownloadFinished(result);
                            }
                            if (!result){
                                return;
                            }
                        }
                    }
                }

                OutputStream outputStream = null;
                try{
                    InputStream is = response.body().byteStream();
                    outputStream = new FileOutputStream(targetFile);
                    byte[] buf = new byte[1024];
                    int len;
                    onTotal(response.body().contentLength());
                    // Copies in 1024-byte chunks and reports each chunk's length, which onProgress
                    // turns into a cumulative total.
                    while((len=is.read(buf)) != -1){
                        outputStream.write(buf, 0, len);
                        outputStream.flush();
                        onProgress(len);
                    }
                } finally {
                    if (outputStream != null){
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A digest mismatch after writing returns without setting downloaded, and the
                // written file stays in place.
                if (toBase64 != null && toBase64.length() > 0){
                    String fileMd5 = MD5.file(targetFile.getPath());
                    if(!toBase64.equals(fileMd5)){
                        return;
                    }
                }
                downloaded = true;
            }
        }
    }

    @Override
    public void onTotal(long l) {
        if (listener != null) {
            listener.onTotal(l);
        }
    }

    @Override
    public void onProgress(long l) {
        bytesDownloaded += l;
        if (listener != null) {
            listener.onProgress(bytesDownloaded);
        }
    }

    @Override
    public void onComplete() throws Exception {
        if (listener != null) {
            listener.onFinish(downloaded);
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a start notice and the result of deleting a stale file to the transfer callbacks.
     */
    public static interface DownloadListener extends TransferListener {
        public void onDownloadFinished(boolean b);
        public void onDownloadStart(String url, File file);
    }
}
