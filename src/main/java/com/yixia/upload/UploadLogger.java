/*
 * The static init must run before open for any line to reach disk: it sets the shared directory,
 * and open builds this instance's file from it. Each log call writes to logcat, then appends a
 * timestamped line, opening and closing the file every time. reset deletes each file in the
 * directory.
 */
package com.yixia.upload;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A text log of uploads, one line per event, in the app's files directory once init has run.
 */
public class UploadLogger {
    private static File directory;
    private final String fileName;
    private File file;

    public UploadLogger(String fileName) {
        this.fileName = fileName;
    }

    public static void init(Context context) {
        directory = new File(context.getFilesDir(), "upload_log");
        directory.mkdirs();
    }

    /**
     * Deletes the logs written so far.
     */
    public static void reset() {
        if (directory != null) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    public void open() {
        // If open runs before init, the file stays null and log writes to logcat only.
        file = directory == null ? null : new File(directory, fileName);
    }

    public void log(String message) {
        Log.d("UploadLogger", message);
        if (file == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(System.currentTimeMillis() + " " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
