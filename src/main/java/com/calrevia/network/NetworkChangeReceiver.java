/*
 * Handles a broadcast by checking the active network. It shows a toast when there is no network,
 * or when a mobile connection reports extra info. A Wi-Fi connection instead calls
 * NoopCallbacks.onStop.
 */
package com.calrevia.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrevia.R;
import com.calrevia.app.NoopCallbacks;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null active network means no connection at all, which gets the first toast.
        if (networkInfo == null) {
            Toast.makeText(context, R.string.a_no_network, Toast.LENGTH_LONG).show();
        } else {
            int nwType = networkInfo.getType();
            if (nwType == ConnectivityManager.TYPE_MOBILE) {
                // The mobile toast appears only when extra info is not empty; network types other
                // than mobile and Wi-Fi lead to no action.
                if (!TextUtils.isEmpty(networkInfo.getExtraInfo())) {
                    Toast.makeText(context, R.string.a_no_wifi_network, Toast.LENGTH_LONG).show();
                }
            } else if (nwType == ConnectivityManager.TYPE_WIFI) {
                NoopCallbacks.onStop("neteork", "wifi------------");
            }
        }
    }
}
