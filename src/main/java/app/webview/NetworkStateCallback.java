/*
 * Reacts to connectivity changes from ConnectivityManager, which may call these methods off the
 * main thread, so both hand their UI work to the UI thread.
 */
package app.webview;

import android.net.ConnectivityManager;
import android.net.Network;

import cn.shiguangtongxue.app.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkStateCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        // Code 4 in UiUpdateTask reloads the page only if it failed to load while offline.
        this.activity.runOnUiThread(new UiUpdateTask(this.activity, 4));
    }

    @Override
    public final void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        MainActivity mainActivity = this.activity;
        // A lost network shows the connection-lost toast only while a page is loading, through
        // DeferredActionTask's default branch.
        if (mainActivity.pageLoading) {
            mainActivity.runOnUiThread(new DeferredActionTask(mainActivity, 4));
        }
    }
}
