package y;

import android.content.Context;

/** Stand-in for the library's permission helper; hands on to the platform's own check. */
public final class c {
    private c() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) when the context holds the permission. */
    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
