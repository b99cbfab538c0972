/*
 * Binds a list of FileItem objects to Android adapter rows, as either a detailed list row or a
 * grid cell depending on viewMode, which getView reads on every call. Each bind sets a type icon
 * from the IconProvider or the default icon, then the name, size and date text and the selection
 * decoration, and may finally hand the same ImageView to the ThumbnailLoader. The selectionMode
 * and thumbnailsPaused flags are shared by both row builders, so changing them affects every row
 * bound afterwards. Turning selection mode off also clears every item's selected flag, and
 * sortItems reorders the backing list in place.
 */
package com.zenrazo.filemanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list of FileItem objects; both row builders cast each element to FileItem, so any other
	 * type added through setItems fails with a ClassCastException when its row is bound.
	 */
	private ArrayList items = new ArrayList();
	private Drawable checkedIcon, uncheckedIcon, checkedQuarterIcon,
			uncheckedQuarterIcon, gridCheckBackground, gridBackground,
			defaultIcon;

	private Context context;
	private boolean selectionMode = false;
	/**
	 * An alpha of 38 out of 255 gives a near-black overlay at about 15% opacity behind selected
	 * list rows.
	 */
	private int selectedBackground = Color.argb(38, 1, 1, 1);
	/**
	 * A colour value of 0 is fully transparent, so unselected rows show whatever is behind them.
	 */
	private int unselectedBackground = 0;
	private IconProvider iconProvider;
	private ThumbnailLoader thumbnailLoader;
	/**
	 * While this is true, binds skip thumbnail loading and rows keep the icon from the MIME type.
	 */
	private boolean thumbnailsPaused = false;
	// 65537 = list view, 65538 = grid view
	private int viewMode = 65537;

	/**
	 * All drawables are loaded once here and reused on every bind; the adapter owns its
	 * ThumbnailLoader, which cancelThumbnailLoads shuts down.
	 */
	public FileListAdapter(Context context, IconProvider iconProvider) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		checkedIcon = context.getResources()
				.getDrawable(R.drawable.ic_button_checked);
		uncheckedIcon = context.getResources().getDrawable(
				R.drawable.ic_button_unchecked);
		checkedQuarterIcon = context.getResources()
				.getDrawable(R.drawable.ic_button_checked_quarter_bg);
		uncheckedQuarterIcon = context.getResources().getDrawable(
				R.drawable.ic_button_unchecked_quarter_bg);
		gridCheckBackground = context.getResources().getDrawable(
				R.drawable.ic_file_mgr_grid_view_check_bg);
		gridBackground = context.getResources()
				.getDrawable(R.drawable.ic_file_mgr_grid_view_bg);
		defaultIcon = context.getResources().getDrawable(R.drawable.ic_file);
		this.iconProvider = iconProvider;
		this.thumbnailLoader = new ThumbnailLoader(context);
	}

	private View getListView(final int position, View convertView,
			ViewGroup parent) {
		View view;
		// A recycled row still holds the previous item's state, so every branch below sets both
		// the shown and the hidden state. Otherwise a stale check mark or background would stay on
		// the row.
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.fileitem, parent, false);
		}

		final FileItem item = (FileItem) items.get(position);

		ImageView iv = (ImageView) view.findViewById(R.id.icon);
		TextView nameView = (TextView) view.findViewById(R.id.name);
		TextView typeView = (TextView) view.findViewById(R.id.info);
		TextView dateView = (TextView) view.findViewById(R.id.fileDate);
		TextView sizeView = (TextView) view.findViewById(R.id.fileSize);
		ImageView selectIcon = (ImageView) view.findViewById(R.id.select_icon);
		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.list_view_container);

		// A missing provider and a provider that returns null for the MIME type both fall back to
		// defaultIcon.
		if (iconProvider != null) {
			Drawable icon = iconProvider.getIcon(item.getMimeType());
			if (icon != null) {
				iv.setImageDrawable(icon);
			} else {
				iv.setImageDrawable(defaultIcon);
			}
		} else {
			iv.setImageDrawable(defaultIcon);
		}
		// At densities up to medium (160 dpi) the text is switched to the framework Medium and
		// Small styles; at higher densities the text keeps the layout's own styles.
		if (getScreenDensity() <= DisplayMetrics.DENSITY_MEDIUM) {
			nameView.setTextAppearance(context,
					android.R.style.TextAppearance_Medium);
			sizeView.setTextAppearance(context,
					android.R.style.TextAppearance_Small);
			typeView.setTextAppearance(context,
					android.R.style.TextAppearance_Small);
			dateView.setTextAppearance(context,
					android.R.style.TextAppearance_Small);
		}

		nameView.setText(item.getName());
		sizeView.setText(formatSize(item));
		typeView.setText(item.getMimeType());
		if (item.getDate() != null) {
			// A new formatter is built on each bind, producing year/month/day followed by 24-hour
			// time with seconds.
			dateView.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
					.format(item.getDate()));
		} else {
			dateView.setText("");
		}

		if (selectionMode) {
			selectIcon.setVisibility(View.VISIBLE);
			// setPadding takes pixels; the 30 px on the right keeps the size text clear of the
			// visible check icon.
			sizeView.setPadding(0, 0, 30, 0);
			if (item.isSelected()) {
				selectIcon.setImageDrawable(checkedIcon);
				linearLayout.setBackgroundColor(selectedBackground);
			} else {
				selectIcon.setImageDrawable(uncheckedIcon);
				linearLayout.setBackgroundColor(unselectedBackground);
			}
		} else {
			selectIcon.setVisibility(View.GONE);
			sizeView.setPadding(0, 0, 0, 0);
			linearLayout.setBackgroundColor(unselectedBackground);
		}

		// getMimeType() must not be null when thumbnails are not paused, because startsWith is
		// called on it. Only MIME types beginning with "image" or "video" get a thumbnail, which goes
		// into the same ImageView that just received the fallback icon.
		if (thumbnailLoader != null
				&& !thumbnailsPaused
				&& (item.getMimeType().startsWith("image") || item.getMimeType()
						.startsWith("video"))) {
			thumbnailLoader.displayThumbnail(item, iv);
		}

		return view;
	}

	/**
	 * Folders yield a single space, which getGridView checks for. Other sizes are truncated
	 * by shifting: 5,000,000 >> 20 = 4 gives "4 MB". Exactly 1,048,576 is not > 1 << 20, so it
	 * shows "1024 KB".
	 */
	private String formatSize(FileItem item) {
		String custBase = "";
		if (!item.isDirectory()) {
			long dispSize = item.getSize();
			if (dispSize > 1 << 20) {
				dispSize = dispSize >> 20;
				custBase = " MB";
			} else if (dispSize > 1 << 10) {
				dispSize = dispSize >> 10;
				custBase = " KB";
			} else if (dispSize < 1 << 10) {
				custBase = " Bytes";
			} else {
				custBase = " Bytes";
			}
			return dispSize + custBase;
		} else {
			return " ";
		}
	}

	/**
	 * Mirrors getListView with the grid layout, a date-only format, and a drawable background in
	 * place of a colour. The thumbnail step likewise needs a non-null MIME type unless thumbnails
	 * are paused.
	 */
	private View getGridView(final int position, View convertView,
			ViewGroup parent) {
		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.fileitem_grid, parent, false);
		}

		final FileItem item = (FileItem) items.get(position);

		ImageView iv = (ImageView) view.findViewById(R.id.icon);
		TextView nameView = (TextView) view.findViewById(R.id.name);
		ImageView si = (ImageView) view.findViewById(R.id.select_icon);
		ImageView sibg = (ImageView) view.findViewById(R.id.select_icon_bg);
		TextView tv = (TextView) view.findViewById(R.id.fileSize);
		TextView dv = (TextView) view.findViewById(R.id.fileDate);
		LinearLayout ll = (LinearLayout) view
				.findViewById(R.id.grid_view_container);

		if (iconProvider != null) {
			Drawable icon = iconProvider.getIcon(item.getMimeType());
			if (icon != null)
				iv.setImageDrawable(icon);
			else
				iv.setImageDrawable(defaultIcon);
		} else {
			iv.setImageDrawable(defaultIcon);
		}
		if (getScreenDensity() <= DisplayMetrics.DENSITY_MEDIUM) {
			nameView.setTextAppearance(context,
					android.R.style.TextAppearance_Medium);
			tv.setTextAppearance(context, android.R.style.TextAppearance_Small);
			dv.setTextAppearance(context, android.R.style.TextAppearance_Small);
		}
		nameView.setText(item.getName());
		// The " " returned for folders is the signal to show the MIME type instead of a
		// size.
		tv.setText(formatSize(item).equals(" ") ? item.getMimeType()
				: formatSize(item));
		if (item.getDate() != null) {
			// Grid cells show only year-month-day, for example a date formats as four-digit year,
			// month and day separated by hyphens.
			dv.setText(new SimpleDateFormat("yyyy-MM-dd").format(item.getDate()));
		} else {
			dv.setText("");
		}
		if (selectionMode) {
			si.setVisibility(View.VISIBLE);
			sibg.setVisibility(View.VISIBLE);
			// In grid mode, selection swaps both the check icon and its quarter-circle backing,
			// plus the whole cell's background drawable.
			if (item.isSelected()) {
				si.setImageDrawable(checkedIcon);
				sibg.setImageDrawable(checkedQuarterIcon);
				ll.setBackgroundDrawable(gridCheckBackground);
			} else {
				si.setImageDrawable(uncheckedIcon);
				sibg.setImageDrawable(uncheckedQuarterIcon);
				ll.setBackgroundDrawable(gridBackground);
			}
		} else {
			si.setVisibility(View.GONE);
			sibg.setVisibility(View.GONE);
			ll.setBackgroundDrawable(gridBackground);
		}

		if (thumbnailLoader != null
				&& !thumbnailsPaused
				&& (item.getMimeType().startsWith("image") || item.getMimeType()
						.startsWith("video"))) {
			thumbnailLoader.displayThumbnail(item, iv);
		}
		return view;
	}

	/**
	 * Only the flags change; rows show the cleared state when they are next bound.
	 */
	private void clearSelection() {
		// toggle all flags for all items to false
		if (items != null && items.size() > 0) {
			for (FileItem item : (ArrayList<FileItem>) items) {
				item.setSelected(false);
			}

		}
	}

	/**
	 * Returns the internal list itself, so changes made through it change what the adapter shows.
	 */
	public List getItems() {
		return items;
	}

	public void setViewMode(int vm) {
		this.viewMode = vm;
	}

	/**
	 * Copies the caller's elements into the existing list, so later changes to the caller's list
	 * do not reach the adapter; a null list leaves the adapter empty.
	 */
	public void setItems(List list) {
		if (items != null) {
			items.clear();
		} else {
			items = new ArrayList();
		}
		if (list != null) {
			items.addAll(list);
		}
	}

	/**
	 * Leaving selection mode clears every flag, so entering it again starts with nothing checked.
	 */
	public void setSelectionMode(boolean on) {
		this.selectionMode = on;
		if (!on) {
			clearSelection();
		}
	}

	/**
	 * Sorts the backing list in place, and the comparators receive this adapter. Any code other
	 * than the four handled leaves the order unchanged.
	 */
	public void sortItems(int sortOption) {
		switch (sortOption) {
		case 65539:
			Collections.sort(items, new FileNameComparator(this, true));
			break;
		case 65540:
			Collections.sort(items, new FileNameComparator(this, false));
			break;
		case 65541:
			Collections.sort(items, new FileSizeComparator(this, true));
			break;
		case 65542:
			Collections.sort(items, new FileSizeComparator(this, false));
			break;
		default:
			break;
		}
	}

	public void setThumbnailsPaused(boolean paused) {
		this.thumbnailsPaused = paused;
	}

	public boolean isSelectionMode() {
		return this.selectionMode;
	}

	public int getScreenDensity() {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Delegates to the loader's shutdown.
	 */
	public void cancelThumbnailLoads() {
		thumbnailLoader.shutdown();
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	/**
	 * The position is used as the id, so ids follow rows rather than items and change after
	 * sortItems or setItems.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView,
			ViewGroup viewGroupParent) {
		View view = null;
		switch (viewMode) {
		case 65537:
			view = getListView(position, convertView, viewGroupParent);
			break;
		case 65538:
			view = getGridView(position, convertView, viewGroupParent);
			break;
		default:
			break;
		}
		return view;
	}

}
