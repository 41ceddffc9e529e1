package image.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.facebook.common.internal.ByteStreams;

/** Factory methods to create StreamWriters. */
public class StreamWriterFactory {

    /** Create a StreamWriter that copies bytes from an input stream. */
    public static StreamWriter fromInputStream(final InputStream is) {
        // Nothing is read here. The stream is copied only when writeTo runs, so a second call sees
        // only what is left in it.
        return new StreamWriter() {
            @Override
            public void writeTo(OutputStream os) throws IOException {
                ByteStreams.copy(is, os);
            }
        };
    }

    /** Create a StreamWriter that writes a byte buffer. */
    public static StreamWriter fromBytes(final byte[] bytes) {
        return new StreamWriter() {
            @Override
            public void writeTo(OutputStream os) throws IOException {
                // The array is not copied, so changes made to it before writeTo are what gets
                // written.
                os.write(bytes);
            }
        };
    }
}
