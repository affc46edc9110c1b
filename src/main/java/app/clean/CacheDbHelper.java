/*
 * Stores cache rules in a SQLite table, each a label, package, type, path and two integers, and
 * hands them out grouped by package name. The table is seeded from ConfigLoader data on first use.
 * loadCaches returns the weakly held static map while it is alive and non-empty. Otherwise it
 * reads the table, and if the table is empty it seeds it in one transaction and reads it again.
 * queryCaches depends on rows arriving sorted by package, so that each package's rows come
 * together and land in one list.
 */
package app.clean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrelix.clean.jclib.bean.CacheBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheDbHelper extends SQLiteOpenHelper {

    /**
     * Held weakly so it can be collected; the next loadCaches call then rebuilds it from the
     * database.
     */
    private static WeakReference<Map<String,List<CacheBean>>> cacheListCache;
    private Context context;

    public static Map<String,List<CacheBean>> loadCaches(Context context){
        Map<String,List<CacheBean>> cacheMap = null;
        if(cacheListCache != null){
            cacheMap = cacheListCache.get();
        }
        // An empty cached map is treated like a collected one and triggers a fresh query.
        if(cacheMap == null || cacheMap.size() <= 0) {
            CacheDbHelper dbHelper = new CacheDbHelper(context);
            cacheMap = dbHelper.queryCaches();
            // Seeds only when the table has no rows, so config rows are not inserted twice.
            if(cacheMap.size() == 0){
                dbHelper.fillFromAssets();
                cacheMap = dbHelper.queryCaches();
            }
            cacheListCache = new WeakReference<Map<String, List<CacheBean>>>(cacheMap);

        }
        return cacheMap;
    }

    /**
     * Names the Cache.db file at schema version 1; the file is created when a database is first
     * requested.
     */
    public CacheDbHelper(Context context) {
        super(context, "Cache.db", null, 1);
        this.context = context;
    }

    private void fillFromAssets() {
        ConfigLoader configLoader = new ConfigLoader(context);
        List<CacheBean> cacheBeans = configLoader.getCacheBeans();
        SQLiteDatabase database = this.getWritableDatabase();
        // All inserts share one transaction and are committed together.
        database.beginTransaction();
        for (CacheBean cacheBean : cacheBeans) {
            insertCache(database,cacheBean);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Every CacheBean field but id maps to one column. cacheType, flag and pathType are kept in the
     * columns type_str, last_int_a and last_int_b.
     */
    private void insertCache(SQLiteDatabase database, CacheBean cacheBean) {
        ContentValues values = new ContentValues();
        values.put("label",cacheBean.label);
        values.put("pkg_name",cacheBean.packageName);
        values.put("path",cacheBean.path);
        values.put("type_str",cacheBean.cacheType);
        values.put("last_int_a",cacheBean.flag);
        values.put("last_int_b",cacheBean.pathType);
        database.insertOrThrow("cache",null,values);
    }

    private Map<String,List<CacheBean>> queryCaches() {
        Map<String,List<CacheBean>> map = new HashMap<>();
        List<CacheBean> caches = null;
        SQLiteDatabase database = this.getReadableDatabase();
        // Sorting by pkg_name is required, because the grouping below opens a fresh list on each
        // change of package; unsorted rows would replace an earlier list for the same package.
        Cursor cursor = database.query("cache",null,null,null,null,null,"pkg_name asc",null);
        int index_label = cursor.getColumnIndex("label");
        int index_package = cursor.getColumnIndex("pkg_name");
        int index_type_str = cursor.getColumnIndex("type_str");
        int index_path = cursor.getColumnIndex("path");
        int index_last_a = cursor.getColumnIndex("last_int_a");
        int index_last_b = cursor.getColumnIndex("last_int_b");
        String key = "";
        while (cursor.moveToNext()) {
            CacheBean cacheBean = new CacheBean();
            cacheBean.label = cursor.getString(index_label);
            cacheBean.packageName = cursor.getString(index_package);
            cacheBean.cacheType = cursor.getString(index_type_str);
            cacheBean.path = cursor.getString(index_path);
            cacheBean.flag = cursor.getInt(index_last_a);
            cacheBean.pathType = cursor.getInt(index_last_b);
            // Starts a new list whenever the package differs from the previous row's. Sorted
            // packages a, a, b yield a list of two rows under a and a list of one row under b.
            if(!key.equals(cacheBean.packageName)){
                key = cacheBean.packageName;
                caches = new ArrayList<>();
                map.put(key,caches);
            }
            // Skips adding while no list has been opened yet for the current key.
            if(caches != null){
                caches.add(cacheBean);
            }
        }
        cursor.close();
        // Closed after each query; later calls reopen the database through the helper.
        database.close();
        return map;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or constraints, so duplicate rule rows are kept as inserted.
        db.execSQL(
                "create table if not exists cache (label text,pkg_name text,type_str text,path text,last_int_a integer,last_int_b integer) "
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
