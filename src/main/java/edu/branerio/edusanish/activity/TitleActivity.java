/*
 * Wraps each subclass screen in a built-in title bar, with back and forward buttons on either side
 * of a centered title. onCreate builds the bar and an empty content frame and sets them as the
 * real content view. The overridden setContentView then inflates a layout into that frame, so
 * subclasses must call super.onCreate first. Both buttons start invisible. Their clicks go through
 * onClick to onBackward, which finishes the screen, or to onForward, which does nothing until
 * overridden.
 */
package edu.branerio.edusanish.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the screens that draw their own title bar: a back button, the title and a right button
 * above the screen's layout.
 */
public class TitleActivity extends Activity implements View.OnClickListener {
    private TextView mTitle;
    private Button mBackward;
    private Button mForward;
    private FrameLayout mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.rgb(33, 111, 189));
        mBackward = new Button(this);
        mBackward.setText("返回");
        mBackward.setVisibility(View.INVISIBLE);
        mBackward.setOnClickListener(this);
        mTitle = new TextView(this);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(18);
        mTitle.setGravity(Gravity.CENTER);
        mForward = new Button(this);
        mForward.setVisibility(View.INVISIBLE);
        mForward.setOnClickListener(this);
        bar.addView(mBackward);
        // The title has zero width and weight 1, so it fills the space between the two buttons.
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mForward);
        mContent = new FrameLayout(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        // The content frame likewise takes all the height left under the bar.
        root.addView(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Earlier views are removed, so calling setContentView again replaces the layout instead
        // of stacking a second one on it.
        mContent.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mContent);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    protected void showBackwardView(boolean show) {
        mBackward.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    protected void showForwardView(boolean show, String text) {
        showForwardView(show, text, this);
    }

    /**
     * Passing another listener takes the forward button away from onClick, so onForward is no
     * longer called for it.
     */
    protected void showForwardView(boolean show, String text, View.OnClickListener listener) {
        mForward.setText(text);
        mForward.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mForward.setOnClickListener(listener);
    }

    protected void onBackward(View backwardView) {
        finish();
    }

    protected void onForward(View forwardView) {
    }

    @Override
    public void onClick(View v) {
        if (v == mBackward) {
            onBackward(v);
        } else if (v == mForward) {
            onForward(v);
        }
    }
}
