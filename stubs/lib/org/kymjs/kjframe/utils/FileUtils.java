// Stand-in for KJFrameForAndroid's org.kymjs.kjframe.utils.FileUtils (no registry serves the library):
// only the SD card path that SettingActivity asks for.
package org.kymjs.kjframe.utils;

import android.os.Environment;

public class FileUtils {

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
