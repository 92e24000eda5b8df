// Stand-in for the share SDK's entry point (not part of this project): delivers the pending share's outcome.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    public static final int REQUEST_CODE = 4001;
    private static UMShareAPI instance;
    SHARE_MEDIA mPlatform;
    UMShareListener mListener;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Any result other than RESULT_OK goes to onCancel, and data is ignored; clearing the listener
     * means it fires at most once.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareListener listener = mListener;
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        mListener = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(mPlatform);
        } else {
            listener.onCancel(mPlatform);
        }
    }

    public void release() {
        mListener = null;
    }
}
