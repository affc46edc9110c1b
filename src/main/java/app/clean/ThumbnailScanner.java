/*
 * Checks the public DCIM folder's ".thumbnails" subfolder and reports it as one ThumbnailItem when
 * it lists at least one entry. notifyFinished is called on every path through scan, whether or not
 * the folder exists.
 */
package app.clean;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * @comment: 扫描相册缩略图目录
 */
public class ThumbnailScanner extends ScanTask<ThumbnailItem> {

    public ThumbnailScanner(Context context, ResultCallback<ThumbnailItem> listener) {
        super(context, listener);
    }

    @Override
    public void scan() {
        String thumbPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + ".thumbnails";
        File file = new File(thumbPath);
        //scan DCIM/.thumbnails folder
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                ThumbnailItem item = new ThumbnailItem();
                item.path = thumbPath;
                // Counts direct entries only, files and subfolders alike.
                item.fileCount = files.length;
                item.size = FileUtils.getFileSize(file);
                addItem(item);
            }
            notifyFinished();
        } else {
            notifyFinished();
        }
    }
}
