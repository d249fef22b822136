/*
 * Builds a centred, dialog-like card entirely in code that offers links to a WhatsApp group and a
 * Telegram channel, then wires up its buttons. onCreate reads the page_type extra, calls
 * AppPromptHelper.markFbGroupVisited, and then runs buildLayout and bindListeners in that order.
 * The order matters because the listeners attach to the closeButton, whatsappButton and
 * telegramButton fields that buildLayout creates. Each button logs a LogManager event before
 * acting, and each of the three click handlers ends in finish(). Any exception or error during
 * setup also finishes the page, so it never stays half built.
 */
package rapid.vpn.main.ui.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import rapid.vpn.main.control.AppPromptHelper;
import rapid.vpn.main.util.Logger;
import rapid.vpn.main.util.image.ImageLoader;
import rapid.vpn.main.logging.LogManager;
import rapid.vpn.main.ui.view.BaseActivity;

/**
 * Dialog-style page inviting the user to join the WhatsApp or Telegram group.
 */
public class JoinUsActivity extends BaseActivity {

    /**
     * Created in buildLayout and given its click listener in bindListeners, so it is null until
     * buildLayout has run.
     */
    private ImageView closeButton=null;
    private RelativeLayout whatsappButton=null;
    private RelativeLayout telegramButton=null;
    private TextView whatsappText=null;
    private TextView telegramText=null;
    /**
     * Holds -1 only until onCreate reads the page_type extra, which gives 0 when absent.
     * buildLayout compares it with 2 to choose the title, so any other value gets the VIP title.
     */
    private int pageType=-1;

    /**
     * Builds a three-level tree: root fills the window and container is centred in it. Inside
     * container sit topLayout, the card with the title, artwork and two buttons, and the close
     * icon. It must run after pageType is set because the title depends on it.
     */
    public void buildLayout(){
        LogManager.getInstance().logEvent(this,"enter_join_us_page");
        // Replaces the window background with the translucent asset so the card appears over
        // whatever lies behind the page.
        getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/self_translate.png"));
        RelativeLayout root=new RelativeLayout(this);

        RelativeLayout container=new RelativeLayout(this);
        RelativeLayout.LayoutParams contentParams=new RelativeLayout.LayoutParams(
                scaleWidth(290),this.contentSize);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(contentParams);

        // Vertical column whose children appear top to bottom in the order they are added below:
        // title, image, WhatsApp button, Telegram button.
        LinearLayout topLayout=new LinearLayout(this);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams topParams=new RelativeLayout.LayoutParams(
                scaleWidth(290),this.contentSize);
        topParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topLayout.setBackgroundResource(R.drawable.charge_layout_bg);
        topLayout.setLayoutParams(topParams);

        LinearLayout.LayoutParams titleTextLayoutParams=new LinearLayout.LayoutParams(this.contentSize,this.contentSize);
        titleTextLayoutParams.gravity= Gravity.CENTER_HORIZONTAL;
        titleTextLayoutParams.setMargins(0,scaleHeight(33),0,0);
        TextView joinUsTitleText=new TextView(this);
        joinUsTitleText.setGravity(Gravity.CENTER_HORIZONTAL);
        joinUsTitleText.setTextColor(0xFF333333);

        joinUsTitleText.setTextSize(18f);
        applyLayoutParams(joinUsTitleText,titleTextLayoutParams);
        // page type 2 shows the feedback title
        if(pageType==2){
            joinUsTitleText.setText(getString(R.string.join_us_feedback));
        }else{
            joinUsTitleText.setText(getString(R.string.join_us_get_vip));
        }

        ImageView imageButton=new ImageView(this);
        LinearLayout.LayoutParams imageLayoutParams=new LinearLayout.LayoutParams(scaleWidth(210),scaleHeight(168));
        imageLayoutParams.setMargins(0,scaleHeight(20),0,0);
        imageLayoutParams.gravity=Gravity.CENTER_HORIZONTAL;
        imageButton.setImageDrawable(ImageLoader.getInstance().loadDrawable(this,"assets/res/join_us_drawable/join_us.png"));
        applyLayoutParams(imageButton,imageLayoutParams);

        topLayout.addView(joinUsTitleText);
        topLayout.addView(imageButton);


        // Each button is a RelativeLayout so its icon can sit at the left edge while its label
        // stays centred across the full button width.
        whatsappButton=new RelativeLayout(this);
        LinearLayout.LayoutParams whatsappParams=new LinearLayout.LayoutParams(scaleWidth(197),scaleHeight(37));
        whatsappParams.setMargins(0,scaleHeight(15),0,0);
        whatsappParams.gravity=Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(whatsappButton,whatsappParams);
        whatsappButton.setBackgroundResource(R.drawable.join_us_whatsapp_bg);

        ImageView whatsappImage=new ImageView(this);
        RelativeLayout.LayoutParams wslayoutParams=new RelativeLayout.LayoutParams(scaleWidth(30),scaleWidth(30));
        wslayoutParams.setMargins(scaleWidth(11),0,0,0);
        wslayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        wslayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        applyLayoutParams(whatsappImage,wslayoutParams);

        whatsappImage.setImageDrawable(ImageLoader.getInstance().loadDrawable(this,"assets/res/join_us_drawable/join_us_whatsapp.png"));

        whatsappText=new TextView(this);
        RelativeLayout.LayoutParams whatsTextParams=new RelativeLayout.LayoutParams(this.labelSize,this.labelSize);
        whatsTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        whatsappText.setText("Whatsapp");
        whatsappText.setTextColor(0xFFFFFFFF);
        whatsappText.setTextSize(15f);
        whatsappText.getPaint().setFakeBoldText(true);
        applyLayoutParams(whatsappText,whatsTextParams);
        whatsappText.getPaint().setFakeBoldText(true);

        telegramButton=new RelativeLayout(this);
        LinearLayout.LayoutParams telegramParams=new LinearLayout.LayoutParams(scaleWidth(197),scaleHeight(37));
        // Unlike the WhatsApp button, which has 15 on top, Telegram gets 10 on top and 15 below,
        // leaving space between it and the card's bottom edge.
        telegramParams.setMargins(0,scaleHeight(10),0,scaleHeight(15));
        telegramParams.gravity=Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(telegramButton,telegramParams);
        telegramButton.setBackgroundResource(R.drawable.join_us_telegram_bg);

        ImageView telegramImage=new ImageView(this);
        RelativeLayout.LayoutParams tgLayoutParams=new RelativeLayout.LayoutParams(scaleWidth(30),scaleWidth(30));
        tgLayoutParams.setMargins(scaleWidth(10),0,0,0);
        tgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        applyLayoutParams(telegramImage,tgLayoutParams);
        telegramImage.setImageDrawable(ImageLoader.getInstance().loadDrawable(this,"assets/res/join_us_drawable/join_us_telegram.png"));

        telegramText=new TextView(this);
        RelativeLayout.LayoutParams telegramTextParams=new RelativeLayout.LayoutParams(this.labelSize,this.labelSize);
        telegramTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        telegramText.setText("Telegram");
        telegramText.setTextSize(15f);
        telegramText.setTextColor(0xFFFFFFFF);
        applyLayoutParams(telegramText,telegramTextParams);
        telegramText.getPaint().setFakeBoldText(true);


        // In a RelativeLayout, later children draw over earlier ones, so the icons added after the
        // labels are drawn on top wherever they overlap.
        whatsappButton.addView(whatsappText);
        whatsappButton.addView(whatsappImage);
        telegramButton.addView(telegramText);
        telegramButton.addView(telegramImage);
        topLayout.addView(whatsappButton);
        topLayout.addView(telegramButton);

        closeButton=new ImageView(this);
        RelativeLayout.LayoutParams closeParams=new RelativeLayout.LayoutParams(
                scaleWidth(35),scaleHeight(44));
        // Pinned to the container's top-right corner with a right inset of 25 scaled units. It is
        // added after topLayout so it draws above the card.
        closeParams.setMargins(0,0,scaleWidth(25),0);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(closeParams);
        closeButton.setImageDrawable(ImageLoader.getInstance().loadDrawable(this,"assets/res/review_drawable/review_close.png"));


        container.addView(topLayout);
        container.addView(closeButton);

        root.addView(container);
        setContentView(root);
    }

    /**
     * Must run after buildLayout, because until then the three button fields are null and
     * setOnClickListener would throw. onCreate catches that throw by finishing the page.
     */
    public void bindListeners(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.getInstance().logEvent(JoinUsActivity.this,"close_join_us_page");
                finish();
            }
        });

        telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.getInstance().logEvent(JoinUsActivity.this,"click_telegram");
                Uri uri = Uri.parse("https://t.me/examplechannel");
                try{
                    // Any failure to launch, such as no app handling the link, is only printed,
                    // and the page still finishes below.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                finish();
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.getInstance().logEvent(JoinUsActivity.this,"click_whatsapp");
                Uri uri=Uri.parse("https://chat.whatsapp.com/ExampleInviteCode");
                try{
                    Intent i=new Intent(Intent.ACTION_VIEW, uri);
                    // Restricting the intent to the WhatsApp package makes startActivity throw
                    // when that app isn't installed, which sends control to the catch block below.
                    i.setPackage("com.whatsapp");
                    startActivity(i);
                }catch (Exception ex){
                    ex.printStackTrace();
                    // WhatsApp app not available, open the link with any viewer
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                // Runs after either the direct launch or the fallback, so the page closes once the
                // link has been handed off.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Read before buildLayout because the title choice depends on it. A missing extra
            // gives 0, which shows the VIP title.
            pageType=getIntent().getIntExtra("page_type",0);
            AppPromptHelper.getInstance().markFbGroupVisited(this);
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
