// Stands in for LitePal 1.x's org.litepal.crud.DataSupport (not served by Maven): the base of every
// model, storing it in SQLite through Android's SQLiteDatabase. The database, its version and the
// models that get tables come from assets/litepal.xml; a table is named after the model's class and
// has one column per stored field (a field named id holds the row id). As in LitePal, update and
// updateAll write only the fields that differ from a new model's values, plus those named through
// setToDefault.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.litepal.annotation.Column;
import org.litepal.crud.async.FindMultiExecutor;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class DataSupport {

    private static SQLiteDatabase sDatabase;
    private static Context sOpenedFor;
    private static final Map<Class<?>, List<Field>> sColumns = new ConcurrentHashMap<>();

    private long baseObjId;
    private final List<String> fieldsToSetToDefault = new ArrayList<>();

    protected long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public void setToDefault(String fieldName) {
        fieldsToSetToDefault.add(fieldName);
    }

    /** Inserts the model, or writes all its fields to its row once it has one. False on a database error. */
    public synchronized boolean save() {
        try {
            store(this);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public synchronized int update(long id) {
        return updateWhere(new String[]{"id = ?", String.valueOf(id)});
    }

    public synchronized int updateAll(String... conditions) {
        return updateWhere(conditions);
    }

    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = delete(getClass(), baseObjId);
        baseObjId = 0;
        return rows;
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = query(modelClass, new String[]{"id = ?", String.valueOf(id)}, null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) {
            return query(modelClass, null, "id", null);
        }
        String[] conditions = new String[ids.length + 1];
        conditions[0] = "id in (" + "?,".repeat(ids.length - 1) + "?)";
        for (int i = 0; i < ids.length; i++) {
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        return query(modelClass, conditions, "id", null);
    }

    @SuppressWarnings("unchecked")
    public static <T> FindMultiExecutor findAllAsync(final Class<T> modelClass, final long... ids) {
        return new FindMultiExecutor(new Callable<List<Object>>() {
            @Override
            public List<Object> call() {
                return (List<Object>) findAll(modelClass, ids);
            }
        });
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> rows = query(modelClass, null, "id", "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** isEager loads associated models in LitePal; these models have none. */
    public static <T> T findFirst(Class<T> modelClass, boolean isEager) {
        return findFirst(modelClass);
    }

    public static synchronized int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(database(), modelClass.getSimpleName());
    }

    public static synchronized int delete(Class<?> modelClass, long id) {
        return database().delete(modelClass.getSimpleName(), "id = ?", new String[]{String.valueOf(id)});
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return database().delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
    }

    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (T model : collection) {
                store(model);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database().query(modelClass.getSimpleName(), null, clause(conditions), args(conditions),
                null, null, orderBy, limit)) {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            while (cursor.moveToNext()) {
                T model = newModel(modelClass);
                long id = cursor.getLong(idIndex);
                ((DataSupport) model).baseObjId = id;
                setIdField(model, id);
                for (Field field : columns(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                rows.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return rows;
    }

    private int updateWhere(String[] conditions) {
        synchronized (DataSupport.class) {
            ContentValues values = new ContentValues();
            Object empty = newModel(getClass());
            for (Field field : columns(getClass())) {
                Object value = get(field, this);
                if (fieldsToSetToDefault.contains(field.getName())) {
                    put(values, field.getName(), get(field, empty));
                } else if (value == null ? get(field, empty) != null : !value.equals(get(field, empty))) {
                    put(values, field.getName(), value);
                }
            }
            fieldsToSetToDefault.clear();
            if (values.size() == 0) {
                return 0;
            }
            return database().update(getClass().getSimpleName(), values, clause(conditions), args(conditions));
        }
    }

    private static void store(DataSupport model) {
        synchronized (DataSupport.class) {
            ContentValues values = new ContentValues();
            for (Field field : columns(model.getClass())) {
                put(values, field.getName(), get(field, model));
            }
            String table = model.getClass().getSimpleName();
            if (model.isSaved()) {
                database().update(table, values, "id = ?", new String[]{String.valueOf(model.baseObjId)});
            } else {
                model.baseObjId = database().insertOrThrow(table, "id", values);
                setIdField(model, model.baseObjId);
            }
        }
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The stored fields: every non-static field of supported type up to DataSupport, but the id field. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = sColumns.get(modelClass);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && !isId(field)
                            && (column == null || !column.ignore()) && sqlType(field.getType()) != null) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            sColumns.put(modelClass, fields);
        }
        return fields;
    }

    private static boolean isId(Field field) {
        return field.getName().equalsIgnoreCase("id") || field.getName().equalsIgnoreCase("_id");
    }

    private static void setIdField(Object model, long id) {
        for (Class<?> c = model.getClass(); c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (isId(field) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    try {
                        field.set(model, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if ((type.isPrimitive() && type != void.class) || type == Integer.class || type == Long.class
                || type == Short.class || type == Boolean.class || type == Date.class) {
            return "integer";
        }
        return null;
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, String.valueOf(value));
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        return cursor.getString(index).charAt(0);
    }

    /** A model made the way LitePal does: the no-argument constructor, else the shortest one with default arguments. */
    private static <T> T newModel(Class<T> modelClass) {
        try {
            Constructor<?> best = null;
            for (Constructor<?> constructor : modelClass.getDeclaredConstructors()) {
                if (best == null || constructor.getParameterCount() < best.getParameterCount()) {
                    best = constructor;
                }
            }
            Class<?>[] types = best.getParameterTypes();
            Object[] params = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                params[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
            }
            best.setAccessible(true);
            return modelClass.cast(best.newInstance(params));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The database named in assets/litepal.xml, its tables made (or given new columns) when the version changes. */
    private static SQLiteDatabase database() {
        Context context = LitePalApplication.getContext();
        if (sDatabase != null && sOpenedFor == context) {
            return sDatabase;
        }
        if (sDatabase != null) {
            sDatabase.close();
        }
        // Only dbname, version and mapping are read from litepal.xml; other settings LitePal
        // honours, such as cases, have no effect here.
        String name = null;
        int version = 1;
        List<String> mappings = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("dbname".equals(parser.getName())) {
                        name = parser.getAttributeValue(null, "value");
                    } else if ("version".equals(parser.getName())) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    } else if ("mapping".equals(parser.getName())) {
                        mappings.add(parser.getAttributeValue(null, "class"));
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("litepal.xml cannot be read", e);
        }
        SQLiteDatabase db = context.openOrCreateDatabase(name.endsWith(".db") ? name : name + ".db",
                Context.MODE_PRIVATE, null);
        if (db.getVersion() != version) {
            db.beginTransaction();
            try {
                for (String mapping : mappings) {
                    createOrUpgradeTable(db, Class.forName(mapping));
                }
                db.setVersion(version);
                db.setTransactionSuccessful();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            } finally {
                db.endTransaction();
            }
        }
        sDatabase = db;
        sOpenedFor = context;
        return db;
    }

    /**
     * Only creates missing tables and adds columns for new fields; LitePal's own upgrade also
     * drops tables no longer listed as mappings and columns whose fields were removed, and here
     * those are left in place.
     */
    private static void createOrUpgradeTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = modelClass.getSimpleName();
        db.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        for (Field field : columns(modelClass)) {
            if (!existing.contains(field.getName().toLowerCase())) {
                db.execSQL("alter table " + table + " add column " + field.getName() + " " + sqlType(field.getType()));
            }
        }
    }
}
