/*
 * Robolectric tests of MainActivity, which links the Unity game to billing, Google sign-in and
 * achievements, sharing, ads and toasts. Calls back into the game are read from log lines of the
 * form UnitySendMessage Main Camera.<call>. Owned purchases sit in IabHelper's static store, which
 * markPaid fills. Purchase and share outcomes are fed back with receiveResult, as if the started
 * screen had answered. Most tests build a fresh activity with setup(), which takes it through
 * create, start and resume.
 */
package com.qualetro.laowang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.ViewGroup;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.qualetro.agent.PluginAgent;
import com.umeng.socialize.UMShareAPI;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Any matching log line counts, including one written earlier in the same test.
     */
    static boolean sentToGame(String call) {
        return LaunchTest.logged("UnitySendMessage Main Camera." + call);
    }

    /**
     * Registers an app that answers a text/plain ACTION_SEND aimed at appPackage, so a share
     * intent for that package resolves instead of failing.
     */
    static void installApp(Activity activity, String appPackage) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = appPackage;
        app.activityInfo.name = appPackage + ".Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(appPackage), app);
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsUnityTakesConfigSignsInAndConsumesLeftovers() {
        HashMap<String, String> config = new HashMap<String, String>();
        config.put("gameConfig", "{\"level\":2}");
        // Marking SKUS[4] paid before launch leaves an unconsumed purchase. Startup's inventory
        // check finds it, consumes it and reports it to the game as OnPayCallBack(1).
        IabHelper.markPaid(MainActivity.SKUS[4]);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("AllConfig", config)).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(config, PluginAgent.getInstance().getGameConfig());
        assertTrue(activity.mGoogleApiClient.isConnected());
        assertTrue(sentToGame("OnPayCallBack(1)"));
    }

    @Test
    public void initGameConfigSendsGameConfigOrEmpty() {
        Hashtable<String, String> config = new Hashtable<String, String>();
        config.put("gameConfig", "{\"level\":3}");
        PluginAgent.getInstance().updateConfig(config);
        // initGameConfig passes the gameConfig value unchanged inside OnInitCallback; when the key
        // is absent it sends empty parentheses.
        MainActivity.initGameConfig();
        assertTrue(sentToGame("OnInitCallback({\"level\":3})"));
        PluginAgent.getInstance().updateConfig(new Hashtable<String, String>());
        MainActivity.initGameConfig();
        assertTrue(sentToGame("OnInitCallback()"));
    }

    @Test
    public void payConsumesAPaidSkuAndSendsNothingWhenUnpaid() {
        MainActivity activity = start();
        // As these tests use it, pay's second argument is the SKU index and its fourth is the
        // language; the purchase screen is started for result and answered OK.
        activity.pay(7, 1, 0, 2);
        Intent purchase = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.SKUS[1], purchase.getStringExtra("sku"));
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, null);
        // Nothing is owned for SKUS[1], so even an OK result ends as a failed purchase, and the
        // game hears neither 1 nor -1.
        assertFalse(sentToGame("OnPayCallBack(1)") || sentToGame("OnPayCallBack(-1)"));

        // Once SKUS[3] is paid, the OK result finds the purchase, which is consumed and reported
        // as 1.
        IabHelper.markPaid(MainActivity.SKUS[3]);
        activity.pay(8, 3, 0, 2);
        purchase = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, null);
        assertTrue(sentToGame("OnPayCallBack(1)"));
    }

    @Test
    public void payOutsideSkusToastsInLanguage() {
        MainActivity activity = start();
        String[] texts = {"您的设备没有连接到谷歌商店", "您的設備沒有連接到谷歌商店", "Your equipment is not connected to the Google Play Store"};
        for (int language = 0; language < 3; language++) {
            // Index SKUS.length is one past the table, and the activity answers it with a toast in
            // the chosen language: 0 simplified Chinese, 1 traditional Chinese, 2 English.
            activity.pay(1, MainActivity.SKUS.length, 0, language);
            assertEquals(texts[language], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void showAdsShowsThePlaceholderAd() {
        start();
        // The ad network used here shows the ad as an AlertDialog whose message names type 2 and
        // position 1.
        MainActivity.showAds(2, 1);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertEquals("Ad type 2 at position 1", shadowOf(ad).getMessage().toString());
    }

    @Test
    public void achievementsUnlockAndShowOnceSignedIn() {
        MainActivity activity = start();
        // Index 1 unlocks achievementName[1]. The list is then opened for result with
        // R.string.app_id as the request code and carries exactly that one id.
        activity.setAchievement(1);
        activity.showAchievement(0);
        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(R.string.app_id, shown.requestCode);
        assertEquals(java.util.Arrays.asList(MainActivity.achievementName[1]), shown.intent.getStringArrayListExtra("unlocked"));
    }

    @Test
    public void beforeSignInNothingUnlocksAndShowAchievementToastsInLanguage() {
        MainActivity activity = start();
        // A client that was built but never connected reports isConnected false, so the activity
        // treats the player as signed out.
        activity.mGoogleApiClient = new GoogleApiClient.Builder(activity).build();
        activity.setAchievement(0);
        assertTrue(activity.mGoogleApiClient.unlockedAchievements.isEmpty());
        String[] texts = {"您的设备没有连接到谷歌Play游戏", "您的設備沒有連接到谷歌Play遊戲", "Your equipment is not connected to the Google Play Games"};
        for (int language = 0; language < 3; language++) {
            activity.showAchievement(language);
            assertEquals(texts[language], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void shareToSendsTheLinkAndToastsTheOutcome() {
        MainActivity activity = start();
        String[] apps = {"com.tencent.mm", "com.facebook.katana", "com.twitter.android"};
        String[] titles = {"隔壁王大叔来啦!", "隔壁王大叔來啦!", "Mr.Wang'sDiary"};
        String[] toasts = {"WEIXIN 分享成功啦", "FACEBOOK 分享取消了", "TWITTER 分享成功啦"};
        // Round i uses platform i, whose app package is apps[i], and language i for the title, so
        // each platform is tried in a different language.
        for (int i = 0; i < 3; i++) {
            installApp(activity, apps[i]);
            activity.shareTo(i, i);
            // A dialog stays up while the share is pending, and it must be gone once the outcome
            // toast appears.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(apps[i], share.getPackage());
            assertEquals(titles[i], share.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.taptap.com/app/47845/review"));
            // Round 1 answers CANCELED, which comes back as a cancel and gives the cancelled
            // toast; the other rounds answer OK.
            shadowOf(activity).receiveResult(share, i == 1 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void shareWithoutTheAppToastsFailure() {
        MainActivity activity = start();
        // No app answers platform 0 here, so the share fails before anything starts and only the
        // failure toast appears.
        activity.shareTo(0, 2);
        assertEquals("WEIXIN 分享失败啦", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void onDestroyDisposesBillingAndReleasesSharing() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The helper is kept so it can still be asked after the activity clears its own reference.
        IabHelper helper = activity.mHelper;
        activity.pay(5, 0, 0, 0);
        installApp(activity, "com.twitter.android");
        activity.shareTo(2, 2);
        // Tearing down must dispose the billing helper and release the pending share. Afterwards
        // the old helper disowns request 5, and a late share result shows no toast.
        controller.pause().stop().destroy();
        assertNull(activity.mHelper);
        assertFalse(helper.handleActivityResult(5, Activity.RESULT_OK, null));
        // Clearing toasts first means any toast seen next could only come from the late result.
        ShadowToast.reset();
        UMShareAPI.get(activity).onActivityResult(UMShareAPI.REQUEST_CODE, Activity.RESULT_OK, null);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void onConnectionFailedStartsSignInOnlyWithAResolution() {
        MainActivity activity = start();
        activity.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Intent signIn = new Intent("sign-in");
        // Only a result that carries a resolution leads to a start: the given intent itself,
        // started for result with request code 0.
        activity.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertSame(signIn, started.intent);
        assertEquals(0, started.requestCode);
    }

    @Test
    public void showToastIsCentred() {
        start();
        MainActivity.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void unityPlayerActivityShowsAUnityPlayerAndPassesOnItsLifecycle() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        controller.pause().stop().destroy();
        // The player used here logs each lifecycle call under the tag UnityPlayer, so this checks
        // both the forwarding and its order, with quit last.
        assertEquals("[resume, pause, quit]", ShadowLog.getLogsForTag("UnityPlayer").stream().map(l -> l.msg).toList().toString());
    }
}
