/*
 * Adds the list of files to upload to TransferListener.
 */
package app.network3;

import java.util.List;

/**
 * An upload: each pair is a form field name and the path of the file to send under it.
 */
public interface FileHttpTask extends TransferListener {
    List<NameValuePair> getFiles();
}
