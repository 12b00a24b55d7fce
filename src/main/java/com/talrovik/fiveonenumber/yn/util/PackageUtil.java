/*
 * Reads this app's version name and its manifest application meta-data from the PackageManager of
 * a Context held by one shared instance. init must be called with a Context before either getter,
 * since both read the stored field.
 */
package com.talrovik.fiveonenumber.yn.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 类描述：获取本app的版本信息或MetaData信息的工具类
 */
public class PackageUtil {

    public PackageUtil() {
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static final class SingleHolder {
        static PackageUtil mPackageUtil = new PackageUtil();
    }

    public static PackageUtil getInstance() {
        return SingleHolder.mPackageUtil;
    }
    private Context mContext;

    public void init(Context context) {
        mContext = context;
    }

    void check() {
        if(null == mContext) {
            throw new RuntimeException("The field 'mContext' is null, please call method 'init()' first!");
        }
    }
    
    /** 获取版本名 */
    public String getAppVersion() {
        String versionName = null;
        try {
            PackageInfo mPackageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = mPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @SuppressWarnings("unchecked")
    public <T> T getApplicationMetaData(String name) {
        T value = null;
        try {
            ApplicationInfo mApplicationInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the key is absent; the cast is unchecked, so a type mismatch shows up as a
            // ClassCastException where the caller stores the result.
            value = (T) mApplicationInfo.metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
