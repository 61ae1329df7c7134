/*
 * Wraps one TypeAdapter as a Gson factory: create converts the stored token to Gson's form and
 * returns the adapter only when the requested token equals it, else null, so Gson tries its next
 * factory.
 */
package bind;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;

import reflect.TypeToken;

/**
 * Serves one TypeAdapter for exactly one type.
 */
public final class TypeAdapterBinding implements TypeAdapterFactory {
    public final TypeToken<?> type;
    public final TypeAdapter<?> typeAdapter;

    public TypeAdapterBinding(TypeToken<?> type, TypeAdapter<?> typeAdapter) {
        this.type = type;
        this.typeAdapter = typeAdapter;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> TypeAdapter<T> create(Gson gson, com.google.gson.reflect.TypeToken<T> token) {
        // Raw casts bridge the wildcard-typed fields to T, and a new factory is built on every
        // call.
        return TypeAdapters.newFactory((com.google.gson.reflect.TypeToken) type.toGson(), (TypeAdapter) typeAdapter).create(gson, token);
    }
}
