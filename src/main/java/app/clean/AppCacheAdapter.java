/*
 * Backs a list view of apps with their cache sizes, one checkbox per row, and keeps the check
 * state in a boolean array indexed like the item list. getView fills each row from the item's
 * PackageStats, getting the label and icon through PackageManager. Each checkbox change is written
 * back into the array, and the listener is then told the new checked count. getSelectedSize adds
 * cache and external cache over the checked rows, and selectAll rewrites every flag and redraws.
 * The array is sized once, in the constructor, so the item list must keep its length afterward.
 */
package app.clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.R;

import java.util.Arrays;
import java.util.List;

public class AppCacheAdapter extends BaseAdapter {
    private SelectionEvents.SelectionListener listener;
    private final List<MemoryItem> items;
    private final Context context;

    /**
     * Indexed in step with items and sized at construction; it is never resized.
     */
    private boolean[] checked;

    public AppCacheAdapter(Context context, List<MemoryItem> items) {
        this.context = context;
        this.items = items;
        this.checked = new boolean[items.size()];
    }

    public long getSelectedSize() {
        long result = 0L;
        for (int i = 0; i < checked.length; i++) {
            if (!checked[i]) {
                continue;
            }
            // Counts both internal and external cache, so a checked row with 2048 and 1024 adds
            // 3072 bytes.
            result += (this.items.get(i).stats.cacheSize + this.items.get(i).stats.externalCacheSize);
        }

        return result;
    }

    public void setListener(SelectionEvents.SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The redraw is what makes visible checkboxes show the new flags; the selection listener is
     * not called from here.
     */
    public void selectAll(boolean checked) {
        Arrays.fill(this.checked, checked);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The adapter exposes no item data; getItem and getItemId return fixed placeholders.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so no row carries a listener
        // from an earlier position.
        View view = View.inflate(context, R.layout.item_boost_select, null);

        TextView nameText = view.findViewById(R.id.tv_name_boost_select);
        ImageView iconView = view.findViewById(R.id.iv_boost_select);
        CheckBox checkBox = view.findViewById(R.id.cb_boost_select);
        TextView sizeText = view.findViewById(R.id.tv_size_boost_select);

        PackageStats packageStat = items.get(position).stats;
        try {
            PackageManager pm = this.context.getPackageManager();
            Drawable icon = pm.getApplicationIcon(packageStat.packageName);
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageStat.packageName, PackageManager.GET_META_DATA);
            nameText.setText(pm.getApplicationLabel(applicationInfo));
            iconView.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sizeText.setText(FileUtils.formatSize(packageStat.cacheSize + packageStat.externalCacheSize));
        // Set before the listener is attached, so restoring the saved state fires no callback.
        checkBox.setChecked(checked[position]);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked[position] = isChecked;

                // Recounts every flag instead of tracking a delta, so the count stays correct
                // after selectAll.
                int count = 0;
                for (int i = 0; i < checked.length; i++) {
                    if (!checked[i]) {
                        continue;
                    }
                    count++;
                }
                // setListener must have been called before any box is toggled, because listener is
                // dereferenced here.
                listener.onSelectionChanged(isChecked, count);
            }
        });
        return view;
    }
}
