/*
 * A base activity that records the display size in pixels and turns design units into pixels. The
 * scale and percent helpers read screenWidth and screenHeight. Those stay 0 until onCreate has
 * run, so any earlier call gives 0.
 */
package rapid.vpn.main.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every screen: the screen size and the helpers that scale sizes from the 375x667
 * reference layout. The sizes are read in onCreate, so subclasses use them after super.onCreate.
 */
public class BaseActivity extends Activity {

    protected int screenWidth;
    protected int screenHeight;
    /**
     * The size fields start as the layout constants WRAP_CONTENT and MATCH_PARENT, which are
     * negative flags rather than pixel sizes.
     */
    protected int contentSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int labelSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int contentWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    protected int listHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display metrics give the size in the current orientation, so a rotation that recreates
        // the activity reads new values.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * n units of the 375-wide reference, e.g. 1080 px wide: scaleWidth(10) = 28.
     */
    public int scaleWidth(int n) {
        // Multiplying before dividing keeps the fraction until the end. The result is cut down,
        // not rounded.
        return screenWidth * n / 375;
    }

    /**
     * n units of the 667-high reference.
     */
    public int scaleHeight(int n) {
        // For a screen 1920 px high, scaleHeight(100) = 192000 / 667 = 287.
        return screenHeight * n / 667;
    }

    /**
     * n percent of the screen width.
     */
    public int percentOfWidth(int percent) {
        // For a screen 1080 px wide, percentOfWidth(50) = 540.
        return screenWidth * percent / 100;
    }

    /**
     * n percent of the screen height.
     */
    public int percentOfHeight(int percent) {
        return screenHeight * percent / 100;
    }

    /**
     * The system status bar height in pixels, 0 when the system does not define it.
     */
    public int getStatusBarHeight() {
        // getIdentifier gives 0 when no such resource exists, and the check then gives a height of
        // 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void applyLayoutParams(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
    }
}
