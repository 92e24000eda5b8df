// Stand-in for the share SDK (not part of this project): hands the share to the platform's app with
// ACTION_SEND for result; UMShareAPI.onActivityResult delivers the outcome.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    Activity mActivity;
    SHARE_MEDIA mPlatform;
    String mText;
    UMShareListener mListener;
    UMWeb mWeb;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    /**
     * Sends a plain ACTION_SEND to the platform's app package for result, rather than going
     * through that platform's own share route; onStart fires even when the app is missing.
     */
    public void share() {
        mListener.onStart(mPlatform);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(mPlatform.appPackage)
                .putExtra(Intent.EXTRA_SUBJECT, mWeb.title)
                .putExtra(Intent.EXTRA_TEXT, mText + "\n" + mWeb.description + "\n" + mWeb.url);
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            mListener.onError(mPlatform, new ActivityNotFoundException(mPlatform + " is not installed"));
            return;
        }
        UMShareAPI api = UMShareAPI.get(mActivity);
        api.mPlatform = mPlatform;
        api.mListener = mListener;
        mActivity.startActivityForResult(intent, UMShareAPI.REQUEST_CODE);
    }
}
