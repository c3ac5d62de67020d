package com.example.administrator.guobaoshangcheng.dataManager.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class AndroidSystemInfo {
    /** The external storage root; the update APK is downloaded to GuoLi/GuoLi.apk under it. */
    public static final String PATH = Environment.getExternalStorageDirectory().getPath();

    /** The installed versionName. */
    public static String getVersion(Context context) {
        try {
            // The app's own package is always installed, so the checked exception becomes an
            // unchecked one.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the package installer on the APK. */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type routes the intent to the package installer.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an Activity, such as the application's, start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
