package com.yixia.videoeditor.user.setting.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.yixia.base.BaseApp;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.MpRequestBuilder;
import com.yixia.base.net.request2.RequestUtils;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.setting.ui.view.cropmageview.CropImage;
import com.yixia.videoeditor.user.setting.ui.view.PickPhotoDialog;
import com.yixia.widget.toast.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Picks an avatar from camera or gallery, crops it square and uploads it. In mode 0 the codes are
 * 1 for gallery, 2 for camera and 3 for crop; any other mode uses 4, 5 and 6.
 */
public class AvatarPicker {

    public interface PathListener {
        void onPathReady(String path);
    }

    public PathListener listener;
    public void setListener(PathListener listener) {
        this.listener = listener;
    }

    private Activity activity;
    /**
     * Holds the code of the last launch. onActivityResult uses its argument instead.
     */
    public int requestCode = 111;
    public Uri outputUri     = null;
    public File photoFile;
    public  PickPhotoDialog pickerDialog;
    private File             cacheDir;
    public  Bitmap           bitmap = null;

    public AvatarPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * 相机、图库回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相机拍照后，裁剪图片
        if ((requestCode == 2 || requestCode == 5)
                && (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || outputUri != null)) {
            // Copies the capture into a new file under "mp" and crops that copy, which becomes
            // photoFile, so a finished code-3 crop is read from it. Camera code 2 leads to crop
            // code 3, and anything else here to 6.
            try (InputStream inputStream = activity.getContentResolver().openInputStream(outputUri)) {
                File dir = FileUtils.getCacheDiskPath(activity, "mp");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File cacheFile = new File(dir, UUID.randomUUID().toString() + ".jpg");
                this.photoFile = cacheFile;
                try (FileOutputStream ff = new FileOutputStream(cacheFile)) {
                    copyStream(inputStream, ff);
                }
                startCropFromFile(requestCode == 2 ? 3 : 6, cacheFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 图库选择后，裁剪图片
        if (requestCode == 1 || requestCode == 4) {
            if (data == null) {
                return;
            }
            try {
                // 复制选中的源文件，将它保存在本地的一个目录里
                File avatarCacheDir = FileUtils.getCacheDiskPath(activity, "ico");
                // Replaces photoFile, so a finished code-3 crop is read from this copy.
                this.photoFile = new File(avatarCacheDir, UUID.randomUUID().toString() + ".jpg");
                try (InputStream inputStream = activity.getContentResolver().openInputStream(data.getData());
                     FileOutputStream ff = new FileOutputStream(photoFile)) {
                    copyStream(inputStream, ff);
                }
                startCropFromPhoto(requestCode == 1 ? 3 : 6);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 裁剪图片,完毕
        try {
            // Reached for every code, but data is read only for code 3. The extra is only checked
            // for presence, and the bitmap comes from photoFile. Code 6 is not handled here.
            if (requestCode == 3 && data.getStringExtra("image-path") != null) {
                this.bitmap = BitmapFactory.decodeFile(this.photoFile.getPath());
                if (photoFile != null && StringUtils.isNotEmpty(this.photoFile.getPath())) {
                    notifyPathReady(this.photoFile.getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存的图片再次进行压缩
     */
    public  Bitmap compressBitmap(File file, Bitmap image) {
        ByteArrayOutputStream baos = null;
        FileOutputStream fos       = null;
        try {
            int options = 100;
            baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            while (baos.toByteArray().length > 102400 && options > 0) {
                baos.reset();
                options -= 10;
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            fos = new FileOutputStream(file);
            baos.writeTo(fos);
            baos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (fos != null) {
                    fos.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return image;
    }

    /**
     * Copies in 1 KiB chunks until end of stream. Neither stream is closed here; the caller owns
     * both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;
        byte[] bytes          = new byte[buffer_size];
        while (true) {
            int count = is.read(bytes);
            if (count == -1) {
                break;
            }
            os.write(bytes, 0, count);
        }
    }


    /**
     * Opens CropImage on photoFile at a 1:1 aspect. The request code decides how the result is
     * handled.
     */
    private void startCropFromPhoto(int requestCode) {
        try {
            Intent cropIntent = new Intent(activity, CropImage.class);
            cropIntent.putExtra("image-path", photoFile.getPath());
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra("scaleUpIfNeeded", true);
            activity.startActivityForResult(cropIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCropFromFile(int requestCode, File file) {
        try {
            Intent cropIntent = new Intent(activity, CropImage.class);
            cropIntent.putExtra("image-path", file.getPath());
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra("scaleUpIfNeeded", true);
            activity.startActivityForResult(cropIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws if no listener is set; the caller's try catches it.
     */
    private void notifyPathReady(String path) {
        listener.onPathReady(path);
    }

    /**
     * The dialog is created once, and its click handler is replaced on each call. Any other view
     * only dismisses it.
     */
    public void showPicker(final int mode) {
        if (pickerDialog == null) {
            pickerDialog = new PickPhotoDialog(activity, R.style.ListDialog);
        }
        pickerDialog.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.reset_capture) {
                    if (mode == 0) {
                        captureFromCamera(2);
                    } else {
                        captureFromCamera(5);
                    }
                } else if (id == R.id.reset_abum) {
                    if (mode == 0) {
                        pickFromGallery(1);
                    } else {
                        pickFromGallery(4);
                    }
                } else {
                    pickerDialog.dismiss();
                }
            }
        });
        if (pickerDialog != null) {
            pickerDialog.showAtGravity(Gravity.BOTTOM);
        }

    }

    /**
     * Each call points photoFile at a new random .jpg under "ico" without creating the file.
     */
    public void prepareOutputFile() {
        cacheDir = FileUtils.getCacheDiskPath(activity, "ico");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        String uuidName = UUID.randomUUID().toString();
        photoFile = new File(cacheDir, uuidName + ".jpg");
    }

    /**
     * 图库获取
     */
    public void pickFromGallery(int requestCode) {
        prepareOutputFile();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        this.requestCode = requestCode;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Throwable e) {

        }

    }

    /**
     * 打开相机
     */
    public void captureFromCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            prepareOutputFile();

            // With storage mounted, the camera writes into photoFile. Otherwise outputUri becomes
            // a package content URI, but only if the new empty file is created.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                outputUri = Uri.fromFile(photoFile);
            } else {
                StringBuffer buffer = new StringBuffer();
                buffer.append("content://").append(activity.getPackageName()).append("/");
                Uri uri = Uri.parse(buffer.toString());
                File dir = FileUtils.getCacheDiskPath(activity, "ico");
                File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                        activity.getContentResolver().notifyChange(uri, null);
                        outputUri = uri;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(activity, R.string.no_storage_card, Toast.LENGTH_LONG).show();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.putExtra("return-data", true);
            this.requestCode = requestCode;
            activity.startActivityForResult(intent, requestCode);
        } catch (Throwable e) {
            ToastUtils.show("打开相机异常");
        }
    }

    /**
     * Blocking network call, so it must run off the main thread. The photoFileName argument is
     * ignored. Returns newIcon on success and an empty string otherwise.
     */
    public static String uploadAvatar(Bitmap photoBitmap, String photoFileName, String url) {
        String filePath = saveBitmap(photoBitmap, UserManager.getInstance().getAvatarFileName());
        photoFileName = "";
        if (filePath == null || "".equals(filePath)) {
            return photoFileName;
        }
        File imgFile = new File(filePath);
        if (!imgFile.exists() || !imgFile.canRead()) {
            return photoFileName;
        }
        Log.e("MM", "file path=" + imgFile.getPath());

        RequestBody avatarBody = RequestBody.create(MediaType.parse("application/octet-stream"), imgFile);
        MultipartBody reqBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("avatar", imgFile.getName(), avatarBody)
                .build();

        MpRequestBuilder builder = new MpRequestBuilder();
        builder.setUrl(url);
        builder.addHeaders();
        Map<String, String> header = builder.getHeaders();
        Request request = new Request.Builder()
                .url(url)
                .headers(RequestUtils.toHeaders(header))
                .post(reqBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();


        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // The temporary file is removed after any HTTP response, but stays if the call
                // throws.
                FileUtils.deleteDir(imgFile);
                if (response.body() == null || "".equals(response.body())) {
                    return photoFileName;
                }
                String json = response.body().string();
                Log.e("MM", "response.isSuccessful()=" + json);
                JSONObject data = new JSONObject(json);
                if (data == null) return "";
                if (data.has("result")) {
                    Logger.systemErr("uploadIcon has");
                    photoFileName = data.optJSONObject("result").optString("newIcon");
                    Logger.systemErr("uploadIcon newIcon=" + photoFileName);
                    return photoFileName;
                }
                Logger.systemErr("uploadIcon !!has");
            } else {
                FileUtils.deleteDir(imgFile);
                Log.e("MM", "上传头像失败：" + response);
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoFileName;
    }

    /**
     * Deletes any existing file of that name, then writes PNG, which ignores the 90 quality.
     * Returns the path even if the write fails; returns null only for a null bitmap.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null) return null;
        Log.e("MM", "保存图片");
        File f = new File(FileUtils.getCacheDiskPathAll(BaseApp.getApp()), fileName);
        if (f.exists() && f.canRead()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.i("MM", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f.getPath();
    }

}
