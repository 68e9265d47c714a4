package com.yixia;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.IOException;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * A device sets ApplicationInfo.nativeLibraryDir, Robolectric leaves it null: this sets it to the data
 * folder's lib/ before Fresco's SoLoader reads it.
 */
@Implements(SoLoader.class)
public class HostSoLoader {
    @Implementation
    protected static void init(Context context, int flags) throws IOException {
        File lib = new File(context.getApplicationInfo().dataDir, "lib");
        lib.mkdirs();
        context.getApplicationInfo().nativeLibraryDir = lib.getPath();
        reflector(SoLoaderReflector.class).init(context, flags);
    }

    @ForType(SoLoader.class)
    interface SoLoaderReflector {
        @Static
        @Direct
        void init(Context context, int flags);
    }
}
