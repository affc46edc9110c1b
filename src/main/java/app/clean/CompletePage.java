/*
 * Shows the cleaned size and passes its two buttons on to a Listener; show fills in the size text
 * and makes the page visible. The listener must be set before either button is tapped, since the
 * click handlers call it directly.
 */
package app.clean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.R;

/**
 * The result of a junk clean: the cleaned size, a back control and a shortcut to boost.
 */
public class CompletePage extends BasePage {
    /**
     * Fixed at construction; show formats it again each time it is called.
     */
    private final long size;
    private Listener listener;

    public interface Listener {
        void onClose();

        void onOpenBoost();
    }

    public CompletePage(ViewGroup viewGroup, long size) {
        super(viewGroup, R.layout.layout_complete);
        this.size = size;
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        findView(R.id.tv_boost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpenBoost();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        ((TextView) findView(R.id.tv_cleaned_size)).setText(FileUtils.formatSize(size));
        rootView.setVisibility(View.VISIBLE);
    }
}
