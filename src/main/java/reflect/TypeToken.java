package reflect;

import java.lang.reflect.Type;

/**
 * A type with its raw class, e.g. List<String> with List.class. For a plain class both are the
 * same object.
 */
public class TypeToken<T> {
    public final Type type;
    public final Class<? super T> rawType;

    @SuppressWarnings("unchecked")
    public TypeToken(Type type) {
        this.type = type;
        this.rawType = (Class<? super T>) com.google.gson.reflect.TypeToken.get(type).getRawType();
    }

    /**
     * The same type as Gson's TypeToken, for handing to Gson's factories.
     */
    public com.google.gson.reflect.TypeToken<?> toGson() {
        return com.google.gson.reflect.TypeToken.get(type);
    }
}
