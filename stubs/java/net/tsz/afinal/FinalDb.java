/*
 * Replacement for the afinal ORM's FinalDb (library not served): stores beans in SQLite through
 * reflection over the bean class's own fields. One table per class, named like afinal does (the
 * class name with '.' as '_'), created on first use; the key is the field marked @Id, else the
 * field "id" or "_id". An int/long key is AUTOINCREMENT and left out of inserts. Fields of types
 * other than String, numbers, boolean and java.util.Date are not stored (as afinal). Only the
 * calls the project makes: create(Context), save, update, findAllByWhere.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Id;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps beans to SQLite rows by reflection. create hands out one shared instance for the open
 * database, and save, update and findAllByWhere each call checkTable first; checkTable issues
 * CREATE TABLE IF NOT EXISTS once per class and records it in checkedTables. columns picks the
 * stored fields. values turns them into ContentValues through toColumnValue, storing booleans as 1
 * or 0, dates as epoch milliseconds and chars as text. fromCursor reverses this on a new instance
 * from the no-argument constructor, and leaves a field at that constructor's value when its column
 * is absent or NULL.
 */
public class FinalDb {
	private static final String DEFAULT_DB_NAME = "afinal.db";
	private static final Map<String, FinalDb> DAOS = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final Set<String> checkedTables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized FinalDb create(Context context) {
		FinalDb dao = DAOS.get(DEFAULT_DB_NAME);
		if (dao == null || !dao.db.isOpen()) {
			SQLiteDatabase db = context.getApplicationContext().openOrCreateDatabase(DEFAULT_DB_NAME,
					Context.MODE_PRIVATE, null);
			dao = new FinalDb(db);
			DAOS.put(DEFAULT_DB_NAME, dao);
		}
		return dao;
	}

	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field id = idField(clazz);
		db.insert(tableName(clazz), null, values(entity, isAutoIncrement(id) ? id : null));
	}

	public void update(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field id = idField(clazz);
		Object key = get(id, entity);
		if (key == null) {
			throw new IllegalArgumentException("update: " + clazz.getName() + " has no id value");
		}
		db.update(tableName(clazz), values(entity, id), quote(id.getName()) + " = ?",
				new String[] { String.valueOf(toColumnValue(key)) });
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		checkTable(clazz);
		String sql = "SELECT * FROM " + quote(tableName(clazz));
		if (strWhere != null && strWhere.length() > 0) {
			sql += " WHERE " + strWhere;
		}
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(clazz, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private synchronized void checkTable(Class<?> clazz) {
		String table = tableName(clazz);
		if (checkedTables.contains(table)) {
			return;
		}
		Field id = idField(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (")
				.append(quote(id.getName()))
				.append(isAutoIncrement(id) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
		for (Field f : columns(clazz)) {
			if (!f.equals(id)) {
				sql.append(", ").append(quote(f.getName()));
			}
		}
		db.execSQL(sql.append(")").toString());
		checkedTables.add(table);
	}

	private static Field idField(Class<?> clazz) {
		Field byName = null;
		for (Field f : clazz.getDeclaredFields()) {
			if (f.isAnnotationPresent(Id.class)) {
				return f;
			}
			if (byName == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
				byName = f;
			}
		}
		if (byName == null) {
			throw new IllegalStateException(clazz.getName() + " has no @Id field and no id field");
		}
		return byName;
	}

	private static boolean isAutoIncrement(Field id) {
		Class<?> t = id.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static boolean isStored(Class<?> t) {
		return t.isPrimitive() || t == String.class || t == Date.class || t == Integer.class || t == Long.class
				|| t == Short.class || t == Byte.class || t == Float.class || t == Double.class
				|| t == Boolean.class || t == Character.class;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && isStored(f.getType())) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Object get(Field f, Object entity) {
		try {
			f.setAccessible(true);
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object toColumnValue(Object v) {
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1 : 0;
		}
		if (v instanceof Date) {
			return ((Date) v).getTime();
		}
		if (v instanceof Character) {
			return v.toString();
		}
		return v;
	}

	private static ContentValues values(Object entity, Field skip) {
		ContentValues cv = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			if (f.equals(skip)) {
				continue;
			}
			Object v = toColumnValue(get(f, entity));
			String col = f.getName();
			if (v == null) {
				cv.putNull(col);
			} else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
				cv.put(col, ((Number) v).longValue());
			} else if (v instanceof Double || v instanceof Float) {
				cv.put(col, ((Number) v).doubleValue());
			} else {
				cv.put(col, v.toString());
			}
		}
		return cv;
	}

	private static <T> T fromCursor(Class<T> clazz, Cursor cursor) {
		try {
			Constructor<T> c = clazz.getDeclaredConstructor();
			c.setAccessible(true);
			T entity = c.newInstance();
			for (Field f : columns(clazz)) {
				int i = cursor.getColumnIndex(f.getName());
				if (i < 0 || cursor.isNull(i)) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == String.class) {
					f.set(entity, cursor.getString(i));
				} else if (t == int.class || t == Integer.class) {
					f.set(entity, cursor.getInt(i));
				} else if (t == long.class || t == Long.class) {
					f.set(entity, cursor.getLong(i));
				} else if (t == short.class || t == Short.class) {
					f.set(entity, cursor.getShort(i));
				} else if (t == byte.class || t == Byte.class) {
					f.set(entity, (byte) cursor.getInt(i));
				} else if (t == float.class || t == Float.class) {
					f.set(entity, cursor.getFloat(i));
				} else if (t == double.class || t == Double.class) {
					f.set(entity, cursor.getDouble(i));
				} else if (t == boolean.class || t == Boolean.class) {
					f.set(entity, cursor.getInt(i) != 0);
				} else if (t == char.class || t == Character.class) {
					String s = cursor.getString(i);
					if (s.length() > 0) {
						f.set(entity, s.charAt(0));
					}
				} else if (t == Date.class) {
					f.set(entity, new Date(cursor.getLong(i)));
				}
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot read " + clazz.getName() + " from the database", e);
		}
	}
}
