/*
 * Full-screen dialog that shows a "testing" message whose trailing dots cycle while a ping test
 * runs. show() builds the layout after the base show and starts a half-second ticker, and
 * dismiss() stops it. The ticker runs until dismiss cancels it or 24 hours pass; its onFinish does
 * nothing. The context must be an Activity, because each tick posts its text update through that
 * activity's UI thread.
 */
package rapid.vpn.main.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import rapid.vpn.main.util.VpnState;

/********************************************************************
 * 自定义ping测试
 *
 ********************************************************************/
public class PingTestDialog extends Dialog {

	private TextView messageView = null;
	private CountDownTimer timer = null;
	private Context context;
	private String message = "";
	/**
	 * Never reset between shows, so a dialog that is shown again continues the dot cycle where it
	 * stopped.
	 */
	int tickCount = 0;
	
	public PingTestDialog(Context context) {
		super(context, R.style.OtherThemeActivity);
		this.context = context;
		// The base text is read once here, and each tick appends dots and the wait text to it.
		message = this.context.getString(R.string.testing);
	}

	private void buildLayout() {
		
		DisplayMetrics displayMetrics = VpnState.getDisplayMetrics(context);
		int mWidth = displayMetrics.widthPixels;
		int mHeight = displayMetrics.heightPixels;
		
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams rBasicLayParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rBasicLayParams.gravity = Gravity.CENTER;
		layout.setLayoutParams(rBasicLayParams);
		
		LinearLayout reminderLayout = new LinearLayout(context);
		reminderLayout.setOrientation(LinearLayout.VERTICAL);
		reminderLayout.setGravity(Gravity.CENTER);
		
		// The message box is 4/5 of the screen width and 1/10 of its height, for example 864 × 192
		// px on a 1080 × 1920 screen.
		LinearLayout.LayoutParams rMsgLayParams = new LinearLayout.LayoutParams(mWidth*4/5, mHeight/10);
		rMsgLayParams.gravity = Gravity.CENTER;
		reminderLayout.setLayoutParams(rMsgLayParams);
		
		reminderLayout.setBackgroundResource(R.drawable.test_ping_bg);
		
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		messageView.setTextColor(Color.WHITE);
		messageView.setTextSize(16);
		LinearLayout.LayoutParams messageViewParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		messageViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		messageView.setLayoutParams(messageViewParams);
		reminderLayout.addView(messageView);
		
		layout.addView(reminderLayout);
		
		setContentView(layout);
	}

	private void startTicker() {
		// The span is 1000*60*60*24 = 86,400,000 ms, with a tick every 500 ms.
		timer = new CountDownTimer(1000 * 60 * 60 * 24, 500) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
				((Activity) context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The counter is incremented before it is tested, so the first tick shows
						// two dots; the pattern then cycles through two, three and one dot,
						// repeating every 1.5 seconds.
						tickCount ++;
						if (tickCount % 3 == 0)
							messageView.setText(message + ". " + context.getString(R.string.wait_a_moment));
						else if(tickCount % 3 == 1)
							messageView.setText(message + ".. " + context.getString(R.string.wait_a_moment));
						else if(tickCount % 3 == 2)
							messageView.setText(message + "... " + context.getString(R.string.wait_a_moment));
					}
					
				});
				
			}
			
			@Override
			public void onFinish() {
								
			}
		};

		timer.start();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Cancelling the timer stops further text updates, and the null check allows dismiss to be
		// called before show or more than once.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public void show() {
		super.show();
		try {
			// The content is rebuilt on every show, so the message view that the ticker writes to
			// is always the one on screen.
			buildLayout();
			
			startTicker();
			
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
	}
}
