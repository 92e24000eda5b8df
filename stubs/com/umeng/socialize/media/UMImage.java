// Stand-in for the share SDK's image (the share SDK is not part of this project): a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final int resource;

    public UMImage(Context context, int resource) {
        this.resource = resource;
    }
}
