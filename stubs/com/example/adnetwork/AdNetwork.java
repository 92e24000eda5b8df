// Stand-in for the ad network behind PluginAgent.showAds: shows a placeholder ad naming its type and position.
package com.example.adnetwork;

import android.app.Activity;
import android.app.AlertDialog;

public class AdNetwork {
    public static void show(Activity activity, int type, int pos) {
        new AlertDialog.Builder(activity).setTitle("Ad").setMessage("Ad type " + type + " at position " + pos)
                .setPositiveButton("Close", null).show();
    }
}
