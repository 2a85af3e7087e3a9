/*
 * Detects the soft keyboard on each layout pass by comparing the window's root height with the
 * content view's height. It then calls the onShowKeyboard or onHideKeyboard hook and sends a
 * matching local broadcast. Subclasses that override onStart or onStop must call super, or the
 * listener is never added or removed.
 */
package com.bribenia.gnc_fitness.ui.activity;

import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bribenia.gnc_fitness.ui.activity.wizard.TextViewCheckActivity;

public abstract class BaseActivity extends TextViewCheckActivity {

    /**
     * Actions of broadcasts sent through LocalBroadcastManager, so only receivers in this app get
     * them.
     */
    public static final String KEYBOARD_WILL_SHOW = "KeyboardWillShow";
    public static final String KEYBOARD_WILL_HIDE = "KeyboardWillHide";

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        View rootLayout = findViewById(android.R.id.content);
        // The listener is added on every onStart and removed on onStop. Every layout pass in
        // between sends either the shown or the hidden broadcast.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        public void onGlobalLayout() {
            View rootLayout = findViewById(android.R.id.content);
            int rootViewHeight = rootLayout.getRootView().getHeight();
            int currentContentHeight = rootLayout.getHeight();
            int rootTop = getWindow().findViewById(android.R.id.content).getTop();
            // The gap is the height the root has beyond the content. Root 1920, content 1776 and
            // top 144 give a gap of 144, not above 144, so hidden; if the content shrinks to 1000
            // the gap is 920, which counts as shown.
            int diff = rootViewHeight - currentContentHeight;
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(BaseActivity.this);

            // The hook is called first; LocalBroadcastManager.sendBroadcast delivers to receivers
            // later, on the main thread.
            if (diff <= rootTop) {
                onHideKeyboard();
                broadcastManager.sendBroadcast(new Intent(KEYBOARD_WILL_HIDE));
            } else {
                onShowKeyboard();
                broadcastManager.sendBroadcast(new Intent(KEYBOARD_WILL_SHOW));
            }
        }
    };

    @CallSuper
    @Override
    protected void onStop() {
        super.onStop();
        findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * Empty hooks for subclasses to override.
     */
    protected void onShowKeyboard() {
    }

    protected void onHideKeyboard() {
    }
}
