/*
 * Reference for Bitmap or HasBitmap values when loggingLevel is STATE_FINALIZED. clone returns
 * itself and close does nothing, so this class never deletes the count taken at construction.
 */
package app.reference;

import javax.annotation.Nullable;


public class StaticCloseableReference<T> extends CloseableReference<T> {


    public StaticCloseableReference(T o, com.facebook.common.references.ResourceReleaser<T> resourceReleaser, ResourceReleaser leakDetector, @Nullable Throwable stackTrace) {
        super(o, resourceReleaser, leakDetector, stackTrace);
    }

    @Override
    public CloseableReference<T> clone() {
        return this;
    }

    @Override
    public void close() {

    }
}
