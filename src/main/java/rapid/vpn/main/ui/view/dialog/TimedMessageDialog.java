/*
 * Short-lived message dialog. show() displays the given text in a centred box and starts a
 * two-second countdown. When the countdown finishes, it dismisses the dialog on the owning
 * activity's UI thread. The context passed in must be an Activity for that final step, since it is
 * cast to one.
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
 * 自定义消息提醒框，显示更短时间
 *
 ********************************************************************/
public class TimedMessageDialog extends Dialog {
	
	private TextView textView = null;
	
	private CountDownTimer timer = null;
	
	/**
	 * Set to this dialog in show, and cleared only when the auto-dismiss step throws.
	 */
	private TimedMessageDialog self = null;
	
	private Context context;
	
	private String message;

	public TimedMessageDialog(Context context, String message) {
		super(context, R.style.OtherThemeActivity);
		this.context = context;
		this.message = message;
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
		// The box wraps its text's width and is 1/12 of the screen height, with side margins of
		// 10/375 of the width; on a 1080 × 1920 screen that gives a 160 px tall box with 28 px
		// margins.
		LinearLayout.LayoutParams rMsgLayParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mHeight/12);
		rMsgLayParams.setMargins(10*mWidth/375, 0, 10*mWidth/375, 0);
		rMsgLayParams.gravity = Gravity.CENTER;
		reminderLayout.setLayoutParams(rMsgLayParams);
		
		reminderLayout.setBackgroundResource(R.drawable.test_ping_bg);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(Color.WHITE);
		textView.setText(message);
		textView.setTextSize(16);
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		textView.setLayoutParams(textViewParams);
		reminderLayout.addView(textView);
		layout.addView(reminderLayout);
		
		setContentView(layout);
	}

	private void startTimer() {
		// Runs for two seconds with one-second ticks that do nothing; only onFinish has an effect.
		timer = new CountDownTimer(1000 * 2, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				
				((Activity) context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
		
							// Drops the finished timer reference before dismissing, so a later
							// show starts from a null timer.
							if (timer != null) {
								timer.cancel();
								timer = null;
							}

							dismiss();

						} catch (Exception e) {
							e.printStackTrace();

							if (self != null) {
								self = null;
							}
						}catch (Error e) {
							e.printStackTrace();

							if (self != null) {
								self = null;
							}
						}
					}
				});
			}
		};

		timer.start();
	}
	
	@Override
	public void show() {
		super.show();
		try {
			self = this;

			buildLayout();

			// Starts only after the layout is built; if buildLayout throws, the timer never starts
			// and the dialog stays open.
			startTimer();
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
}
