/*
 * Reference-counted handle that CloseableReference.create returns for every value when
 * loggingLevel is STATE_NEW, and for values that are neither Bitmap nor HasBitmap at any level.
 * Each clone shares the same SharedReference and adds one count, so every instance must be closed.
 * An instance still open when finalized is logged, passed to the leak detector and then closed.
 */
package app.reference;

import com.facebook.common.references.SharedReference;
import com.facebook.common.logging.FLog;

import com.facebook.common.internal.Preconditions;

import javax.annotation.Nullable;


public class DefaultCloseableReference<T> extends CloseableReference<T> {


    public final static String TAG2 = "DefaultCloseableReference";

    public DefaultCloseableReference(
            T t, com.facebook.common.references.ResourceReleaser<T> resourceReleaser, CloseableReference.ResourceReleaser leakDetector, @Nullable Throwable stackTrace) {
        super(t, resourceReleaser, leakDetector, stackTrace);
    }

    public DefaultCloseableReference(
            SharedReference<T> sharedReference,
            CloseableReference.ResourceReleaser leakHandler, @Nullable Throwable stackTrace) {
        super(sharedReference, leakHandler, stackTrace);
    }

    @Override
    public void finalize() throws Throwable {
        try {
            synchronized (this) {
                if (closed) {
                    return;
                }
            }
            // The value is still open here, so its class name can be read before close drops this
            // instance's count.
            FLog.w(TAG2, "Finalized without closing: %x %x (type = %s)",
                            System.identityHashCode(this),
                            System.identityHashCode(sharedReference),
                            sharedReference.get().getClass().getName());
            leakDetector.release((SharedReference<Object>) sharedReference, creationStack);
            close();
        } finally {
            super.finalize();
        }
    }

    @Override
    public CloseableReference<T> clone() {
        Preconditions.checkState(isOpen());
        return new DefaultCloseableReference<>(sharedReference, leakDetector, creationStack);
    }
}
