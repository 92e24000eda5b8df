/*
 * Startup step that asks for READ_PHONE_STATE on API 23 and above, then moves on to
 * SplashSceneActivity and finishes itself. onCreate calls getpermission, which goes straight to
 * EnterActivity on older API levels or when the permission is already held, and otherwise requests
 * it; onRequestPermissionsResult then calls EnterActivity whatever the user chose.
 */
package com.qualetro.laowang;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.Toast;

import com.qualetro.splashscene.SplashSceneActivity;

public class PermissionActivity extends Activity {

    static String TAG="PermissionActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getpermission();
    }
    @TargetApi(Build.VERSION_CODES.M)
    public void getpermission()
    {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // When the user has already denied the permission once, a toast explains the
                // request first; both branches send the same request with request code 1.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                        showToast();
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                                1);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                            1);
                }
            }
        else{
                EnterActivity();}
        }
        else
        {
            EnterActivity();
        }
    }
    public void showToast()
    {
        Toast toast = Toast.makeText(this, "请确认以下权限已获得"+
                "更好的用户体验，谢谢！", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM,0,100);
        toast.show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode){
            // Code 1 matches the request in getpermission; grantResults is not checked, so the
            // game starts even when the permission is denied.
            case 1:
                EnterActivity();
        }
    }
    public void EnterActivity(){
        Intent intent=new Intent(PermissionActivity.this,SplashSceneActivity.class);
        startActivity(intent);
        // finish() removes this activity, so going back from the splash screen does not return to
        // the permission step.
        finish();
    }
}
