package com.yixia.base.download.download;

/**
 * Why a download failed: a code (1 the server refused, 2 no response, 4 the file is incomplete)
 * and a message.
 */
public class DownloadError {
    private final int code;
    private final String message;

    public DownloadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
