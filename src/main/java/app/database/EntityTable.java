/*
 * Maps one entity class onto one SQLite table by reflection. The constructor reads the public
 * fields of a freshly built sample entity, picks the columns and alias pairs, creates the table if
 * it is absent and prepares one INSERT OR REPLACE writer. insert and insertAll write through that
 * writer, execute backs update and delete, and query rebuilds entities by column name; each write
 * runs in its own transaction.
 */
package app.database;

import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import app.dispatch.QueryArgs;
import app.dispatch.ReusableStatement;
import app.dispatch.StatementWriter;
import app.dispatch.TableInit;
import app.sqlite.SqlStatement;
import util.CursorColumns;
import util.CursorQueries;

/**
 * One table holding the entities of one class, a column for each public field: numbers and
 * booleans as INTEGER or REAL, text as TEXT, bytes as BLOB, and any other serializable value as a
 * BLOB of its serialized form. A field that a new entity sets to the same list as an earlier
 * field (a second name for that list) is stored once. The key field is the primary key; a
 * numeric key of 0 or null gets a fresh rowid, which is written back into the entity.
 */
public class EntityTable<T> {

    public final TableInit database;
    public final String table;
    public final Class<T> type;
    /**
     * Stored fields, in the order type.getFields() returned them; the insert's column list and its
     * parameters follow this order, with field i binding to parameter i+1.
     */
    public final List<Field> fields = new ArrayList<>();
    /** Second names of a stored list, each with the field that is stored. */
    private final List<Field[]> aliases = new ArrayList<>();
    /**
     * Null when no stored field is named keyName, for example when that name is in skip; then the
     * table gets no PRIMARY KEY and numericKey is false.
     */
    public final Field key;

    /**
     * True when the key column is INTEGER (long, int, short, boolean or the Long, Integer and
     * Boolean boxes); only then does a 0 key become a fresh rowid.
     */
    private final boolean numericKey;
    private final StatementWriter<T> insertionAdapter;

    /**
     * skip names fields that are kept in other tables, such as a folder's rows, and are not
     * stored here.
     */
    public EntityTable(TableInit database, String table, Class<T> type, String keyName, String... skip) {
        this.database = database;
        this.table = table;
        this.type = type;
        // Alias detection compares the values this entity's field initializers produce, so two
        // fields pointing at one list are found before any row exists.
        T sample = newEntity();
        List<Object> seen = new ArrayList<>();
        List<Field> seenFields = new ArrayList<>();
        Field keyField = null;
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            // Static, transient and final fields and those named in skip get no column, are never
            // written, and keep their constructed values when a row is read.
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || Modifier.isFinal(modifiers)
                    || java.util.Arrays.asList(skip).contains(field.getName())) {
                continue;
            }
            Object value = get(field, sample);
            // Only a list or map can be one object under two names; equal small numbers and
            // strings are shared objects too, but are separate fields.
            boolean container = value instanceof java.util.Collection || value instanceof java.util.Map;
            Field original = null;
            // Compares by identity. Each original enters seen once, so at most one entry matches;
            // a null value is no container and is never an alias.
            for (int i = 0; i < seen.size() && container; i++) {
                if (seen.get(i) == value) {
                    original = seenFields.get(i);
                }
            }
            if (original != null) {
                // Example: if fields a and b are initialized to one ArrayList, b becomes the pair
                // {b, a}; only a gets a column, and query sets b to a's list again.
                aliases.add(new Field[]{field, original});
                continue;
            }
            if (container) {
                seen.add(value);
                seenFields.add(field);
            }
            fields.add(field);
            if (field.getName().equals(keyName)) {
                keyField = field;
            }
        }
        this.key = keyField;
        this.numericKey = keyField != null && columnType(keyField).equals("INTEGER");
        // Names are backtick-quoted. IF NOT EXISTS leaves an existing table's columns unchanged,
        // even when the class has since gained or lost fields.
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(table).append("` (");
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Field field : fields) {
            if (names.length() > 0) {
                create.append(',');
                names.append(',');
                values.append(',');
            }
            create.append('`').append(field.getName()).append("` ").append(columnType(field));
            if (field == key) {
                create.append(" PRIMARY KEY");
            }
            names.append('`').append(field.getName()).append('`');
            // nullif turns a bound 0 into NULL, and a NULL in an INTEGER PRIMARY KEY column makes
            // SQLite assign the next rowid.
            values.append(field == key && numericKey ? "nullif(?, 0)" : "?");
        }
        database.execSQL(create.append(')').toString());
        // OR REPLACE deletes any row with the same primary key before inserting, so insert is also
        // the update path.
        final String insert = "INSERT OR REPLACE INTO `" + table + "` (" + names + ") VALUES (" + values + ")";
        this.insertionAdapter = new StatementWriter<T>(database) {
            @Override
            public String createQuery() {
                return insert;
            }

            @Override
            public void bindStatement(SqlStatement statement, T value) {
                for (int i = 0; i < fields.size(); i++) {
                    bind(statement, i + 1, get(fields.get(i), value));
                }
            }
        };
    }

    /**
     * Inserts the entity, replacing the row with the same key, and returns its rowid.
     */
    public long insert(T entity) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            long id = insertionAdapter.executeInsert(entity);
            if (numericKey) {
                Object current = get(key, entity);
                // The rowid is written back only when the caller left the key 0 or null, so a
                // given key is kept. Example: a new entity with id 0 in an empty table gets rowid
                // 1.
                if (current == null || ((Number) current).longValue() == 0) {
                    setKey(entity, id);
                }
            }
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    public void insertAll(Iterable<? extends T> entities) {
        // One outer transaction spans the loop, and each insert opens its own inside it. An
        // exception from any insert ends the outer transaction without marking it successful.
        database.beginTransaction();
        try {
            for (T entity : entities) {
                insert(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs an UPDATE or DELETE over this table; where and its arguments may be empty.
     */
    public int execute(final String sql, Object... args) {
        ReusableStatement statement = new ReusableStatement(database) {
            @Override
            public String createQuery() {
                return sql;
            }
        };
        final SqlStatement _stmt = statement.acquire();
        for (int i = 0; i < args.length; i++) {
            // Arguments bind in order through bind, so a Boolean goes in as 1 or 0 and other
            // objects follow the same rules as entity fields.
            bind(_stmt, i + 1, args[i]);
        }
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            int count = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
            statement.release(_stmt);
        }
    }

    public int delete(String where, Object... args) {
        // A null where deletes every row; args should then be empty, as the statement has no
        // placeholders.
        return execute("DELETE FROM `" + table + "`" + (where == null ? "" : " WHERE " + where), args);
    }

    public int deleteAll() {
        return delete(null);
    }

    /**
     * Sets the named columns of the rows that match; the values come first, then the where
     * arguments.
     */
    public int update(String columns, String where, Object... args) {
        // Example: update("startId=?, endId=?", "id=?", imageId, time, ownerId) binds imageId to
        // 1, time to 2 and ownerId to 3.
        return execute("UPDATE `" + table + "` SET " + columns + " WHERE " + where, args);
    }

    public List<T> query(String where, Object... args) {
        // where is appended verbatim, so it may carry ORDER BY or LIMIT after the condition; a
        // null where reads the whole table.
        String sql = "SELECT * FROM `" + table + "`" + (where == null ? "" : " WHERE " + where);
        final QueryArgs _statement = QueryArgs.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            _statement.args[i] = args[i] instanceof Boolean ? (((Boolean) args[i]) ? 1 : 0) : args[i];
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = CursorQueries.query(database, _statement, false, null);
        try {
            int[] indexes = new int[fields.size()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = CursorColumns.columnIndex(_cursor, fields.get(i).getName());
            }
            final List<T> _result = new ArrayList<T>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Each row starts from a freshly constructed entity, so fields without a column
                // keep their initializer values.
                T item = newEntity();
                for (int i = 0; i < indexes.length; i++) {
                    read(_cursor, indexes[i], fields.get(i), item);
                }
                for (Field[] alias : aliases) {
                    try {
                        alias[0].set(item, alias[1].get(item));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
                _result.add(item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public List<T> getAll() {
        return query(null);
    }

    /**
     * The first row that matches, or null.
     */
    public T first(String where, Object... args) {
        // Reads every matching row and keeps the first; a where ending in LIMIT 1 reads only one
        // row.
        List<T> rows = query(where, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private T newEntity() {
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a public no-argument constructor", e);
        }
    }

    private void setKey(T entity, long id) {
        try {
            Class<?> keyType = key.getType();
            // Field.set cannot narrow a Long into an int field, so an int or Integer key gets the
            // rowid cast to int; any other key type gets the long.
            if (keyType == int.class || keyType == Integer.class) {
                key.set(entity, (int) id);
            } else {
                key.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String columnType(Field field) {
        // Example: long, int, short and boolean map to INTEGER, float and Double map to REAL,
        // String maps to TEXT, and byte[], lists and every other type map to BLOB.
        Class<?> c = field.getType();
        if (c == long.class || c == int.class || c == short.class || c == boolean.class || c == Long.class
                || c == Integer.class || c == Boolean.class) {
            return "INTEGER";
        }
        if (c == double.class || c == float.class || c == Double.class || c == Float.class) {
            return "REAL";
        }
        return c == String.class ? "TEXT" : "BLOB";
    }

    private static void bind(SqlStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Boolean) {
            statement.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof String) {
            statement.bindString(index, (String) value);
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else {
            // Any other value is stored in Java serialized form and must be Serializable, or the
            // cast in serialize throws.
            statement.bindBlob(index, serialize(value));
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object item) {
        Class<?> c = field.getType();
        try {
            // A SQL NULL sets a boxed or object field to null but leaves a primitive field at its
            // constructed value.
            if (cursor.isNull(index)) {
                if (!c.isPrimitive()) {
                    field.set(item, null);
                }
            } else if (c == long.class || c == Long.class) {
                field.set(item, cursor.getLong(index));
            } else if (c == int.class || c == Integer.class) {
                field.set(item, cursor.getInt(index));
            } else if (c == short.class) {
                field.set(item, cursor.getShort(index));
            } else if (c == boolean.class || c == Boolean.class) {
                field.set(item, cursor.getLong(index) != 0);
            } else if (c == double.class || c == Double.class) {
                field.set(item, cursor.getDouble(index));
            } else if (c == float.class || c == Float.class) {
                field.set(item, cursor.getFloat(index));
            } else if (c == String.class) {
                field.set(item, cursor.getString(index));
            } else if (c == byte[].class) {
                field.set(item, cursor.getBlob(index));
            } else {
                field.set(item, deserialize(cursor.getBlob(index)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] serialize(Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject((Serializable) value);
            // close flushes the stream's buffered bytes, so it must come before toByteArray.
            out.close();
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object deserialize(byte[] data) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            return in.readObject();
        } catch (java.io.IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
