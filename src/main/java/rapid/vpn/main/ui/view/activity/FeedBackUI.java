/*
 * Feedback screen: onCreate inflates activity_feedback_ui, looks up the email field, the
 * suggestion field and both buttons, then sizes and skins the views and wires the clicks.
 * Submitting with a non-empty suggestion passes both strings to submitFeedback, which posts them
 * from a worker thread. The screen closes at once whether or not anything was sent. Back, cancel
 * and submit all end in finish(). Entry to and exit from the screen are recorded as user-stat
 * events in onCreate and onDestroy.
 */
package rapid.vpn.main.ui.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import rapid.vpn.main.SpeedyApplication;
import com.rapid.vpn.unlimited.hotspot.secure.R;

import org.json.JSONObject;

import rapid.vpn.main.logging.UserStats;
import rapid.vpn.main.net.HttpClient;
import rapid.vpn.main.net.RequestParams;
import rapid.vpn.main.net.config.ServerUrls;
import rapid.vpn.main.ui.view.BaseActivity;
import rapid.vpn.main.util.Logger;
import rapid.vpn.main.util.image.ImageLoader;

/********************************************************************
 * 问题反馈
 *
 ********************************************************************/
public class FeedBackUI extends BaseActivity {

	/**
	 * Filled in onCreate through findView and read only when submit is clicked.
	 */
	private EditText emailInput = null;
	private EditText suggestionInput = null;

	/**
	 * Both buttons must be assigned before setupLayout runs, because setupLayout sets their
	 * backgrounds without a null check.
	 */
	private Button submitButton = null;
	private Button cancelButton = null;
	/**
	 * Assigned in setupLayout, not in onCreate, so setupListeners must run after setupLayout.
	 */
	private RelativeLayout backLayout = null;

	/**
	 * Sizes the card, the header row, the back arrow and the title from screen-scaled values, and
	 * loads the artwork from asset paths through ImageLoader.
	 */
	public void setupLayout() {
		LinearLayout feedbackBackgroundLayout = findViewById(R.id.feed_back_bg);
		LinearLayout.LayoutParams feedbackBackgroundParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The top margin adds 10 px to the status bar height so the card clears the bar; the side
		// and bottom margins use scaled values instead.
		feedbackBackgroundParams.setMargins(scaleWidth(10), getStatusBarHeight() + 10, scaleWidth(10), scaleHeight(10));
		feedbackBackgroundLayout.setLayoutParams(feedbackBackgroundParams);
		feedbackBackgroundLayout.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/server_list_drawable/server_bg.png"));
			
		RelativeLayout listLayout = findViewById(R.id.list_layout);
		LinearLayout.LayoutParams pLayoutListParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, screenHeight);
		pLayoutListParams.setMargins(0, scaleHeight(15), 0, 0);
		listLayout.setLayoutParams(pLayoutListParams);
		
		backLayout = findViewById(R.id.back_listview_layout);
		RelativeLayout.LayoutParams rBackListviewParams = new RelativeLayout.LayoutParams(scaleWidth(30), scaleWidth(30));
		rBackListviewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rBackListviewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The left margin is 17/375 of the screen width, multiplied first so that integer division
		// keeps the precision; on a 1080 px wide screen 17*1080/375 = 48 px.
		rBackListviewParams.setMargins(17*screenWidth/375, 0, 0, 0);
		backLayout.setLayoutParams(rBackListviewParams);
		
		ImageView backImgView = findViewById(R.id.back_listview);
		// The arrow box is 16/375 by 27/375 of the width, for example 46 × 77 px on a 1080 px wide
		// screen.
		RelativeLayout.LayoutParams rBackImgParams = new RelativeLayout.LayoutParams(16*screenWidth/375, 27*screenWidth/375);
		rBackImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		backImgView.setLayoutParams(rBackImgParams);
		backImgView.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/common_back.png"));

		TextView titleView = findViewById(R.id.title);
		RelativeLayout.LayoutParams rTitleParams = new RelativeLayout.LayoutParams(percentOfWidth(60), percentOfHeight(6));
		rTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleView.setLayoutParams(rTitleParams);
		titleView.setTextSize(20);
		titleView.setGravity(Gravity.CENTER);

		cancelButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/button_cancel.png"));
		submitButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/button_bg.png"));
	}

	/**
	 * Posts feedback on a background thread so the network call stays off the UI thread. The toast
	 * uses SpeedyApplication.instance, not this activity, which the submit handler finishes
	 * right after starting the thread.
	 */
	public void submitFeedback(String email, String content) {

		new Thread() {
			public void run() {
				try {
					String url = ServerUrls.getInstance().getFeedBackUrl();
					JSONObject data = new JSONObject();
					
					// A null email or content is sent as an empty string, so both keys are present
					// in every JSON body.
					if (email == null)
						data.put("email", "");
					else
						data.put("email", email);

					if (content == null)
						data.put("content", "");
					else
						data.put("content", content);

					// Common request fields are merged into the body here, and the resulting
					// string is what gets logged and posted.
					String params = RequestParams.addCommonParams(FeedBackUI.this, data);
					
					Logger.log("postComment = " + params);

					// Makes up to three attempts. The loop stops at the first reply that is not
					// the empty string, so the success toast shows at most once, and three empty
					// replies end with no message.
					for (int i = 0; i < 3; i++) {
						// empty response, retry
						String netData = HttpClient.post(url, params, FeedBackUI.this);
						
						if (!"".equals(netData)) {

							Logger.log("postComment = netData1" + netData);
							
							// Toasts have to be shown from the UI thread, so the call is posted
							// back to it.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(SpeedyApplication.instance, "success", Toast.LENGTH_LONG).show();
								}
							});
							break;
						}
					}
				} catch (Exception e) {
					// Any failure in the URL lookup, the JSON or the post skips the remaining
					// attempts and is only logged; the user sees nothing.
					Logger.logError(e);
				}
			}
		}.start();

	}

	public void setupListeners() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userEmail = emailInput.getText().toString();
				String userSuggestions  = suggestionInput.getText().toString();
				
				// A blank suggestion skips sending entirely, so an email on its own is never sent.
				if (!TextUtils.isEmpty(userSuggestions)) {
					submitFeedback(userEmail, userSuggestions);
				}
					
				// Runs right after the send thread starts, so the user never waits on the network.
				finish();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			UserStats.logEvent(this, "enter_app_feedback_page");

			getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/self_translate.png"));
			
			setContentView(R.layout.activity_feedback_ui);

			// These lookups must come before setupLayout and setupListeners, which use the buttons
			// directly.
			emailInput = (EditText) findView(R.id.user_email);

			suggestionInput = (EditText) findView(R.id.suggestions);

			submitButton = (Button) findView(R.id.submit);

			cancelButton = (Button) findView(R.id.cancel_button);

			setupLayout();

			setupListeners();

		} catch (Exception e) {
			// Any exception during setup, such as a missing view or asset, is logged and closes
			// the screen rather than leaving it half-built.
			Logger.logError(e);
			finish();
		} catch (Error e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		UserStats.logEvent(this, "close_app_feedback_page");
	}
}
