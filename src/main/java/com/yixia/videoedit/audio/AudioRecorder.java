/*
 * Each start() runs one probe on a new thread named AudioRecorder: it opens the mic at 44.1 kHz
 * mono 16-bit, starts recording, reads one buffer, then stops and releases, reporting the first
 * failing step through report().
 */
package com.yixia.videoedit.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 录制前检查麦克风能否录音: start() 在后台打开麦克风并读一段数据, 失败时通过 AudioErrorListener 报告
 */
public class AudioRecorder {

    public static final int ERROR_INIT = 1;
    public static final int ERROR_START = 2;
    public static final int ERROR_READ = 3;

    private static final int SAMPLE_RATE = 44100;

    public interface AudioErrorListener {
        void mOnAudioError(int errorCode, String msg);
    }

    /**
     * Volatile because it is set from the caller's thread and read on the probe thread, where the
     * listener is also invoked.
     */
    private volatile AudioErrorListener listener;

    public void setOnAudioErrorListener(AudioErrorListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                probe();
            }
        }, "AudioRecorder").start();
    }

    private void probe() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            // getMinBufferSize returns a negative error code when the format is unsupported, so
            // the buffer is at least 2048 bytes either way.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                report(ERROR_INIT, "audio record not initialized");
                return;
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                report(ERROR_START, "audio record not started");
                return;
            }
            byte[] buffer = new byte[Math.max(size, 2048)];
            if (record.read(buffer, 0, buffer.length) < 0) {
                report(ERROR_READ, "audio record read failed");
            }
        } catch (RuntimeException e) {
            // Any runtime failure, including one from startRecording, is reported as ERROR_INIT
            // with the exception's message, which may be null.
            report(ERROR_INIT, e.getMessage());
        } finally {
            if (record != null) {
                try {
                    // stop throws IllegalStateException when recording never started, such as
                    // after an init failure; ignoring it lets release still run.
                    record.stop();
                } catch (IllegalStateException ignored) {
                }
                record.release();
            }
        }
    }

    private void report(int code, String msg) {
        AudioErrorListener l = listener;
        if (l != null) {
            l.mOnAudioError(code, msg);
        }
    }
}
