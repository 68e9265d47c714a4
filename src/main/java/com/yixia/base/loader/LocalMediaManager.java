/*
 * queryMedia makes one media-store query for image and video rows, sorted by date added with the
 * newest first. It turns each row whose file still exists into a FileBean. It also groups the same
 * objects by parent directory into MediaFolders, which it appends to the caller's list. Folder
 * order follows each directory's newest file.
 */
package com.yixia.base.loader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's pictures and videos from the media store, newest first, and groups them by
 * directory.
 */
public class LocalMediaManager {
    private static final LocalMediaManager instance = new LocalMediaManager();

    public static LocalMediaManager getInstance() {
        return instance;
    }

    /**
     * Pictures and videos, newest first; folders is filled with their directories in the same
     * order.
     */
    public ArrayList<FileBean> queryMedia(ContentResolver resolver, ArrayList<MediaFolder> folders) {
        ArrayList<FileBean> files = new ArrayList<>();
        String[] projection = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Files.FileColumns.DATE_ADDED
        };
        // Column order in the projection fixes the indexes read below: 0 is the path, 1 the media
        // type and 2 the duration.
        Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"), projection,
                MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?,?)",
                new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)},
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            // With no cursor, the empty list is returned and folders is left unchanged.
            return files;
        }
        // LinkedHashMap keeps insertion order, so the directory of the newest row becomes the
        // first folder.
        Map<String, MediaFolder> byDirectory = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows for files that are gone from disk but still indexed are skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                FileBean file = new FileBean();
                file.setPath(path);
                // Any type other than video becomes an image; only videos read the duration
                // column.
                if (cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    file.setMediaType(FileBean.TYPE_VIDEO);
                    file.setDuration(cursor.getLong(2));
                } else {
                    file.setMediaType(FileBean.TYPE_IMAGE);
                }
                files.add(file);
                String directory = new File(path).getParent();
                MediaFolder folder = byDirectory.get(directory);
                if (folder == null) {
                    folder = new MediaFolder(directory);
                    byDirectory.put(directory, folder);
                }
                // The same FileBean object is shared by the flat list and its folder.
                folder.files.add(file);
            }
        } finally {
            cursor.close();
        }
        folders.addAll(byDirectory.values());
        return files;
    }
}
