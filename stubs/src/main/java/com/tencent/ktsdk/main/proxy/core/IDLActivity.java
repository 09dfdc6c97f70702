/* Stand-in for the Tencent ktsdk shell (not served by any registry): an activity body the SDK implementation runs inside the shell's DLProxyActivity, which forwards its lifecycle and input to it. */
package com.tencent.ktsdk.main.proxy.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

public interface IDLActivity {
    void attach(Activity proxyActivity, DLProxyPackage proxyPackage);

    boolean dispatchKeyEvent(KeyEvent event);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle savedInstanceState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onCreateOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onNewIntent(Intent newIntent);

    void onWindowAttributesChanged(WindowManager.LayoutParams params);

    void onWindowFocusChanged(boolean hasFocus);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onTouchEvent(MotionEvent ev);
}
