/*
 * Shadows YXVideoEditInterface under Robolectric with one scene kept in static fields. createScene
 * or restoreProject fills the list of source files and clears the edits. The edit methods put or
 * remove one line per key in an insertion-ordered map. saveProject, compile and compileImage write
 * those lines out. The list and the map are only touched under a lock on the scene list. Because
 * the state is static, it carries over between instances and tests until the next createScene or
 * restoreProject.
 */
package com.yixia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native video engine behind YXVideoEditInterface, which the host can't load; a test
 * names it with {@code @Config(instrumentedPackages = "com.yixia.videoedit.nativeAPI", shadows = VideoEngineStandIn.class)}.
 * Compiling writes the scene's first source to the output, ending with a line per edit
 * ("filter|name|parameter|value", "insert|...", "music|path", "video volume|v"); frames read lighten from
 * black to white over the sequence. GLSL 3.0 is absent unless a test sets {@link #glsl30}.
 */
@Implements(YXVideoEditInterface.class)
public class VideoEngineStandIn {
    /**
     * The non-empty source files of the current scene, in order. compile copies the first one, and
     * the durations of all of them add up to the sequence duration. Its monitor also guards the
     * edits map.
     */
    private static final List<String> scene = new ArrayList<>();
    /** The scene's edits by what they set ("filter", "insert|name", "music", ...), each its line. */
    private static final Map<String, String> edits = new LinkedHashMap<>();
    /** The time, in seconds, the scene was last moved to. */
    private static float position;
    /** Whether the device's GPU runs GLSL 3.0, which the editor needs; tests that edit set it and clear it after. */
    public static boolean glsl30;

    /**
     * The shadowed engine object; write invokes its private FileWriteComplete method on it once
     * the output file is written.
     */
    @RealObject
    private YXVideoEditInterface real;

    /**
     * Builds the media-info JSON from the file itself. A .mp4, .3gp or .mov path, matched
     * case-insensitively, is read through MediaMetadataRetriever, so it gets only what was
     * registered for that path, with 0 for anything missing. Any other path is decoded as an image
     * for its bounds only, leaving duration and orientation at 0.
     */
    @Implementation
    protected String getMediaInfo(String path) {
        int width;
        int height;
        long durationMs = 0;
        int orientation = 0;
        String lower = path.toLowerCase();
        if (lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            width = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            durationMs = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Rotation becomes quarter turns: 90 degrees gives 1, 270 gives 3.
            orientation = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) / 90;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = options.outWidth;
            height = options.outHeight;
        }
        // The "during" value is the duration in microseconds, for example 1500 ms becomes 1500000.
        return "{\"videoWidth\":" + width + ",\"videoHeight\":" + height + ",\"orientation\":" + orientation
                + ",\"during\":" + durationMs * 1000 + ",\"numVideoStreams\":\"1\"}";
    }

    @Implementation
    protected boolean isSupportGLSL30() {
        return glsl30;
    }

    @Implementation
    protected boolean changeFilter(int capID, String filterName, String params) {
        // An empty name removes the main filter. Every "filter|..." line shares the key "filter",
        // so only one main filter is ever kept and a new one replaces the old.
        return filterName.isEmpty() ? drop("filter") : edit("filter|" + filterName);
    }

    @Implementation
    protected boolean insertFilter(int capID, String filterName, String params) {
        // Inserted filters are keyed by name, so several can coexist, and inserting the same name
        // twice replaces its line.
        return edit("insert|" + filterName);
    }

    @Implementation
    protected boolean changeFilterParamF(int capID, String filterName, String paramName, float paramValue) {
        // A parameter is recorded only where a filter of that name is set. For the main filter the
        // lookup key is just "filter", so the name check on the stored line stops a parameter for
        // "cool" from landing on "warm". The new line replaces the filter's own line under the
        // same key, for example "filter|warm" becomes "filter|warm|strength|0.5". Java monitors
        // are reentrant, so edit can take the lock again here.
        synchronized (scene) {
            for (String kind : new String[]{"filter", "insert"}) {
                String line = edits.get(key(kind + "|" + filterName));
                if (line != null && line.split("\\|")[1].equals(filterName)) {
                    edit(kind + "|" + filterName + "|" + paramName + "|" + paramValue);
                }
            }
        }
        // Reports success even when no filter of that name was found.
        return true;
    }

    @Implementation
    protected boolean addSingleBackGroundMusic(String filePath, float trimIn, float volume) {
        // Only the path goes into the line; trimIn and volume are not recorded.
        return edit("music|" + filePath);
    }

    @Implementation
    protected boolean deleteBackGroundMusic() {
        return drop("music");
    }

    @Implementation
    protected boolean setVideoVolume(float volume) {
        return edit("video volume|" + volume);
    }

    @Implementation
    protected boolean setBackGroundMusicVolume(float volume) {
        // Its key is "music volume", not "music", so deleteBackGroundMusic leaves this line in
        // place.
        return edit("music volume|" + volume);
    }

    @Implementation
    protected float getSequenceDuration() {
        // Adds up each source's registered duration, converting milliseconds to seconds, with a
        // missing value counting as 0. For example, clips of 1200 ms and 800 ms give 2.0.
        float seconds = 0;
        synchronized (scene) {
            for (String file : scene) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file);
                seconds += number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000f;
            }
        }
        return seconds;
    }

    @Implementation
    protected void seek(float time, int filter, int action, int speed) {
        position = time;
    }

    @Implementation
    protected boolean getCurrentFrameData(byte[] outPixels, int maxWidth, int maxHeight) {
        float duration = getSequenceDuration();
        // Every byte gets one gray level, 255 times position over duration, capped at 255. At 1 s
        // of a 4 s sequence each byte is 63. A zero-length or empty scene gives black.
        Arrays.fill(outPixels, (byte) (duration > 0 ? Math.min(255, 255 * position / duration) : 0));
        return true;
    }

    private static boolean edit(String line) {
        synchronized (scene) {
            edits.put(key(line), line);
        }
        return true;
    }

    /**
     * Removes by exact key, so drop("filter") leaves inserted filters, whose keys are
     * "insert|name".
     */
    private static boolean drop(String key) {
        synchronized (scene) {
            edits.remove(key);
        }
        return true;
    }

    /** What a line sets: its kind, and for an inserted filter its name too. */
    private static String key(String line) {
        // For example, "insert|blur|radius|2" gives "insert|blur" and "video volume|0.8" gives
        // "video volume". A line starting with "insert" needs a second part.
        String[] parts = line.split("\\|");
        return parts[0].equals("insert") ? parts[0] + "|" + parts[1] : parts[0];
    }

    @Implementation
    protected boolean saveBitMapToImg(Bitmap bitmap, int width, int height, String pathName) {
        try (FileOutputStream out = new FileOutputStream(pathName)) {
            // Always writes JPEG at quality 90 whatever width and height are passed; the result is
            // compress's own success flag.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected boolean createScene(String[] videoFiles, String[] audioFiles, String[][] decFiles, int deviceLevel, int sceneType) {
        synchronized (scene) {
            // Creating a scene resets the edits and the position, so nothing from an earlier scene
            // carries into this one.
            scene.clear();
            edits.clear();
            position = 0;
            for (String file : videoFiles) {
                if (!file.isEmpty()) {
                    scene.add(file);
                }
            }
        }
        return true;
    }

    @Implementation
    protected boolean saveProject(String prj) {
        try {
            synchronized (scene) {
                // Project file layout: one source path per line, then the edit lines.
                // restoreProject tells the two apart by whether a line contains "|".
                String lines = String.join("\n", scene) + tail();
                Files.write(new File(prj).toPath(), lines.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected boolean restoreProject(String prj) {
        try {
            List<String> lines = Files.readAllLines(new File(prj).toPath(), StandardCharsets.UTF_8);
            synchronized (scene) {
                scene.clear();
                edits.clear();
                for (String line : lines) {
                    // Each edit line is rekeyed through key, so a later line replaces an earlier
                    // one of the same kind, and blank lines are dropped. Unlike createScene, this
                    // does not reset position.
                    if (line.contains("|")) {
                        edits.put(key(line), line);
                    } else if (!line.isEmpty()) {
                        scene.add(line);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected void compile(float startTime, float endTime, String outFilename, int quality, int scale) {
        write(outFilename);
    }

    @Implementation
    protected void compileImage(String outFilename, int width, int height) {
        write(outFilename);
    }

    private void write(String out) {
        try {
            byte[] media;
            String tail;
            synchronized (scene) {
                // The output is the first source's bytes (empty with no source) followed by the
                // edit lines and a trailing newline. For example: media, then
                // "\nfilter|warm\nmusic|/a.mp3\n". With no edits nothing is appended.
                media = scene.isEmpty() ? new byte[0] : Files.readAllBytes(new File(scene.get(0)).toPath());
                tail = edits.isEmpty() ? "" : tail() + "\n";
            }
            // This write truncates any earlier output before the edits are appended to it.
            Files.write(new File(out).toPath(), media);
            Files.write(new File(out).toPath(), tail.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            // The private completion method is called by reflection on the shadowed object, so
            // code waiting for the file to be written is notified before compile returns.
            Method complete = YXVideoEditInterface.class.getDeclaredMethod("FileWriteComplete");
            complete.setAccessible(true);
            complete.invoke(real);
        } catch (Exception e) {
            // Any failure here surfaces from compile as a RuntimeException, including a first
            // source file that doesn't exist.
            throw new RuntimeException(e);
        }
    }

    /** The scene's edit lines, each after a line break. */
    private static String tail() {
        return edits.isEmpty() ? "" : "\n" + String.join("\n", edits.values());
    }

    /**
     * A missing metadata value reads as 0; a non-numeric one throws NumberFormatException.
     */
    private static int number(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}
