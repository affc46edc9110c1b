/*
 * Builds the boost selection list from the scanned packages, keeping only those with stats and
 * some internal or external cache. The adapter reports each checkbox change through
 * SelectionListener, and showSelection redraws the count, the selected size and the select-all box
 * from it; the select-all box drives the adapter the other way. The boost button passes the
 * selected size to the host activity, which must be a BoostActivity.
 */
package app.clean;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ui.activity.BoostActivity;

import java.util.ArrayList;

/**
 * The package list page of the boost flow: every package with cache to free, all checked at
 * first, with the checked count, their size, select-all and the boost button.
 */
@SuppressLint("ValidFragment")
public class SelectionEvents extends BaseFragment {

    public interface SelectionListener {
        void onSelectionChanged(boolean isChecked, int count);
    }

    /**
     * Read only in initView, so it has to be supplied before the view is created.
     */
    private final ArrayList<MemoryItem> scannedItems;
    private AppCacheAdapter adapter;
    /**
     * How many packages are listed after filtering; the selected count never goes above it.
     */
    private int itemCount;
    private TextView countText;
    private TextView sizeText;
    private CheckBox selectAllBox;

    public SelectionEvents(ArrayList<MemoryItem> scannedItems) {
        this.scannedItems = scannedItems;
    }

    private void showSelection(int count) {
        countText.setText(getString(R.string.boost_selected_count, count, itemCount));
        sizeText.setText(FileUtils.formatSize(adapter.getSelectedSize()));
        // The box is checked only when every listed package is: 3 of 3 checks it, 2 of 3 clears
        // it, and with nothing listed 0 of 0 checks it.
        selectAllBox.setChecked(count == itemCount);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_boost_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View v) {
        // Packages without stats or without cache have nothing to boost, so they are not listed.
        ArrayList<MemoryItem> items = new ArrayList<>();
        for (MemoryItem item : scannedItems) {
            // Internal and external cache are summed: 0 + 0 is skipped, while 0 + 4096 is listed.
            if (item.stats != null && item.stats.cacheSize + item.stats.externalCacheSize > 0) {
                items.add(item);
            }
        }
        itemCount = items.size();
        countText = v.findViewById(R.id.tv_boost_selected_count);
        sizeText = v.findViewById(R.id.tv_boost_selected_size);
        selectAllBox = v.findViewById(R.id.cb_boost_select_all);

        adapter = new AppCacheAdapter(getContext(), items);
        adapter.setListener(new SelectionListener() {
            @Override
            public void onSelectionChanged(boolean isChecked, int count) {
                showSelection(count);
            }
        });
        // Every package starts selected, and this happens before the list gets the adapter.
        adapter.selectAll(true);
        ((ListView) v.findViewById(R.id.lv_boost_select)).setAdapter(adapter);

        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectAll does not call the listener, so the texts are updated here.
                adapter.selectAll(selectAllBox.isChecked());
                // The count comes from the box, not from the adapter, since the choice is all or
                // none.
                showSelection(selectAllBox.isChecked() ? itemCount : 0);
            }
        });
        v.findViewById(R.id.btn_boost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BoostActivity) getActivity()).showCleanPage(adapter.getSelectedSize());
            }
        });
        // Drawn once here because selectAll(true) above did not call the listener.
        showSelection(itemCount);
    }
}
