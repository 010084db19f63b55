/*
 * Wraps one installed app's ApplicationInfo and launcher ResolveInfo, and fills in its activity
 * name and display label only when asked. getActivityName and getLabel return null until
 * loadActivityName and loadLabel have run. The label falls back to the package name when the app's
 * source file is missing or the PackageManager gives no label.
 */
package com.ixnelor.nextlauncherpro.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import java.io.File;

public class AppEntry {

    /**
     * Starts false, so the first loadLabel call always checks the source file.
     */
    private boolean sourceExists;
    private final File sourceFile;
    private final Context context;

    private final ApplicationInfo appInfo;
    private final ResolveInfo resolveInfo;

    private String activityName;
    private String label;
    private String customName;
    private String cachedLabel;

    public AppEntry(Context context, ApplicationInfo appInfo, ResolveInfo resolveInfo) {

        this.context = context;
        this.appInfo = appInfo;
        this.resolveInfo = resolveInfo;

        sourceFile = new File(appInfo.sourceDir);
    }

    public String getActivityName() {
        return activityName;
    }

    public ApplicationInfo getApplicationInfo() {
        return appInfo;
    }

    public String getPackageName() {
        return getApplicationInfo().packageName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getLabel() {
        return label;
    }

    public void loadActivityName() {
        activityName = resolveInfo.activityInfo.name;
    }

    /**
     * Runs the lookup on the first call, and again on every call while the source file is missing,
     * so a later call can replace the package-name fallback with the real label. Once the file
     * exists and a label is set, later calls do nothing.
     */
    public void loadLabel() {
        if ((label == null && cachedLabel == null) || !sourceExists) {
            if (!sourceFile.exists()) {
                sourceExists = false;
                label = appInfo.packageName;
            } else {
                sourceExists = true;
                CharSequence charSequence = resolveInfo.activityInfo
                        .loadLabel(context.getPackageManager());
                if (charSequence != null) {
                    label = charSequence.toString();
                } else {
                    label = appInfo.packageName;
                }

            }
        }
    }
}
