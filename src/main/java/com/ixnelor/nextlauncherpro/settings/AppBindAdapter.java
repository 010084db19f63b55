/*
 * Lists installed app entries, filters them by label prefix, and binds the tapped entry to a
 * launcher tile. getFilter swaps filteredItems between the full originalItems and a matching
 * subset. getCount and getView read filteredItems. A row's click handler finds the tile under
 * LauncherState.dropTarget. It writes that entry's "activity##package" key and label into the
 * tile's tags, sets its icon, and saves it through LauncherUtils.saveTileToDb; tiles inside a
 * folder go through updateFolderItem instead. The handler ends by finishing the host, so context
 * must be a BindAppActivity.
 */
package com.ixnelor.nextlauncherpro.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.j.Tile;

import java.util.ArrayList;

public class AppBindAdapter extends BaseAdapter implements Filterable {

	Context context;
	int screenWidth;

	Typeface typeface;

	/**
	 * Both lists start as the same object passed to the constructor. Filtering with text points
	 * filteredItems at a new list, while an empty query points it back at originalItems.
	 */
	private ArrayList<AppEntry> originalItems;
	private ArrayList<AppEntry> filteredItems;
	/**
	 * Color string passed to Color.parseColor for every row's icon frame.
	 */
	String backgroundColor;

	public AppBindAdapter(ArrayList<AppEntry> items, Context context,
			int screenWidth, String backgroundColor, Typeface typeface) {
		this.originalItems = items;
		this.filteredItems = items;
		this.context = context;
		this.screenWidth = screenWidth;
		this.backgroundColor = backgroundColor;
		this.typeface = typeface;
	}

	/**
	 * Finds the folder tile on the current page whose TILE_FOLDER_ID matches the drop target's
	 * tile. In its TILE_FOLDER_LIST it renames the first entry whose number equals the drop
	 * target's TILE_NO. The database save runs whenever the folder id is non-empty, whether or not
	 * a folder tile matched.
	 */
	private void updateFolderItem(String pkgName, String pkgLabel) {
		int tileNo = (Integer) LauncherState.dropTarget.getChildAt(0).getTag(
				R.string.TILE_NO);
		String folderId = String.valueOf(LauncherState.dropTarget.getChildAt(0)
				.getTag(R.string.TILE_FOLDER_ID));
		if (!"".equals(folderId)) {
			// Only RelativeLayout children of tileGrid are treated as tiles, and each one holds
			// the tile view as its first child.
			for (int num = 0; num < PageFragment.tileGrid.getChildCount(); num++) {
				if (PageFragment.tileGrid.getChildAt(num) instanceof RelativeLayout) {
					RelativeLayout tileLayout = (RelativeLayout) PageFragment.tileGrid
							.getChildAt(num);
					RelativeLayout tile = (RelativeLayout) tileLayout
							.getChildAt(0);
					if ("FOLDER".equals(tile.getTag(R.string.TILE_TYPE))) {
						if (folderId.equals(tile
								.getTag(R.string.TILE_FOLDER_ID))) {
							@SuppressWarnings("unchecked")
							ArrayList<Tile> tiles = (ArrayList<Tile>) tile
									.getTag(R.string.TILE_FOLDER_LIST);
							// Only the first entry with a matching number is updated; if none
							// matches, the list is left as it was.
							for (int i = 0; i < tiles.size(); i++) {
								if (tileNo == tiles.get(i).getNumber()) {
									tiles.get(i).setPackageName(pkgName);
									tiles.get(i).setName(pkgLabel);
									break;
								}
							}
							// The list was edited in place, so this stores the same object back
							// under the tag; the outer break then stops at the first matching
							// folder.
							tile.setTag(R.string.TILE_FOLDER_LIST, tiles);
							break;
						}
					}
				}
			}
			LauncherUtils.saveTileToDb(context, LauncherState.dropTarget,
					PageFragment.folderOpen, folderId);
		}
	}

	public int getCount() {
		return filteredItems.size();
	}

	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults oReturn = new FilterResults();
				ArrayList<AppEntry> results = new ArrayList<AppEntry>();
				if (originalItems == null)
					originalItems = new ArrayList<AppEntry>(filteredItems);
				// A null or empty query returns originalItems itself, not a copy, as the filtered
				// set.
				if (constraint == null || constraint.length() == 0) {
					oReturn.count = originalItems.size();
					oReturn.values = originalItems;
				} else {
					// The match is a case-insensitive prefix of the label: the query "ca" keeps
					// "Camera" and "Calendar" but not "Music Cast".
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < originalItems.size(); i++) {
						String entryName = originalItems.get(i).getLabel();
						if (entryName.toLowerCase().startsWith(
								constraint.toString())) {

							results.add(originalItems.get(i));
						}

					}
					oReturn.count = results.size();
					oReturn.values = results;

				}
				return oReturn;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Filter delivers publishResults on the UI thread, so getCount and getView see the
				// new list once the list is redrawn.
				filteredItems = (ArrayList<AppEntry>) results.values;
				AppBindAdapter.this.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Returns the position itself, not the AppEntry; callers must index filteredItems to reach the
	 * entry.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView label;
		ImageView icon;
		LinearLayout container;
		FrameLayout iconFrame;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		// A recycled row carries its ViewHolder in its tag, so the findViewById lookups run only
		// when a row is first inflated.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.listitem, null);
			vh = new ViewHolder();
			vh.container = convertView
					.findViewById(R.id.llContainer);
			vh.label = convertView
					.findViewById(R.id.authorlistitem_authorName);
			vh.icon = convertView
					.findViewById(R.id.authorlistitem_pic);
			vh.iconFrame = convertView
					.findViewById(R.id.allappsframe);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Any exception while filling the row is caught and ignored. The row keeps whatever was
		// set before the failure and is still returned.
		try {
			vh.label.setSingleLine(true);
			vh.label.setEllipsize(TextUtils.TruncateAt.END);
			vh.label.setText(filteredItems.get(position).getLabel());
			vh.label.setTextColor(Color.WHITE);
			// All sizes come from screenWidth by integer division. For example, 660 gives 30 px text,
			// a 110 px frame and 22 px padding.
			vh.label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					screenWidth / 22);
			vh.label.setTypeface(typeface);
			int iconFrameSize = screenWidth / 6;
			vh.iconFrame.getLayoutParams().width = iconFrameSize;
			vh.iconFrame.getLayoutParams().height = iconFrameSize;
			int padding = iconFrameSize / 5;
			vh.icon.setPadding(padding, padding, padding, padding);

			// The icon is looked up by the same "activity##package" key that a bind later stores
			// in the tile's TILE_PKG_NAME tag.
			LauncherUtils.setIconFromName(
					context,
					vh.icon,
					filteredItems.get(position).getActivityName() + "##"
							+ filteredItems.get(position).getPackageName());
			vh.iconFrame.setBackgroundColor(Color.parseColor(backgroundColor));
			// A new listener is attached on every getView call, so a recycled row always acts on
			// the position it currently shows.
			vh.container.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					// The settings screen's name and preview are updated only while both static
					// views are set.
					if (TileSettingActivity.appNameText != null
							&& TileSettingActivity.iconPreview != null) {
						TileSettingActivity.appNameText
								.setText(filteredItems.get(position).getLabel());
						TileSettingActivity.iconPreview.invalidate();
						TileSettingActivity.iconPreview.setImageResource(0);
						LauncherUtils.setIconFromName(
								context,
								TileSettingActivity.iconPreview,
								filteredItems.get(position).getActivityName()
										+ "##"
										+ filteredItems.get(position)
												.getPackageName());
					}
					// With no drop target, or one without a tile child, the tile selected in
					// TileSettingActivity becomes the drop target, if one exists.
					if (LauncherState.dropTarget == null
							|| LauncherState.dropTarget.getChildAt(0) == null) {
						if (TileSettingActivity.selectedTile != null) {
							LauncherState.dropTarget = TileSettingActivity.selectedTile;
						}
					}
					RelativeLayout tile = LauncherState.dropTarget != null ? (RelativeLayout) LauncherState.dropTarget
							.getChildAt(0) : null;
					// With no tile to bind to, the screen closes with nothing saved and no
					// success shown.
					if (tile == null) {
						((BindAppActivity) context).finish();
						return;
					}
					// The toast reads "<label> <success text>", for example "Camera" followed by
					// the app_bind_successful string.
					Toast.makeText(
							context,
							filteredItems.get(position).getLabel()
									+ " "
									+ context.getResources().getString(
											R.string.app_bind_successful),
							Toast.LENGTH_SHORT).show();
					tile.setTag(
							R.string.TILE_PKG_NAME,
							filteredItems.get(position).getActivityName()
									+ "##"
									+ filteredItems.get(position)
											.getPackageName());
					tile.setTag(R.string.TILE_NAME, filteredItems
							.get(position).getLabel());
					LauncherUtils.setIconFromName(
							context,
							(ImageView) tile.getChildAt(0),
							filteredItems.get(position).getActivityName()
									+ "##"
									+ filteredItems.get(position)
											.getPackageName());
					// A non-empty TILE_FOLDER_ID sends the save through updateFolderItem, which
					// saves with that folder id; otherwise the tile is saved with a null folder
					// id.
					if (!TextUtils.isEmpty((String) LauncherState.dropTarget.getChildAt(0).getTag(
							R.string.TILE_FOLDER_ID))) {
						updateFolderItem(
								filteredItems.get(position).getActivityName()
										+ "##"
										+ filteredItems.get(position)
												.getPackageName(), filteredItems
										.get(position).getLabel());
					} else {
						LauncherUtils.saveTileToDb(context, LauncherState.dropTarget,
								PageFragment.folderOpen, null);
					}
					// The tile's text is refreshed only when its width is not exactly
					// Launcher.gridCellSize and its second child is a TextView.
					if (LauncherState.dropTarget.getChildAt(0).getWidth() != Launcher.gridCellSize) {
						if (((RelativeLayout) LauncherState.dropTarget
								.getChildAt(0)).getChildAt(1) != null
								&& ((RelativeLayout) LauncherState.dropTarget
										.getChildAt(0)).getChildAt(1) instanceof TextView) {
							TextView label = (TextView) ((RelativeLayout) LauncherState.dropTarget
									.getChildAt(0)).getChildAt(1);
							label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									LauncherState.labelTextSize);
							label.setTypeface(typeface);
							label.setText(filteredItems.get(position)
									.getLabel());
						}
					}
					((BindAppActivity) context).finish();
				}

			});
		} catch (Exception e) {

		}
		return convertView;
	}

}
