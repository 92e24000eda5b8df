/*
 * Empty subclass of UnityPlayerNativeActivity that adds no behaviour.
 */
package com.qualetro.laowang;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
