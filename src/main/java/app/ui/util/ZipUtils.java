/*
 * Compresses and decompresses bytes in the zlib format of java.util.zip's Deflater and Inflater,
 * either between arrays or through streams. Output of deflate or deflateTo is meant to be read
 * back by inflate or inflateStream. Null or empty input makes the array methods return null. Most
 * I/O failures are logged rather than thrown; only inflate lets its errors reach the caller.
 */
package app.ui.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class ZipUtils {

    /**
     * 压缩字节数组
     */
    public static void deflateTo(byte[] bytes, OutputStream out) {
        // Null or empty input writes nothing at all, not even an empty compressed stream.
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(out);
        try {
            deflaterOutputStream.write(bytes, 0, bytes.length);
            // finish writes the remaining compressed data and trailer without closing out, so the
            // caller still owns the stream and must close it.
            deflaterOutputStream.finish();
            deflaterOutputStream.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static byte[] deflate(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        Deflater deflater = new Deflater();
        deflater.reset();
        deflater.setInput(bytes);
        // finish marks all input as supplied. The loop below then drains compressed output 1024
        // bytes at a time until finished reports true.
        deflater.finish();

        byte[] output;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes.length);
        try {
            byte[] buf = new byte[1024];
            while (!deflater.finished()) {
                int i = deflater.deflate(buf);
                bos.write(buf, 0, i);
            }

            output = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the uncompressed input is returned unchanged, so the result is not always
            // compressed data.
            output = bytes;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // end releases the native zlib memory, and the Deflater cannot be used after it.
        deflater.end();
        return output;
    }


    public static byte[] inflateStream(InputStream is) {
        // Neither stream is closed here. On an IOException the bytes decoded so far are returned.
        InflaterInputStream inflaterInputStream = new InflaterInputStream(is);
        int bufferSize = 1024;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bufferSize);
        try {
            // 每次读取的长度取上一次读到的字节数
            int count = bufferSize;
            byte[] bytes = new byte[bufferSize];

            while ((count = inflaterInputStream.read(bytes, 0, count)) > 0) {
                bos.write(bytes, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * 解压字节数组
     */
    public static byte[] inflate(byte[] data) throws Exception {
        if (data == null || data.length <= 0) {
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.reset();
        inflater.setInput(data);

        byte[] out;

        ByteArrayOutputStream cache = new ByteArrayOutputStream(data.length);
        try {
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                int res = inflater.inflate(buffer);
                // Zero output while the inflater wants more input or a preset dictionary means the
                // loop could never finish. It therefore fails with DataFormatException for
                // truncated data or data that needs a dictionary.
                if (res == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("incomplete compressed data");
                }
                cache.write(buffer, 0, res);
            }
            out = cache.toByteArray();
        } catch (Exception e) {
            // Any failure propagates to the caller, unlike deflate, which falls back to returning
            // its input.
            throw e;
        } finally {
            try {
                cache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        inflater.end();
        return out;
    }
}
