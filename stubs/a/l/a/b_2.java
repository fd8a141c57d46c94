// Stand-in for the obfuscated support library's view pager: it shows the fragment view of the current page.
package a.l.a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import a.g.a.m;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends FrameLayout {

    /** Page change listener: a scrolled, b scroll state changed, c page selected */
    public interface j {
        void a(int position, float positionOffset, int positionOffsetPixels);

        void b(int state);

        void c(int position);
    }

    private final List<j> listeners = new ArrayList<>();
    private m adapter;
    private int currentItem;

    public b_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(m adapter) {
        this.adapter = adapter;
        currentItem = 0;
        showCurrentPage();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the page, kept within 0..count-1, and tells the listeners when it changes. */
    public void setCurrentItem(int item) {
        item = Math.max(0, Math.min(item, adapter.c() - 1));
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        showCurrentPage();
        for (j listener : listeners) {
            listener.c(item);
        }
    }

    /** Adds a page change listener */
    public void b(j listener) {
        listeners.add(listener);
    }

    private void showCurrentPage() {
        removeAllViews();
        addView(adapter.instantiatePage(this, currentItem));
    }
}
