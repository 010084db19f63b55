/*
 * Supplies the settings grid with one cell per label in the list it is given, sizing every part of
 * the cell from Launcher's static screen width and icon units on each bind. getView inflates the
 * cell layout only when no recycled view is passed in, and keeps the found child views in a
 * SettingGridHolder stored as the view's tag so later binds reuse them. The icon comes from a
 * fixed table keyed by position, so the label list's order must match that table: position 0 gets
 * the themes drawable and 12 the help drawable. The cell background colour is read from the shared
 * preferences on every bind when they are loaded.
 */
package com.ixnelor.nextlauncherpro.otheractivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;

import java.util.ArrayList;

public class SettingGridAdapter extends BaseAdapter{
	
	SettingGridHolder holder;
	Context context;
	ArrayList<String> items;
	
	
	public SettingGridAdapter(Context context, ArrayList<String> items){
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
		// The id is the position itself, so an id names a cell slot, not a particular label.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new SettingGridHolder();

	    if (convertView == null) {
	    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	convertView = inflater.inflate(R.layout.setting_grid_item, null);
	    	holder.mainLayout = convertView.findViewById(R.id.mainLayGrid);
	    	holder.subBackLayout = convertView.findViewById(R.id.subBackLAy);
	    	holder.imageBackLayout = convertView.findViewById(R.id.imgBackLay);
	    	holder.textBackLayout = convertView.findViewById(R.id.textViewBackLay);
	    	holder.image = convertView.findViewById(R.id.imgView);
	    	holder.label = convertView.findViewById(R.id.textView);
	        convertView.setTag(holder);
	      } else {
	        holder = (SettingGridHolder) convertView.getTag();
	      }
	    
	    // For example, with screenWidth 1080 and halfIconUnit 10, width is 360−10 = 350 and height
	    // is 216−10 = 206; the outer cell adds halfIconUnit back to reach 360×216, leaving room
	    // around the inner background.
	    int width = (Launcher.screenWidth/3) -Launcher.halfIconUnit;
	    int height = (Launcher.screenWidth/5) -Launcher.halfIconUnit;
	    
	    AbsListView.LayoutParams params = new AbsListView.LayoutParams(width+ Launcher.halfIconUnit, height + Launcher.halfIconUnit);
	    holder.mainLayout.setLayoutParams(params);
	    holder.mainLayout.setGravity(Gravity.CENTER);
	    
	    LinearLayout.LayoutParams backlayoutPar = new LinearLayout.LayoutParams(width, height);
	    holder.subBackLayout.setLayoutParams(backlayoutPar);
	    // An unset colour preference falls back to "#FF0000"; with no preferences loaded, the
	    // background set by the layout is left as it is.
	    if(Launcher.prefs != null)
	    	holder.subBackLayout.setBackgroundColor(Color.parseColor(Launcher.prefs.getString("ICON_BACKGROUND_COLOR", "#FF0000")));
		
		// The icon is a square a third of the inner height, inset by iconUnit from the top and
		// left, inside a band iconUnit taller; with height 206 and iconUnit 20 the icon is 68×68
		// in an 88-pixel band.
		int imageHeight = ((height/3) + Launcher.iconUnit);
		int margin = Launcher.iconUnit;
		LinearLayout.LayoutParams backImagelayoutPar = new LinearLayout.LayoutParams(width, imageHeight);
		holder.imageBackLayout.setLayoutParams(backImagelayoutPar);
		holder.imageBackLayout.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((height/3), (height/3));
		param.setMargins(margin, margin, 0, 0);
	    holder.image.setLayoutParams(param);
	    
		// Positions past 12 match no case and set no image here.
		switch (position) {
		case 0:
			holder.image.setImageResource(R.drawable.themes);
			break;
		case 1:
			holder.image.setImageResource(R.drawable.bg_color);
			break;
		case 2:
			holder.image.setImageResource(R.drawable.transparency_icon);
			break;
		case 3:
			holder.image.setImageResource(R.drawable.icon_color);
			break;
		case 4:
			holder.image.setImageResource(R.drawable.langauge);
			break;
		case 5:
			holder.image.setImageResource(R.drawable.text_align);
			break;
		case 6: 
			holder.image.setImageResource(R.drawable.hideapp);
			break;
		case 7:
			holder.image.setImageResource(R.drawable.share);
			break;
		case 8:
			holder.image.setImageResource(R.drawable.rateus);
			break;
		case 9: 
			holder.image.setImageResource(R.drawable.feedback);
			break;
		case 10:
			holder.image.setImageResource(R.drawable.moreapps);
			break;
		case 11:
			holder.image.setImageResource(R.drawable.no_advertisement);
			break;
		case 12:
			holder.image.setImageResource(R.drawable.help);
			break;
		default:
			break;
		}
		
	    	// Weight 1.0 lets the label area take the height left below the icon band; the same
	    	// params object is given to both the container and the label.
	    	LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
	    
	    holder.textBackLayout.setLayoutParams(textViewParam);
	    holder.label.setLayoutParams(textViewParam);
	    holder.label.setGravity(Gravity.BOTTOM);
	    holder.label.setText(items.get(position));
	    holder.label.setEllipsize(TextUtils.TruncateAt.END);
	    // Labels wrap to at most two lines with the end cut by an ellipsis; the pixel text size is
	    // a thirtieth of the screen width, 36 px at 1080.
	    holder.label.setMaxLines(2);
	    holder.label.setPadding(5, 0, 5, 5);
	    holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth/30);
	    holder.label.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
	    return convertView;
	}
}

/**
 * Holds a settings cell's child views after the first lookup, kept as that cell's tag.
 */
class SettingGridHolder{
    LinearLayout mainLayout, subBackLayout, imageBackLayout, textBackLayout;
	TextView label;
	ImageView image;
}
