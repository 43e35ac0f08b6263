// Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils: reads entities from a SQLite database by Selector.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens the app's database of that name, creating it if needed. */
    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Every matching row as an entity, in a new ArrayList. */
    public <T> List<T> findAll(Selector selector) {
        // A missing table makes rawQuery throw SQLiteException here, where xUtils returns null,
        // and failures surface as unchecked exceptions rather than as xUtils's checked
        // DbException.
        return query(selector, Integer.MAX_VALUE);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Selector selector) {
        List<T> rows = query(selector, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Each row becomes a new entity (no-arg constructor); every column fills the field whose name
     * equals it ignoring case, other fields keep their values.
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, int max) {
        ArrayList<T> rows = new ArrayList<T>();
        Cursor cursor = database.rawQuery(selector.toString(), selector.getArgs());
        try {
            Class<?> type = selector.getEntityType();
            Field[] fields = new Field[cursor.getColumnCount()];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = findField(type, cursor.getColumnName(i));
            }
            while (rows.size() < max && cursor.moveToNext()) {
                Object entity = type.getDeclaredConstructor().newInstance();
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i] != null) {
                        fields[i].set(entity, readColumn(cursor, i, fields[i].getType()));
                    }
                }
                rows.add((T) entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static Field findField(Class<?> type, String column) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.getName().equalsIgnoreCase(column)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Only int, long, double and boolean fields, boxed or not, are converted. Any other field type
     * is handed the column's string, whereas xUtils also converts types such as float, short and
     * Date.
     */
    private static Object readColumn(Cursor cursor, int i, Class<?> type) {
        boolean isNull = cursor.isNull(i);
        if (type == int.class || type == Integer.class) {
            return isNull && type == Integer.class ? null : cursor.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return isNull && type == Long.class ? null : cursor.getLong(i);
        } else if (type == double.class || type == Double.class) {
            return isNull && type == Double.class ? null : cursor.getDouble(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return isNull && type == Boolean.class ? null : cursor.getInt(i) != 0;
        }
        return cursor.getString(i);
    }
}
