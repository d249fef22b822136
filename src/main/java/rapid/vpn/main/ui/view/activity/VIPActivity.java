/*
 * Store page that offers three subscription plans: year, month and week. selectedPlan is shared by
 * the three plan buttons, updatePlanSelection and the subscribe button. The subscribe button maps
 * the plan to a product id and calls PaymentManager.pay. onCreate sets the static current, reads
 * page_from, and must run initViews before updatePlanSelection and bindListeners, because both use
 * the views it finds. onDestroy loads the home ad only when onCreate loaded the store ad, then
 * clears current and the button backgrounds.
 */
package rapid.vpn.main.ui.view.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import rapid.vpn.main.billing.PaymentManager;
import rapid.vpn.main.control.AdLoader;
import rapid.vpn.main.logging.LogManager;
import rapid.vpn.main.ui.view.BaseActivity;
import rapid.vpn.main.util.image.ImageLoader;

public class VIPActivity extends BaseActivity {

    /**
     * 1 is year and the default, 2 is month, 3 is week. updatePlanSelection treats any value other
     * than 1 or 2 as week.
     */
    private int selectedPlan = 1;

    private ImageView yearButton;
    private ImageView monthButton;
    private ImageView weekButton;
    private LinearLayout subscribeButton;

    /**
     * Points to the open store page: set in onCreate and set back to null in onDestroy.
     */
    public static Activity current = null;
    private RelativeLayout backLayout;

    private void initViews(){
        setContentView(R.layout.activity_vip);

        LinearLayout vip_bg = findViewById(R.id.vip_bg);
        LayoutParams vip_bg_layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        vip_bg_layout.setMargins(scaleWidth(10), getStatusBarHeight() + 10, scaleWidth(10), scaleHeight(10));
        vip_bg.setLayoutParams(vip_bg_layout);
        vip_bg.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/server_list_drawable/server_bg.png"));

        RelativeLayout list_layout = findViewById(R.id.list_layout);
        LayoutParams list_layout_paras = new LayoutParams(LayoutParams.MATCH_PARENT, listHeight);
        list_layout_paras.setMargins(0, scaleHeight(15), 0, 0);
        list_layout.setLayoutParams(list_layout_paras);

        this.backLayout = findViewById(R.id.back_listview_layout);
        RelativeLayout.LayoutParams back_layout_paras = new RelativeLayout.LayoutParams(scaleWidth(30), scaleWidth(30));
        back_layout_paras.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        back_layout_paras.addRule(RelativeLayout.CENTER_VERTICAL);
        back_layout_paras.setMargins((screenWidth * 17) / 375, 0, 0, 0);
        this.backLayout.setLayoutParams(back_layout_paras);
        ImageView back_icon = findViewById(R.id.back_listview);
        RelativeLayout.LayoutParams imgage_para = new RelativeLayout.LayoutParams((screenWidth * 16) / 375, (screenWidth * 27) / 375);
        imgage_para.addRule(RelativeLayout.CENTER_IN_PARENT);
        back_icon.setLayoutParams(imgage_para);
        back_icon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/common_back.png"));

        TextView title = findViewById(R.id.title);
        RelativeLayout.LayoutParams title_para = new RelativeLayout.LayoutParams(percentOfWidth(60), percentOfHeight(6));
        title_para.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title_para.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(title_para);
        title.setTextSize(20.0f);
        title.setGravity(Gravity.CENTER);

        ImageView adImg = (ImageView) findView(R.id.store_ad);
        LayoutParams adImagePara = new LayoutParams(contentWidth, scaleHeight(175));
        adImg.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/vip_drawable/ad_bg.png"));
        applyLayoutParams(adImg, adImagePara);

        yearButton = findViewById(R.id.btn_year);
        monthButton = findViewById(R.id.btn_month);
        weekButton = findViewById(R.id.btn_week);

        // The multiplications run before the division, so integer math keeps the fraction. The
        // width is about 0.84 of the screen: 1080*60*546/39000 = 907 px on a 1080 px screen.
        LinearLayout.LayoutParams yearPara = new LinearLayout.LayoutParams((screenWidth * 60 * 546)/39000, scaleHeight(80));
        // Only the year button gets a top margin: 14/667 of the height, so 2340*14/667 = 49 px on
        // a 2340 px tall screen.
        yearPara.setMargins(0, (screenHeight * 14 / 667), 0, 0);
        yearPara.gravity = Gravity.CENTER_HORIZONTAL;
        yearButton.setLayoutParams(yearPara);

        LinearLayout.LayoutParams monthPara = new LinearLayout.LayoutParams((screenWidth * 60 * 546)/39000, scaleHeight(80));
        monthPara.gravity = Gravity.CENTER_HORIZONTAL;
        monthButton.setLayoutParams(monthPara);

        LinearLayout.LayoutParams weekPara = new LinearLayout.LayoutParams((screenWidth * 60 * 546)/39000, scaleHeight(80));
        weekPara.gravity = Gravity.CENTER_HORIZONTAL;
        weekButton.setLayoutParams(weekPara);

        subscribeButton = findViewById(R.id.sub_now_layout);
        subscribeButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams payPara = new LinearLayout.LayoutParams(scaleWidth(303), scaleHeight(52));
        payPara.gravity = Gravity.CENTER_HORIZONTAL;
        payPara.setMargins(0, screenHeight * 20 / 667, 0, screenHeight * 15 / 667);
        this.subscribeButton.setLayoutParams(payPara);
        this.subscribeButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/button_bg.png"));
        TextView txt = findViewById(R.id.sub_now_text);
        // The parent's CENTER gravity centers the text in the button.
        txt.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        txt.setTextSize(20.0f);
        txt.setText("Subscribe Now");

        TextView desc = (TextView) findView(R.id.sub_desc);
        desc.setTextColor(Color.GRAY);
        desc.setTextSize(12f);
        desc.setText("\t\tTypes of auto-renewable subscriptions: $1.99/week with 3-day free trial, $2.99/month with 7-day free trial, $11.99/year with 7-day free trial. Subscription payments will be charged to your Google account at confirmation of purchase. Subscription automatically begins after the period of free trial unless auto-renew is turned off at least 24 hours before the end of the period of free trial. Account will be charged for renewal within 24-hours prior to the end of the current period,and identify the cost of the renewal. Subscription may be managed and auto-renewal may be turned off by going to Google Play - Subscriptions. Please note: If you cancel a subscription purchased on Google Play, you will not receive a refund for the current billing period, but will continue to receive the subscription content for the remainder of the current billing period, regardless of the cancellation date.The cancellation goes into effect after the current billing period has passed.You may contact the developer to get refund if you need.\n\n");
    }

    /**
     * Resets all three buttons to their unselected images, then sets the selected image on one
     * button. That way exactly one plan shows as selected. Each call loads the drawables again
     * through ImageLoader.
     */
    private void updatePlanSelection() {
        this.yearButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/vip_drawable/year_unselect.png"));
        this.monthButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/vip_drawable/month_unselect.png"));
        this.weekButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/vip_drawable/week_unselect.png"));

        if (this.selectedPlan == 1) {
            this.yearButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/vip_drawable/year_select.png"));
        } else if (this.selectedPlan == 2) {
            this.monthButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/vip_drawable/month_select.png"));
        } else {
            this.weekButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/vip_drawable/week_select.png"));
        }
    }

    private void bindListeners() {
        this.backLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                VIPActivity.this.finish();
            }
        });

        this.yearButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                VIPActivity.this.selectedPlan = 1;
                VIPActivity.this.updatePlanSelection();
            }
        });

        this.monthButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                VIPActivity.this.selectedPlan = 2;
                VIPActivity.this.updatePlanSelection();
            }
        });

        this.weekButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                VIPActivity.this.selectedPlan = 3;
                VIPActivity.this.updatePlanSelection();
            }
        });

        // Logs the plan before starting payment. The year, month and week plans map to
        // "rapid_year", "rapid_month" and "rapid_week". A selectedPlan outside 1 to 3 matches no
        // branch and does nothing.
        this.subscribeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (VIPActivity.this.selectedPlan == 1) {

                    LogManager.getInstance().logEvent(VIPActivity.this, "store_page_click_year");
                    PaymentManager.getInstance().pay(VIPActivity.this, "rapid_year", false);

                } else if (VIPActivity.this.selectedPlan == 2) {

                    LogManager.getInstance().logEvent(VIPActivity.this, "store_page_click_month");
                    PaymentManager.getInstance().pay(VIPActivity.this, "rapid_month", false);

                } else if (VIPActivity.this.selectedPlan == 3) {

                    LogManager.getInstance().logEvent(VIPActivity.this, "store_page_click_week");
                    PaymentManager.getInstance().pay(VIPActivity.this, "rapid_week", false);

                }
            }
        });
    }
    /**
     * Null when the starting intent has no page_from extra, which is why both checks test for null
     * first. Only "home" triggers the store ad on entry and the home ad on exit, so the two loads
     * stay paired.
     */
    private String pageFrom = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            VIPActivity.current = this;

            pageFrom = getIntent().getStringExtra("page_from");

            LogManager.getInstance().logEvent(this, "enter_store_page");

            if(pageFrom != null && pageFrom.equals("home")) {
                AdLoader.getInstance().loadPageAd(this, "store");
            }

            initViews();

            updatePlanSelection();

            bindListeners();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }catch (java.lang.Error e2) {
            e2.printStackTrace();
            finish();
        }
    }

    /**
     * If initViews failed in onCreate, the button fields can still be null. The try catches that
     * case, while the ad reload and clearing current run first regardless. System.gc only requests
     * a collection.
     */
    protected void onDestroy() {
        super.onDestroy();

        LogManager.getInstance().logEvent(this, "close_store_page");

        if(pageFrom != null && pageFrom.equals("home")) {
            AdLoader.getInstance().loadPageAd(this,"home");
        }

        current = null;
        try {
            yearButton.setBackground(null);
            monthButton.setBackground(null);
            weekButton.setBackground(null);
            subscribeButton.setBackground(null);

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }catch (java.lang.Error e2) {
            e2.printStackTrace();
        }
    }
}
