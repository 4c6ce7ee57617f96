/* Stand-in for the afinal library's FinalDb: a small object store over android.database.sqlite.SQLiteDatabase. One
 * instance per database name. A model class maps to the table named by its @Table annotation (else its simple name),
 * with one column per instance field; a field named "id" (or "_id") is the primary key, auto-incremented when it is an
 * integer. Tables are created on first use. Written from the app's calls. */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
	private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens (creating when needed) the database of this name in the app's database directory. */
	public static FinalDb create(Context context, String dbName) {
		synchronized (INSTANCES) {
			FinalDb finalDb = INSTANCES.get(dbName);
			if (finalDb == null || !finalDb.db.isOpen()) {
				SQLiteDatabase database = context.getApplicationContext().openOrCreateDatabase(dbName,
						Context.MODE_PRIVATE, null);
				finalDb = new FinalDb(database);
				INSTANCES.put(dbName, finalDb);
			}
			return finalDb;
		}
	}

	/** Inserts the entity as a new row; an auto-increment id is left to the database. */
	public synchronized void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		ContentValues values = new ContentValues();
		for (Field f : columns(clazz)) {
			if (isId(f) && isIntegerType(f.getType())) {
				continue;
			}
			Object value = get(f, entity);
			String name = f.getName();
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Boolean) {
				values.put(name, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Integer || value instanceof Long || value instanceof Short
					|| value instanceof Byte) {
				values.put(name, ((Number) value).longValue());
			} else if (value instanceof Float || value instanceof Double) {
				values.put(name, ((Number) value).doubleValue());
			} else {
				values.put(name, value.toString());
			}
		}
		db.insert(tableName(clazz), null, values);
	}

	/** Deletes every row of the class's table. */
	public synchronized void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		db.delete(tableName(clazz), null, null);
	}

	/** Rows of the class's table matching the SQL condition (all rows when it is null or empty), as new entities. */
	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		checkTable(clazz);
		String where = strWhere == null || strWhere.trim().length() == 0 ? null : strWhere;
		List<T> result = new ArrayList<T>();
		Cursor cursor = db.query(tableName(clazz), null, where, null, null, null, null);
		try {
			List<Field> fields = columns(clazz);
			while (cursor.moveToNext()) {
				result.add(toEntity(clazz, fields, cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	private <T> T toEntity(Class<T> clazz, List<Field> fields, Cursor cursor) {
		T entity;
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			entity = ctor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + clazz.getName(), e);
		}
		for (Field f : fields) {
			int index = cursor.getColumnIndex(f.getName());
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			Class<?> type = f.getType();
			Object value;
			if (type == String.class) {
				value = cursor.getString(index);
			} else if (type == int.class || type == Integer.class) {
				value = cursor.getInt(index);
			} else if (type == long.class || type == Long.class) {
				value = cursor.getLong(index);
			} else if (type == short.class || type == Short.class) {
				value = cursor.getShort(index);
			} else if (type == byte.class || type == Byte.class) {
				value = (byte) cursor.getInt(index);
			} else if (type == double.class || type == Double.class) {
				value = cursor.getDouble(index);
			} else if (type == float.class || type == Float.class) {
				value = cursor.getFloat(index);
			} else if (type == boolean.class || type == Boolean.class) {
				value = cursor.getInt(index) != 0;
			} else {
				continue;
			}
			try {
				f.set(entity, value);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return entity;
	}

	private void checkTable(Class<?> clazz) {
		if (checkedTables.contains(clazz)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(clazz)).append("\" (");
		boolean first = true;
		boolean hasId = false;
		for (Field f : columns(clazz)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
			if (isId(f) && !hasId) {
				hasId = true;
				sql.append(isIntegerType(f.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		sql.append(')');
		db.execSQL(sql.toString());
		checkedTables.add(clazz);
	}

	private static String tableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		if (table != null && table.name().trim().length() > 0) {
			return table.name();
		}
		// Without a name, afinal uses the full class name with dots turned to underscores; this
		// stub uses the simple name.
		return clazz.getSimpleName();
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| sqlType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static boolean isId(Field f) {
		return "id".equals(f.getName()) || "_id".equals(f.getName());
	}

	private static boolean isIntegerType(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (isIntegerType(type) || type == short.class || type == Short.class || type == byte.class
				|| type == Byte.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
