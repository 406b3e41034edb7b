// Stands in for LitePal's org.litepal.LitePal (LitePal is not served here): the database named in
// assets/litepal.xml, with one table per mapped class, on Android's SQLite.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        // A new application (each Robolectric test) opens its own database.
        helper = null;
    }

    /** Opens the database on first use, creating the tables of the mapped classes. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            String dbname = "litepal";
            int version = 1;
            final List<String> classes = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if (parser.getName().equals("dbname")) {
                        dbname = parser.getAttributeValue(null, "value");
                    } else if (parser.getName().equals("version")) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    } else if (parser.getName().equals("mapping")) {
                        classes.add(parser.getAttributeValue(null, "class"));
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException("litepal.xml", e);
            }
            helper = new SQLiteOpenHelper(context, dbname.endsWith(".db") ? dbname : dbname + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String name : classes) {
                        try {
                            db.execSQL(LitePalSupport.createTableSql(Class.forName(name)));
                        } catch (ClassNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Adds the tables of newly mapped classes.
                    onCreate(db);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(null, conditions);
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery(columns, null);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery(null, null).find(modelClass);
    }

    /** Deletes the rows matching the conditions, or every row when none are given. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(LitePalSupport.tableName(modelClass),
                conditions.length == 0 ? null : conditions[0], LitePalSupport.args(conditions));
    }
}
