/*
 * Shows a splash slideshow of up to three drawable images, img_01 to img_03, one every deltimes
 * ms, then opens MainActivity and finishes. onCreate initialises SystemUtils, posts a message to
 * probHandler to request the config map into prob, and starts the slideshow. Each runnable tick
 * advances times, and after the last image it passes prob along as the "AllConfig" extra.
 */
package com.qualetro.splashscene;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.qualetro.laowang.MainActivity;
import com.qualetro.laowang.R;
import com.qualetro.sdk.AdPopupRequest;
import com.qualetro.sdk.HttpListener;
import com.qualetro.sdk.HttpRequest;
import com.qualetro.sdk.SystemUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SplashSceneActivity extends Activity {
	static String TAG = "SplashSceneActivity";
	Activity mActivity;
	private ImageView img;
	/**
	 * Only the first imgNum entries are filled, in the order the images were found.
	 */
	private int[] imgId = new int[3];

	private int times = 0;
	private int deltimes = 3000;// 间隔ms
	private int imgNum = 0;
	/**
	 * The laowang.config.url system property can override the config endpoint.
	 */
	private String host=System.getProperty("laowang.config.url", "http://203.0.113.10:8992/getConfig");
	private Map<String, String> prob = null;
	@SuppressLint("HandlerLeak")
	private Handler probHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 获取概率
				Log.i("getprob", "startGetProbMsg");
				try {
					AdPopupRequest aRequest = new AdPopupRequest();
					HttpRequest hr = new HttpRequest(host,
							aRequest.toJsonString());
					hr.requestHttp(new HttpListener() {

						@Override
						public void onResult(String result) {
							Log.i("getprob", result);
							prob = new HashMap<String, String>();
							// fastjson parses the response into a map of prob's runtime class
							// (HashMap), which replaces the empty map.
							prob = JSON.parseObject(result,
									prob.getClass());
							Log.i("getprob", "Mapresult:" + prob);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	};

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			times++;
			// Example with 3 images: ticks at times 1 and 2 show the second and third images, and
			// the tick at times 3 launches MainActivity, so each image shows for deltimes ms.
			if (times <= imgNum - 1) {
				img.setImageResource(imgId[times]);
				handler.postDelayed(runnable, deltimes);
			} else if (times >= imgNum) {
				handler.removeCallbacks(runnable);
				Intent intent = new Intent(SplashSceneActivity.this, MainActivity.class);
				// prob is still null if the config response has not arrived, and then the extra is
				// left out.
				if(prob!=null){
					intent.putExtra("AllConfig", (Serializable) prob);
				}
				startActivity(intent);
				mActivity.finish();
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_scene);


		try {
			SystemUtils su = SystemUtils.getInstance();
			Log.i(TAG, "SystemUtils.getInstance()");
			su.Init(this);
			Log.i(TAG, "Init(this)");
			su.printMobileInfo();
			Log.i(TAG, "su.printMobileInfo();");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = 1;
		probHandler.sendMessage(msg);

		img = findViewById(R.id.img_splash);
		getImage();
		img.setImageResource(imgId[0]);
		handler.postDelayed(runnable, deltimes);

	}

	protected void onDestroy() {
		// Removing the pending runnable keeps it from launching MainActivity after this activity
		// is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private void getImage() {
		for (int i = 1; i <= 3; i++) {
			int id = this.getResources().getIdentifier(
					getPackageName() + ":drawable/img_0" + i, null, null);
			Log.i("imgId" + i, id +"");
			// getIdentifier returns 0 for a missing drawable, so missing images are skipped and
			// the rest are packed to the front.
			if (id > 0) {
				imgId[imgNum] = id;
				imgNum++;
			}
		}
	}

}
