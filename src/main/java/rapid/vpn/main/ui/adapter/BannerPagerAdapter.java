/*
 * A pager adapter that serves a fixed list of image views as carousel pages.
 */
package rapid.vpn.main.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * The offer carousel's pages, one image each.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private ArrayList<ImageView> images;

    public BannerPagerAdapter(ArrayList<ImageView> images) {
        // The list is kept as given, not copied, so the caller still owns it and its size is the
        // page count.
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public View getView(int position) {
        return images.get(position);
    }
}
