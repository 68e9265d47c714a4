/*
 * run does the whole job on the calling thread. It reports the start, builds a form from the
 * request's fields, sends it with the shared OkHttp client and blocks for the answer. On status
 * 200 it marks the file's row in the uploader provider as uploaded, then hands the result to the
 * callback. Any other status, or an exception, goes to the listener as a code. A null callback or
 * listener just drops its events.
 */
package com.yixia.upload.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yixia.base.net.request.ApiConfig;
import com.yixia.upload.UploadConfig;
import com.yixia.upload.model.PutObjectRequest;
import com.yixia.upload.provider.UploaderProvider;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one file and the fields of its post in a single multipart POST to the API server, which
 * answers with the post it made. Reports to the request's callback (100 started, 103 done with
 * the post's JSON) or, on failure, to its listener (-203 stopped, else the status).
 */
public class UploadTask implements Runnable {
    private static final String UPLOAD_PATH = "1/media/upload.json";
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private final PutObjectRequest request;
    private final ContentResolver resolver;
    private final String filePath;

    public UploadTask(PutObjectRequest request, Context context, ContentResolver resolver) {
        this(request, context, resolver, request.getFilePath());
    }

    public UploadTask(PutObjectRequest request, Context context, ContentResolver resolver, String filePath) {
        this.request = request;
        this.resolver = resolver;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        notify(100, 0, null);
        File file = new File(filePath);
        // Null text fields are sent as empty strings, and the numbers are sent as their decimal
        // text.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(OCTET, file))
                .addFormDataPart("type", String.valueOf(request.getMediaType()))
                .addFormDataPart("desc", request.getDesc() == null ? "" : request.getDesc())
                .addFormDataPart("marks", request.getMarks() == null ? "" : request.getMarks())
                .addFormDataPart("location", request.getLocation() == null ? "" : request.getLocation())
                .addFormDataPart("location_text", request.getLocationText() == null ? "" : request.getLocationText())
                .addFormDataPart("width", String.valueOf(request.getWidth()))
                .addFormDataPart("height", String.valueOf(request.getHeight()))
                .addFormDataPart("duration", String.valueOf(request.getDuration()));
        String cover = request.getCoverPath();
        // A cover goes with videos only, and only when it is a different file that exists, so a
        // cover path equal to the video's is not sent twice.
        if ("video".equals(request.getMediaType()) && cover != null && !cover.equals(filePath) && new File(cover).exists()) {
            body.addFormDataPart("cover", new File(cover).getName(), RequestBody.create(OCTET, new File(cover)));
        }
        Request http = new Request.Builder()
                .url(ApiConfig.getApiDomain() + UPLOAD_PATH)
                .header("cp_token", UploadConfig.getAccessToken())
                .post(body.build())
                .build();
        try (Response response = ApiConfig.getOkHttpClient().newCall(http).execute()) {
            // The body must be a JSON object with an integer status. A non-JSON body or a missing
            // status throws a RuntimeException, which ends in finish(-1).
            JsonObject envelope = new JsonParser().parse(response.body().string()).getAsJsonObject();
            int status = envelope.get("status").getAsInt();
            if (status != 200) {
                finish(status);
                return;
            }
            ContentValues values = new ContentValues();
            // The row whose _data equals the uploaded path gets 200 in the video or the image
            // status column, chosen by media type.
            values.put("video".equals(request.getMediaType()) ? "video_upload_status" : "image_upload_status", 200);
            resolver.update(UploaderProvider.contentUri, values, "_data=?", new String[]{filePath});
            // The result member is passed on as its JSON text, not as a parsed object.
            notify(103, 0, envelope.get("result").toString());
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            finish(-1);
        } catch (InterruptedIOException e) {
            finish(-203);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            finish(-1);
        }
    }

    private void notify(int type, long ext, Object obj) {
        if (request.getCallback() != null) {
            request.getCallback().onNotify(type, ext, obj);
        }
    }

    private void finish(int code) {
        if (request.getListener() != null) {
            request.getListener().onFinish(code, 0);
        }
    }
}
