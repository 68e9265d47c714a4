/*
 * Compresses a local image file into a new file in config.cacheDir and returns that file, or
 * returns the source when no work is needed. compress runs the strategy chosen by config.gear on
 * the RxJava io scheduler. Each strategy reads the image bounds and EXIF rotation, then works out
 * a target width, height and size in KB. It hands these to compressFile, which decodes with
 * power-of-two sampling, rotates, and re-encodes at falling quality until the output fits the
 * size. Every save on one instance writes into a single ByteArrayOutputStream kept in a field.
 */
package com.yixia.base.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.common.internal.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;

class LuBanCompressor {

    private final LuBanBuilder config;
    /**
     * Created on the first save and sized from that bitmap's pixel count, then reset on later
     * saves instead of being reallocated, so every compression run by this instance writes into
     * the same buffer.
     */
    private ByteArrayOutputStream outputStream;

    LuBanCompressor(LuBanBuilder builder) {
        this.config = builder;
    }

    /**
     * Nothing is read until subscription, and an IOException from the strategy reaches the
     * subscriber's onError instead of being thrown here.
     */
    Observable<File> compress(final File file) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compressByType(config.gear, file);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * 根据压缩图片类型，压缩
     */
    private File compressByType(int type, File file) throws IOException {
        File result = null;
        // Paths beginning with "http" skip compression and come back unchanged, as do gear values
        // other than 1, 3 and 4.
        if (!isUrl(file.getPath())) {
            //type: 1 高清压缩 3 按像素压缩 4 按最大宽高和大小压缩
            switch (type) {
                case 1:
                    result = compressToHd(file);
                    break;
                case 3:
                    result = compressByPixels(file);
                    break;
                case 4:
                    result = compressByMaxSize(file);
                    break;
                default:
                    result = file;
                    break;
            }
            return result;
        } else {
            return file;
        }
    }

    /**
     * 是否是链接
     */
    private boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * 按短边与长边的比例及长边尺寸计算目标宽高和大小后压缩
     *
     * @param file 源文件
     * @return 压缩后的文件
     * @throws IOException 文件读写失败
     */
    private File compressByPixels(@NonNull File file) throws IOException {
        // The output name is fixed before any decoding, so the target file's suffix depends only
        // on the source name and config.compressFormat.
        String thumb = generateOutputPath(file.getName());
        String filePath = file.getAbsolutePath();

        File outFile;

        int angle = readExifRotation(filePath);
        int thumbW = getImageSize(filePath)[0];
        int thumbH = getImageSize(filePath)[1];
        int size = 0;
        // Exactly one of isW and isH is true, and a square image counts as tall; at the final call
        // they turn the short and long results back into width and height.
        boolean isW = false;
        boolean isH = false;
        if (thumbW > thumbH) {
            isW = true;
        } else {
            isH = true;
        }
        // Sides are made even before the targets are computed; for example, 1079x1921 becomes
        // 1080x1922.
        if (thumbW % 2 == 1) {
            //1、宽高为奇数时加1
            thumbW += 1;
        }
        if (thumbH % 2 == 1) {
            thumbH += 1;
        }

        int hh = 1280;
        int newW;
        int newH;
        double scale;

        // From here on newW is the target short side and newH the target long side.
        int minW = thumbW > thumbH ? thumbH : thumbW;
        int maxW = thumbW > thumbH ? thumbW : thumbH;

        scale = (double) minW / maxW;
        //2、短边与长边的比例 0.5625--9:16
        if (scale <= 1 && scale > 0.5625) {
            // The first band covers ratios above 9:16 up to square. Below 1664 on the long side
            // the dimensions are kept, and the budget is 150 KB scaled by pixels over 1664², with
            // a floor of 60. For example, 1200x1600 gives 1,920,000 / 2,768,896 × 150 ≈ 104 KB.
            if (maxW < 1664) {
                if (file.length() / 1024 < 150) {
                    //3、直接返回源文件
                    return file;
                }
                newW = thumbW;
                newH = thumbH;
                size = (int) (newW * newH / Math.pow(1664, 2) * 150);
                size = size < 60 ? 60 : size;
            } else if (maxW >= 1664 && maxW < 4990) {
                // Example 3000x4000: halved to 1500x2000, with a budget of 3,000,000 / 2495² × 300
                // ≈ 144 KB.
                newW = minW / 2;
                newH = maxW / 2;
                size = (int) (newW * newH / Math.pow(2495, 2) * 300);
                size = size < 60 ? 60 : size;
            } else if (maxW >= 4990 && maxW < 10240) {
                // Quartered here, with a 100 KB floor instead of 60.
                newW = minW / 4;
                newH = maxW / 4;
                size = (int) (newW * newH / Math.pow(2560, 2) * 300);
                size = size < 100 ? 100 : size;
            } else {
                // At a long side of 10240 or more, the divisor is the integer long side over 1280;
                // for example, 12800 gives multiple 10 and a 1280 long side.
                int multiple = maxW / hh == 0 ? 1 : maxW / hh;
                newW = minW / multiple;
                newH = maxW / multiple;
                size = (int) (newW * newH / Math.pow(2560, 2) * 300);
                size = size < 100 ? 100 : size;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // Ratios above 1:2 up to 9:16: images under 1280 long and 200 KB are kept. Otherwise
            // the image is divided by the integer long/1280. For example, 1080x1920 gives multiple
            // 1 and 2,073,600 / 3,686,400 × 400 = 225 KB.
            if (maxW < hh && file.length() / 1024 < 200) {
                //4、直接返回源文件
                return file;
            }

            int multiple = maxW / hh == 0 ? 1 : maxW / hh;
            newW = minW / multiple;
            newH = maxW / multiple;
            size = (int) (newW * newH / 3686400.0 * 400);
            size = size < 100 ? 100 : size;
        } else {
            // Ratios of 1:2 or narrower: the allowed long side is 1280/scale. For example,
            // 1000x3000 gives 3840, multiple ceil(0.78) = 1, and a budget of 3,000,000 / (3840 ×
            // 1280) × 500 ≈ 305 KB.
            int multiple = (int) Math.ceil(maxW / (hh / scale));
            newW = minW / multiple;
            newH = maxW / multiple;
            size = (int) ((newW * newH / (hh / scale * hh)) * 500);
            size = size < 100 ? 100 : size;
        }

        // For wide images the long result becomes the width; for example, 4000x3000 gives width
        // 2000 and height 1500.
        outFile = compressFile(filePath, thumb, isW ? newH : newW, isH ? newH : newW, angle, size);

        return outFile;
    }

    /**
     * 高清压缩：按宽高比例把边长限制在1280或720以内
     *
     * @param file 源文件
     * @return 压缩后的文件
     * @throws IOException 文件读写失败
     */
    private File compressToHd(File file) throws IOException {
        //生成输出路径
        String thumb = generateOutputPath(file.getName());
        // All targets refer to unrotated bounds; rotation is applied afterwards in compressFile.
        String filePath = file.getAbsolutePath();
        int targetWidth = 0;
        int targetHeight = 0;
        long targetSize = 0;
        //1、文件大小的1/5
        targetSize = file.length() / 1024 / 5;
        //2、获得旋转角度 0,90,180,270
        int angle = readExifRotation(filePath);
        //3、图片大小 宽×高
        int[] imageSize = getImageSize(filePath);

        if (imageSize[0] <= imageSize[1]) {//4、原图 宽<=高
            double scale = (double) imageSize[0] / imageSize[1];
            // Ratio above 9:16: the short side (width) is capped at 1280, the height follows
            // proportionally, and the budget is fixed at 60 KB. For example, 3000x4000 gives
            // 1280x1706 after integer division.
            if (scale <= 1.0 && scale > 0.5625) {

                targetWidth = imageSize[0] > 1280 ? 1280 : imageSize[0];
                targetHeight = imageSize[1] * targetWidth / imageSize[0];
                targetSize = 60;
            } else if (scale <= 0.5625) {

                // At 9:16 or narrower the long side is capped at 720 instead, and the budget stays
                // at a fifth of the file's KB; for example, 1080x1920 gives 405x720.
                targetHeight = imageSize[1] > 720 ? 720 : imageSize[1];
                targetWidth = imageSize[0] * targetHeight / imageSize[1];
            } else {

                // This branch is reached only when neither comparison holds, for example a NaN
                // ratio from 0x0 bounds; all targets then become 0.
                targetWidth = 0;
                targetHeight = 0;
                targetSize = 0;
            }
        } else {//5、原图 宽>高
            double scale = (double) imageSize[1] / imageSize[0];
            if (scale <= 1.0 && scale > 0.5625) {

                // Landscape mirror of the case above: height is the short side, capped at 1280;
                // for example, 4000x3000 gives 1706x1280.
                targetHeight = imageSize[1] > 1280 ? 1280 : imageSize[1];
                targetWidth = imageSize[0] * targetHeight / imageSize[1];
                targetSize = 60;
            } else if (scale <= 0.5625) {

                // The long side, here the width, is capped at 720.
                targetWidth = imageSize[0] > 720 ? 720 : imageSize[0];
                targetHeight = imageSize[1] * targetWidth / imageSize[0];
            } else {

                targetWidth = 0;
                targetHeight = 0;
                targetSize = 0;
            }
        }

        return compressFile(filePath, thumb, targetWidth, targetHeight, angle, targetSize);

    }

    /**
     * 按设定的最大宽高和最大大小压缩
     */
    private File compressByMaxSize(@NonNull File file) throws IOException {
        //生成输出路径
        String thumb = generateOutputPath(file.getName());
        //定义文件路径
        String filePath = file.getAbsolutePath();
        //2、获得旋转角度
        int angle = readExifRotation(filePath);
        //3、目标大小
        long targetMaxSize =
                config.maxSize > 0 && config.maxSize < (file.length() / 1024) ? config.maxSize : file.length() / 1024;
        //4、获得图片大小
        int[] imageSize = getImageSize(filePath);
        //5、宽×高
        int targetWidth = imageSize[0];
        int targetHeight = imageSize[1];

        //6、超过目标大小时按大小比例的平方根缩小宽高
        if (config.maxSize > 0 && config.maxSize < (file.length() / 1024f)) {
            //处理 大小为缓存大小的根号倍
            float ratio = (float) Math.sqrt((file.length() / 1024f) / config.maxSize);
            // Dividing both sides by √(fileKB/maxSize) divides the pixel count by fileKB/maxSize.
            // For example, 800 KB with maxSize 200 gives ratio 2, so 4000x3000 becomes 2000x1500.
            targetWidth = (int) (targetWidth / ratio);
            targetHeight = (int) (targetHeight / ratio);
        }
        //7、限制最大宽高
        targetWidth = config.maxWidth > 0 ? Math.min(targetWidth, config.maxWidth) : targetWidth;
        // Capping each side separately can change the aspect ratio, and the shared scale below
        // restores it. For example, maxWidth 1080 on 2000x1500 gives 1080x1500, scale min(0.27,
        // 0.5) = 0.27, and a final 1080x810.
        targetHeight = config.maxHeight > 0 ? Math.min(targetHeight, config.maxHeight) : targetHeight;
        //8、取宽高的最小比例
        float scale = Math.min((float) targetWidth / imageSize[0], (float) targetHeight / imageSize[1]);
        //9、最终大小
        targetWidth = (int) (imageSize[0] * scale);
        targetHeight = (int) (imageSize[1] * scale);

        //10、需要压缩时解码压缩，否则返回原图
        if (!(config.maxSize > file.length() / 1024f) || scale != 1.0f) {
            // The original is returned only when maxSize is above the file's KB and no shrinking
            // was applied. With maxSize 0 or less, the file is always re-encoded with its own KB
            // as the budget.
            return compressFile(filePath, thumb, targetWidth, targetHeight, angle,
                    targetMaxSize);
        }

        return file;
    }

    /**
     * 获取输出文件
     */
    private String generateOutputPath(String fileName) {
        //定义输出文件
        StringBuilder cacheName = new StringBuilder("Luban_" + System.currentTimeMillis());
        //1、输出格式为webp 输出webp
        if (config.compressFormat == Bitmap.CompressFormat.WEBP) {
            // WEBP output always gets .webp; otherwise the suffix copies a .webp or .png source
            // and falls back to .jpg. The suffix only names the file, since saveBitmap encodes
            // with config.compressFormat.
            cacheName.append(".webp");
        } else {
            //2、webp-->webp png-->png
            if (fileName.endsWith(".webp")) {
                cacheName.append(".webp");
            } else if (fileName.endsWith(".png")) {
                cacheName.append(".png");
            } else {
                cacheName.append(".jpg");
            }
        }
        //3、文件路径+Luban+时间戳+后缀
        return config.cacheDir.getAbsolutePath() + File.separator + cacheName;
    }

    /*
    获得图片大小
     */
    public static int[] getImageSize(String imagePath) {

        // inJustDecodeBounds reads only the header, so no pixel memory is allocated. Index 0 is
        // width and index 1 is height, both before EXIF rotation.
        int[] res = new int[2];

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(imagePath, options);

        res[0] = options.outWidth;
        res[1] = options.outHeight;

        return res;
    }

    /**
     * Picks the smallest power-of-two sample at which both sides fit the request, so the result is
     * at most the requested size and can be close to half of it. For example, 3000x4000 against
     * 1280x1706 tries 2 (1500x2000, too tall), then 4, and decodes 750x1000. A request of 0 keeps
     * doubling until the sides divide down to 0.
     */
    private Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    //读取照片的旋转角度
    private int readExifRotation(String filepath) {
        // Only the three pure rotation tags map to degrees; mirrored orientations, a missing tag
        // and any read failure all give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filepath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 压缩文件
     *
     * @param filepath  原图路径
     * @param thumb     输出路径
     * @param fixWidth  目标宽度
     * @param fixHeight 目标高度
     * @param angle     图片角度
     * @param size      大小
     */
    private File compressFile(String filepath, String thumb, int fixWidth, int fixHeight, int angle, long size)
            throws IOException {

        //原图解码
        Bitmap luBanBitmap = decodeSampledBitmap(filepath, fixWidth, fixHeight);
        //获得 旋转 角度
        luBanBitmap = rotateBitmap(angle, luBanBitmap);
        //调整大小内存
        return saveBitmap(thumb, luBanBitmap, size);
    }

    /*
        旋转图片
        param angle
     */
    private static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // The earlier targets were computed on unrotated bounds, so for 90 and 270 the saved width
        // and height are swapped relative to them.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * save bitmap to file
     * 调整大小内存
     *
     * @param filepath bitmap 文件路径
     * @param bitmap   bitmap
     * @param size     文件大小
     * @return file
     */
    private File saveBitmap(String filepath, Bitmap bitmap, long size) throws IOException {
        Preconditions.checkNotNull(bitmap, "LuBan Compressorbitmap cannot be null");
        File result = null;
        //定义要保存的文件
        File file = new File(filepath.substring(0, filepath.lastIndexOf("/")));

        // The parent directory is the text before the last "/"; if it is missing and cannot be
        // created, nothing is written and null is returned.
        if (!file.exists() && !file.mkdirs()) {
            return result;
        }
        //设置缓存stream大小
        if (outputStream == null) {
            // The initial capacity is one byte per pixel; the stream grows if the encoding is
            // larger.
            outputStream = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
        } else {
            //置空Stream
            outputStream.reset();
        }

        //1、目标图片格式 质量
        int options = 100;
        //2、全质量压缩到output
        bitmap.compress(config.compressFormat, options, outputStream);

        //3、结果大于最大额度 且 质量>6 时逐步降低质量
        while (outputStream.size() / 1024 > size && options > 6) {
            //删除流原本内容
            outputStream.reset();
            // Quality goes 100, 94, … 10, 4. The loop stops at the first encoding within size KB
            // or at quality 4, so the output can still exceed the budget. PNG ignores the quality
            // value, so every pass gives the same size for PNG.
            options -= 6;
            bitmap.compress(config.compressFormat, options, outputStream);
        }
        //4、释放bitmap
        bitmap.recycle();

        // The bitmap was recycled before this point; only the encoded bytes in outputStream are
        // written.
        FileOutputStream fos = new FileOutputStream(filepath);
        try {
            outputStream.writeTo(fos);
        } finally {
            fos.close();
        }

        result = new File(filepath);
        return result;
    }

}
