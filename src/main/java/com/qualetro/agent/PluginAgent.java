/*
 * Keeps one shared instance that holds the game's string config and the activity from init.
 * showAds runs AdNetwork.show on that activity's UI thread, so init must come first.
 */
package com.qualetro.agent;

import android.app.Activity;

import com.example.adnetwork.AdNetwork;

import java.util.Hashtable;

// 插件代理：保存游戏配置，展示广告
public class PluginAgent {
	private static PluginAgent instance;
	private Hashtable<String, String> gameConfig = new Hashtable<String, String>();
	private Activity activity;

	public static synchronized PluginAgent getInstance() {
		if (instance == null) {
			instance = new PluginAgent();
		}
		return instance;
	}

	public void updateConfig(Hashtable<String, String> config) {
		// The caller's table is kept as it is, not copied, so later changes to it show through
		// getGameConfig.
		gameConfig = config;
	}

	public Hashtable<String, String> getGameConfig() {
		return gameConfig;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void showAds(final int type, final int pos) {
		final Activity a = activity;
		a.runOnUiThread(new Runnable() {
			public void run() {
				AdNetwork.show(a, type, pos);
			}
		});
	}
}
