package app.reference;

import com.facebook.common.references.SharedReference;

import j6.j_2;

import javax.annotation.Nullable;

import app.reference.h_2;

public class SharedCloseableReference<T> extends CloseableReference<T> {

    public SharedCloseableReference(
            T t, h_2<T> resourceReleaser, ResourceReleaser leakDetector, @Nullable Throwable stackTrace) {
        super(t, resourceReleaser, leakDetector, stackTrace);
    }

    public SharedCloseableReference(
            SharedReference<T> sharedReference, ResourceReleaser leakHandler, @Nullable Throwable stackTrace) {
        super(sharedReference, leakHandler, stackTrace);
    }

    /**
     * Cloning requires an open reference. Each clone is a separate instance sharing the same
     * underlying reference.
     */
    @Override
    public CloseableReference<T> clone() {
        j_2.o(isOpen());
        return new SharedCloseableReference<T>(sharedReference, leakDetector, creationStack);
    }
}
