/*
 * Shows the privacy consent screen from the activity_privacy layout over a translucent window and
 * keeps it up until the user chooses. Accepting records consent through PrivacyControl and closes
 * only this page. Exiting asks SpeedyApplication to close every activity. Since back is disabled,
 * these two buttons are the only ways off the screen.
 */
package rapid.vpn.main.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import rapid.vpn.main.SpeedyApplication;
import rapid.vpn.main.control.PrivacyControl;
import rapid.vpn.main.util.Logger;
import rapid.vpn.main.util.image.ImageLoader;
import rapid.vpn.main.ui.view.BaseActivity;

public class PrivacyActivity extends BaseActivity {

    private Button acceptButton=null;
    private TextView exitButton=null;

    private void setTranslucentBackground(){
        getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this,
                "assets/res/common_drawable/self_translate.png"));
    }

    /**
     * Relies on the views found in onCreate, so it runs after setContentView and the two findView
     * calls.
     */
    public void bindListeners(){
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is recorded before finish so that whatever screen is shown next can
                // already see it.
                PrivacyControl.getInstance().acceptPrivacy();
                finish();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeedyApplication.instance.exitAllActivities();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while inflating the layout or binding the buttons closes the page.
        try{
            getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this,
                    "assets/res/common_drawable/self_translate.png"));
            setContentView(R.layout.activity_privacy);
            acceptButton=(Button)findView(R.id.accept);
            exitButton=(TextView)findView(R.id.exit);
            setTranslucentBackground();

            bindListeners();
        }catch (Exception ex){
            Logger.e(ex);
            finish();
        }catch (Error ex){
            ex.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // back is disabled until the user accepts or exits
    @Override
    public void onBackPressed() {
    }
}
