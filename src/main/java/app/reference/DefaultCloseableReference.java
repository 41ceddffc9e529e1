package app.reference;

import com.facebook.common.references.SharedReference;

import j6.j_2;

import javax.annotation.Nullable;

import app.reference.h_2;

/**
 * Each clone is a distinct instance sharing sharedReference, and each must be closed on its own.
 */
public class DefaultCloseableReference<T> extends CloseableReference<T> {


    public final static String TAG2 = "DefaultCloseableReference";

    public DefaultCloseableReference(
            T t, h_2<T> resourceReleaser, CloseableReference.ResourceReleaser leakDetector, @Nullable Throwable stackTrace) {
        super(t, resourceReleaser, leakDetector, stackTrace);
    }

    public DefaultCloseableReference(
            SharedReference<T> sharedReference,
            CloseableReference.ResourceReleaser leakHandler, @Nullable Throwable stackTrace) {
        super(sharedReference, leakHandler, stackTrace);
    }

    /**
     * Overrides the base version to also log the reference, its shared object, and the type before
     * reporting to the detector and closing.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            synchronized (this) {
                if (closed) {
                    return;
                }
            }
            l6.a_2.q0(TAG2, "Finalized without closing: %x %x (type = %s)",
                            System.identityHashCode(this),
                            System.identityHashCode(sharedReference),
                            sharedReference.h().getClass().getName());
            leakDetector.release((SharedReference<Object>) sharedReference, creationStack);
            close();
        } finally {
            super.finalize();
        }
    }

    /**
     * Cloning a closed reference is refused; the clone reuses the same creation stack.
     */
    @Override
    public CloseableReference<T> clone() {
        j_2.o(isOpen());
        return new DefaultCloseableReference<>(sharedReference, leakDetector, creationStack);
    }
}
