/*
 * Reference that create returns for Bitmap or HasBitmap values when loggingLevel is STATE_ACTIVE.
 * close does nothing and clone returns the same object, so the single count taken at construction
 * is released only by finalize, which logs and deletes it once the instance is collected.
 */
package app.reference;

import javax.annotation.Nullable;
import com.facebook.common.logging.FLog;


public class FinalizerCloseableReference<T> extends CloseableReference<T> {

    public final static String TAG3 = "FinalizerCloseableReference";

    public FinalizerCloseableReference(T t, com.facebook.common.references.ResourceReleaser<T> resourceReleaser, ResourceReleaser leakDetector, @Nullable Throwable stackTrace) {
        super(t, resourceReleaser, leakDetector, stackTrace);
    }

    @Override
    public void close() {
        // No-op close (no ref counting).
    }

    @Override
    public void finalize() throws Throwable {
        try {
            synchronized (this) {
                if (closed) {
                    return;
                }
            }
            FLog.w(TAG3, "Finalized without closing: %x %x (type = %s)",
                            System.identityHashCode(this),
                            System.identityHashCode(sharedReference),
                            sharedReference.get().getClass().getName());
            // This runs without calling the leak detector, unlike the parent finalize.
            sharedReference.deleteReference();
        } finally {
            super.finalize();
        }
    }

    @Override
    public CloseableReference<T> clone() {
        return this;
    }
}
