// Stand-in for the share SDK's dialog helpers (not part of this project): a dialog that cannot be
// shown or dismissed, such as one of a finished activity, is passed over.
package com.umeng.socialize.utils;

import android.app.Dialog;

public class SocializeUtils {
    public static void safeShowDialog(Dialog dialog) {
        try {
            dialog.show();
        } catch (RuntimeException e) {
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
        }
    }
}
