/*
 * Collects facts about the host app through the PackageManager of the application that GameSDK
 * holds: version code and name, package name, target SDK, the launcher label, and a JSON list of
 * certain installed packages. A lazily created shared instance reads the PackageInfo once, in its
 * constructor. The version, package and target SDK getters return cached fields and re-read the
 * held PackageInfo only while a field is still zero or empty. getAppName and getPackList query the
 * system when they are called instead.
 */
package com.game.mobile.info;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {
    private String versionName = "";
    private long versionCode;
    private String appName = "";
    private String packageName = "";
    private int targetSdkVerion;

    private PackageInfo packageInfo;
    private PackageManager packageManager;
    private String packList;

    private static AppInfo appInfo;

    /**
     * Any failure is only printed, including the NullPointerException when GameSDK has no
     * application yet. Fields then keep their defaults (empty strings, zero), and packageInfo may
     * stay null, which the getters check for.
     */
    public AppInfo() {
        try {
            Context c = GameSDK.getInstance().getApplication();
            packageManager = c.getPackageManager();
            appName = getApplicationName(c);
            packageInfo = packageManager.getPackageInfo(c.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each constructing an instance.
     */
    public static AppInfo getInstance() {
        if (appInfo == null) {
            synchronized (AppInfo.class) {
                if (appInfo == null) {
                    appInfo = new AppInfo();
                }
            }
        }
        return appInfo;
    }

    /**
     * Zero means not yet read, so the value is refilled from packageInfo only when that was
     * fetched; the int versionCode is widened to long.
     */
    public long getVersionCode() {
        if (versionCode == 0) {
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        }
        return versionCode;
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        }
        return versionName;
    }

    /**
     * Unlike the other getters, this resolves the label again on every call and overwrites the
     * cached field.
     */
    public String getAppName() {
        appName = getApplicationName(GameSDK.getInstance().getApplication());
        return appName;
    }

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            }
        }
        return packageName;
    }

    /**
     * The constructor never sets this field, so the first call with a fetched packageInfo fills it
     * from applicationInfo.
     */
    public int getTargetSdkVerion() {
        if (targetSdkVerion == 0) {
            if (packageInfo != null) {
                targetSdkVerion = packageInfo.applicationInfo.targetSdkVersion;
            }
        }
        return targetSdkVerion;
    }

    /**
     * Prefers the label of the launcher activity, which can differ from the application label. If
     * PackageManager cannot find that activity, it falls back to the application's label resource,
     * or to nonLocalizedLabel when labelRes is 0. Only NameNotFoundException is caught here.
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent launchInetnt = packageManager.getLaunchIntentForPackage(context.getPackageName());
        String className = null;
        String appName = "";
        try {
            ComponentName cn = launchInetnt.getComponent();
            className = cn.getClassName();
            ActivityInfo launchActivity = context.getPackageManager().getActivityInfo(cn, 0);
            CharSequence allName = launchActivity.loadLabel(context.getPackageManager());
            LogUtil.i("name>>>>" + allName);
            appName = String.valueOf(allName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ApplicationInfo appInfo = context.getApplicationInfo();
            int stringId = appInfo.labelRes;
            appName = stringId == 0 ? appInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        }


        return appName;
    }

    /**
     * Builds and caches a JSON array of the installed packages whose names are in a fixed set of
     * ten. If none match, packList stays null and the scan runs again on the next call. Any
     * throwable returns whatever was cached.
     */
    public String getPackList() {
        try {
            if (TextUtils.isEmpty(packList)) {
                // packageManager is null when the constructor failed before assigning it.
                if (packageManager == null) {
                    packageManager = GameSDK.getInstance().getApplication().getPackageManager();
                }
                List listpackname = new ArrayList<String>();
                int flags = 0;
                // From API 24 this flag also lists packages that were removed but whose data was
                // kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    flags = PackageManager.MATCH_UNINSTALLED_PACKAGES;
                }
                List<PackageInfo> packageInfos = packageManager.getInstalledPackages(flags);
                for (PackageInfo packageInfo : packageInfos) {
                    String packageName = packageInfo.packageName;
                    if (packageName.equals("com.tencent.mm")
                            || packageName.equals("com.eg.android.AlipayGphone")
                            || packageName.equals("com.ss.android.ugc.aweme")
                            || packageName.equals("com.sankuai.meituan")
                            || packageName.equals("com.sankuai.meituan.takeoutnew")
                            || packageName.equals("me.ele")
                            || packageName.equals("com.taobao.taobao")
                            || packageName.equals("com.tmall.wireless")
                            || packageName.equals("com.jingdong.app.mall")
                            || packageName.equals("com.xunmeng.pinduoduo")
                    ) {
                        listpackname.add(packageName);
                    }
                }
                // Only a non-empty match list is stored; for example, two matches give a
                // two-element JSON array.
                if (listpackname.size()>0) {
                    packList = GsonUtil.getInstance().toJson(listpackname);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return packList;
    }
}
