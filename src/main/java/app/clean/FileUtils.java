/*
 * Static file helpers for measuring a file or directory, formatting byte counts, expanding path
 * rules that contain a <<< wildcard segment against several root directories, deleting through the
 * shell, and shortening paths for display. Directory sizes come from running du, and deletion goes
 * through ShellUtils, so both rely on those commands being present on the device.
 */
package app.clean;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {

    public static long getFileSize(File file) {

        if (file == null) {
            return 0;
        }

        if (file.isFile()) {
            return file.length();
        }

        // du -k reports kibibytes, so the value is scaled to bytes; when du fails the result is 0.
        return 1024 * getDiskUsage(file.getPath());
    }

    /**
     * Uses 1024 steps and truncating division: 1536 gives 1 K, 5242880 gives 5 M, and negative
     * sizes fall into the bytes branch.
     */
    public static final String formatSize(long size) {

        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return size / 1024 + " K";
        }
        if (size < 1024 * 1024 * 1024) {
            return size / (1024 * 1024) + " M";
        }
        return size / (1024 * 1024 * 1024) + " G";
    }

    public static List<File> findFiles(List<String> dirs, String rulePath) {
        List<File> result = new ArrayList<>();
        int index = rulePath.indexOf("/<<<");
        // A rule with no /<<< segment returns an empty list.
        if (index == -1) {
            return result;
        }
        // Only the part before the wildcard picks which directory gets listed.
        String filterStr = rulePath.substring(0, index);
        for (String dir : dirs) {
            File folder = new File(dir + filterStr);
            if (!folder.exists()) {
                continue;
            }
            if (!folder.isDirectory()) {
                continue;
            }
            File[] subfiles = folder.listFiles();
            if (subfiles == null || subfiles.length <= 0) {
                continue;
            }

            for (File subfile : subfiles) {
                if (subfile == null) {
                    continue;
                }
                if (!subfile.exists()) {
                    continue;
                }
                // Builds the regex from the rule up to and including the first <<< segment, with
                // the marker stripped.
                String[] split = rulePath.split("/");
                StringBuilder buffer = new StringBuilder();
                for (String part : split) {
                    if (TextUtils.isEmpty(part)) {
                        continue;
                    }
                    buffer.append("/").append(part);
                    if (part.startsWith("<<<")) {
                        break;
                    }
                }
                String pathName = buffer.toString();
                pathName = pathName.replace("<<<", "");

                String absolutePath = subfile.getAbsolutePath();
                // Compares paths relative to dir, which assumes the child's absolute path begins
                // with dir.
                absolutePath = absolutePath.substring(dir.length());

                Pattern pattern = Pattern.compile(pathName);
                Matcher matcher = pattern.matcher(absolutePath);
                // find matches anywhere in the relative path, so the regex need not cover the
                // whole child name.
                if (matcher.find()) {
                    buffer = new StringBuilder();
                    // The empty first part adds a leading extra slash, which File collapses when
                    // the result is built.
                    for (String part : split) {
                        buffer.append("/");
                        if (TextUtils.isEmpty(part)) {
                            continue;
                        }
                        // Every <<< segment, not only the first, is replaced with the child's
                        // name.
                        if (part.startsWith("<<<")) {
                            buffer.append(subfile.getName());
                            continue;
                        }
                        buffer.append(part);
                    }
                    result.add(new File(dir, buffer.toString()));
                }
            }
        }
        return result;
    }

    private static long getDiskUsage(String path) {
        long size = 0;
        Process process = null;
        try {
            // -s gives one total for the whole tree and -k gives it in kibibytes; du prints the
            // size, a tab, then the path.
            process = Runtime.getRuntime().exec(new String[]{"du", "-k", "-s", path});
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.flush();

            String output = new String(baos.toByteArray());
            if (!TextUtils.isEmpty(output)) {
                String[] fileInfo = output.split("\t");
                if (fileInfo.length > 0) {
                    // Takes the number before the tab, so output of 420, a tab and then a path
                    // yields 420.
                    return Long.parseLong(fileInfo[0]);
                }
            }
        } catch (IOException ignore) {
        } finally {
            // Closes the process's streams and ends it, so repeated calls leave no handles behind.
            if (process != null) {
                process.destroy();
            }
        }
        // Reached only when du produced no usable output or reading it failed, giving 0.
        return size;
    }

    public static boolean deleteRecursively(String path) {
        if (notExists(path)) {
            // A path that is already gone counts as successfully deleted.
            return true;
        }
        // single-quote the path so the shell treats it as one literal argument
        ShellUtils.execShell("rm -r '" + path.replace("'", "'\\''") + "'");
        // Success is judged by checking again whether the path still exists, not by the shell's
        // exit status.
        return notExists(path);
    }

    private static boolean notExists(String path) {
        return !new File(path).exists();
    }

    public static String shortenPath(String path) {
        // Keeps the first and last segments: /storage/emulated/0/Download becomes
        // /storage../Download, and a path with no second slash is returned unchanged.
        int first = path.indexOf("/", 1);
        if (first == -1 || first >= path.length()) {
            return path;
        }
        int last = path.lastIndexOf("/");
        return path.substring(0, first) + ".." + path.substring(last);
    }
}
