/*
 * Reference for Bitmap or HasBitmap values when loggingLevel is STATE_CLOSED. clone adds a count
 * on the shared SharedReference, and finalize is inherited, so an unclosed instance is reported to
 * the leak detector and then closed.
 */
package app.reference;

import com.facebook.common.references.SharedReference;

import com.facebook.common.internal.Preconditions;

import javax.annotation.Nullable;


public class SharedCloseableReference<T> extends CloseableReference<T> {

    public SharedCloseableReference(
            T t, com.facebook.common.references.ResourceReleaser<T> resourceReleaser, ResourceReleaser leakDetector, @Nullable Throwable stackTrace) {
        super(t, resourceReleaser, leakDetector, stackTrace);
    }

    public SharedCloseableReference(
            SharedReference<T> sharedReference, ResourceReleaser leakHandler, @Nullable Throwable stackTrace) {
        super(sharedReference, leakHandler, stackTrace);
    }

    @Override
    public CloseableReference<T> clone() {
        // Cloning a closed instance throws.
        Preconditions.checkState(isOpen());
        return new SharedCloseableReference<T>(sharedReference, leakDetector, creationStack);
    }
}
