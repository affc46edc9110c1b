/*
 * Runs a command through a fresh sh process by writing it to the shell's stdin followed by exit,
 * and logs whatever the shell prints. Two StreamLogger threads read stderr and stdout line by line
 * and write them to the error log. execShell returns without waiting for the command to finish.
 */
package app.clean;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShellUtils {

    public static final void execShell(String command) {

        // An empty or null command starts no process.
        if (TextUtils.isEmpty(command)) {
            return;
        }

        Process process = null;
        try {
            process = Runtime.getRuntime().exec("sh");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (process == null) {
            return;
        }

        DataOutputStream out = new DataOutputStream(process.getOutputStream());
        try {
            out.write(command.getBytes());
            out.writeBytes("\n");
            // The exit line makes the shell stop after the command, so its output streams reach
            // their end and the logger threads finish.
            out.writeBytes("exit\n");
            out.flush();

            // Draining both streams keeps the shell from blocking on a full output pipe.
            new StreamLogger(process.getErrorStream(), "ERROR").start();
            new StreamLogger(process.getInputStream(), "OUTPUT").start();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing stdin after the flushed exit line leaves the shell free to finish on its
                // own.
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static class StreamLogger extends Thread {

        private static final String TAG = StreamLogger.class.getSimpleName();
        private final InputStream stream;
        private final String label;

        StreamLogger(InputStream is, String tag) {
            this.stream = is;
            this.label = tag;
        }

        @Override
        public void run() {
            super.run();
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.stream));
            String line;

            try {
                while ((line = reader.readLine()) != null) {
                    // Every line, from stdout as well as stderr, is logged at error level and
                    // tagged with its stream label.
                    Log.e(TAG, "[" + this.label + "] run: " + line);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
