// Small replacement for AndroidX ViewPager's adapter type: the number of pages and the view of each.
package androidx.viewpager.widget;

import android.view.View;

/**
 * AndroidX's adapter has instantiateItem, destroyItem and isViewFromObject instead of getView.
 */
public abstract class PagerAdapter {
    public abstract int getCount();

    /** The view of the page at position; the pager adds it to itself. */
    public abstract View getView(int position);
}
