// Stands in for LitePal's org.litepal.crud.LitePalSupport (LitePal is not served here): a row object
// whose non-static fields are the columns of a table named after the class, on Android's SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LitePalSupport {

    /** Row id once saved or loaded; 0 for a new object. */
    private long baseObjId;
    /** Fields that updates write even at their default (setToDefault). */
    private final List<String> toDefault = new ArrayList<>();

    /** Makes updateAll and saveOrUpdate write this field's default value (null, 0, false). */
    public void setToDefault(String fieldName) {
        toDefault.add(fieldName);
    }

    /** Inserts this object, or rewrites its row when it was saved or loaded before. */
    public boolean save() {
        if (baseObjId > 0) {
            return LitePal.getDatabase().update(tableName(getClass()), values(true), "id = ?",
                    new String[]{String.valueOf(baseObjId)}) > 0;
        }
        baseObjId = LitePal.getDatabase().insert(tableName(getClass()), null, values(true));
        return baseObjId > 0;
    }

    /** Updates the rows matching the conditions with the set fields, or inserts when none match. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions.length == 0) {
            return save();
        }
        Cursor cursor = LitePal.getDatabase().query(tableName(getClass()), new String[]{"id"},
                conditions[0], args(conditions), null, null, null);
        List<String> ids = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        if (ids.isEmpty()) {
            return save();
        }
        ContentValues values = values(false);
        for (String id : ids) {
            if (values.size() > 0) {
                LitePal.getDatabase().update(tableName(getClass()), values, "id = ?", new String[]{id});
            }
            baseObjId = Long.parseLong(id);
        }
        return true;
    }

    /**
     * Writes this object's set fields into every row matching the conditions (all rows when none
     * are given). As in LitePal, a field still at its default (null, 0, false) is not written
     * unless setToDefault named it.
     */
    public int updateAll(String... conditions) {
        ContentValues values = values(false);
        if (values.size() == 0) {
            return 0;
        }
        return LitePal.getDatabase().update(tableName(getClass()), values,
                conditions.length == 0 ? null : conditions[0], args(conditions));
    }

    /** all: every field, null included; otherwise only fields away from their default. */
    private ContentValues values(boolean all) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                if (value instanceof Boolean) {
                    value = (Boolean) value ? 1 : 0;
                }
                boolean write = all || toDefault.contains(field.getName());
                if (value == null) {
                    if (write) {
                        values.putNull(field.getName());
                    }
                } else if (write || !value.equals(0)) {
                    if (value instanceof String) {
                        values.put(field.getName(), (String) value);
                    } else if (value instanceof byte[]) {
                        values.put(field.getName(), (byte[]) value);
                    } else {
                        values.put(field.getName(), ((Number) value).longValue());
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    // Helpers shared with org.litepal.LitePal and FluentQuery.

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** The column fields: every non-static, non-transient field below LitePalSupport. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public static String createTableSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("create table if not exists \"" + tableName(modelClass)
                + "\" (id integer primary key autoincrement");
        for (Field field : fields(modelClass)) {
            Class<?> type = field.getType();
            sql.append(", \"").append(field.getName()).append("\" ")
                    .append(type == String.class ? "text" : type == byte[].class ? "blob" : "integer");
        }
        return sql.append(")").toString();
    }

    /** The arguments after the where clause in LitePal's conditions form. */
    public static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Builds an object from the cursor's current row; columns the cursor lacks keep defaults. */
    public static <T> T read(Cursor cursor, Class<T> modelClass) {
        try {
            T model = modelClass.newInstance();
            for (Field field : fields(modelClass)) {
                int i = cursor.getColumnIndex(field.getName());
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(model, cursor.getString(i));
                } else if (type == byte[].class) {
                    field.set(model, cursor.getBlob(i));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(i) != 0);
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(i));
                } else {
                    field.set(model, cursor.getInt(i));
                }
            }
            int id = cursor.getColumnIndex("id");
            if (id >= 0) {
                ((LitePalSupport) model).baseObjId = cursor.getLong(id);
            }
            return model;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
