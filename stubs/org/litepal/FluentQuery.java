// Stands in for LitePal's org.litepal.FluentQuery (LitePal is not served here): the query that
// LitePal.where(...) and LitePal.select(...) build, run by find().
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {

    private final String[] columns;
    private final String[] conditions;

    FluentQuery(String[] columns, String[] conditions) {
        this.columns = columns;
        this.conditions = conditions;
    }

    /** The matching rows in id order; with select(...) only those columns are filled. */
    public <T> List<T> find(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        Cursor cursor = LitePal.getDatabase().query(LitePalSupport.tableName(modelClass), columns,
                conditions == null || conditions.length == 0 ? null : conditions[0],
                LitePalSupport.args(conditions), null, null, "id");
        try {
            while (cursor.moveToNext()) {
                list.add(LitePalSupport.read(cursor, modelClass));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
