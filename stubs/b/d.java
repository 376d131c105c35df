package b;

import android.app.Activity;

/**
 * Stand-in for the library's activity-result launcher, registered with one runtime permission as
 * its input. The activity hands the answer from onRequestPermissionsResult to its b_2 callback.
 */
public final class d {
    private static final int REQUEST_CODE = 1;

    private final Activity activity;
    private final String permission;

    public d(Activity activity, String permission) {
        this.activity = activity;
        this.permission = permission;
    }

    /** Asks the user for the permission. */
    public final void k0() {
        activity.requestPermissions(new String[] {permission}, REQUEST_CODE);
    }
}
