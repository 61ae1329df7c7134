package bind;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import reflect.TypeToken;

/**
 * Registration of JsonSerializer / JsonDeserializer objects; the tree adapter that they run
 * through is Gson's own (com.google.gson.internal.bind.TreeTypeAdapter).
 */
public final class TreeTypeAdapter {

    /**
     * Serves the adapter for exactType, for its raw class too when matchRawType is set, or for
     * every subclass of hierarchyType when that is given.
     */
    public static final class SingleTypeFactory implements TypeAdapterFactory {
        public final Object typeAdapter;
        public final TypeToken<?> exactType;
        public final boolean matchRawType;
        public final Class<?> hierarchyType;
        public final TypeAdapterFactory delegate;

        public SingleTypeFactory(Object typeAdapter, TypeToken<?> exactType, boolean matchRawType, Class<?> hierarchyType) {
            this.typeAdapter = typeAdapter;
            this.exactType = exactType;
            this.matchRawType = matchRawType;
            this.hierarchyType = hierarchyType;
            if (hierarchyType != null)
                delegate = com.google.gson.internal.bind.TreeTypeAdapter.newTypeHierarchyFactory(hierarchyType, typeAdapter);
            else if (matchRawType)
                delegate = com.google.gson.internal.bind.TreeTypeAdapter.newFactoryWithMatchRawType(exactType.toGson(), typeAdapter);
            else
                delegate = com.google.gson.internal.bind.TreeTypeAdapter.newFactory(exactType.toGson(), typeAdapter);
        }

        @Override
        public <T> TypeAdapter<T> create(Gson gson, com.google.gson.reflect.TypeToken<T> type) {
            return delegate.create(gson, type);
        }
    }
}
