/*
 * Serves exactly two prebuilt views to a ViewPager. It adds the first page at position 0 and the
 * second at 1, and removes them again when the pager destroys them.
 */
package app.clean;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class ViewPagerAdapter extends PagerAdapter {
    private View secondPage;
    private View firstPage;

    /**
     * Note the argument order: the second page is passed first.
     */
    public ViewPagerAdapter(View secondPage, View firstPage){
        this.secondPage=secondPage;
        this.firstPage=firstPage;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    // Removal is required because instantiateItem adds the same view objects again, and a view
    // that still has a parent cannot be added.
    container.removeView((View)object);

    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions other than 0 and 1 return null.
        View page = null;
        switch(position) {
            case 0:

                container.addView(firstPage);
                page = firstPage;
                break;
            case 1:
                container.addView(secondPage);
                page = secondPage;
                break;
        }
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

}
