// Stand-in for a purchase of the in-app billing helper (billing is not part of this project).
package com.example.android.trivialdrivesample.util;

public class Purchase {
    String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getDeveloperPayload() {
        return "";
    }

    public String toString() {
        return "Purchase: " + mSku;
    }
}
