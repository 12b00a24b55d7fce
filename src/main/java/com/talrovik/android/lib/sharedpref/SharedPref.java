/*
 * Wraps one app-private SharedPreferences file behind a generic read and a generic write, picking
 * the typed getter or putter from the requested class or the value's runtime class. Each instance
 * opens the file in its constructor, and every write is committed synchronously.
 */
package com.talrovik.android.lib.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.Set;

/**
 * <p/>
 * 向SharedPreferences写入与读取参数统一为一个方法
 * 注意set方法的参数为Set<String>
 */

public class SharedPref {

    /**
     * Set by the constructor; getValue, setValue and clear throw if it is null.
     */
    private SharedPreferences mSharedPreferences = null;

    public SharedPref(Context context) {
        mSharedPreferences = context.getSharedPreferences("51numbersc", Context.MODE_PRIVATE);
    }

    @Deprecated
    private static SharedPref getInstance() {
        return SharedPref.SingleHolder.mSharedPref;
    }

    @Deprecated
    private void init(Context context, String sharedPreferenceName, int sharedPreferenceOperateMode) {
        SharedPref.SingleHolder.mSharedPref.mSharedPreferences = context.getSharedPreferences(sharedPreferenceName, sharedPreferenceOperateMode);
    }


    /**
     * Missing keys give -1 for int, long and float, false for boolean, and null for String and
     * Set, so a stored -1 can't be told from an absent key. Any other class returns null.
     */
    public <T> T getValue(String key, Class<T> returnType) {
        if (null == mSharedPreferences) { // 第一次需要进行初始化
            throw new IllegalArgumentException("SharedPreferences' object is null, please call init method first");
        }
        T mGetData = null;
        Object obj = null;
        if (returnType == Integer.class || returnType == int.class) {
            // If the key holds a different type, SharedPreferences throws ClassCastException.
            obj = mSharedPreferences.getInt(key, -1);
        } else if (returnType == Long.class || returnType == long.class) {
            obj = mSharedPreferences.getLong(key, -1);
        } else if (returnType == String.class) {
            obj = mSharedPreferences.getString(key, null);
        } else if (returnType == Boolean.class || returnType == boolean.class) {
            obj = mSharedPreferences.getBoolean(key, false);
        } else if (returnType == Float.class || returnType == float.class) {
            obj = mSharedPreferences.getFloat(key, -1);
        } else if (returnType == Set.class) {
            obj = mSharedPreferences.getStringSet(key, null);
        }
        // Unchecked cast; a mismatch between returnType and T only fails where the caller uses the
        // result.
        mGetData = (T) obj;
        return mGetData;
    }

    /**
     * 清空该sharedpreferences下的所有值
     */
    public void clear() {
        if (null == mSharedPreferences) { // 第一次需要进行初始化
            throw new IllegalArgumentException("SharedPreferences' object is null, please call init method first");
        }
        // commit writes on the calling thread; its success flag is ignored.
        mSharedPreferences.edit().clear().commit();
    }

    public <T> void setValue(String key, T value) {
        if (null == mSharedPreferences) { // 第一次需要进行初始化
            throw new IllegalArgumentException("SharedPreferences' object is null, please call init method first");
        }

        if (StringUtil.isEmpty(key)) {
            return;
        }

        SharedPreferences.Editor mEditor = mSharedPreferences.edit();

        // A null value goes through putString, which removes the key.
        if (null == value) {
            mEditor.putString(key, (String) value);
        } else if (value.getClass() == Integer.class || value.getClass() == int.class) {
            mEditor.putInt(key, (Integer) value);
        } else if (value.getClass() == Long.class || value.getClass() == long.class) {
            mEditor.putLong(key, (Long) value);
        } else if (value.getClass() == String.class) {
            mEditor.putString(key, (String) value);
        } else if (value.getClass() == Boolean.class || value.getClass() == boolean.class) {
            mEditor.putBoolean(key, (Boolean) value);
        } else if (value.getClass() == Float.class || value.getClass() == float.class) {
            mEditor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            mEditor.putStringSet(key, (Set) value);
        }

        mEditor.commit();
    }


    private static class SingleHolder {
        public static SharedPref mSharedPref = null;
    }
}
