/*
 * Collects JSON serialization settings built on Gson types: exclusion, long and field-naming
 * policies, date and time styles, null handling and registered per-type adapters. registerAdapter
 * sorts each given object into instanceCreators or the factories list by the interfaces it
 * implements, and returns the builder for chaining.
 */
package json.builder;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bind.TreeTypeAdapter.SingleTypeFactory;
import bind.TypeAdapterBinding;
import common.PersistenceHelper;
import com.google.gson.internal.Excluder;
import reflect.TypeToken;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

public final class JsonConfigBuilder {
    public Excluder exclusionPolicy = Excluder.DEFAULT;
    public LongSerializationPolicy longPolicy = LongSerializationPolicy.DEFAULT;
    public FieldNamingStrategy fieldNamingPolicy = FieldNamingPolicy.IDENTITY;

    /**
     * Keyed by the exact Type given; registering again for the same type replaces the earlier
     * creator.
     */
    public final Map<Type, InstanceCreator<?>> instanceCreators = new HashMap<>();

    public final List<TypeAdapterFactory> factories = new ArrayList<>();
    public final List<TypeAdapterFactory> hierarchyFactories = new ArrayList<>();

    public int dateStyle = DateFormat.DEFAULT;
    public int timeStyle = DateFormat.DEFAULT;
    public boolean serializeNulls = true;

    // para adicionar InstanceCreators, Adapters
    public JsonConfigBuilder registerAdapter(final Type type, final Object typeAdapter) {
        // Any object that is none of the four accepted kinds fails this check before anything is
        // registered.
        PersistenceHelper.checkArgument(
            typeAdapter instanceof JsonDeserializer<?>
                || typeAdapter instanceof JsonSerializer<?>
                || typeAdapter instanceof InstanceCreator<?>
                || typeAdapter instanceof TypeAdapter<?>);

        // The checks are independent, so an object implementing several of these interfaces is
        // registered once for each.
        if (typeAdapter instanceof InstanceCreator<?>) instanceCreators.put(type, (InstanceCreator<?>) typeAdapter);

        if (typeAdapter instanceof JsonDeserializer<?> || typeAdapter instanceof JsonSerializer<?>) {
            final TypeToken<?> typeToken = new TypeToken<>(type);
            // The flag passed is true when the token's type is the same object as its raw type.
            factories.add(new SingleTypeFactory(typeAdapter, typeToken, typeToken.type == typeToken.rawType, null));
        }

        if (typeAdapter instanceof TypeAdapter<?>)
            factories.add(new TypeAdapterBinding(new TypeToken<>(type), (TypeAdapter<?>) typeAdapter));

        return this;
    }
}
