/*
 * Reads the cleaner's rule tables, which ship in the app assets as zip archives named "app",
 * "cache" and "custompath". Each load unzips the first entry into a scratch file under the cache
 * folder's "01" subfolder, reads it whole as text, and deletes the file. The text is split into
 * CRLF lines and tab-separated cells, which the getters turn into AppBean, CacheBean and
 * CustomPath lists. resolvePath expands short "@" prefixes in cache paths into per-package folders
 * under Android/data. Build the instance first, since the constructor sets the asset manager every
 * load uses.
 */
package app.clean;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dorrelix.clean.jclib.bean.AppBean;
import com.dorrelix.clean.jclib.bean.CacheBean;
import com.dorrelix.clean.jclib.bean.CustomPath;
import com.dorrelix.moring.youime.grety.AceApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

public class ConfigLoader {

    private Context context;
    /**
     * Null unless the constructor could create or find the "01" folder.
     */
    private AssetManager assets;

    /**
     * The remote-config step of start-up. Opening the stored remote config (RemoteConfig's prefs
     * file) starts Android's background read of it, so the ad SDKs and first ad requests after
     * this step do not wait on the disk.
     */
    public static void load() {
        AceApplication.getContext().getSharedPreferences(RemoteConfig.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public ConfigLoader(Context context) {
        if (context == null)
            context = AceApplication.getContext();
        // Scratch folder for the unzipped tables; loadConfigLines places each table's file inside
        // it.
        File cacheDir = new File(context.getCacheDir().getPath() + "/01");
        // mkdir first: scanners on other threads may be creating the same folder at this moment.
        if (cacheDir.mkdir() || cacheDir.exists()) {
            this.assets = context.getAssets();
            this.context = context;
        }
    }

    /**
     * Expands the "@1", "@2" and "@3" prefixes to the package's cache, files and data folders.
     */
    public static String resolvePath(String path, String pkgName) {
        // Needs at least two characters; a shorter path throws StringIndexOutOfBoundsException.
        // Example: "@1/images" for "org.example.app" gives
        // "/Android/data/org.example.app/cache/images".
        char firstChar = path.charAt(0);
        char secondChar = path.charAt(1);

        String cacheFolder = "/Android/data/" + pkgName + "/cache";
        String filesFolder = "/Android/data/" + pkgName + "/files";
        String dataFolder = "/Android/data/" + pkgName + "/";

        // Paths not starting with "@", or with a character other than 1 to 3 after it, are
        // returned unchanged.
        if (firstChar == '@') {
            switch (secondChar) {
                case '1':
                    // Capacity is the final length: the two prefix characters are dropped and the
                    // folder is added in front.
                    StringBuilder cacheBuilder = new StringBuilder(path.length() - 2 + cacheFolder.length());
                    path = cacheBuilder.append(cacheFolder).append(path.substring(2)).toString();
                    break;
                case '2':
                    StringBuilder filesBuilder = new StringBuilder(path.length() - 2 + filesFolder.length());
                    path = filesBuilder.append(filesFolder).append(path.substring(2)).toString();
                    break;
                case '3':
                    StringBuilder dataBuilder = new StringBuilder(path.length() - 2 + dataFolder.length());
                    path = dataBuilder.append(dataFolder).append(path.substring(2)).toString();
                    break;
            }
        }
        return path;
    }

    private CacheBean parseCacheBean(String[] cells) {
        CacheBean bean = new CacheBean();
        // Column order is id, package, label, cache type, path, flag, path type. A non-numeric id,
        // flag or path type throws NumberFormatException out of getCacheBeans.
        bean.id = Integer.parseInt(cells[0]);
        bean.packageName = cells[1];
        bean.label = cells[2];
        bean.cacheType = cells[3];
        // The path is expanded with this row's own package name.
        bean.path = resolvePath(cells[4], bean.packageName);
        if (TextUtils.isEmpty(bean.cacheType)) {
            bean.cacheType = "Cache";
        }
        bean.flag = Integer.parseInt(cells[5]);
        bean.pathType = Integer.parseInt(cells[6]);
        return bean;
    }

    private void copyAssetToFile(File temp, AssetManager assets, String name) {
        // Only a missing or empty scratch file is filled, so a file that already holds data is
        // read as it is.
        if (!temp.exists() || temp.length() <= 0) {
            try {
                if (!temp.createNewFile()) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileOutputStream tempOutputStream;
            try {
                tempOutputStream = new FileOutputStream(temp);
                // The asset is opened by the table name, for example "cache".
                InputStream assetStream = assets.open(name);
                unzipStream(assetStream, tempOutputStream);
                assetStream.close();
                tempOutputStream.close();
                tempOutputStream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the content of the first zip entry to the output stream.
     */
    private void unzipStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        ZipInputStream zipStream = new ZipInputStream(inputStream);
        zipStream.getNextEntry();
        // read returns -1 at the end of the entry, which ends the loop; later entries are never
        // read.
        int read = zipStream.read(buffer);
        while (read > 0) {
            outputStream.write(buffer, 0, read);
            read = zipStream.read(buffer);
        }
    }

    private String[] loadConfigLines(Context context, String name) {
        if (context == null)
            context = AceApplication.getContext();
        // Each table has its own scratch file, so the scanners can load different tables at once.
        File tempFile = new File(context.getCacheDir().getPath() + "/01/" + name);
        copyAssetToFile(tempFile, assets, name);
        // Read before the delete below, so each call unpacks the asset again.
        String content = readFile(tempFile.getPath());
        tempFile.delete();
        // Lines are split on CRLF only; a table using bare "\n" comes back as one line.
        return content.split("\r\n");
    }

    private String readFileContent(String fileName) {
        FileInputStream fin = null;
        try {
            File file = new File(fileName);
            fin = new FileInputStream(file);
            // Bytes are collected whole and decoded by toString with the platform default charset.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = fin.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.flush();
            baos.close();
            return baos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "a";
    }

    public String readFile(String filePath) {
        return readFileContent(filePath);
    }

    public List<CustomPath> getCustomPaths() {
        //noinspection SpellCheckingInspection
        String[] lines = loadConfigLines(context, "custompath");
        List<CustomPath> pathList = new ArrayList<>();
        // Every line is used, the first one too; a line needs exactly two cells, passed in order
        // to CustomPath.
        for (String line : lines) {
            // String.split drops trailing empty cells, so a row whose last cell is empty fails the
            // length check.
            String[] cells = line.split("\\t");
            if (cells.length == 2) {
                pathList.add(new CustomPath(cells[0], cells[1]));
            }
        }
        return pathList;
    }

    public List<AppBean> getAppBeans() {
        List<AppBean> beans = new ArrayList<>();
        String[] lines = loadConfigLines(context, "app");
        // Starts at 1, skipping the first line; cell 0 of each row is not used.
        for (int i = 1; i < lines.length; ++i) {
            String[] cells = lines[i].split("\\t");
            if (cells.length == 4) {
                AppBean appBean = new AppBean();
                appBean.label = cells[1];
                appBean.packageName = cells[2];
                appBean.path = cells[3];
                beans.add(appBean);
            }
        }
        return beans;
    }

    public List<CacheBean> getCacheBeans() {
        List<CacheBean> beans = new ArrayList<>();

        //noinspection SpellCheckingInspection
        String[] lines = loadConfigLines(context, "cache");
        for (int i = 1; i < lines.length; ++i) {
            String[] cells = lines[i].split("\\t");
            // Only rows with exactly seven cells are parsed; other rows are skipped.
            if (cells.length == 7) {
                beans.add(parseCacheBean(cells));
            }
        }
        return beans;
    }
}
