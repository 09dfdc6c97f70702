/* Stand-in for the Tencent ktsdk shell (not served by any registry): the shell activity that asks the SDK implementation for an IDLActivity body (chosen by the intent) and forwards its lifecycle and input to it; finishes when there is none. */
package com.tencent.ktsdk.main.proxy.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.tencent.ktsdk.main.shellmodule.ShellLog;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;
import com.tencent.ktsdk.main.shellmodule.UniSdkProxyInner;

public class DLProxyActivity extends Activity {
    private IDLActivity impl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UniSdkProxyInner inner = UniSdkEnvironment.getSdkInnerProxyInterface();
        impl = inner == null ? null : inner.getProxyActivityImpl(getIntent());
        if (impl == null) {
            ShellLog.w("DLProxyActivity", "no activity body for intent, finish");
            finish();
            return;
        }
        impl.attach(this, DLProxyManager.getInstance().getProxyPackage());
        impl.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (impl != null) {
            impl.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (impl != null) {
            impl.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (impl != null) {
            impl.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (impl != null) {
            impl.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (impl != null) {
            impl.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (impl != null) {
            impl.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (impl != null) {
            impl.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (impl != null) {
            impl.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (impl != null) {
            impl.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (impl != null) {
            impl.onNewIntent(intent);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (impl != null && impl.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (impl != null && impl.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (impl != null && impl.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (impl != null && impl.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (impl != null) {
            return impl.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (impl != null && impl.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (impl != null) {
            impl.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        if (impl != null) {
            impl.onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (impl != null) {
            impl.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (impl != null) {
            impl.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (impl != null) {
            impl.onDetachedFromWindow();
        }
        super.onDetachedFromWindow();
    }
}
