/*
 * Shows junk scan results as an expandable list with checkboxes and reports how many bytes the
 * user chose to clean. Scan results arrive through the set methods, which wrap each item as a
 * checked SelectableItem in one list per category. showList must come after them, because the
 * JunkAdapter it creates builds one CategoryItem per list and reads each list's check states at
 * that moment. Tapping a category row splices its children into or out of the adapter's flat row
 * list, and checkbox changes propagate between children and their category. Each category's
 * Summarizer rewrites that category's byte field and the page total; the clean button passes that
 * total to the listener, and getSelectedItems returns the checked items.
 */
package app.clean;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelix.moring.youime.grety.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Page of six category lists feeding one RecyclerView; rootView and getActivity are used as
 * inherited from BasePage.
 */
public class JunkSelectPage extends BasePage {
    /**
     * Per-category rows, declared in the order the adapter shows them. The adapter's CategoryItems
     * hold these same list objects as their children, so toggling a row changes the entries here
     * directly.
     */
    private ArrayList<SelectableItem<ApkItem>> apkItems = new ArrayList<>();
    private ArrayList<SelectableItem<AppItem>> uselessItems = new ArrayList<>();
    private ArrayList<SelectableItem<CacheItem>> cacheItems = new ArrayList<>();
    private ArrayList<SelectableItem<CustomItem>> otherItems = new ArrayList<>();
    private ArrayList<SelectableItem<EmptyFolderItem>> emptyFolderItems = new ArrayList<>();
    private ArrayList<SelectableItem<ThumbnailItem>> cameraItems = new ArrayList<>();

    private CleanListener listener;
    /**
     * Byte sums of the checked children per category. Each is recomputed when its summarizer runs,
     * which happens when that category's title row is bound or one of its children is toggled.
     * Empty folders have no sum.
     */
    private long apkSize = 0;
    private long uselessSize = 0;
    private long cacheSize = 0;
    private long otherSize = 0;
    private long thumbnailSize = 0;

    /**
     * Number and unit halves of the formatted page total, written only by updateTotalSize.
     */
    private final TextView totalSizeText;
    private final TextView sizeUnitText;

    /**
     * Inflates the selection layout and wires the clean and back buttons; the list itself is not
     * built until showList is called.
     */
    public JunkSelectPage(ViewGroup viewGroup) {
        super(viewGroup, R.layout.layout_select);
        findView(R.id.clean_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reports the sums recorded by each category's summarizer. A listener must
                // be set before the button is pressed.
                listener.onCleanRequested(JunkSelectPage.this, uselessSize + apkSize + cacheSize + otherSize + thumbnailSize);
            }
        });

        String appCountText = "Application count: " + new InstalledPackageLister(getActivity()).getInstalledPackageNames().size();
        StringBuilder volumeBuilder = new StringBuilder("Volume paths: ");
        for (String volumePath : new StorageVolumeScanner(getActivity()).listWritableVolumes()) {
            volumeBuilder.append(volumePath).append(" , ");
        }

        totalSizeText = (TextView) findView(R.id.total_select_size);
        sizeUnitText = (TextView) findView(R.id.size_unit);

        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving the page finishes the whole hosting activity.
                getActivity().finish();
            }
        });
    }

    /**
     * Wraps each source item in a SelectableItem, which starts checked, and appends it; calling a
     * setter twice appends the items again rather than replacing them.
     */
    private <T> void addWrappedItems(ArrayList<SelectableItem<T>> targetList, ArrayList<T> sourceList) {
        for (T item : sourceList) {
            targetList.add(new SelectableItem<T>(item));
        }
    }

    /**
     * Formats the sum of the five byte fields and splits it at the space into number and unit. If
     * the formatted text does not split into exactly two parts, both TextViews keep their previous
     * text. Called from the summarizers of non-empty categories other than empty folders.
     */
    private void updateTotalSize() {
        String[] parts = FileUtils.formatSize(uselessSize + apkSize + cacheSize + otherSize + thumbnailSize).split(" ");

        if (parts.length == 2) {
            totalSizeText.setText(parts[0]);
            sizeUnitText.setText(parts[1]);
        }
    }

    /**
     * Collects, in list order, the wrapped values whose checked flag is set; an empty or
     * all-unchecked list gives an empty result.
     */
    private <T> ArrayList<T> getCheckedItems(ArrayList<SelectableItem<T>> items) {
        ArrayList<T> checked = new ArrayList<>();
        for (Selectable<T> item : items) {
            if (item.checked) {
                checked.add(item.value);
            }
        }

        return checked;
    }

    public void setListener(CleanListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the other setters, APK rows start checked only when the package is installed. The
     * whole list is then sorted so checked APKs come first, each group ordered by label. Example:
     * B installed, A not installed and C installed sort to B, C, A.
     */
    public void setApkFiles(ArrayList<ApkItem> items) {
        for (ApkItem apkItem : items) {
            SelectableItem<ApkItem> selectableItem = new SelectableItem<ApkItem>(apkItem);
            selectableItem.checked = apkItem.installed;
            apkItems.add(selectableItem);
        }

        Collections.sort(apkItems, new Comparator<Selectable<ApkItem>>() {
            @Override
            public int compare(Selectable<ApkItem> first, Selectable<ApkItem> second) {
                // Equal check states fall back to String.compareTo on labels, which compares char
                // values, so uppercase labels sort before lowercase ones.
                if (first.checked == second.checked) {
                    return first.value.label.compareTo(second.value.label);
                } else {
                    return first.checked ? -1 : 1;
                }
            }
        });
    }

    /**
     * Builds a fresh JunkAdapter, so category check states and child back-references are taken
     * from the lists as they are at this call, then makes the page visible.
     */
    public void showList() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.select_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new JunkAdapter());
        rootView.setVisibility(View.VISIBLE);
    }
    public void setUselessFiles(ArrayList<AppItem> items) {
        addWrappedItems(uselessItems, items);
    }

    public void hideView() {
        rootView.setVisibility(View.GONE);
    }

    public void setCacheFiles(ArrayList<CacheItem> items) {
        addWrappedItems(cacheItems, items);
    }

    /**
     * Each category contributes its checked values in list order, in the same category order the
     * adapter shows; the mixed types share the CleanItem supertype that addAll requires.
     */
    public ArrayList<CleanItem> getSelectedItems() {
        ArrayList<CleanItem> items = new ArrayList<>();
        items.addAll(getCheckedItems(apkItems));
        items.addAll(getCheckedItems(uselessItems));
        items.addAll(getCheckedItems(cacheItems));
        items.addAll(getCheckedItems(otherItems));
        items.addAll(getCheckedItems(emptyFolderItems));
        items.addAll(getCheckedItems(cameraItems));
        return items;
    }

    public void setOtherFiles(ArrayList<CustomItem> items) {
        addWrappedItems(otherItems, items);
    }

    public void setEmptyFolders(ArrayList<EmptyFolderItem> items) {
        addWrappedItems(emptyFolderItems, items);
    }

    public void setCameraThumbnails(ArrayList<ThumbnailItem> cameraThumbnails) {
        addWrappedItems(cameraItems, cameraThumbnails);
    }

    /**
     * Receives the page and the summed bytes of the checked items as last recorded by the
     * summarizers.
     */
    public interface CleanListener {
        void onCleanRequested(JunkSelectPage selectPage, long recycledSize);
    }

    /**
     * Backs the RecyclerView with one flat row list that starts with only the six category rows.
     * Children are inserted after their category when it is expanded, so positions shift and each
     * change is followed by notifyDataSetChanged.
     */
    class JunkAdapter extends RecyclerView.Adapter {
        /**
         * Flat display list of CategoryItem and SelectableItem rows; both getItemViewType and
         * holder binding index into it by adapter position.
         */
        ArrayList<Selectable> items = new ArrayList<>();

        JunkAdapter() {

            // Building each CategoryItem against the page's list also sets every child's category
            // back-reference; the summarizer passed in produces the title row's description.
            items.add(new CategoryItem<>(
                            "Apk File",
                            apkItems,
                            loadIcon(R.mipmap.apk_file),
                            new Summarizer<ApkItem>() {
                                @Override
                                public String summarize(ArrayList<SelectableItem<ApkItem>> items) {
                                    // An empty list returns early, leaving apkSize and the page
                                    // total as they were.
                                    if (items.size() <= 0) {
                                        return "none";
                                    }

                                    int selectCount = 0;
                                    // apkSize is zeroed and refilled in place while counting.
                                    // Example: checked APKs of 3 MB and 2 MB plus one unchecked
                                    // APK give apkSize 5 MB and the text "2 / 3".
                                    apkSize = 0;

                                    for (SelectableItem<ApkItem> item : items) {
                                        if (item.checked) {
                                            ++selectCount;
                                            apkSize += item.value.fileSize;
                                        }
                                    }

                                    JunkSelectPage.this.updateTotalSize();
                                    return selectCount + " / " + items.size();
                                }
                            })
            );

            items.add(new CategoryItem<>(
                            "Useless files from App",
                            uselessItems,
                            loadIcon(R.mipmap.useless_files),
                            new Summarizer<AppItem>() {
                                @Override
                                public String summarize(ArrayList<SelectableItem<AppItem>> items) {
                                    if (items.size() <= 0) {
                                        return "none";
                                    }

                                    // Sums only checked children. Example: checked 100 and 50
                                    // bytes plus an unchecked 200 give 150, which is stored as
                                    // uselessSize and returned formatted.
                                    long totalSize = 0;
                                    for (SelectableItem<AppItem> item : items) {
                                        totalSize += item.checked ? item.value.fileSize : 0;
                                    }

                                    uselessSize = totalSize;
                                    JunkSelectPage.this.updateTotalSize();
                                    return FileUtils.formatSize(totalSize);
                                }
                            })
            );

            items.add(new CategoryItem<>(
                            "Caches",
                            cacheItems,
                            loadIcon(R.mipmap.caches),
                            new Summarizer<CacheItem>() {
                                @Override
                                public String summarize(ArrayList<SelectableItem<CacheItem>> items) {
                                    if (items.size() <= 0) {
                                        return "none";
                                    }

                                    long totalSize = 0;
                                    for (SelectableItem<CacheItem> item : items) {
                                        // Cache rows are measured by cacheSize, not by a file size
                                        // field.
                                        totalSize += item.checked ? item.value.cacheSize : 0;
                                    }

                                    cacheSize = totalSize;
                                    JunkSelectPage.this.updateTotalSize();
                                    return FileUtils.formatSize(totalSize);
                                }
                            })
            );

            items.add(new CategoryItem<>(
                            "Others",
                            otherItems,
                            loadIcon(R.mipmap.others),
                            new Summarizer<CustomItem>() {
                                @Override
                                public String summarize(ArrayList<SelectableItem<CustomItem>> items) {
                                    if (items.size() <= 0) {
                                        return "none";
                                    }

                                    long totalSize = 0;
                                    for (SelectableItem<CustomItem> item : items) {
                                        totalSize += item.checked ? item.value.fileSize : 0;
                                    }

                                    otherSize = totalSize;
                                    JunkSelectPage.this.updateTotalSize();
                                    return FileUtils.formatSize(totalSize);
                                }
                            })
            );

            items.add(new CategoryItem<>(
                            "Empty Folders",
                            emptyFolderItems,
                            loadIcon(R.mipmap.empty_folder),
                            new Summarizer<EmptyFolderItem>() {
                                @Override
                                public String summarize(ArrayList<SelectableItem<EmptyFolderItem>> items) {
                                    // Shows only the folder count followed by a fixed suffix; no
                                    // byte size is recorded and the page total is not touched,
                                    // even for an empty list.
                                    return items.size() + "个";
                                }
                            })
            );

            items.add(new CategoryItem<>(
                            "Camera Thumbnail",
                            cameraItems,
                            loadIcon(R.mipmap.thumbnail),
                            new Summarizer<ThumbnailItem>() {
                                @Override
                                public String summarize(ArrayList<SelectableItem<ThumbnailItem>> items) {
                                    if (items.size() <= 0) {
                                        return "none";
                                    }

                                    long totalSize = 0;
                                    for (SelectableItem<ThumbnailItem> item : items) {
                                        // Thumbnail rows are measured by their size field.
                                        totalSize += item.checked ? item.value.size : 0;
                                    }

                                    thumbnailSize = totalSize;
                                    JunkSelectPage.this.updateTotalSize();
                                    return FileUtils.formatSize(totalSize);
                                }
                            })
            );
        }

        /**
         * Resolves a drawable resource through the activity's Resources when the adapter is built.
         */
        private Drawable loadIcon(int id) {
            return getActivity().getResources().getDrawable(id);
        }

        /**
         * Passing the parent with attach false lets the row take the parent's layout params while
         * RecyclerView attaches it itself.
         */
        private View inflateItem(int id, ViewGroup viewGroup) {
            return LayoutInflater.from(viewGroup.getContext()).inflate(id, viewGroup, false);
        }

        /**
         * Maps a view type from getItemViewType to a holder and layout. The types for empty
         * folders and thumbnails, and any other value, reach the default branch and get a
         * ThumbnailTitleHolder, whose bindContent fills nothing.
         */
        public JunkViewHolder createHolder(ViewGroup viewGroup, int viewType) {
            JunkViewHolder holder;

            switch (viewType) {
                case 0:
                    holder = new CategoryHolder(inflateItem(R.layout.item_jc_title, viewGroup));
                    break;
                case 1:
                    holder = new ApkHolder(inflateItem(R.layout.item_jc_apk_file, viewGroup));
                    break;
                case 65537:
                    holder = new UselessFileHolder(inflateItem(R.layout.item_jc_app, viewGroup));
                    break;
                case 131073:
                    holder = new CacheHolder(inflateItem(R.layout.item_jc_cache, viewGroup));
                    break;
                case 196609:
                    holder = new CustomHolder(inflateItem(R.layout.item_jc_custom, viewGroup));
                    break;
                default:
                    holder = new ThumbnailTitleHolder(inflateItem(R.layout.item_thumbnail_title, viewGroup));
                    break;
            }

            return holder;
        }

        public void bindHolder(JunkViewHolder holder, int position) {
            // The holder reads the row from items by position, so binding always uses the current
            // flat list.
            holder.bindPosition(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {

            Selectable selectable = items.get(position);
            int type;

            // Category rows are type 0; a child row is typed by the class of the value it wraps,
            // and each type matches a case, or the default, in createHolder.
            if (selectable instanceof CategoryItem) {
                type = 0;
            } else {
                Object item = selectable.value;

                // View type depends on the kind of junk item wrapped by the row
                type = item instanceof ApkItem ? 1 :
                        item instanceof AppItem ? 65537 :
                                item instanceof CacheItem ? 131073 :
                                         item instanceof CustomItem ? 196609 :
                                                 item instanceof EmptyFolderItem ? 262145 :
                                                        item instanceof ThumbnailItem ? 327681 :  393216;
            }

            return type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
            // The cast holds because createHolder only returns JunkViewHolder subclasses.
            bindHolder((JunkViewHolder)v, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Child row for a custom-path item: its alias, the full absolute path and the formatted
         * size.
         */
        class CustomHolder extends CheckableHolder {
            TextView categoryText;
            TextView pathText;
            TextView sizeText;

            CustomHolder(View view) {
                super(view);
                this.categoryText = (TextView) findView(R.id.file_category);
                this.pathText = (TextView) findView(R.id.file_path);
                this.sizeText = (TextView) findView(R.id.file_size);
            }

            @Override
            void bindContent(Selectable item) {
                // Rows whose value is of another type leave the views unchanged.
                if (item.value instanceof CustomItem) {
                    CustomItem fileItem = (CustomItem)item.value;

                    this.categoryText.setText(fileItem.alias);
                    this.pathText.setText(fileItem.absolutePath);
                    this.sizeText.setText(FileUtils.formatSize(fileItem.fileSize));
                }
            }
        }


        /**
         * Child row for an app cache: cache type, the owning app's icon and label, a shortened
         * path and the cache size.
         */
        class CacheHolder extends CheckableHolder {
            TextView typeText;
            ImageView iconView;
            TextView labelText;
            TextView pathText;
            TextView sizeText;

            CacheHolder(View view) {
                super(view);
                this.typeText = (TextView) findView(R.id.cache_type);
                this.iconView = (ImageView) findView(R.id.icon);
                this.labelText = (TextView) findView(R.id.label);
                this.pathText = (TextView) findView(R.id.file_path);
                this.sizeText = (TextView) findView(R.id.file_size);
            }

            @Override
            void bindContent(Selectable item) {
                if (item.value instanceof CacheItem) {
                    CacheItem cacheItem = (CacheItem)item.value;
                    this.typeText.setText(cacheItem.cacheType);

                    try {
                        // If the package is not found, the exception is only logged and the icon
                        // view is left as it was.
                        this.iconView.setImageDrawable(getActivity().getPackageManager().getApplicationIcon(cacheItem.packageName));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    this.labelText.setText(cacheItem.defaultLabel);
                    this.pathText.setText(FileUtils.shortenPath(cacheItem.cachePath));
                    this.sizeText.setText(FileUtils.formatSize(cacheItem.cacheSize));
                }
            }
        }



        /**
         * Child row for files left by an app: app icon, label, shortened path and size.
         */
        class UselessFileHolder extends CheckableHolder {
            private final ImageView iconView;
            private final TextView labelText;
            private final TextView pathText;
            private final TextView sizeText;

            UselessFileHolder(View view) {
                super(view);
                this.iconView = (ImageView) findView(R.id.icon);
                this.labelText = (TextView) findView(R.id.label);
                this.pathText = (TextView) findView(R.id.file_path);
                this.sizeText = (TextView) findView(R.id.file_size);
            }

            @Override
            void bindContent(Selectable item) {
                if (item.value instanceof AppItem) {
                    AppItem appItem = (AppItem)item.value;

                    try {
                        this.iconView.setImageDrawable(getActivity().getPackageManager().getApplicationIcon(appItem.packageName));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    this.labelText.setText(appItem.defaultLabel);
                    this.pathText.setText(FileUtils.shortenPath(appItem.path));
                    this.sizeText.setText(FileUtils.formatSize(appItem.fileSize));
                }
            }
        }


        /**
         * Child row for an APK file, with install status and a click action that depends on it.
         */
        class ApkHolder extends CheckableHolder {
            ImageView iconView;
            TextView appNameText;
            TextView versionText;
            TextView installInfoText;
            TextView sizeText;

            ApkHolder(View view) {
                super(view);
                this.iconView = (ImageView) findView(R.id.icon);
                this.appNameText = (TextView) findView(R.id.app_name);
                this.versionText = (TextView) findView(R.id.version_name);
                this.installInfoText = (TextView) findView(R.id.install_info);
                this.sizeText = (TextView) findView(R.id.file_size);
            }

            @Override
            void bindContent(Selectable item) {
                if (item.value instanceof ApkItem) {
                    final ApkItem apkItem = (ApkItem)item.value;

                    try {
                        this.iconView.setImageDrawable(getActivity().getPackageManager().getApplicationIcon(apkItem.packageName));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // Not installed: the icon read from the archive, so a recycled row does
                        // not keep another app's icon.
                        this.iconView.setImageDrawable(apkItem.icon);
                    }

                    this.appNameText.setText(apkItem.label);
                    this.sizeText.setText(FileUtils.formatSize(apkItem.fileSize));
                    this.versionText.setText("version name: " + apkItem.versionName);

                    // The download time is the APK file's last-modified time, read from disk on
                    // every bind.
                    String info = "download time: " + DateFormats.formatDate(new File(apkItem.absolutePath).lastModified());

                    // Installed APKs clear any click listener left from an uninstalled row this
                    // holder showed before, then add the package's last update time. If the
                    // package can no longer be found, the second line reads "installed" instead.
                    if (apkItem.installed) {
                        this.itemView.setOnClickListener(null);

                        try {
                            info += "\nupdate time: " + DateFormats.formatDate(getActivity()
                                    .getPackageManager()
                                    .getPackageInfo(apkItem.packageName, 0)
                                    .lastUpdateTime);
                        } catch (PackageManager.NameNotFoundException e) {
                            info += "\ninstalled";
                        }
                    } else {
                        info += "\nclick to install";
                        // Tapping an uninstalled APK row only shows a short toast with its label.
                        this.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(view.getContext(), "安装;" + apkItem.label, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    this.installInfoText.setText(info);
                }
            }
        }

        /**
         * Base holder: each bind fills content first and check state second, both from the row at
         * that position in items.
         */
        abstract class JunkViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;

            JunkViewHolder(View view) {
                super(view);
                // Looked up by the checkbox id from the support design R class; it is null for
                // layouts without that view, which CheckableHolder tests for.
                this.checkBox = view.findViewById(android.support.design.R.id.checkbox);
            }

            View findView(int id) {
                return itemView.findViewById(id);
            }

            abstract void bindContent(Selectable item);

            void bindPosition(int position) {
                // Content is bound first because CategoryHolder clears the checkbox listener
                // there, before bindCheckState calls setChecked.
                bindContent(items.get(position));
                bindCheckState(items.get(position));
            }

            abstract void bindCheckState(Selectable item);
        }

        /**
         * Title row of a category: icon, title and summarizer text, with a checkbox that applies
         * to all children.
         */
        class CategoryHolder extends JunkViewHolder {
            ImageView iconView;
            TextView titleText;
            TextView descriptionText;

            CategoryHolder(View view) {
                super(view);
                this.iconView = (ImageView) findView(R.id.icon);
                this.titleText = (TextView) findView(R.id.title);
                this.descriptionText = (TextView) findView(R.id.description);
            }

            @Override
            void bindContent(Selectable item) {
                if (item instanceof CategoryItem) {
                    final CategoryItem category = (CategoryItem)item;

                    this.iconView.setImageDrawable(category.icon);
                    this.titleText.setText(category.title);
                    // The summarizer also refreshes that category's byte field and the page total,
                    // so every title bind recomputes the sums.
                    this.descriptionText.setText(category.summarize());
                    // Cleared before bindCheckState calls setChecked, so rebinding does not fire a
                    // listener left over from another category and overwrite that category's
                    // children.
                    this.checkBox.setOnCheckedChangeListener(null);
                    this.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList children = category.children;

                            // Toggle expansion: show or hide the category's children below it
                            if (items.containsAll(children)) {
                                items.removeAll(children);
                            } else {
                                // Children go right after the category row. Example: with "Caches"
                                // at index 2 and 4 children, they take indices 3 to 6 and the
                                // following categories move down four places.
                                int position = items.indexOf(category) + 1;
                                items.addAll(position, children);
                            }

                            JunkAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            void bindCheckState(final Selectable item) {
                final CategoryItem category = (CategoryItem) item;

                this.itemView.setEnabled(true);
                // Only categories with children can be expanded.
                this.itemView.setEnabled(category.children.size() > 0);
                // The empty-folder category is forced checked and locked. It is matched by the
                // exact title string given in the adapter constructor, so changing that title
                // changes this behaviour.
                if (category.title.equals("Empty Folders")) {
                    this.checkBox.setChecked(true);
                    this.checkBox.setEnabled(false);
                    this.itemView.setEnabled(false);
                    category.checked = true;
                } else {
                    this.checkBox.setEnabled(true);
                    this.checkBox.setChecked(category.checked);
                    // Toggling a category sets every child to the same state; the rebind that
                    // follows reruns the title's summarizer, so the sums follow.
                    this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                            for (Object child : category.children) {
                                ((SelectableItem) child).checked = checked;
                            }

                            category.checked = checked;
                            JunkAdapter.this.notifyDataSetChanged();
                        }
                    });
                }

                // Disabled after the generic setup, so the thumbnail category can be neither
                // expanded nor toggled, and its children keep the checked state they started with.
                if (category.title.equals("Camera Thumbnail")) {
                    this.itemView.setEnabled(false);
                    this.checkBox.setEnabled(false);
                }

            }
        }



        /**
         * Child rows, tinted with a fixed background colour, whose checkbox edits the wrapped
         * item's checked flag.
         */
        abstract class CheckableHolder extends JunkViewHolder {
            CheckableHolder(View view) {
                super(view);
                this.itemView.setBackgroundColor(0xFFEFF5F7);
            }

            @Override
            void bindCheckState(final Selectable item) {
                if (this.checkBox != null) {
                    // Cleared before setChecked so that binding this row does not fire the
                    // listener installed for the row it showed before.
                    this.checkBox.setOnCheckedChangeListener(null);
                    this.checkBox.setChecked(item.checked);
                    this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                            item.checked = checked;
                            // The cast holds because only SelectableItem rows get a
                            // CheckableHolder; their category was set by the CategoryItem
                            // constructor, which ran before any child could enter items.
                            SelectableItem child = (SelectableItem)item;
                            // The title row may be scrolled off and not rebound, so its sum and the
                            // page total are refreshed here.
                            child.category.summarize();

                            // The category is checked only while all of its children are checked
                            if (checked) {
                                // Example: with children A, B and C where only B is unchecked,
                                // checking B finds no unchecked child and the category stays
                                // checked; checking A while C is unchecked sets it back to false.
                                child.category.checked = true;
                                Iterator iterator = child.category.children.iterator();

                                while (iterator.hasNext()) {
                                    Selectable other = (Selectable) iterator.next();
                                    if (!other.checked) {
                                        child.category.checked = false;
                                        break;
                                    }
                                }

                                JunkAdapter.this.notifyDataSetChanged();
                            } else {
                                child.category.checked = false;
                                JunkAdapter.this.notifyDataSetChanged();
                            }

                        }
                    });
                }

            }
        }

        /**
         * Holder from createHolder's default branch; it binds no content, only the inherited check
         * state when the layout has a checkbox.
         */
        class ThumbnailTitleHolder extends CheckableHolder {
            ThumbnailTitleHolder(View view) {
                super(view);
            }

            @Override
            void bindContent(Selectable item) {

            }
        }
    }

    /**
     * Title row for one category. Its checked flag starts true only when every child is checked.
     * Example: children true, false, true start at true, flip to false at the second and stay
     * false.
     */
    class CategoryItem<T> extends Selectable<T> {
        Drawable icon;
        String title;
        ArrayList<SelectableItem<T>> children;
        final Summarizer<T> summarizer;

        CategoryItem(String title, ArrayList<SelectableItem<T>> children, Drawable icon, Summarizer<T> summarizer) {
            this.icon = icon;
            this.title = title;
            this.children = children;
            this.summarizer = summarizer;
            // An empty category stays unchecked, since boolean fields default to false.
            if (children.size() > 0) {
                this.checked = children.get(0).checked;
                Iterator<SelectableItem<T>> iterator = children.iterator();

                while(iterator.hasNext()) {
                    SelectableItem<T> child = iterator.next();
                    // Set for every child, the first included, so toggling any child row can reach
                    // and update its category.
                    child.category = this;
                    if (this.checked != child.checked) {
                        this.checked = false;
                    }
                }
            }

        }

        /**
         * Delegates to the category's summarizer with the live children list.
         */
        String summarize() {
            return this.summarizer.summarize(this.children);
        }
    }

    /**
     * Wraps a scan result; new items start checked, and only setApkFiles overrides that.
     */
    class SelectableItem<T> extends Selectable<T> {
        CategoryItem category;

        SelectableItem(T value) {
            super(value);
            this.checked = true;
        }
    }
    /**
     * Common row type holding a checked flag and a value; CategoryItem uses the no-argument
     * constructor, so its value stays null.
     */
    class Selectable<T> {
        boolean checked;
        T value;

        Selectable() {
        }

        Selectable(T value) {
            this.value = value;
        }
    }

    /**
     * Produces a title row's description from the category's children; most implementations also
     * store the checked byte sum in the page's field.
     */
    interface Summarizer<T> {
        String summarize(ArrayList<SelectableItem<T>> items);
    }
}
