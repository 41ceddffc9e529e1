/*
 * Only onFinish declares a checked exception, so onTotal and onProgress must handle their own
 * failures.
 */
package app.network3;

/**
 * Progress of a transfer: the total size once, the size of each chunk, then the outcome.
 */
public interface TransferListener {
    void onTotal(long total);

    void onProgress(long progress);

    void onFinish(boolean success) throws Exception;
}
