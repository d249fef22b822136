/*
 * Progress dialog whose content is replaced by the customprogressdialog layout, with the
 * anim_upload_progress animation attached to the image view inside it.
 */
package rapid.vpn.main.ui.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.rapid.vpn.unlimited.hotspot.secure.R;

/********************************************************************
 * 自定义loading框
 ********************************************************************/
public class LoadingDialog extends ProgressDialog {

	private Context context;
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
        this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated in onCreate, which Dialog calls on the first show, so the default progress
		// layout is never displayed.
		View pLayout = View.inflate(getContext(), R.layout.customprogressdialog, null);
		
		ImageView mImageView = pLayout.findViewById(R.id.iv_bg);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_upload_progress);
		// setAnimation attaches the animation without an explicit start; it begins playing when
		// the view is first drawn.
		mImageView.setAnimation(anim);
		
		setContentView(pLayout);
	}
	
	@Override
	public void show() {
		super.show();
	}

}
