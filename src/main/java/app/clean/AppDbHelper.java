/*
 * Keeps a list of apps, each a label, package name and path, in a SQLite table that is seeded on
 * first use from ConfigLoader data. loadApps is the entry point and returns a map from path to
 * apps. It serves a weakly held static copy while that copy is alive and non-empty. Otherwise it
 * queries the database, and if the table is empty it first fills it from ConfigLoader inside one
 * transaction, then queries again.
 */
package app.clean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrelix.clean.jclib.bean.AppBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDbHelper extends SQLiteOpenHelper {

    /**
     * Held weakly so the map can be collected under memory pressure; loadApps then rebuilds it
     * from the database.
     */
    private static WeakReference<Map<String,List<AppBean>>> appListCache;
    private Context context;
    public AppDbHelper(Context context) {
        super(context, "App.db", null, 1);
        this.context = context;
    }

    public static Map<String,List<AppBean>> loadApps(Context context){
        Map<String,List<AppBean>> appMap = null;
        if(appListCache != null){
            appMap = appListCache.get();
        }
        // An empty cached map counts as missing, so an empty result is looked up again on every
        // call.
        if(appMap == null || appMap.size() <= 0) {
            AppDbHelper dbHelper = new AppDbHelper(context);
            appMap = dbHelper.queryApps();
            // Seeding runs only against an empty table, so repeated loads do not insert the config
            // rows twice.
            if(appMap.size() <= 0){
                dbHelper.fillFromAssets();
                appMap = dbHelper.queryApps();
            }
            // Callers keep the strong reference, which keeps the cached map alive while they hold
            // it.
            appListCache = new WeakReference<Map<String, List<AppBean>>>(appMap);
        }
        return appMap;
    }
    private void fillFromAssets() {
        ConfigLoader configLoader = new ConfigLoader(context);
        List<AppBean> appBeans = configLoader.getAppBeans();
        SQLiteDatabase database = this.getWritableDatabase();
        // One transaction commits all inserts together instead of paying for a separate commit per
        // row.
        database.beginTransaction();
        for (AppBean appBean : appBeans) {
            insertApp(database, appBean);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    private void insertApp(SQLiteDatabase database, AppBean appBean) {
        ContentValues values = new ContentValues();
        values.put("label",appBean.label);
        values.put("package_name",appBean.packageName);
        values.put("path",appBean.path);
        // insertOrThrow reports a failed insert as an SQLException instead of returning -1.
        database.insertOrThrow("app",null,values);
    }

    /**
     * Rows are sorted by package_name and grouped by path: each path's list holds all its apps, in
     * package order.
     */
    private Map<String,List<AppBean>> queryApps() {
        Map<String,List<AppBean>> map = new HashMap<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("app",null,null,null,null,null,"package_name asc");
        int index_label = cursor.getColumnIndex("label");
        int index_package = cursor.getColumnIndex("package_name");
        int index_path = cursor.getColumnIndex("path");
        List<AppBean> appBeanList = null;
        while (cursor.moveToNext()) {
            AppBean appBean = new AppBean();
            appBean.label = cursor.getString(index_label);
            appBean.packageName = cursor.getString(index_package);
            appBean.path = cursor.getString(index_path);
            appBeanList = map.get(appBean.path);
            if(appBeanList == null){
                appBeanList = new ArrayList<>();
                map.put(appBean.path,appBeanList);
            }
            appBeanList.add(appBean);
        }
        cursor.close();
        // Closes the database after each query; the next getReadableDatabase call reopens it.
        database.close();
        return map;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so duplicate rows are stored as given.
        db.execSQL(
                "create table if not exists app (label text,package_name text,path text)"
        );
    }

    /**
     * Schema version is 1 and has no migration steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
