/*
 * Keeps aliases for folder paths in a SQLite table and serves them as a map keyed by path. The
 * table is seeded from ConfigLoader when it has no rows. loadCustomFolders returns the weakly held
 * static map while it survives. Otherwise it queries the table, seeding it first if it is empty.
 */
package app.clean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrelix.clean.jclib.bean.CustomPath;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomFolderDbHelper extends SQLiteOpenHelper {
    /**
     * Held weakly so the map can be collected and then rebuilt on the next load.
     */
    private static WeakReference<Map<String,CustomPath>> customFolderCache;
    private final Context context;

    public CustomFolderDbHelper(Context context) {
        super(context, "CustomFolder.db", null, 1);
        this.context = context;
    }

    public static Map<String,CustomPath> loadCustomFolders(Context context){
        Map<String,CustomPath> customFolders = null;
        if(customFolderCache != null){
            customFolders = customFolderCache.get();
        }
        // Unlike the app and cache loaders, this one returns a live but empty cached map as it is
        // instead of reloading it.
        if(customFolders == null) {
            CustomFolderDbHelper dbHelper = new CustomFolderDbHelper(context);
            customFolders = dbHelper.queryFolders();
            // Seeds from ConfigLoader only when the table is empty, so config rows are not
            // duplicated.
            if(customFolders.size() <= 0){
                dbHelper.fillFromAssets();
                customFolders = dbHelper.queryFolders();
            }
            // The caller's strong reference keeps this cached map alive while it is in use.
            customFolderCache = new WeakReference<>(customFolders);
        }
        return customFolders;
    }
    private void fillFromAssets() {
        ConfigLoader configLoader = new ConfigLoader(context);
        List<CustomPath> paths = configLoader.getCustomPaths();
        SQLiteDatabase database = this.getWritableDatabase();
        // All folder rows are inserted in one transaction and committed together.
        database.beginTransaction();
        for (CustomPath cp : paths) {
            insertFolder(database, cp);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }
    private void insertFolder(SQLiteDatabase database, CustomPath customPath) {
        ContentValues values = new ContentValues();
        values.put("path", customPath.path);
        values.put("alias", customPath.alias);
        database.insertOrThrow("custom_folder", null, values);
    }
    private Map<String,CustomPath> queryFolders() {
        Map<String,CustomPath> map = new HashMap<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // No ordering is requested, so rows come back in whatever order SQLite returns them.
        Cursor cursor = database.query("custom_folder", null, null, null, null, null, null);
        int index_path = cursor.getColumnIndex("path");
        int index_alias = cursor.getColumnIndex("alias");
        while (cursor.moveToNext()) {
            CustomPath customPath = new CustomPath(cursor.getString(index_path),cursor.getString(index_alias));
            // Keyed by path, so when two rows share a path the one read last replaces the earlier
            // one.
            map.put(customPath.path,customPath);
        }
        cursor.close();
        // Closes the database after reading; the helper reopens it on the next query.
        database.close();
        return map;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or constraint, so duplicate paths can be stored.
        db.execSQL(
                "create table if not exists custom_folder (path text, alias text)"
        );
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
