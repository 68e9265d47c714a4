/*
 * Unpacks the bundled Filter, PhotoEdit and Music archives into a theme directory, skipping any
 * unpacked folder that is current. For each name it compares the entry at the same index in the
 * mpcommon_assest_version resource array with the version saved after that name's last unpack. A
 * newer resource version deletes the folder; an equal or older one keeps a folder that is not
 * empty. Every path returns null.
 */
package com.yixia.base.assest;

import android.content.Context;

import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.ResourceUtils;
import com.yixia.base.utils.ZipUtils;
import com.yixia.mpcommon.R;

import java.io.File;

public class ThemeAssetCopier {
    public static File copyThemeAssets(Context ctx, File themeDir) {
        // Returns early when there is no context or the directory neither exists nor can be
        // created.
        if (ctx == null || !(themeDir.exists() || themeDir.mkdirs())) {
            return null;
        }

        String[] names = {"Filter", "PhotoEdit", "Music"};

        //读取资源版本号，与本地已解压资源的版本相比，如果没改变就不删
        int[] versions = ctx.getResources().getIntArray(R.array.mpcommon_assest_version);
        for (int index = 0, len = names.length; index < len; index++) {
            String name = names[index];
            File assetFolder = new File(themeDir, name);
            if (assetFolder.exists()) {
                // 已经存在且是文件则跳过
                if (assetFolder.isFile()) {
                    // A plain file with that name blocks the unpack and is left alone.
                    continue;
                }
                //有时候会出现已经存在目录但是目录下没有数据的情况
                boolean needDecompress = true;
                int currentVersion = ConfigHelper.getInt("theme_current_version_"+name,0);

                // For example, resource version 3 against a saved 2 deletes the folder and unpacks
                // again, while 2 against 2 keeps the folder if it lists any entries.
                if(versions[index]>currentVersion){
                    FileUtils.deleteDir(assetFolder);
                }else if(assetFolder.isDirectory()&&assetFolder.list()!=null&&assetFolder.list().length>0) {
                    needDecompress = false;
                }
                if(!needDecompress){
                    continue;
                }
            }

            // 文件名如果是.png继续拷贝，如果不是.png则是.zip需要解压
            if (name.endsWith(".png")) {
                ResourceUtils.copyToSdcard(ctx, name, assetFolder.getAbsolutePath());
            } else {
                // Name.zip is copied from the bundled assets next to the folder, unzipped into
                // themeDir and then deleted. The version is saved only after a successful unzip,
                // so after a failure the next call still sees the old version.
                File zipFile = new File(themeDir, name + ".zip");
                if (ResourceUtils.copyToSdcard(ctx, zipFile.getName(), zipFile.getAbsolutePath())) {
                    try {
                        ZipUtils.UnZipFolder(zipFile.getAbsolutePath(), themeDir.getAbsolutePath());
                        FileUtils.deleteFile(zipFile);
                        ConfigHelper.putInt("theme_current_version_"+name, versions[index]);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return null;
    }
}
