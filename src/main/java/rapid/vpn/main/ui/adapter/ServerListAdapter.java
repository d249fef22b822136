/*
 * A list adapter that turns each Channel into a server row, drawing the flag and selection icons
 * from bundled assets through ImageLoader. getView reuses a recycled row when one is given. It
 * rewrites every field, so no value from an earlier channel stays behind.
 */
package rapid.vpn.main.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import java.util.ArrayList;

import rapid.vpn.main.control.ServerSelector;
import rapid.vpn.main.model.Channel;
import rapid.vpn.main.util.image.ImageLoader;

/**
 * One row per channel: country flag, city name, delay coloured by ServerSelector.getDelayColor and
 * the selected mark (Channel.isVisible).
 */
public class ServerListAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<Channel> channels;

    public ServerListAdapter(Activity context, ArrayList<Channel> channels) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getView never see null.
        this.channels = channels == null ? new ArrayList<Channel>() : channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when given. Otherwise the row is inflated without attaching it to
        // parent, because the list attaches it itself.
        View row = convertView != null ? convertView
                : context.getLayoutInflater().inflate(R.layout.item_server, parent, false);
        // The flag path is built from the country name, so a country "us" loads
        // assets/res/country_drawable/us_country.png.
        Channel channel = channels.get(position);

        ((ImageView) row.findViewById(R.id.server_flag)).setImageDrawable(ImageLoader.getInstance().loadDrawable(context,
                "assets/res/country_drawable/" + channel.getCountryName() + "_country.png"));
        ((TextView) row.findViewById(R.id.server_name)).setText(channel.getCityInfo());

        // No delay, or one that is not a whole number, counts as 10000 (unreachable).
        int delay = 10000;
        try {
            delay = Integer.parseInt(channel.getDelayTime());
        } catch (Exception e) {
        }
        TextView delayView = row.findViewById(R.id.server_delay);
        // A delay of "85" shows "85ms". A missing delay, or a delay of 10000, shows "--".
        delayView.setText(delay < 10000 ? delay + "ms" : "--");
        // In the "--" case getDelayColor still gets the value 10000.
        delayView.setTextColor(ServerSelector.getInstance().getDelayColor(delay));

        ((ImageView) row.findViewById(R.id.server_selected)).setImageDrawable(ImageLoader.getInstance().loadDrawable(context,
                channel.isVisible() ? "assets/res/server_list_drawable/server_clicked.png"
                        : "assets/res/server_list_drawable/server_not_clicked.png"));
        // The selection icon was chosen from isVisible, so a reused row shows the right mark for
        // its new channel.
        return row;
    }
}
