/*
 * Fills the theme picker grid with one cell per theme name, pairing each position with a fixed
 * preview drawable, and makes each cell open ThemePreview for its theme. Views are inflated only
 * when the grid passes no recycled view; the found children are kept in a ThemeGridHolder tag for
 * reuse. The theme number sent to ThemePreview is the grid position plus one, and 1 is also what
 * ThemePreview falls back to when the extra is absent.
 */
package com.ixnelor.nextlauncherpro.otheractivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;

import java.util.ArrayList;

public class ThemeGridAdapter extends BaseAdapter {

	ThemeGridHolder holder;
	Context context;
	ArrayList<String> items;

	public ThemeGridAdapter(Context context, ArrayList<String> items) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new ThemeGridHolder();

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.theme_grid_items, null);
			holder.mainLayout = convertView
					.findViewById(R.id.mainLayTheme);
			holder.themeImage = convertView.findViewById(R.id.imageTheme);
			holder.themeName = convertView.findViewById(R.id.themeNameTv);
			convertView.setTag(holder);
		} else {
			holder = (ThemeGridHolder) convertView.getTag();
		}
		
		// Positions 0 to 19 map to theme1 to theme20; any other position falls back to the theme1
		// image, so a list longer than twenty names still shows a picture in every cell.
		switch (position) {
		case 0:
			holder.themeImage.setImageResource(R.drawable.theme1);
			break;
		case 1:
			holder.themeImage.setImageResource(R.drawable.theme2);
			break;
		case 2:
			holder.themeImage.setImageResource(R.drawable.theme3);
			break;
		case 3:
			holder.themeImage.setImageResource(R.drawable.theme4);
			break;
		case 4:
			holder.themeImage.setImageResource(R.drawable.theme5);
			break;
		case 5:
			holder.themeImage.setImageResource(R.drawable.theme6);
			break;
		case 6:
			holder.themeImage.setImageResource(R.drawable.theme7);
			break;
		case 7:
			holder.themeImage.setImageResource(R.drawable.theme8);
			break;
		case 8:
			holder.themeImage.setImageResource(R.drawable.theme9);
			break;
		case 9:
			holder.themeImage.setImageResource(R.drawable.theme10);
			break;
		case 10:
			holder.themeImage.setImageResource(R.drawable.theme11);
			break;
		case 11:
			holder.themeImage.setImageResource(R.drawable.theme12);
			break;
		case 12:
			holder.themeImage.setImageResource(R.drawable.theme13);
			break;
		case 13:
			holder.themeImage.setImageResource(R.drawable.theme14);
			break;
		case 14:
			holder.themeImage.setImageResource(R.drawable.theme15);
			break;
		case 15:
			holder.themeImage.setImageResource(R.drawable.theme16);
			break;
		case 16:
			holder.themeImage.setImageResource(R.drawable.theme17);
			break;
		case 17:
			holder.themeImage.setImageResource(R.drawable.theme18);
			break;
		case 18:
			holder.themeImage.setImageResource(R.drawable.theme19);
			break;
		case 19:
			holder.themeImage.setImageResource(R.drawable.theme20);
			break;
		default:
			holder.themeImage.setImageResource(R.drawable.theme1);
			break;
		}
		
		holder.themeName.setText(items.get(position));
		// The pixel text size is a thirtieth of the screen width, for example 36 px on a
		// 1080-pixel-wide screen.
		holder.themeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth/30);
		holder.themeName.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
		
		// A new listener is set on every bind and replaces the previous one, so a recycled cell
		// opens the theme of the position it now shows; position is final so the anonymous
		// listener can capture it.
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Theme numbers start at 1
				Intent themePreviewIntent = new Intent(context, ThemePreview.class);
				themePreviewIntent.putExtra("position", position + 1);
				context.startActivity(themePreviewIntent);
			}
		});
		return convertView;
	}
}

/**
 * Holds a theme cell's child views after the first lookup, kept as that cell's tag.
 */
class ThemeGridHolder {
	LinearLayout mainLayout;
	ImageView themeImage;
	TextView themeName;
}
