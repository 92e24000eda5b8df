/*
 * Robolectric tests of the launch path. PermissionActivity asks for phone-state permission and
 * starts SplashSceneActivity, which requests the config, shows three images and then starts
 * MainActivity with the AllConfig extra. That extra is compared with the JSON a local ConfigServer
 * serves, and MainActivity must copy it into PluginAgent. Log lines tell the tests when the
 * splash's request has ended.
 */
package com.qualetro.laowang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.qualetro.agent.PluginAgent;
import com.qualetro.sdk.AdPopupRequest;
import com.qualetro.sdk.SystemUtils;
import com.qualetro.splashscene.SplashSceneActivity;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.net.URL;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Checks every line ShadowLog has captured so far, so a match from an earlier step of the same
     * test also counts.
     */
    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    /** The splash started by intent, run to its end once its config request has ended in awaitedLog. */
    static Intent runSplash(Intent intent, String awaitedLog) throws Exception {
        SplashSceneActivity splash = Robolectric.buildActivity(SplashSceneActivity.class, intent).setup().get();
        ImageView img = splash.findViewById(R.id.img_splash);
        // Polls at most 200 times with 25 ms sleeps, about five seconds, and drains the main
        // looper on each pass so that a reply posted from another thread gets handled.
        for (int i = 0; i < 200 && !logged(awaitedLog); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(logged(awaitedLog));
        // Each image must be showing before 3000 ms of looper time moves on; after the third step
        // the splash must be finishing and must have started MainActivity.
        for (int shown : new int[] {R.drawable.img_01, R.drawable.img_02, R.drawable.img_03}) {
            assertEquals(shown, shadowOf(img.getDrawable()).getCreatedFromResId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        }
        assertTrue(splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    @Test
    public void launcherReachesMainActivityWithServerConfig() throws Exception {
        // Only the port of laowang.config.url is used here; the finally block stops the server
        // even when an assertion fails.
        HttpServer server = ConfigServer.start(new URL(System.getProperty("laowang.config.url")).getPort());
        try {
            // With the permission already granted, the launcher's first start is the splash, and
            // the DeviceId line checked below can be logged.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            Activity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
            Intent splash = shadowOf(launcher).getNextStartedActivity();
            Intent main = runSplash(splash, "Mapresult:");
            assertTrue(logged("DeviceId="));
            // The file the server serves is parsed into a HashMap, so the extra is compared as a
            // map of entries, not as text.
            HashMap<?, ?> expected = JSON.parseObject(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/configserver/getConfig.json")), "UTF-8"), HashMap.class);
            assertEquals(expected, main.getSerializableExtra("AllConfig"));
            Robolectric.buildActivity(MainActivity.class, main).setup();
            assertEquals(expected, new HashMap<>(PluginAgent.getInstance().getGameConfig()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void serverDownAndNoPhonePermissionStillReachMainActivity() throws Exception {
        // No ConfigServer runs here, so the request fails, and phone state is denied, so no
        // DeviceId line appears; a null intent gives the splash a default one.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Intent main = runSplash(null, "getConfig failed");
        // A failed request still ends in MainActivity, only without the AllConfig extra.
        assertNull(main.getSerializableExtra("AllConfig"));
        assertFalse(logged("DeviceId="));
    }

    @Test
    public void rationaleDueToastsAndAsksBeforeTheSplash() {
        // create() alone already asks for the permission, which Robolectric records as a started
        // request-permissions intent.
        PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).create().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(launcher).getNextStartedActivity().getAction());
        assertNull(ShadowToast.getLatestToast());
        shadowOf(launcher.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        launcher = Robolectric.buildActivity(PermissionActivity.class).create().get();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(launcher).getNextStartedActivity().getAction());
        assertEquals(1, shadowOf(launcher).getLastRequestedPermission().requestCode);
        // Code 1 matches the recorded request, and -1 is PERMISSION_DENIED: even a refusal starts
        // the splash and finishes the launcher.
        launcher.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {-1});
        assertEquals(SplashSceneActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void splashLeftWithBackLaunchesNothing() {
        // The splash is destroyed right after setup, as when the user backs out. 9000 ms covers
        // all three 3000 ms images, yet no activity is started.
        SplashSceneActivity splash = Robolectric.buildActivity(SplashSceneActivity.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void configRequestCarriesAppAndDeviceDetails() {
        // Init fills packageName and appVersion first; the expected text also fixes the key order
        // and the model and release that Robolectric reports.
        SystemUtils.getInstance().Init(RuntimeEnvironment.getApplication());
        assertEquals("{\"appVersion\":\"1.0\",\"deviceModel\":\"robolectric\",\"packageName\":\"com.qualetro.laowang\",\"systemVersion\":\"15\"}",
                new AdPopupRequest().toJsonString());
    }
}
