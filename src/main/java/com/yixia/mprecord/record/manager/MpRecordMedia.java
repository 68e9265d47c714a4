package com.yixia.mprecord.record.manager;

import com.yixia.base.manager.AppInfo;
import com.yixia.base.util.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The media of one record: the recorded or picked parts, the frame size and the trim window,
 * plus the files the editor writes. It travels between the record screens as "extra_media_object".
 */
public class MpRecordMedia implements Serializable {
    /**
     * Frame: 0 is 4:5, 2 is square, 3 is a file from the gallery; 1 (a video draft) is the
     * record's own width and height, as 3, with the source path's parts split.
     */
    public int mSize;
    public int videoWidth;
    public int videoHeight;
    public int mVideoRotation;
    /**
     * Trim window in seconds.
     */
    public float mStartTime;
    public float mEndTime;
    /**
     * Length of the edited sequence in ms.
     */
    public int duration;
    public List<MediaPart> mediaList = new ArrayList<>();
    /**
     * Directory the parts and outputs go to; one per record.
     */
    public String outputDirectory;

    /**
     * Recorded length in ms: the sum of the parts.
     */
    public long getDuration() {
        long total = 0;
        for (MediaPart part : mediaList) {
            total += part.duration;
        }
        return total;
    }

    public String getOutputVideoPath() {
        return new File(getOutputDirectory(), "output.mp4").getAbsolutePath();
    }

    public String getOutputImgPath() {
        return new File(getOutputDirectory(), "output.jpg").getAbsolutePath();
    }

    /**
     * A new part for a video; the camera index is 0 for a file from the gallery.
     */
    public MediaPart buildMediaPart(int cameraId, String extension) {
        MediaPart part = new MediaPart();
        part.mediaPath = new File(getOutputDirectory(), System.currentTimeMillis() + "_" + mediaList.size() + extension).getAbsolutePath();
        mediaList.add(part);
        return part;
    }

    /**
     * A new part for a photo.
     */
    public MediaPart buildPathPhoto(int cameraId, String extension) {
        return buildMediaPart(cameraId, extension);
    }

    public void removePart(MediaPart part, boolean deleteFile) {
        mediaList.remove(part);
        if (deleteFile) {
            FileUtil.delete(part.mediaPath);
        }
    }

    private String getOutputDirectory() {
        if (outputDirectory == null) {
            outputDirectory = new File(FileUtil.getCacheDir(AppInfo.getInstance().getApplication()), "RecorderPath").getAbsolutePath()
                    + File.separator + System.currentTimeMillis();
        }
        new File(outputDirectory).mkdirs();
        return outputDirectory;
    }

    public static class MediaPart implements Serializable {
        public String mediaPath;
        /**
         * Marked for deletion: the first tap on delete marks the last part, the second removes it.
         */
        public boolean remove;
        /**
         * Length in ms.
         */
        public long duration;
    }
}
