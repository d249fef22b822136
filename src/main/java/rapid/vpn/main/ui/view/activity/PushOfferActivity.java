/*
 * Runs a full-screen subscription offer page with four parts: a ViewPager of three images that
 * advances on its own every three seconds, a row of dots marking the current image, a headline
 * that changes with the page, and a pay button that starts a monthly purchase through
 * PaymentManager. onCreate sets immersive window flags, tells AdLoader the current page is "sub",
 * and inflates activity_push. It then calls initViews, startAutoScroll and bindListeners in that
 * order. startAutoScroll needs viewPager and dotsLayout from initViews, and the page-change
 * listener needs pageImages from startAutoScroll. A background thread drives the carousel through
 * runOnUiThread until onDestroy clears autoScrolling, and onDestroy also resets AdLoader's page to
 * "home".
 */
package rapid.vpn.main.ui.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import java.util.ArrayList;

import rapid.vpn.main.control.AdLoader;
import rapid.vpn.main.control.PrivacyControl;
import rapid.vpn.main.control.PushOfferControl;
import rapid.vpn.main.billing.PaymentManager;
import rapid.vpn.main.util.image.ImageLoader;
import rapid.vpn.main.logging.LogManager;
import rapid.vpn.main.ui.adapter.BannerPagerAdapter;
import rapid.vpn.main.ui.view.BaseActivity;

/**
 * Subscription offer page with an auto-scrolling feature carousel.
 */
public class PushOfferActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Filled in startAutoScroll with one ImageView per asset. Its size, 3, sets where the carousel
     * wraps and is the modulus used for dot indexes.
     */
    private ArrayList<ImageView> pageImages;
    private LinearLayout dotsLayout;
    private Button closeButton;
    /**
     * Index of the dot currently shown as selected, so onPageSelected knows which dot to switch
     * back to hidden.
     */
    private int currentIndex=0;
    /**
     * Set true before the scroll thread starts and cleared in onDestroy; its loop runs while this
     * stays true.
     */
    volatile boolean autoScrolling=false;
    /**
     * Set in onCreate after the layout is inflated and reset to null in onDestroy.
     */
    public static PushOfferActivity instance=null;

    private LinearLayout payLayout=null;
    private TextView featureText=null;
    private TextView featureSubText=null;
    private TextView featureNoteText=null;

    /**
     * Sizes here are proportional to the screen: a value written as screenHeight*N/667 scales N
     * against a 667-high reference. On a 1334-pixel-high screen, for example, the top margin of 42
     * becomes 42*1334/667 = 84 pixels.
     */
    private void initViews(){

        LinearLayout.LayoutParams scrView;

        LinearLayout topLayout=findViewById(R.id.layout_top);
        FrameLayout.LayoutParams param=new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        param.setMargins(0, screenHeight*42/667,0,0);
        topLayout.setLayoutParams(param);


        LinearLayout textContent=findViewById(R.id.text_content);
        scrView=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        scrView.setMargins(scaleWidth(30),0,scaleWidth(30),0);
        textContent.setLayoutParams(scrView);


        viewPager=findViewById(R.id.loopviewpager);
        // screenWidth*375/375 is the full screen width, and the height is 380/667 of the screen
        // height.
        scrView=new LinearLayout.LayoutParams(screenWidth*375/375,screenHeight*380/667);
        scrView.setMargins(0,scaleHeight(20),0,0);

        viewPager.setLayoutParams(scrView);
        dotsLayout = findViewById(R.id.ll_dots_loop);

        LinearLayout.LayoutParams linearLayoutParams;
        TextView priceText=findViewById(R.id.price_trial);

        linearLayoutParams=new LinearLayout.LayoutParams(scaleWidth(270),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, screenHeight*30/667,0,0);
        priceText.setLayoutParams(linearLayoutParams);
        priceText.setTextSize(16f);
        priceText.setTextColor(0xFF37587A);

        payLayout=findViewById(R.id.pay_layout);
        payLayout.setGravity(Gravity.CENTER);
        // Uses the same proportional scheme on both axes. On a 1080-wide screen the width is
        // 1080*303/375 = 872 pixels after integer division.
        linearLayoutParams=new LinearLayout.LayoutParams(screenWidth*303/375,screenHeight*52/667);

        linearLayoutParams.gravity=Gravity.CENTER;
        linearLayoutParams.setMargins(0,screenHeight*10/667,0,0);
        payLayout.setLayoutParams(linearLayoutParams);
        payLayout.setBackground(ImageLoader.getInstance().loadDrawable(this,"assets/res/common_drawable/button_bg.png"));

        TextView payText=findViewById(R.id.pay_button_text);
        payText.setTextSize(20f);
        payText.getPaint().setFakeBoldText(true);
        payText.setTextColor(0xFFFFFFFF);

        payText.setText("Start Your 3-Day Free ");


        closeButton=findViewById(R.id.close_push);
        RelativeLayout.LayoutParams closeParam=new RelativeLayout.LayoutParams(scaleWidth(25),scaleWidth(25));
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The top margin adds 20 pixels to the status bar height so the close button sits below
        // the status bar in the immersive window.
        closeParam.setMargins(0,getStatusBarHeight()+20,screenWidth/20,0);
        closeButton.setLayoutParams(closeParam);
        closeButton.setBackground(ImageLoader.getInstance().loadDrawable(this,"assets/res/push_offer_drawable/close.png"));


        featureText=findViewById(R.id.text_1);
        featureText.setTextColor(Color.BLACK);
        featureText.setTextSize(20f);
        featureText.getPaint().setFakeBoldText(true);

        featureSubText=findViewById(R.id.text_2);
        featureSubText.setTextColor(0xFF1749BA);
        featureSubText.setTextSize(14f);

        featureNoteText=findViewById(R.id.text_3);
        featureNoteText.setTextColor(0xFF85AED8);
        featureNoteText.setTextSize(18f);
        featureNoteText.getPaint().setFakeBoldText(true);
        TextView tv=(TextView)findView(R.id.sub_desc);
        tv.setTextColor(0xFF888888);
        tv.setTextSize(12f);
        tv.setText("\t\tTypes of auto-renewable subscriptions: $1.99/week with 3-day free trial, $2.99/month with 3-day free trial, $11.99/year with 7-day free trial. Subscription payments will be charged to your Google account at confirmation of purchase. Subscription automatically begins after the period of free trial unless auto-renew is turned off at least 24 hours before the end of the period of free trial. Account will be charged for renewal within 24-hours prior to the end of the current period,and identify the cost of the renewal. Subscription may be managed and auto-renewal may be turned off by going to Google Play - Subscriptions. Please note: If you cancel a subscription purchased on Google Play, you will not receive a refund for the current billing period, but will continue to receive the subscription content for the remainder of the current billing period, regardless of the cancellation date.The cancellation goes into effect after the current billing period has passed.You may contact the developer to get refund if you need.\n\n\n\n\n");

        // Puts the first headline up before the pager reports any selection, so it matches the
        // first image.
        showFeature(0);

    }

    /**
     * Sets the headline for carousel positions 0, 1 and 2, and hides the secondary and note lines
     * each time it runs.
     */
    private void showFeature(int pos){

        featureSubText.setVisibility(View.GONE);
        featureNoteText.setVisibility(View.GONE);

        if(pos==0){
            featureText.setText("2000+ high-speed servers around the world ");

        }else if(pos==1){
            featureText.setText("Fast and secure connection");
        }else if(pos==2){
            featureText.setText("Protect your private information");
        }

    }


    private void startAutoScroll(){

        // The offer is marked as shown through PushOfferControl only when PrivacyControl reports
        // that the privacy screen isn't due.
        if(!PrivacyControl.getInstance().shouldShowPrivacy(this)){
            PushOfferControl.getInstance().markOfferShown();
        }

        String[] images={"assets/res/push_offer_drawable/logo_1.png",
                "assets/res/push_offer_drawable/logo_2.png","assets/res/push_offer_drawable/logo_3.png"};

        pageImages=new ArrayList<ImageView>();
        // Builds one page image and one dot per asset path, so the dots row has as many children
        // as pageImages.
        for(int i=0;i<images.length;i++){
            ImageView img=new ImageView(this);
            img.setImageDrawable(ImageLoader.getInstance().loadDrawable(this,images[i]));
            pageImages.add(img);

            ImageView point=new ImageView(this);
            point.setBackground(ImageLoader.getInstance().loadDrawable(this,"assets/res/push_offer_drawable/pic_hidden.png"));
            LinearLayout.LayoutParams point_param=new LinearLayout.LayoutParams(scaleWidth(10),scaleWidth(10));
            point_param.setMargins(scaleWidth(20),screenHeight*16/667,0,0);
            dotsLayout.addView(point,point_param);
        }

        // Only the first dot starts with the selected drawable, matching currentIndex 0.
        dotsLayout.getChildAt(0).setBackground(ImageLoader.getInstance().loadDrawable(this,
                "assets/res/push_offer_drawable/pic_show.png"));
        currentIndex=0;

        viewPager.setAdapter(new BannerPagerAdapter(pageImages));

        // advance the carousel every 3 seconds, wrapping to the first page
        autoScrolling = true;
        new Thread() {
            @Override
            public void run() {
                while (autoScrolling) {
                    try {
                        // sleep may throw InterruptedException. The catch below prints it and the
                        // loop continues, so only clearing autoScrolling ends the thread.
                        sleep(3000);
                        // ViewPager must be changed on the UI thread, so each step is posted there
                        // rather than done on this worker thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // With three images, positions run 0, 1, 2 and then back to 0 once
                                // the last one (size - 1 = 2) is current.
                                if (viewPager.getCurrentItem() == pageImages.size() - 1) {
                                    viewPager.setCurrentItem(0);
                                } else {
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } catch (Error ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }.start();

    }

    private void bindListeners(){

        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.getInstance().logEvent(PushOfferActivity.this,"sub_page_click_pay");
                // Starts the purchase with the "rapid_month" product id, passing false as the
                // third argument.
                PaymentManager.getInstance().pay(PushOfferActivity.this,"rapid_month",false);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Maps the position onto a dot index. With three pages, position 2 gives 2, and a
                // position of 3 would give 0.
                int targetPos = position % pageImages.size();

                // Turns the previously selected dot back to hidden before marking the new one, so
                // exactly one dot shows as selected.
                dotsLayout.getChildAt(currentIndex).setBackground(
                        ImageLoader.getInstance().loadDrawable(PushOfferActivity.this,
                                "assets/res/push_offer_drawable/pic_hidden.png"));

                dotsLayout.getChildAt(targetPos).setBackground(
                        ImageLoader.getInstance().loadDrawable(PushOfferActivity.this,
                                "assets/res/push_offer_drawable/pic_show.png"));

                currentIndex = targetPos;
                showFeature(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{

            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            // Hides the navigation bar and uses immersive mode so the offer fills the screen.
            winParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(winParams);

            // Marks the ad context as the subscription page, and onDestroy switches it back to
            // "home".
            AdLoader.getInstance().setCurrentPage(this, "sub");

            setContentView(R.layout.activity_push);
            instance=this;
            initViews();
            startAutoScroll();
            bindListeners();

        }catch (Exception ex){
            ex.printStackTrace();
            finish();
        }catch (Error ex){
            ex.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the volatile flag lets the scroll thread leave its loop after its current
        // sleep.
        autoScrolling=false;
        instance=null;
        LogManager.getInstance().logEvent(this,"close_sub_page");
        AdLoader.getInstance().setCurrentPage(this, "home");
    }
}
