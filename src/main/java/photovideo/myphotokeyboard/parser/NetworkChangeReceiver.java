/*
 * On every broadcast, checks whether an active network is connected and, if so, asks the
 * ExitActivity it was built with to reload its apps. Any other context type is ignored, and a
 * missing or disconnected network does nothing.
 */
package photovideo.myphotokeyboard.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import photovideo.myphotokeyboard.ExitActivity;

/**
 * Registered by ExitActivity while it is resumed: when the connection comes back, the screen
 * reloads its app list.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Kept from the constructor; the context argument of onReceive is not the one used for the
     * reload.
     */
    private final Context screen;

    public NetworkChangeReceiver(Context screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network != null && network.isConnected() && screen instanceof ExitActivity) {
            ((ExitActivity) screen).loadExitApps();
        }
    }
}
