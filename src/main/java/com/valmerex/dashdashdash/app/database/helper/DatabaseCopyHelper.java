/*
 * Opens a prebuilt SQLite database that ships as an app asset with the same name as the database.
 * Before either database getter opens the file, the helper copies the asset into the app's
 * database path if the file is missing, is not a regular file, or is empty. SQLiteOpenHelper then
 * opens the file at version 1. onCreate and onUpgrade leave the copied file as it is. If the copy
 * fails, the getters throw SQLiteException and do not open a database.
 */
package com.valmerex.dashdashdash.app.database.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseCopyHelper extends SQLiteOpenHelper {
    private static final String TAG = DatabaseCopyHelper.class.getSimpleName();
    private final Context context;

    public DatabaseCopyHelper(Context context, String databaseName) {
        super(context, databaseName, null, 1);
        this.context = context;
    }

    // Copies the bundled database asset of the same name when the database file is missing or empty.
    private synchronized boolean copyAssetIfMissing() {
        // The method is synchronized on the helper, so two getter calls cannot copy into the same
        // file at once. A later caller finds the finished file and skips the copy.
        String databaseName = getDatabaseName();
        File databasePath = this.context.getDatabasePath(databaseName);
        // A zero-length file counts as missing and is overwritten by the copy.
        if (!(databasePath.exists() && databasePath.isFile()) || databasePath.length() == 0) {
            InputStream input = null;
            FileOutputStream output = null;
            try {
                // Streaming access suits the single sequential read below.
                input = this.context.getAssets().open(databaseName, AssetManager.ACCESS_STREAMING);
                try {
                    output = new FileOutputStream(databasePath);
                } catch (IOException e) {
                    // the databases folder may not exist yet
                    new File(databasePath.getParent()).mkdirs();
                    // If this second attempt also fails, its IOException reaches the outer catch,
                    // which deletes the file and returns false.
                    output = new FileOutputStream(databasePath);
                }
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = input.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                // The finally block still runs after this return and closes the output and then
                // the input.
                return true;
            } catch (IOException e) {
                // Deleting the partial file makes the next call copy again. Without this, a
                // non-empty partial file would pass the check and be opened.
                databasePath.delete();
                return false;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // An existing non-empty file is used as it is, with no copy.
        return true;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // The copy has to finish before the database is opened. On failure the SQLiteException is
        // thrown, which WordCursorLoader catches and turns into a null cursor.
        if (copyAssetIfMissing()) {
            return super.getReadableDatabase();
        }
        throw new SQLiteException("Error copying database asset");
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (copyAssetIfMissing()) {
            return super.getWritableDatabase();
        }
        throw new SQLiteException("Error copying database asset");
    }

    /**
     * At version 1, SQLiteOpenHelper calls this only when the copied file's stored version is 0,
     * and it changes nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
