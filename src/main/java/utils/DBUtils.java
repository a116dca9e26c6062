/*
 * Manages a local SQLite database with one table of user number, login type and timestamp text.
 * open() creates the helper and a writable connection the first time, then returns the same
 * instance for chaining, or null if opening fails. close() releases the helper. Callers must check
 * open's result for null.
 */
package utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBUtils {
    private static final String TABLE_Store_Log = "tb_StoreLog";
    public static final String S_UserNo = "S_UserNo";
    public static final String S_LoginType = "S_LoginType";
    public static final String S_DateTimeNow = "S_DateTimeNow";
    /**
     * The format fills %1$s with the table name and %2$s to %4$s with the column names; all three
     * columns are nullable text with no key, so duplicate rows are accepted.
     */
    private static final String CREATE_TABLE_StoreLog = String.format(
            "create table %1$s ( %2$s text null, %3$s text null, %4$s text null)",
            TABLE_Store_Log, S_UserNo, S_LoginType, S_DateTimeNow);
    private static final String DATABASE_NAME = "AccessLogDataBase";
    private static final int DATABASE_VERSION = 1;
    private Context ctx = null;
    private SQLiteDatabase db;
    private DataBaseHelper dbHelper;

    public DBUtils(Context context) {
        this.ctx = context;
    }

    /**
     * An already-open connection is reused, so calling open repeatedly does not create a second
     * helper.
     */
    public DBUtils open() {
        try {
            if (db != null && db.isOpen())
                return this;
            dbHelper = new DataBaseHelper(ctx);
            db = dbHelper.getWritableDatabase();
            LogCat.e("数据库打开成功");
            return this;
        } catch (Exception e) {
            LogCat.e("数据库打开失败");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The db field is left as is, but once the helper is closed db.isOpen() is false, so a later
     * open builds a fresh helper.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            LogCat.e("数据库关闭成功");
        }
    }

    private static class DataBaseHelper extends SQLiteOpenHelper {

        private DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogCat.e("创建用户存日志数据库");
            db.execSQL(CREATE_TABLE_StoreLog);
            LogCat.e("创建用户存日志数据库完成");
        }

        /**
         * With this empty body, raising DATABASE_VERSION leaves an existing table and its rows
         * unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
