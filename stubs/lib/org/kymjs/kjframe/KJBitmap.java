// Stand-in for KJFrameForAndroid's org.kymjs.kjframe.KJBitmap (no registry serves the library): only
// clearing the image cache. The cache folder is <SD card>/KJLibrary/image; cleanCache() deletes the
// files in it.
package org.kymjs.kjframe;

import org.kymjs.kjframe.utils.FileUtils;

import java.io.File;

public class KJBitmap {

    private static final String CACHE_PATH = "KJLibrary/image";

    public static KJBitmap create() {
        return new KJBitmap();
    }

    public void cleanCache() {
        File[] files = new File(FileUtils.getSDCardPath(), CACHE_PATH).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
