package reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Subclass it anonymously, e.g. {@code new TypeCapture<List<String>>() {}.type}, to keep the full
 * generic type that erasure would otherwise lose.
 */
public abstract class TypeCapture<T> {

    public final Type type;

    public TypeCapture() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
