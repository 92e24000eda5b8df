/*
 * Hosts the Unity game and bridges it to native services: in-app billing through IabHelper, Google
 * Play Games achievements, Umeng social sharing, ads and configuration through PluginAgent, and
 * centered toasts. Unity calls the public methods (pay, showAds, initGameConfig, setAchievement,
 * shareTo, showAchievement) and gets answers back through UnitySendMessage to the "Main Camera"
 * object. onCreate must run first: it stores the static mainActivity used by the static helpers,
 * pushes the intent's config into PluginAgent, and starts the Google client and billing setup.
 * Billing runs from setup to an inventory query that consumes leftover purchases, and every
 * consume result reaches Unity through OnPayCallBack.
 */
package com.qualetro.laowang;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualetro.agent.PluginAgent;
import com.qualetro.sdk.SystemUtils;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Implements the GoogleApiClient callbacks so that onCreate can register this activity for both
 * connection and connection-failure events.
 */
public class MainActivity extends UnityPlayerNativeActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /*******************google 登录结果回传的requestCode************************************/
    private final static int RC_SIGN_IN = 0;

    /*****************************************支付相关*********************************/
    final static String TAG = "Googlelaowang";
    /************google Purchase key********************/
    IabHelper mHelper;
    /**
     * Indexed by the produceId that Unity passes to pay, so the order of entries is part of the
     * contract with the game; the inventory listener also walks every entry to consume anything
     * still owned.
     */
    final static String[] SKUS = { "com.qualetro.rose20", "com.qualetro.filllife","com.qualetro.rose200", "com.qualetro.unlocklevels",
            "com.qualetro.sumomaster", "com.qualetro.mrbird","com.qualetro.limitlesslife","com.qualetro.mrwangsgife","com.qualetro.rose20"};
    /*******************广告相关****************************/
    PluginAgent agent;
    /**
     * Assigned at the start of onCreate; showToast and shareTo use it as their context, so static
     * calls from Unity only work after onCreate has run.
     */
    static MainActivity mainActivity;
    /*****************成就********************************/
    static final String[] achievementName={
            "CgkI_56m0MkdEAIQAQ",
            "CgkI_56m0MkdEAIQAg",
            "CgkI_56m0MkdEAIQAw",
            "CgkI_56m0MkdEAIQBA",
            "CgkI_56m0MkdEAIQBQ",
    };
    /*********Google API Client****************************/
    GoogleApiClient mGoogleApiClient;
            /**************消耗品的购买相关函数*************************/
     // 查询库存完成回调
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after the inventory query started by the setup callback in onCreate; any SKU still
        // owned is consumed so it can be bought again, and each consume reports to Unity through
        // mConsumeFinishedListener.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
                    // onDestroy sets mHelper to null, so a query result that arrives after the
                    // activity is destroyed is dropped here.
                    if (mHelper == null) {
                        return;
                    }
                    Log.i(TAG, "mHealper is null");
                    // A failed query ends here without any message to Unity.
                    if (result.isFailure()) {
                        return;
                    }

                    Log.d(TAG, "Query inventory was successful.");

                    // 消耗所有未消耗的购买
                    for (int i = 0; i < SKUS.length; i++) {
                        Purchase purchase = inventory.getPurchase(SKUS[i]);
                        if (purchase != null && verifyDeveloperPayload(purchase)) {
                            Log.d(TAG, "We have gas. Consuming it.");
                            // consumeAsync is asynchronous; the result arrives later in
                            // mConsumeFinishedListener, which is where Unity learns of it.
                            mHelper.consumeAsync(inventory.getPurchase(SKUS[i]), mConsumeFinishedListener);
                        }
                    }
                    Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
    };
    // 购买结束回调
    int produceType;//消耗品类型
    /**
     * Called once the purchase flow started in pay completes, which happens when onActivityResult
     * forwards the store's result to mHelper.handleActivityResult.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (mHelper == null) {
                return;
            }
            // A failed purchase returns without any OnPayCallBack; Unity is only told about
            // purchases through the consume step.
            if (result.isFailure()) {
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }
             Log.d(TAG, "Purchase successful.");
                // The purchase is consumed only when produceType is 0; for any other value it
                // stays owned and no callback to Unity is sent from this listener.
                if (produceType == 0) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
        }
    };

    // 单个消耗品消耗完毕回调
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Sends "1" to OnPayCallBack when consumption succeeds and "-1" otherwise. Both new
        // purchases and the startup inventory sweep end up here, so Unity can receive "1" at
        // startup for a purchase that was left unconsumed earlier.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                if (mHelper == null) {
                    return;
                }
                if (result.isSuccess()) {
                    UnityPlayer.UnitySendMessage("Main Camera", "OnPayCallBack", "1");
                }
                 else {
                    UnityPlayer.UnitySendMessage("Main Camera", "OnPayCallBack", "-1");
                }
        }
    };

    /** 消耗品数据校验，目前总是通过 */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }
    /************友盟上分享相关 **************************************/
    private UMShareListener umShareListener =new UMShareListener(){
        // Umeng calls onStart when a share begins and then one of onResult, onError or onCancel;
        // each of those closes the ProgressDialog opened here and shows a toast naming the
        // platform.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            SocializeUtils.safeCloseDialog(dialog);
            showToast( platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            showToast(platform + " 分享失败啦");
            // The throwable can be null, so its message is logged only when one is present.
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
            showToast(platform + " 分享取消了");
        }
    };
    /**
     * Created at the end of onCreate; umShareListener shows it when a share starts and closes it
     * on every outcome.
     */
    private ProgressDialog dialog;

    /*************其他相关 ***********************************/

    // 获取intent的configTable
    private void updatePluginConfig() {
        Intent intent = MainActivity.this.getIntent();
        // The launching intent may carry an "AllConfig" map; without it an empty table is still
        // passed to updateConfig.
        HashMap<String, String> allConfig = (HashMap<String, String>) intent.getSerializableExtra("AllConfig");

        Hashtable<String, String> configTable = new Hashtable<String, String>();
        if (allConfig != null) {
            Object[] key = allConfig.keySet().toArray();
            for (int i = 0; i < key.length; i++) {
                Object value = allConfig.get(key[i]);
                // Every key and value is turned into a String with toString; a null value makes
                // value.toString() throw a NullPointerException, which escapes onCreate.
                configTable.put(key[i].toString(), value.toString());
            }
        }
        PluginAgent.getInstance().updateConfig(configTable);
    }

    /**
     * unity调用
     * 拿到配置项，传给unity
     */
    public static void initGameConfig() {
        // Static so Unity can call it without an instance; it reads the "gameConfig" entry and
        // sends it to OnInitCallback, substituting an empty string when the entry is missing so
        // that Unity always gets a reply.
        Hashtable<String,String> configTable = PluginAgent.getInstance().getGameConfig();
        Log.i(TAG,"----------EnterInitGameConFig---------------");
        String str_gameConfig = configTable.get("gameConfig");
        if (str_gameConfig == null){
            str_gameConfig = "";
        }
        Log.i(TAG,"str_gameConfig"+str_gameConfig);
        UnityPlayer.UnitySendMessage("Main Camera", "OnInitCallback", str_gameConfig);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before anything else because showToast, which the catch below may call, uses
        // mainActivity as its context.
        mainActivity=this;
        /***************更新插件配置
         **/
        updatePluginConfig();
        // updatePluginConfig runs before PluginAgent.init, so the configuration from the intent is
        // already in place when init is called.
        SystemUtils.getInstance().Init(this);
        PluginAgent.getInstance().init(this);
            /***google登录***/
        try {
            // connect() is asynchronous; a failure that needs user action comes back to
            // onConnectionFailed, which starts the sign-in resolution under RC_SIGN_IN.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this) //注册回调
                .addOnConnectionFailedListener(this) //注册监听
                .addApi(Plus.API) //登录服务
                .addScope(Plus.SCOPE_PLUS_LOGIN) //获取信息
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
                mGoogleApiClient.connect();
            /***google支付***/
            String base64EncodedPublicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
               // IabHelper uses this key to check the signatures of purchase data returned by the
               // store.
               mHelper=new IabHelper(this,base64EncodedPublicKey);
               mHelper.enableDebugLogging(true);
               Log.i(TAG, "Starting setup.");
               // Only a successful setup starts the inventory query, which in turn consumes
               // leftover purchases; a failed setup gives no message to the user or to Unity.
               mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");
                    if (result.isSuccess()) {
                        if (mHelper == null) {
                            return;
                        }
                        Log.d(TAG, "Setup successful. Querying inventory.");
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } else {
                        return;
                    }
                }
            });
        }
        catch (Exception e){
            // Any exception from building the client or setting up billing lands here; the setup
            // steps after the throwing line are skipped, so mHelper may still be null.
            showToast("Please install Google Play Store " +
                        "to ensure that the game part of the normal use of the function");
        }
        // Created after the try block, so the share dialog exists even when the Google setup
        // throws.
        dialog = new ProgressDialog(this);//友盟

    }

/******************付费相关*****************************/
    /**
     *unity调用
     * @param count 用作购买请求码
     * @param produceId 哪种消耗品
     * @param produceTyp 消耗品类型
     * @param languageIndex 0-简体 1-繁体 其他-英文
     */
    public void pay(int count,int produceId,int produceTyp,int languageIndex){
        try{
            Log.i(TAG,"_______________payEnter_________________");
            // count becomes the request code of the purchase flow, and onActivityResult hands it
            // back to mHelper to finish the purchase. A produceId outside 0 to SKUS.length-1, or a
            // null mHelper, throws and lands in the catch below.
            mHelper.launchPurchaseFlow(this,SKUS[produceId], count, mPurchaseFinishedListener);
        }
        catch (Exception e){

            // Every exception, whatever its cause, is shown to the player as a missing store
            // connection.
            if(languageIndex==0){showToast("您的设备没有连接到谷歌商店");}
            else if (languageIndex==1){
                showToast("您的設備沒有連接到谷歌商店");
            }
            else {
               showToast("Your equipment is not connected to the Google Play Store");
            }
        }
    }

    /**
     *unity调用
     * @param type 广告类型
     * @param pos 广告位置
     */
    public static void showAds(int type, int pos){
        Log.i(TAG,"showAds");
        // Static so Unity can call it without an instance; type and pos are passed to PluginAgent
        // unchanged.
        PluginAgent.getInstance().showAds(type, pos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" +requestCode + ","+ resultCode + "," + data);
            // When mHelper is null (after onDestroy, or when setup threw before it was assigned)
            // the method returns before Umeng is given the result as well.
            if (mHelper == null) {
                return;
            }
            try{
                // handleActivityResult returns true when the request code belongs to its pending
                // purchase flow, and that flow then ends in mPurchaseFinishedListener.
                if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    // not handled, so handle it ourselves (here's where you'd
                    // perform any handling of activity results not related to in-app
                    // billing...
                    super.onActivityResult(requestCode, resultCode, data);
                }
                else {
                    Log.d(TAG, "onActivityResult handled by IABUtil.");
                }
            }
            catch (Exception e){
            }
            // Every result that gets past the null check is also passed to Umeng, so share flows
            // that come back through an activity result can finish.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }

            @Override
            public void onDestroy() {
                super.onDestroy();
                Log.d(TAG, "Destroying helper.");
                // Disposing and nulling mHelper makes every pending billing listener return early
                // at its null check.
                if (mHelper != null) {
                    mHelper.dispose();
                    mHelper = null;
                }
                UMShareAPI.get(this).release();
            }

/***************google成就相关 **************************/

    /**
     * @param id 第几个成就
     */
    public void setAchievement(int id)
        {
            // Unlocks only while the client is connected; otherwise the call is dropped and never
            // retried. id indexes achievementName, so it must be between 0 and 4.
            if(mGoogleApiClient.isConnected())
            {
                Games.Achievements.unlock(mGoogleApiClient,achievementName[id]);
            }
            }

/*********************自己分享相关*****************************/

    /**
    * 0-wechat
    * 1-facebook
    * 2-Twitter
    *
    * @param platform 分享平台
    * @param languageIndex 0-简体 1-繁体 2-英文
    */
    public void shareTo(int platform,int languageIndex){
        Log.i(TAG,"Enterwechat");
        // Builds one web link card with the app icon as its thumbnail; languageIndex sets its
        // title and description, and any index other than 0, 1 or 2 leaves them unset.
        UMImage image =new UMImage(this,R.drawable.app_icon);
        UMWeb web=new UMWeb("https://www.taptap.com/app/47845/review");
        web.setThumb(image);
        switch (languageIndex){
            case 0:
                web.setTitle("隔壁王大叔来啦!");
                web.setDescription("小心！老王来啦，赶紧通知你的女邻居快跑吧！");
                break;
            case 1:
                web.setTitle("隔壁王大叔來啦!");
                web.setDescription("小心！老王來啦，通知妳的女鄰居快跑吧！");
                break;
            case 2:
                web. setTitle("Mr.Wang'sDiary");
                web.setDescription("Be careful! Mr.Wang is coming,Please tell your neighbor to keep away him!");
                break;
        }

            // Each case sends the same card and text to a different Umeng platform, with
            // umShareListener reporting the outcome; a platform value other than 0, 1 or 2 shares
            // nothing.
            switch (platform){
                case 0:
                    new ShareAction(MainActivity.mainActivity).setPlatform(SHARE_MEDIA.WEIXIN).
                            withText("hello")
                           .setCallback(umShareListener).withMedia(web).share();
                    break;
                case 1:
                    // Only this case is wrapped in try/catch, so an exception from its share call
                    // becomes a failure toast that shows the numeric platform index.
                    try{
                    new ShareAction(MainActivity.mainActivity).setPlatform(SHARE_MEDIA.FACEBOOK)
                            .withText("hello")
                           .setCallback(umShareListener).withMedia(web)
                           .share();
                    break;
                    }
                    catch (Exception e){
                        showToast(platform + " 分享失败啦");
                        break;
                    }
                case 2:
                    new ShareAction(MainActivity.mainActivity).setPlatform(SHARE_MEDIA.TWITTER)
                            .withText("hello")
                            .setCallback(umShareListener).withMedia(web)
                            .share();
                    break;
            }
    }
    /**************************展示成就*****************************/
    public void showAchievement(int languageIndex){

        if(mGoogleApiClient.isConnected()){
            Intent intent=Games.Achievements.getAchievementsIntent(mGoogleApiClient);
            // The resource id of app_id serves as the request code; the result comes back to
            // onActivityResult like any other request.
            startActivityForResult(intent,R.string.app_id);
        }
        else{
            if(languageIndex==0){
                showToast("您的设备没有连接到谷歌Play游戏");
            }
            else if (languageIndex==1){
                showToast("您的設備沒有連接到谷歌Play遊戲");
            }
            else { showToast("Your equipment is not connected to the Google Play Games");
            }
        }
    }

    /****************************Toast**********************/
    public static void showToast(final String text)
    {
        // Posts to the UI thread of UnityPlayer.currentActivity so that Unity's threads can call
        // it, while mainActivity supplies the Toast context, so both must be set.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Toast toast = Toast.makeText(MainActivity.mainActivity, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

/*****************************google登录及回调**********************/
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only failures that carry a resolution start the sign-in flow under RC_SIGN_IN, whose
        // result arrives in onActivityResult; a SendIntentException is ignored.
        if(connectionResult.hasResolution()) //判断是否实现了重新连接机制
        try {
            connectionResult.startResolutionForResult(this, RC_SIGN_IN); //如果用户没有登录，则启动
        } catch (IntentSender.SendIntentException e) {
        }
    }

    /**
     * Nothing happens on connect; setAchievement and showAchievement check isConnected themselves
     * each time they run.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

    }
    @Override
    public void onConnectionSuspended(int i) {

    }

}
