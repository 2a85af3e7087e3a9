/*
 * Base for wizard-style screens. Every subclass gets a centered custom logo in the action bar with
 * the up arrow enabled, and the up arrow behaves like the back key. Subclasses may call
 * compensateScreenHeader after setting their content, so that a layout is vertically centered on
 * the whole display instead of within the area below the action bar.
 */
package com.bribenia.gnc_fitness.ui.activity.wizard;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.wizard.FragmentActivityWithKeyBoard;

public class BackBehaviorBaseActivity extends FragmentActivityWithKeyBoard
{
    /**
     * Global-layout listener that moves the view with the given id so its vertical center matches
     * the display's center. It is never removed, so it reruns on every layout pass.
     */
    class LayoutCenterAligner implements ViewTreeObserver.OnGlobalLayoutListener
    {
        int m_iLayoutToAlign;

        public LayoutCenterAligner(int iLayoutToAlign)
        {
            m_iLayoutToAlign = iLayoutToAlign;
        }

        @Override
        public void onGlobalLayout()
        {
            View contentView = findViewById(m_iLayoutToAlign);
            if (contentView != null)
            {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                int[] pAbsoluteCoords = new int[2];
                contentView.getLocationOnScreen(pAbsoluteCoords);
                float y = contentView.getY();
                float height = contentView.getHeight();
                // pAbsoluteCoords[1] - y is how far down the screen the view's parent starts, and
                // subtracting it turns the screen-centered top into a parent-relative y. With a
                // 1920 px display, a 600 px view, screen top 300 and y 100: (1920-600)/2 - 200 =
                // 460. That puts the view's screen top at 660, and the next pass computes 460
                // again, so repeated layouts do not drift.
                float newY = (display.getHeight() - height) / 2f - (pAbsoluteCoords[1] - y);
                contentView.setY(newY);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        configureActionBar();
    }

    protected void configureActionBar()
    {
        ActionBar actionBar = getActionBar();
        View abCustomView = getLayoutInflater().inflate(R.layout.wizard_logo_layout, null, true);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        actionBar.setCustomView(abCustomView, lp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
    }

    protected void compensateScreenHeader()
    {
        View contentView = findViewById(R.id.wizContent);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutCenterAligner(R.id.wizContent));
    }

    /**
     * Same as the no-argument form but for any layout id, and it does nothing when the view is
     * absent.
     */
    protected void compensateScreenHeader(int iLayout)
    {
        View contentView = findViewById(iLayout);
        if (contentView != null)
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutCenterAligner(iLayout));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The superclass's back handling is called directly, bypassing any onBackPressed
                // override in a subclass.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
