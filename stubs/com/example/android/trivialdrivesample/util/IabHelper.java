// Stand-in for the in-app billing helper; billing is not part of this project. It answers unpaid:
// a purchase flow ends failed and nothing is owned, unless a test has called markPaid for a SKU,
// which the store then holds as owned until it is consumed.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    static final Inventory store = new Inventory();

    int mRequestCode = -1;
    String mPurchasingSku;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Both arguments are ignored here, whereas the real helper keeps the public key to verify
     * purchases.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** For tests only: the player has paid for sku. */
    public static void markPaid(String sku) {
        store.mPurchaseMap.put(sku, new Purchase(sku));
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Reports success at once on the calling thread, whereas the real helper first binds to
        // the billing service and answers later.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        inv.mPurchaseMap.putAll(store.mPurchaseMap);
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean owned = store.mPurchaseMap.remove(purchase.mSku) != null;
        listener.onConsumeFinished(purchase, owned ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.mSku)
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item not owned: " + purchase.mSku));
    }

    /** Opens the store's purchase screen for result; handleActivityResult ends the flow. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent("com.example.billing.PURCHASE").putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // data is never read, unlike the real helper, which treats a null data intent as a failed
        // purchase.
        if (mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        Purchase purchase = store.getPurchase(mPurchasingSku);
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (resultCode == Activity.RESULT_OK && purchase != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Not paid: " + mPurchasingSku), null);
        }
        return true;
    }

    public void dispose() {
        mPurchaseListener = null;
    }
}
