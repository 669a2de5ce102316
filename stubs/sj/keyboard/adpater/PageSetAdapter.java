// Stands in for sj.keyboard.adpater.PageSetAdapter of XhsEmoticonsKeyboard (not served by Maven): the
// pages of emoticons the keyboard's pager shows.
package sj.keyboard.adpater;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PageSetAdapter extends PagerAdapter {
    private final List<View> pages = new ArrayList<View>();

    /**
     * Takes ready-made page views, whereas the library's adapter is filled with page sets of
     * emoticons.
     */
    public void addPage(View page) {
        pages.add(page);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
