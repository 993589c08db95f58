package com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.callback.SQLiteHelperCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores beans in one shared SQLite database. A bean class is a table named by its simple name,
 * made when first used, with a column for each public instance field (int and long INTEGER, text
 * and ArrayList&lt;String&gt; as TEXT, the list as JSON). WHERE texts are given by the callers.
 */
public class DataSupport {

    public static final String DATABASE_NAME = "candy.db";

    private static SQLiteOpenHelper helper;
    private static final Gson GSON = new Gson();

    public static synchronized void init(Context context, int version, final SQLiteHelperCallback callback) {
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(db, oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onDowngrade(db, oldVersion, newVersion);
            }
        };
    }

    public static <T> FindQuery<T> findQuery(Class<T> type) {
        return new FindQuery<T>(type);
    }

    public static <T> SaveQuery<T> saveQuery(Class<T> type) {
        return new SaveQuery<T>(type);
    }

    public static <T> UpdateQuery<T> updateQuery(Class<T> type) {
        return new UpdateQuery<T>(type);
    }

    public static <T> DeleteQuery<T> deleteQuery(Class<T> type) {
        return new DeleteQuery<T>(type);
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : type.getFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !Modifier.isFinal(m)) {
                fields.add(f);
            }
        }
        return fields;
    }

    private static boolean isInteger(Class<?> c) {
        return c == int.class || c == long.class;
    }

    /** Opens the database and makes the bean's table if it is not there. */
    private static SQLiteDatabase table(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(type.getSimpleName()).append(" (");
        List<Field> fields = columns(type);
        for (int i = 0; i < fields.size(); i++) {
            Class<?> c = fields.get(i).getType();
            sql.append(i == 0 ? "" : ", ").append(fields.get(i).getName())
                    .append(isInteger(c) ? " INTEGER" : " TEXT");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql.append(")").toString());
        return db;
    }

    private static ContentValues values(Object bean) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns(bean.getClass())) {
                Object v = f.get(bean);
                String name = f.getName();
                if (v == null) {
                    cv.putNull(name);
                } else if (v instanceof Number) {
                    cv.put(name, ((Number) v).longValue());
                } else if (v instanceof List) {
                    cv.put(name, GSON.toJson(v));
                } else {
                    cv.put(name, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    private static <T> T read(Class<T> type, Cursor c) {
        try {
            T bean = type.newInstance();
            for (Field f : columns(type)) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0 || c.isNull(i)) {
                    if (!f.getType().isPrimitive()) {
                        f.set(bean, null);
                    }
                    continue;
                }
                Class<?> t = f.getType();
                if (t == int.class) {
                    f.set(bean, c.getInt(i));
                } else if (t == long.class) {
                    f.set(bean, c.getLong(i));
                } else if (List.class.isAssignableFrom(t)) {
                    f.set(bean, GSON.fromJson(c.getString(i), new TypeToken<ArrayList<String>>() {
                    }.getType()));
                } else {
                    f.set(bean, c.getString(i));
                }
            }
            return bean;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class FindQuery<T> {
        private final Class<T> type;
        private String where;
        private String[] args;

        FindQuery(Class<T> type) {
            this.type = type;
        }

        /** args fill the where's ? marks in order. */
        public FindQuery<T> where(String where, String... args) {
            this.where = where;
            this.args = args;
            return this;
        }

        /** The first matching row, or null. */
        @SuppressWarnings("unchecked")
        public <E> E findFirst() {
            Cursor c = table(type).query(type.getSimpleName(), null, where, args, null, null, null, "1");
            try {
                return c.moveToFirst() ? (E) read(type, c) : null;
            } finally {
                c.close();
            }
        }

        /** Every matching row; empty, never null, when there is none. */
        public ArrayList<T> findAll() {
            ArrayList<T> all = new ArrayList<T>();
            Cursor c = table(type).query(type.getSimpleName(), null, where, args, null, null, null);
            try {
                while (c.moveToNext()) {
                    all.add(read(type, c));
                }
            } finally {
                c.close();
            }
            return all;
        }
    }

    public static class SaveQuery<T> {
        private final Class<T> type;

        SaveQuery(Class<T> type) {
            this.type = type;
        }

        public long save(T bean) {
            return table(type).insert(type.getSimpleName(), null, values(bean));
        }
    }

    public static class UpdateQuery<T> {
        private final Class<T> type;
        private String where;

        UpdateQuery(Class<T> type) {
            this.type = type;
        }

        public UpdateQuery<T> where(String where) {
            this.where = where;
            return this;
        }

        /** Sets every column of the matching rows from the bean. */
        public int updateTuple(T bean) {
            return table(type).update(type.getSimpleName(), values(bean), where, null);
        }
    }

    public static class DeleteQuery<T> {
        private final Class<T> type;
        private String where;

        DeleteQuery(Class<T> type) {
            this.type = type;
        }

        public DeleteQuery<T> where(String where) {
            this.where = where;
            return this;
        }

        /** Deletes the matching rows, or all rows without a where. */
        public int delete() {
            return table(type).delete(type.getSimpleName(), where, null);
        }

        /** Deletes the rows whose columns equal the bean's values; its null fields match any value. */
        public int delete(T bean) {
            ContentValues cv = values(bean);
            StringBuilder clause = new StringBuilder();
            List<String> args = new ArrayList<String>();
            for (String key : cv.keySet()) {
                Object v = cv.get(key);
                if (v != null) {
                    clause.append(clause.length() == 0 ? "" : " AND ").append(key).append(" = ?");
                    args.add(v.toString());
                }
            }
            return table(type).delete(type.getSimpleName(), clause.toString(), args.toArray(new String[0]));
        }
    }
}
