/*
 * Rating prompt built entirely in code: a centred card holds a title, a star image, a short prompt
 * and two buttons, and a close icon sits over the card's top-right corner. The later and close
 * buttons only finish the screen. The rate button logs an event, opens the app's store listing
 * through the Play Store app, and finishes whether or not that worked. buildLayout must run before
 * setupListeners, because the listeners attach to views that buildLayout creates. Entry to and
 * exit from the screen are logged from onCreate and onDestroy.
 */
package rapid.vpn.main.ui.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import rapid.vpn.main.logging.LogManager;
import rapid.vpn.main.ui.view.BaseActivity;
import rapid.vpn.main.util.Logger;
import rapid.vpn.main.util.image.ImageLoader;

/********************************************************************
 * 显示应用评级的提醒
 *
 ********************************************************************/
public class GradeUI extends BaseActivity {
	
	private TextView laterButton = null; //用户点击稍后按钮
	private TextView rateButton = null; //用户点击评级按钮
	private ImageView closeButton = null; //关闭按钮
	

	public void buildLayout() {
		
		// Replaces the window background with an asset drawable, so the area around the card shows
		// that image rather than the theme default.
		getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/self_translate.png"));
		
		RelativeLayout layout = new RelativeLayout(this);

		// The outer wrapper and the inner card have the same size and are both centred; the
		// wrapper lets the close icon be layered over the card.
		RelativeLayout pLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams pLayoutParams = new RelativeLayout.LayoutParams(scaleWidth(290), screenHeight);
		pLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		pLayout.setLayoutParams(pLayoutParams);
		
		RelativeLayout pLayView = new RelativeLayout(this);
		RelativeLayout.LayoutParams pLayViewParams = new RelativeLayout.LayoutParams(scaleWidth(290), screenHeight);
		pLayViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		pLayView.setBackgroundResource(R.drawable.charge_layout_bg);
		pLayView.setLayoutParams(pLayViewParams);

		// The title row spans the card's width, and its title sits 51 scaled units down, centred
		// horizontally.
		RelativeLayout sLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams sLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sLayout.setLayoutParams(sLayoutParams);
		
		TextView titleView = new TextView(this);
		titleView.setText(getString(R.string.enjoy_the_app));
		titleView.setTextColor(0xFF333333);
		titleView.getPaint().setFakeBoldText(true); //设置粗体
		titleView.setTextSize(20);
		RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleViewParams.setMargins(0, scaleWidth(51), 0, 0);
		titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleView.setLayoutParams(titleViewParams);

		sLayout.addView(titleView);
		
		LinearLayout reminder = new LinearLayout(this);
		reminder.setGravity(Gravity.CENTER_HORIZONTAL);
		reminder.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams reminderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		reminderParams.setMargins(0, scaleHeight(100), 0, 0);
		reminder.setLayoutParams(reminderParams);
		
		ImageView starView = new ImageView(this);
		LinearLayout.LayoutParams starViewParam = new LinearLayout.LayoutParams(scaleWidth(159), scaleWidth(52));
		starView.setLayoutParams(starViewParam);
		starView.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/review_drawable/star_img.png"));
		reminder.addView(starView);

		TextView ifYouLike = new TextView(this);
		ifYouLike.setGravity(Gravity.CENTER_HORIZONTAL);
		ifYouLike.setText(getString(R.string.if_you_like));
		LinearLayout.LayoutParams ifYouLikeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ifYouLikeParams.setMargins(0, scaleWidth(25), 0, 0);
		applyLayoutParams(ifYouLike, ifYouLikeParams);
		ifYouLike.setTextColor(0xFF696868);
		ifYouLike.setTextSize(15);
		ifYouLike.getPaint().setFakeBoldText(true); //设置粗体
		reminder.addView(ifYouLike);

		LinearLayout btnLayout = new LinearLayout(this);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btnLayoutParams.setMargins(0, scaleWidth(252), 0, scaleWidth(20));
		applyLayoutParams(btnLayout, btnLayoutParams);
		
		RelativeLayout laterButtonLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams laterButtonLayoutParams = new LinearLayout.LayoutParams(
				scaleWidth(160), scaleHeight(52));
		// Both button cells have weight 1 and the same base width, so the row's leftover space, or
		// its shortfall, is split evenly and the two cells stay equal.
		laterButtonLayoutParams.weight = 1;
		laterButtonLayoutParams.setMargins(scaleWidth(12), 0, scaleWidth(12), 0);
		applyLayoutParams(laterButtonLayout, laterButtonLayoutParams);
		
		RelativeLayout rateButtonLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams rateButtonLayoutParams = new LinearLayout.LayoutParams(
				scaleWidth(160), scaleHeight(52));
		rateButtonLayoutParams.setMargins(scaleWidth(12), 0, scaleWidth(12), 0);
		rateButtonLayoutParams.weight = 1;
		applyLayoutParams(rateButtonLayout, rateButtonLayoutParams);
		
		laterButton = new TextView(this);
		laterButton.setTextSize(20);
		laterButton.setTextColor(0xFF333333);
		laterButton.setText(getString(R.string.later));
		RelativeLayout.LayoutParams rBtnLaterParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Labels are centred in their cells, and the click listeners are set on the labels, so the
		// tap target is the text rather than the whole cell.
		rBtnLaterParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		laterButton.setLayoutParams(rBtnLaterParams);
		
		rateButton = new TextView(this);
		rateButton.setText(getString(R.string.rate_now));
		rateButton.setTextSize(20);
		rateButton.setTextColor(0xFF333333);
		RelativeLayout.LayoutParams rateBtnParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rateBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rateButton.setLayoutParams(rateBtnParams);
		
		// Added to the wrapper after the card, so it is drawn above the card at its top-right
		// corner.
		closeButton = new ImageView(this);
		RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(
				scaleWidth(25), scaleHeight(25));
		closeBtnParams.setMargins(0, scaleHeight(10), scaleWidth(15), 0);
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(closeBtnParams);
		closeButton.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/review_drawable/review_close.png"));
		
		// A RelativeLayout places children that have no position rules at its top-left corner, so
		// the title row, star block and button row are separated only by their top margins of 51,
		// 100 and 252 scaled units.
		pLayView.addView(reminder);
		rateButtonLayout.addView(rateButton);
		laterButtonLayout.addView(laterButton);
		btnLayout.addView(laterButtonLayout);
		btnLayout.addView(rateButtonLayout);
		pLayView.addView(sLayout);
		pLayView.addView(btnLayout);
		
		pLayout.addView(pLayView);
		pLayout.addView(closeButton);
		layout.addView(pLayout);
		
		setContentView(layout);
	}
	
	public void setupListeners() {
		laterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				try {

					LogManager.getInstance().logEvent(GradeUI.this, "jump_to_app_store");
					// The market URI combined with setPackage limits the intent to the Play Store
					// app; if that app is missing or disabled, startActivity throws and the catch
					// below absorbs the error.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);

					intent.setPackage("com.android.vending");

					startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}

				// Sits outside the try, so the prompt closes whether or not the store opened.
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			
			LogManager.getInstance().logEvent(this, "enter_app_rating_page");
			
			buildLayout();
			setupListeners();
			
		} catch (Exception e) {
			// Any failure while building or wiring the views is logged and closes the prompt
			// instead of showing it half-drawn.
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
		
		LogManager.getInstance().logEvent(this, "close_app_rating_page");
	}

}
