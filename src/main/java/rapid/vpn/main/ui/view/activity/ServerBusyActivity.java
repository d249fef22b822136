/*
 * Builds, entirely in code, a centred dialog-like card saying the chosen node has reached its
 * limit, with an upgrade button and a close icon. onCreate runs buildLayout and then
 * bindListeners, because the listeners attach to fields that buildLayout creates. A failure in
 * either step finishes the page. Upgrading opens VIPActivity with page_from set to "home" and
 * closes this page, while closing just finishes it. Entering the page and pressing either button
 * each log a LogManager event.
 */
package rapid.vpn.main.ui.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import rapid.vpn.main.util.Logger;
import rapid.vpn.main.util.image.ImageLoader;
import rapid.vpn.main.logging.LogManager;
import rapid.vpn.main.ui.view.BaseActivity;

/**
 * Dialog-style page shown when the selected server is at its limit.
 */
public class ServerBusyActivity extends BaseActivity {

    private ImageView closeButton=null;
    private RelativeLayout upgradeButton=null;
    private TextView upgradeText=null;

    /**
     * Layers the page: root fills the window, container (330 by 390 scaled) is centred in it, and
     * topLayout (271 by 332 scaled) is centred inside container. The difference in size leaves
     * room around the card for the close icon in container's top-right corner.
     */
    public void buildLayout(){
        LogManager.getInstance().logEvent(this,"enter_server_busy_page");
        getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/self_translate.png"));
        RelativeLayout root=new RelativeLayout(this);

        RelativeLayout container=new RelativeLayout(this);
        RelativeLayout.LayoutParams contentParams=new RelativeLayout.LayoutParams(scaleWidth(330),this.scaleHeight(390));
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(contentParams);

        LinearLayout topLayout=new LinearLayout(this);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams topParams=new RelativeLayout.LayoutParams(scaleWidth(271),this.scaleHeight(332));
        topParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topLayout.setBackground(ImageLoader.getInstance().loadDrawable(this,"assets/res/server_busy_drawable/busy_bg.png"));
        topLayout.setLayoutParams(topParams);

        ImageView whiteBg=new ImageView(this);
        // The height keeps a 373:254 width-to-height ratio derived from the width. If
        // scaleWidth(271) gives 542 pixels, the height is 542*254/373 = 369 after integer
        // division.
        LinearLayout.LayoutParams whiteBglayoutParams=new LinearLayout.LayoutParams(scaleWidth(271),scaleWidth(271)*254/373);
        whiteBglayoutParams.gravity=Gravity.CENTER_HORIZONTAL;

        whiteBg.setImageDrawable(ImageLoader.getInstance().loadDrawable(this,"assets/res/server_busy_drawable/busy_top.png"));
        applyLayoutParams(whiteBg,whiteBglayoutParams);

        // Side margins of 15 keep the message text inset from the card edges.
        LinearLayout.LayoutParams textParams=new LinearLayout.LayoutParams(this.contentSize,this.contentSize);
        textParams.setMargins(scaleWidth(15),scaleHeight(20),scaleWidth(15),0);
        TextView whiteText=new TextView(this);
        whiteText.setTextColor(0xFF000000);
        whiteText.setTextSize(13f);
        applyLayoutParams(whiteText,textParams);
        whiteText.setText("Ooops!!! Node has reached the limit,get premium to unlock exclusive " +
                "high-speed channel.");

        topLayout.addView(whiteBg);
        topLayout.addView(whiteText);

        // A RelativeLayout so the label can be centred within the button.
        upgradeButton=new RelativeLayout(this);
        LinearLayout.LayoutParams upgradeParams=new LinearLayout.LayoutParams(scaleWidth(217),scaleHeight(39));
        upgradeParams.setMargins(0,scaleHeight(20),0,0);
        upgradeParams.gravity=Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(upgradeButton,upgradeParams);
        upgradeButton.setBackgroundResource(R.drawable.server_busy_vip_button);

        upgradeText=new TextView(this);
        RelativeLayout.LayoutParams upgradeTextParams=new RelativeLayout.LayoutParams(this.labelSize,this.labelSize);

        upgradeTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        upgradeText.setText("Upgrade to Premium");
        upgradeText.setTextColor(0xFFFFFFFF);
        upgradeText.setTextSize(15f);
        upgradeText.getPaint().setFakeBoldText(true);
        applyLayoutParams(upgradeText,upgradeTextParams);
        upgradeText.getPaint().setFakeBoldText(true);

        upgradeButton.addView(upgradeText);
        topLayout.addView(upgradeButton);

        closeButton=new ImageView(this);
        RelativeLayout.LayoutParams closeParams=new RelativeLayout.LayoutParams(scaleWidth(24),scaleWidth(24));
        // Sized by scaleWidth on both sides so the icon stays square. It is added after topLayout
        // so it draws on top of the card.
        closeParams.setMargins(0,0,scaleWidth(10),0);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(closeParams);
        closeButton.setImageDrawable(ImageLoader.getInstance().loadDrawable(this,"assets/res/server_busy_drawable/busy_close.png"));


        container.addView(topLayout);
        container.addView(closeButton);

        root.addView(container);
        setContentView(root);
    }

    /**
     * Must follow buildLayout, because the two button fields are null before it runs.
     */
    public void bindListeners(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.getInstance().logEvent(ServerBusyActivity.this,"server_busy_click_close_button");
                finish();
            }
        });

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentVIPActivity=new Intent(ServerBusyActivity.this,VIPActivity.class);
                // Tells VIPActivity that it was reached from the home flow.
                intentVIPActivity.putExtra("page_from","home");
                LogManager.getInstance().logEvent(ServerBusyActivity.this,"server_busy_click_vip_button");
                startActivity(intentVIPActivity);
                // Finishes after starting VIPActivity, so going back from the VIP page does not
                // return to this notice.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            buildLayout();
            bindListeners();
        }catch (Exception ex){
            Logger.e(ex);
            finish();
        }catch (Error ex){
            ex.printStackTrace();
            finish();
        }
    }

}
