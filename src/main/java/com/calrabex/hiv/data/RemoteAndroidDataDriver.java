/*
 * Implements DataDriver over an SQLite file kept in the app's cache directory, seeded from a
 * bundled asset of the same name. open() must run first: it copies the asset only if no cached
 * file exists, then opens the file read-write. executeUpdate, executeQuery and getLastInsertid all
 * use that one shared handle until close(). executeQuery turns each cursor row into a Row, reading
 * every column listed in a ColumnsConfig with the getter its type code selects. The inner DbHelper
 * builds the file path and does the copy and the open.
 */
package com.calrabex.hiv.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calrabex.hiv.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RemoteAndroidDataDriver implements DataDriver {

    /**
     * Default for mDatabaseName, though the only constructor replaces it with its dbName argument.
     */
    public static final String DB_HIV = "DataModelInfo";

    private Context mContext = null;

    /**
     * Null until open() succeeds. executeUpdate and executeQuery dereference it inside their try
     * blocks, so calling them before open() surfaces as DataException ERROR_SQL.
     */
    private SQLiteDatabase mDatabase = null;

    private String mDatabaseName = DB_HIV;

    /**
     * Only stores its arguments; no file work happens until open(). dbName carries no extension,
     * because DbHelper appends ".sqlite".
     */
    public RemoteAndroidDataDriver(Context context, String dbName) {
        mContext = context;
        mDatabaseName = dbName;
    }

    /**
     * The asset is copied only when no cached file exists, so later opens reuse the same copy and
     * keep earlier updates. Any exception from the helper becomes DataException ERROR_OPENING, and
     * the cause is dropped.
     */
    @Override
    public void open() throws DataException {
        try {
            Log.w("iperdesign database" , "1");
            DbHelper dbHelper = new DbHelper(mDatabaseName, mContext);
            Log.w("iperdesign database" , "2");
            if (!dbHelper.databaseExists()) {
                dbHelper.createDatabase();
            }
            Log.w("iperdesign database" , "3");
            mDatabase = dbHelper.openDatabase();
            Log.w("iperdesign database" , "database Remote open");
        } catch(Exception ex) {
            throw new DataException(DataException.ERROR_OPENING);
        }
    }

    /**
     * Any SQLite failure becomes DataException ERROR_SQL carrying the original message.
     */
    @Override
    public void executeUpdate(String statement, Object[] params) throws DataException {
        try {
            mDatabase.execSQL(statement, params);
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new DataException(DataException.ERROR_SQL, ex.getMessage());
        }
    }

    @Override
    public Object executeScalar(String statement, Object[] params) throws DataException {
        return 0;
    }

    @Override
    public Row[] executeQuery(String statement, ColumnsConfig cc, Object[] params) throws DataException {
        try {
            List<Row> rows = new ArrayList<Row>();
            // Null params become an empty array, so rawQuery gets no bind arguments. Each entry is
            // turned into a string by String.valueOf, e.g. 42 becomes "42" and a null entry
            // becomes "null".
            String[] sparams = new String[]{};
            if (params != null) {
                sparams = new String[params.length];
                for (int i = 0; i < params.length; i++) {
                    sparams[i] = String.valueOf(params[i]);
                }
            }
            Log.w("iperdesign database" , "database Remote open" + mDatabase.toString());
            Cursor cursor = mDatabase.rawQuery(statement, sparams);
            // Only the columns listed in cc are read, and each Row keeps them in cc's order. Any
            // other result columns are ignored.
            while (cursor.moveToNext()) {
                Row row = new Row();
                // column type codes: 1 int, 2 long, 3 float, 4 boolean, 5 double, 6 string
                for (Column col : cc.getColumns()) {
                    switch (col.getType()) {
                        case 4:
                            // SQLite has no boolean type, so the stored integer is mapped: 0 gives
                            // false, and any other value, e.g. 2, gives true.
                            row.put(col.getName(), cursor.getInt(cursor.getColumnIndex(col.getName())) != 0);
                            break;
                        case 1:
                            row.put(col.getName(), cursor.getInt(cursor.getColumnIndex(col.getName())));
                            break;
                        case 2:
                            row.put(col.getName(), cursor.getLong(cursor.getColumnIndex(col.getName())));
                            break;
                        case 5:
                            row.put(col.getName(), cursor.getDouble(cursor.getColumnIndex(col.getName())));
                            break;
                        case 3:
                            row.put(col.getName(), cursor.getFloat(cursor.getColumnIndex(col.getName())));
                            break;
                        case 6:
                            row.put(col.getName(), cursor.getString(cursor.getColumnIndex(col.getName())));
                            break;
                        default:
                            // An unknown type code aborts the whole query. The catch below rewraps
                            // it as ERROR_SQL.
                            throw new DataException(DataException.ERROR_SQL, "Bad column type: " + col.getName());
                    }
                }
                rows.add(row);
            }
            cursor.close();
            // An empty result yields a zero-length array, not null, which is what the rows.length
            // check in getLastInsertid relies on.
            Row[] res = new Row[rows.size()];
            rows.toArray(res);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DataException(DataException.ERROR_SQL, e.getMessage());
        }
    }

    @Override
    public void close() {
          // Does nothing when open() never set a handle.
          if(mDatabase != null) {
              mDatabase.close();
          }
    }

    @Override
    public int getLastInsertid() {
        int res = 0;
        try {
            // last_insert_rowid() is per connection, so this reads the rowid of the latest INSERT
            // made through mDatabase, or 0 if there was none. The rowid is read as type code 1, an
            // int. A failed query is only logged, so the method then returns 0.
            String q = "SELECT last_insert_rowid() as id";
            ColumnsConfig cc = new ColumnsConfig(new Column[]{
                ColumnsConfig.createColumn("id", 1)
            });
            Row[] rows = executeQuery(q, cc, null);
            if (rows.length > 0)
                res = rows[0].getInt("id");
        } catch (DataException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Non-static inner helper that keeps its own name and context and resolves every file
     * operation through getPath().
     */
    class DbHelper {

        private String mDbName = "";
        private Context mContext;


        public DbHelper(String dbName, Context context) {
            mDbName = dbName;
            mContext = context;
        }

        private String getPath() {

            // For the name "DataModelInfo" this gives "<cacheDir>/DataModelInfo.sqlite". getDir
            // supplies the trailing separator.
            return String.format("%s%s.sqlite", getDir(), mDbName);
        }

        private String getDir() {
            return mContext.getCacheDir() + "/";

        }

        public boolean databaseExists() {
            File dbFile = new File(getPath());
            return dbFile.exists();
        }

        // copies the bundled database from the assets into the cache directory
        public void createDatabase() {
            try {
                // The asset is looked up at the assets root as "<name>.sqlite". mkdirs does
                // nothing when the cache directory already exists.
                InputStream input = mContext.getAssets().open(String.format("%s.sqlite", mDbName));
                File fp = new File(getDir());
                fp.mkdirs();
                // FileOutputStream creates or truncates the target. An IOException is not
                // rethrown, so open() goes on to openDatabase, which then fails on the missing
                // file and is reported as ERROR_OPENING.
                OutputStream output = new FileOutputStream(getPath());
                StreamUtils.inputToOutput(input, output, true);
            } catch (IOException e) {
                e.printStackTrace();
                // a partial copy would be taken for the database at the next open
                new File(getPath()).delete();
            }
        }

        public SQLiteDatabase openDatabase() {
            // Without CREATE_IF_NECESSARY, a missing file makes this throw instead of silently
            // creating an empty database.
            return SQLiteDatabase.openDatabase(getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
    }
}
