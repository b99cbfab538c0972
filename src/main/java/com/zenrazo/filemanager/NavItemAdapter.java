/*
 * Adapts the drawer's list of FileItems to nav_item rows and recycles convertView when the list
 * passes one. The storage figures are read from the fragment at bind time. A row therefore shows
 * new figures only after notifyDataSetChanged, which StorageInfoTask and NavigationDrawerToggle
 * call.
 */
package com.zenrazo.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's rows: each item's icon and label. The primary (position 1) and external
 * (position 2) storage rows also show their total and free space once the fragment knows them.
 */
class NavItemAdapter extends BaseAdapter {
    final NavigationDrawerFragment fragment;
    private final Context context;
    private List items = new ArrayList();

    NavItemAdapter(NavigationDrawerFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged.
     * The list is kept as given, so later changes to it appear on the next bind.
     */
    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow positions, not items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its old text and info visibility, which is why every field below
        // is set again on every bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.nav_item, parent, false);
        FileItem item = (FileItem) items.get(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(item.getIcon());
        ((TextView) view.findViewById(R.id.name)).setText(item.getName());

        // Any position other than 1 or 2 gets no total, and that hides the info line. Position 2
        // with total 29.72 and free 10.5 shows the two labels followed by 29.72GB and 10.5GB.
        String total = position == 1 ? fragment.internalDiskTotalSpace : position == 2 ? fragment.externalDiskTotalSpace : null;
        // Read for every row but used only when total is set, that is, at positions 1 and 2.
        String free = position == 1 ? fragment.internalDiskFreeSpace : fragment.externalDiskFreeSpace;
        TextView info = (TextView) view.findViewById(R.id.info);
        // A storage row whose total is still null keeps its info line hidden until the fragment
        // has the figure.
        info.setVisibility(total == null ? View.GONE : View.VISIBLE);
        if (total != null) {
            info.setText(context.getString(R.string.file_mgr_disk_total_space) + " " + total + "GB, "
                    + context.getString(R.string.file_mgr_disk_free_space) + " " + free + "GB");
        }
        return view;
    }
}
