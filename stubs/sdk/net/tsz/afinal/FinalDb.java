// Stand-in for afinal's FinalDb (object <-> SQLite table mapping). Each class is stored in a table
// named after the class; its columns are the class's non-static, non-transient fields of simple
// types (String, numbers, boolean). A field "id" of type int/Integer is the primary key (filled in
// by save); other classes are matched on all their column values.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {

    private static final String DEFAULT_DB_NAME = "finaldb.db";

    private final SQLiteOpenHelper helper;

    private FinalDb(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made on first use of each class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static FinalDb create(Context context) {
        return new FinalDb(context, DEFAULT_DB_NAME);
    }

    public static FinalDb create(Context context, String dbName) {
        return new FinalDb(context, dbName);
    }

    /** Inserts the object; with an unset id (0/null) the new row's id is written back into it. */
    public void save(Object entity) {
        Table t = table(entity.getClass());
        try {
            ContentValues values = t.values(entity);
            if (t.id != null && isUnsetId(t.get(t.id, entity))) {
                values.remove(quote("id"));
                long rowId = t.db.insertOrThrow(t.name, null, values);
                t.set(t.id, entity, rowId);
            } else {
                t.db.insertOrThrow(t.name, null, values);
            }
        } finally {
            helper.close();
        }
    }

    /** Rewrites the row with the object's id (without an id: the rows equal to the object). */
    public void update(Object entity) {
        Table t = table(entity.getClass());
        try {
            Where w = t.match(entity);
            t.db.update(t.name, t.values(entity), w.clause, w.args);
        } finally {
            helper.close();
        }
    }

    /** Deletes the row with the object's id (without an id: the rows equal to the object). */
    public void delete(Object entity) {
        Table t = table(entity.getClass());
        try {
            Where w = t.match(entity);
            t.db.delete(t.name, w.clause, w.args);
        } finally {
            helper.close();
        }
    }

    /** where is SQL as given by the caller; one the table cannot run is logged and deletes nothing. */
    public void deleteByWhere(Class<?> clazz, String where) {
        Table t = table(clazz);
        try {
            t.db.delete(t.name, where, null);
        } catch (android.database.SQLException e) {
            android.util.Log.e("FinalDb", "delete where " + where, e);
        } finally {
            helper.close();
        }
    }

    public void deleteAll(Class<?> clazz) {
        deleteByWhere(clazz, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    /** where is SQL as given by the caller; rows come in insertion order. One the table cannot
     * run is logged and finds nothing. */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        Table t = table(clazz);
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            c = t.db.query(t.name, null, where, null, null, null, "rowid");
            while (c.moveToNext()) {
                list.add(t.read(clazz, c));
            }
        } catch (android.database.SQLException e) {
            android.util.Log.e("FinalDb", "find where " + where, e);
        } finally {
            if (c != null) {
                c.close();
            }
            helper.close();
        }
        return list;
    }

    /** Opens the database (closed again by the caller) and makes the class's table if missing. */
    private Table table(Class<?> clazz) {
        Table t = new Table(helper.getWritableDatabase(), clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + t.name + "\" (");
        for (int i = 0; i < t.fields.size(); i++) {
            Field f = t.fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            if (f == t.id) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        t.db.execSQL(sql.append(')').toString());
        return t;
    }

    /** Column names are quoted in SQL, so a field may carry an SQL keyword's name. */
    private static String quote(String column) {
        return '"' + column + '"';
    }

    private static boolean isUnsetId(Object id) {
        return id == null || ((Integer) id) == 0;
    }

    private static boolean isColumnType(Class<?> type) {
        return type == String.class || type.isPrimitive() && type != char.class && type != void.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
                || type == Boolean.class || type == Float.class || type == Double.class;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /** A class's table: name, column fields and the id field (or null). */
    private static class Table {
        final SQLiteDatabase db;
        final String name;
        final List<Field> fields = new ArrayList<Field>();
        Field id;

        Table(SQLiteDatabase db, Class<?> clazz) {
            this.db = db;
            this.name = clazz.getName().replace('.', '_').replace('$', '_');
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !isColumnType(f.getType())) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                    if (id == null && f.getName().equals("id") && (f.getType() == int.class || f.getType() == Integer.class)) {
                        id = f;
                    }
                }
            }
        }

        Object get(Field f, Object entity) {
            try {
                return f.get(entity);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        void set(Field f, Object entity, long rowId) {
            try {
                f.set(entity, (int) rowId);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        ContentValues values(Object entity) {
            ContentValues v = new ContentValues();
            for (Field f : fields) {
                Object o = get(f, entity);
                if (o == null) {
                    v.putNull(quote(f.getName()));
                } else if (o instanceof Boolean) {
                    v.put(quote(f.getName()), ((Boolean) o) ? 1 : 0);
                } else if (o instanceof Float || o instanceof Double) {
                    v.put(quote(f.getName()), ((Number) o).doubleValue());
                } else if (o instanceof Number) {
                    v.put(quote(f.getName()), ((Number) o).longValue());
                } else {
                    v.put(quote(f.getName()), o.toString());
                }
            }
            return v;
        }

        /** Where-clause for the object's row: its id, or else all its column values. */
        Where match(Object entity) {
            if (id != null) {
                return new Where(quote("id") + "=?", new String[] {String.valueOf(get(id, entity))});
            }
            StringBuilder clause = new StringBuilder();
            List<String> args = new ArrayList<String>();
            ContentValues v = values(entity);
            for (Field f : fields) {
                if (clause.length() > 0) {
                    clause.append(" AND ");
                }
                Object o = v.get(quote(f.getName()));
                if (o == null) {
                    clause.append(quote(f.getName())).append(" IS NULL");
                } else {
                    clause.append(quote(f.getName())).append("=?");
                    args.add(o.toString());
                }
            }
            return new Where(clause.length() == 0 ? null : clause.toString(), args.toArray(new String[0]));
        }

        <T> T read(Class<T> clazz, Cursor c) {
            try {
                java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
                ctor.setAccessible(true);
                T entity = ctor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> type = f.getType();
                    if (type == String.class) {
                        f.set(entity, c.getString(i));
                    } else if (type == int.class || type == Integer.class) {
                        f.set(entity, c.getInt(i));
                    } else if (type == long.class || type == Long.class) {
                        f.set(entity, c.getLong(i));
                    } else if (type == short.class || type == Short.class) {
                        f.set(entity, c.getShort(i));
                    } else if (type == byte.class || type == Byte.class) {
                        f.set(entity, (byte) c.getInt(i));
                    } else if (type == boolean.class || type == Boolean.class) {
                        f.set(entity, c.getInt(i) != 0);
                    } else if (type == float.class || type == Float.class) {
                        f.set(entity, c.getFloat(i));
                    } else {
                        f.set(entity, c.getDouble(i));
                    }
                }
                return entity;
            } catch (Exception e) {
                throw new RuntimeException("FinalDb: cannot read " + clazz.getName(), e);
            }
        }
    }

    private static class Where {
        final String clause;
        final String[] args;

        Where(String clause, String[] args) {
            this.clause = clause;
            this.args = args;
        }
    }
}
