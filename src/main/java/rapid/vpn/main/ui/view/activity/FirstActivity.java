/*
 * Splash screen. It queues an ad load, drops duplicate launcher entries and locks the screen to
 * portrait. It then builds a transparent full-screen layout with a single text line at the bottom
 * and hands that text view to SplashController for its loading animation before starting the
 * controller. If setup throws, it opens MainActivity and finishes instead. onDestroy releases the
 * controller, and onResume refreshes purchases.
 */
package rapid.vpn.main.ui.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rapid.vpn.main.control.AdLoader;
import rapid.vpn.main.control.SplashController;
import rapid.vpn.main.billing.PaymentManager;
import rapid.vpn.main.window.WindowFlagManager;
import rapid.vpn.main.logging.LogManager;
import rapid.vpn.main.ui.view.BaseActivity;
import rapid.vpn.main.util.VpnState;

/********************************************************************
 * 广告Activity
 *
 ********************************************************************/
public class FirstActivity extends BaseActivity {

	/**
	 * Passed to SplashController in loadBanner, and cleared in onDestroy before the controller is
	 * released.
	 */
	private TextView textView = null;

	private void buildLayout() {

		RelativeLayout layout = new RelativeLayout(this);

		RelativeLayout.LayoutParams rLayParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(rLayParams);

		layout.setBackgroundColor(Color.TRANSPARENT);

		DisplayMetrics displayMetrics = VpnState.getDisplayMetrics(this);
		int mHeight = displayMetrics.heightPixels;

		textView = new TextView(this);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(20);
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bottom margin is 20/667 of the screen height; on a 1920 px tall screen that is
		// 20*1920/667 = 57 px.
		textViewParams.setMargins(0, 0, 0, 20 * mHeight / 667);
		textView.setLayoutParams(textViewParams);
		layout.addView(textView);

		setContentView(layout);
	}

	private void loadBanner() {
		
		SplashController.getInstance(this).startLoadingAnimation(textView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// Runs before the task-root check, so even an instance that finishes immediately below
			// still starts the ad load.
			AdLoader.getInstance().loadAd(this, "first");
			
			if (!isTaskRoot()) { // 判断当前activity是不是所在任务栈的Root
				Intent intent = getIntent();
				String action = intent.getAction();

				// A launcher MAIN intent that arrives when this activity is not the task root
				// means the app's task already exists, so finishing returns the user to that task
				// instead of replaying the splash.
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& action.equals(Intent.ACTION_MAIN)) {
					finish();
					return;
				}
			}
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			WindowFlagManager.getInstance().applyFlags(this);

			buildLayout();

			loadBanner();
			
			// The text view must already exist, so buildLayout and loadBanner have to run before
			// this.
			SplashController.getInstance(this).start();

		} catch (Exception e) {
			e.printStackTrace();

			// Any setup failure still moves the user on to MainActivity instead of leaving a blank
			// splash.
			startActivity(new Intent(this, MainActivity.class));
			finish();
			
		} catch (Error e) {
			e.printStackTrace();

			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			LogManager.getInstance().logEvent(this, "close_loading_page");
			textView = null;
			// Runs on every destroy, including for an instance that finished early in onCreate,
			// after the text view reference has been dropped.
			SplashController.getInstance(this).release();
			
			// request garbage collection
			System.gc();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Purchases are refreshed every time the splash returns to the foreground, not only on
		// first creation.
		PaymentManager.getInstance().refreshPurchases();
	}
}
