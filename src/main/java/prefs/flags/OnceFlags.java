/*
 * Keeps one-time boolean markers in the private "once_flags" preferences. contains reads a key as
 * false until mark stores true.
 */
package prefs.flags;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentetro.kknet.base.app.BaseApplication;

/**
 * 一次性标记，存在 SharedPreferences 中
 */
public class OnceFlags {
    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences("once_flags", Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void mark(String key) {
        // apply updates the in-memory preferences at once, so a contains right after mark already
        // sees true.
        prefs().edit().putBoolean(key, true).apply();
    }
}
