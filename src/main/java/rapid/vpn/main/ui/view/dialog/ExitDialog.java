/*
 * Shows a title-less dialog whose message is picked by the mode number and whose two buttons pass
 * the user's choice on to a ServiceListener. The mode and the listener are fixed at construction,
 * and onCreate reads them once to fill the layout and wire both buttons.
 */
package rapid.vpn.main.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import rapid.vpn.main.callbacks.ServiceListener;

/********************************************************************
 * 提示框：1 VPN正在运行（断开后测速）, 8 无网络, 16 当前版本已关闭
 *
 ********************************************************************/
public class ExitDialog extends Dialog {

	/**
	 * Only 1 and 8 have their own messages; any other value, 16 included, falls through to the
	 * version-closed text.
	 */
	private int mode;

	private ServiceListener listener;

	/**
	 * The cancel button calls listener.onStart and the OK button listener.onStop; both close the
	 * dialog first.
	 */
	public ExitDialog(Context context, int mode, ServiceListener listener) {
		super(context);
		this.mode = mode;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_exit);

		TextView messageView = findViewById(R.id.exit_message);
		if (mode == 1) {
			messageView.setText(R.string.exit_vpn_running);
		} else if (mode == 8) {
			messageView.setText(R.string.exit_no_network);
		} else {
			messageView.setText(R.string.exit_version_closed);
		}

		findViewById(R.id.exit_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onStart();
			}
		});
		findViewById(R.id.exit_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onStop();
			}
		});
	}
}
