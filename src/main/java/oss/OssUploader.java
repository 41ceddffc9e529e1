/*
 * Builds a multipart form from the given fields and files and posts it synchronously through the
 * shared HttpRequester client. Each file is wrapped in a FileBody that streams it from disk and
 * reports progress to the FileHttpTask while OkHttp writes the body. The call blocks the calling
 * thread until the response arrives.
 */
package oss;

import app.network3.FileHttpTask;
import app.network3.HttpRequester;
import app.network3.NameValuePair;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Aliyun OSS PostObject: a multipart form POST of the policy fields followed by the files. The
 * caller must close the returned Response.
 */
public class OssUploader {

    /**
     * @param files form field name to file path
     */
    public Response upload(String url, List<NameValuePair> formFields, Map<String, String> files, FileHttpTask listener) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (NameValuePair pair : formFields) {
            // Fields with a null value are left out of the form instead of being sent empty.
            if (pair.getValue() != null) {
                builder.addFormDataPart(pair.getName(), pair.getValue());
            }
        }
        // OSS reads the fields up to the file, so the files go last.
        for (Map.Entry<String, String> entry : files.entrySet()) {
            File file = new File(entry.getValue());
            // The part's file name is the last path segment; a missing file is only noticed when
            // the body is written.
            builder.addFormDataPart(entry.getKey(), file.getName(), new FileBody(file, listener));
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        return HttpRequester.client.newCall(request).execute();
    }

    /**
     * Writes the file in chunks and reports the total and each chunk to the listener.
     */
    public static class FileBody extends RequestBody {

        public File file;
        public FileHttpTask listener;

        public FileBody(File file, FileHttpTask listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            // Gives OkHttp an exact Content-Length; for a missing file, File.length reports 0.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Reported at the start of every write, so if OkHttp writes the body again, the totals
            // restart.
            listener.onTotal(file.length());
            try (Source source = Okio.source(file)) {
                Buffer buffer = new Buffer();
                long len;
                // Each read moves up to 8192 bytes into the buffer, and the write drains it: a
                // 20000 byte file may report 8192, 8192 and 3616.
                while ((len = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, len);
                    listener.onProgress(len);
                }
            }
        }
    }
}
