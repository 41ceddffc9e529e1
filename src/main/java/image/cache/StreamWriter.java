package image.cache;

import java.io.IOException;
import java.io.OutputStream;

/** Callback to write data directly to an output stream. */
public interface StreamWriter {

    /**
     * Failures surface as IOException, possibly after some bytes have already reached os.
     */
    void writeTo(OutputStream os) throws IOException;
}
