/*
 * Keeps three soft references to the same object. set replaces all three, and clear clears and
 * drops them. get reads only the first, so it returns null before any set, after clear, or once
 * the collector has reclaimed the object.
 */
package app.reference;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TripleSoftReference<T> {

    public SoftReference<T> firstReference = null;
    public SoftReference<T> secondReference = null;
    public SoftReference<T> thirdReference = null;

    public void clear() {
        // 释放
        if (firstReference != null){
            firstReference.clear();
            firstReference = null;
        }
        if (secondReference != null){
            secondReference.clear();
            secondReference = null;
        }
        if (thirdReference != null){
            thirdReference.clear();
            thirdReference = null;
        }
    }

    public void set(@Nonnull T reference) {
        // 分配
        firstReference = new SoftReference<>(reference);
        // get never reads the second or third reference.
        secondReference = new SoftReference<>(reference);
        thirdReference = new SoftReference<>(reference);
    }

    @Nullable
    public T get(){
        return (firstReference == null) ? null : firstReference.get();
    }
}
