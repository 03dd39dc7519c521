/*
 * Runs SQL against an SQLite file that is copied from the app's assets on first use. open() builds
 * a DbHelper, copies the bundled "<name>.sqlite" when no file exists at the database path, and
 * keeps the opened handle in mDatabase. executeUpdate, executeQuery, getLastInsertid and close all
 * work through that handle. executeQuery turns cursor rows into Row objects using the names and
 * type codes of a ColumnsConfig, and getLastInsertid reuses it. Errors are printed and rethrown as
 * DataException codes.
 */
package com.calrabex.hiv.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrabex.hiv.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AndroidDataDriver implements DataDriver {

	public static final String DB_HIV = "hiv";
	
	/**
	 * Null until open() succeeds; if the execute methods run earlier, the failed access is caught
	 * and reported as ERROR_SQL.
	 */
	private SQLiteDatabase mDatabase;
	private Context mContext;
	private String mDatabaseName;

	class DbHelper {

		private String mDbName;
		private Context mContext;

		public DbHelper(String dbName, Context context) {
			this.mDbName = dbName;
			this.mContext = context;
		}

		/**
		 * For example, name "hiv" gives "<the app's database folder>/hiv.sqlite".
		 */
		private String getPath() {
			return String.format("%s%s.sqlite", getDir(), mDbName);
		}

		private String getDir() {
			// Parent folder of the path Android assigns to a database of this name, with a
			// trailing slash so getPath can append the file name.
			return mContext.getDatabasePath(mDbName).getParent() + "/";
		}

		public boolean databaseExists() {
			File file = new File(getPath());

			return file.exists();
		};

		/**
		 * Copies the asset "<name>.sqlite" to the database path. IO errors are printed and the partial
		 * copy removed, so open() then fails inside openDatabase and the next open copies again.
		 */
		public void createDatabase() {
			try {
				InputStream in = mContext.getAssets().open(String.format("%s.sqlite", mDbName));

				new File(getDir()).mkdirs();

				OutputStream out = new FileOutputStream(getPath());

				StreamUtils.inputToOutput(in, out, true);
			} catch (IOException e) {
				e.printStackTrace();
				new File(getPath()).delete();
			}
		};

		public SQLiteDatabase openDatabase() {
			return SQLiteDatabase.openDatabase(getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		}
	}

	public AndroidDataDriver(Context context, String databaseName) {
		this.mContext = context;
		this.mDatabaseName = databaseName;
	}

	@Override
	public void open() throws DataException {
		try {
			DbHelper helper = new DbHelper(mDatabaseName, mContext);

			if (!helper.databaseExists()) {
				helper.createDatabase();
			}

			mDatabase = helper.openDatabase();
		} catch (Exception ex) {
			// Any failure, including a failed copy that left no file to open, is reported as
			// ERROR_OPENING and the cause is not kept.
			throw new DataException(DataException.ERROR_OPENING);
		}
	}

	@Override
	public void executeUpdate(String sql, Object[] parameters) throws DataException {
		try {
			// execSQL runs one statement with bound arguments and returns no rows.
			mDatabase.execSQL(sql, parameters);
		} catch (Exception ex) {
			ex.printStackTrace();

			throw new DataException(DataException.ERROR_SQL, ex.getMessage());
		}
	}

	@Override
	public Object executeScalar(String sqlQuery, Object[] parameter) throws DataException {
		return 0;
	}

	@Override
	public Row[] executeQuery(String query, ColumnsConfig columnConfig, Object[] parameters) throws DataException {
		try {
			List<Row> list = new ArrayList<Row>();
			// Every parameter is bound as text through String.valueOf because rawQuery takes only
			// strings; with no parameters an empty array is passed.
			String[] sparameters = new String[0];

			if (parameters != null) {
				sparameters = new String[parameters.length];

				for (int i = 0; i < parameters.length; i++)
					sparameters[i] = String.valueOf(parameters[i]);
			}

			Cursor cursor = mDatabase.rawQuery(query, sparameters);

			while (cursor.moveToNext()) {
				Row row = new Row();

				for (Column col : columnConfig.getColumns()) {
					// Type codes are 1 int, 2 long, 3 float, 5 double, 4 boolean (a non-zero int
					// is true) and 6 string. Any other code throws, and the catch below rewraps it
					// as ERROR_SQL with its message. Each value is read by the column's name, so
					// the query must return a column with that name or alias.
					switch (col.getType()) {
						case 1:
							row.put(col.getName(), cursor.getInt(cursor.getColumnIndex(col.getName())));

							break;
						case 2:
							row.put(col.getName(), cursor.getLong(cursor.getColumnIndex(col.getName())));

							break;
						case 3:
							row.put(col.getName(), cursor.getFloat(cursor.getColumnIndex(col.getName())));

							break;
						case 5:
							row.put(col.getName(), cursor.getDouble(cursor.getColumnIndex(col.getName())));

							break;
						case 4:
							row.put(col.getName(), cursor.getInt(cursor.getColumnIndex(col.getName())) != 0);

							break;
						case 6:
							row.put(col.getName(), cursor.getString(cursor.getColumnIndex(col.getName())));

							break;
						default:
							throw new DataException(DataException.ERROR_SQL, "Bad column type: " + col.getName());
					}
				}

				list.add(row);
			}

			cursor.close();

			Row[] rows = new Row[list.size()];

			list.toArray(rows);

			return rows;
		} catch (Exception ex) {
			ex.printStackTrace();

			throw new DataException(DataException.ERROR_SQL, ex.getMessage());
		}
	}

	@Override
	public void close() {
		if (mDatabase != null)
			mDatabase.close();
	}

	@Override
	public int getLastInsertid() {
		try {
			// last_insert_rowid() is per connection, so it reports the last insert made through
			// mDatabase; called after an INSERT through executeUpdate, it gives the new row's id.
			// A failed query or no row gives 0.
			String sql = "SELECT last_insert_rowid() as id";
			ColumnsConfig cc = new ColumnsConfig(new Column[] {
				ColumnsConfig.createColumn("id", 1) });

			Row[] rows = executeQuery(sql, cc, null);
			int lastInsertId = 0;

			if (rows.length > 0)
				lastInsertId = rows[0].getInt("id");

			return lastInsertId;
		} catch (DataException e) {
			e.printStackTrace();
		}

		return 0;
	}

}
