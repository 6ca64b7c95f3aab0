package util;

import android.content.Context;

/**
 * The app's own folders, from the context that UIUtils.setContext stored.
 */
public class FileUtils {

    /** The path of the app's private folder of that name, made when missing. */
    public static String getDir(String name) {
        // UIUtils.setContext must have run first, or this throws. Android prefixes the folder's
        // name with "app_".
        return UIUtils.mContext.getDir(name, Context.MODE_PRIVATE).getPath();
    }

    public static String getCacheDir() {
        return UIUtils.mContext.getCacheDir().getPath();
    }
}
