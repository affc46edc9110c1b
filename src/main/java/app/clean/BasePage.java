package app.clean;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of JunkActivity: its layout is inflated into a container of the activity's layout.
 */
public class BasePage {
    private final ViewGroup parent;
    protected final View rootView;

    public BasePage(ViewGroup parent, int layoutId) {
        this.parent = parent;
        rootView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        parent.addView(rootView);
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    protected Activity getActivity() {
        return (Activity) parent.getContext();
    }
}
