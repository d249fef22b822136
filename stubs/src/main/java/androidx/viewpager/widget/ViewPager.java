// Small replacement for AndroidX ViewPager: shows the adapter's current page (no swiping); setCurrentItem
// switches it and tells the page listeners (i_2, obfuscated OnPageChangeListener).
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private final List<i_2> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private int currentItem;

    public interface i_2 {
        void a(int position, float positionOffset, int positionOffsetPixels);

        void c(int state);

        void d(int position);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        showCurrent();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || item == currentItem || item < 0 || item >= adapter.getCount()) {
            return;
        }
        currentItem = item;
        showCurrent();
        for (i_2 listener : new ArrayList<>(listeners)) {
            listener.d(item);
        }
    }

    // addOnPageChangeListener
    public void c(i_2 listener) {
        listeners.add(listener);
    }

    private void showCurrent() {
        removeAllViews();
        if (adapter.getCount() > 0) {
            addView(adapter.getView(currentItem));
        }
    }
}
