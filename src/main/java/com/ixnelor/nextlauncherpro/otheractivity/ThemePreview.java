/*
 * Shows a scrollable preview of one stored theme, chosen by the "position" extra, and applies it
 * when the Apply button is pressed. onCreate builds the screen in code: a scroll view holding an
 * oversized tile layer, plus a bottom-centred Apply button. It then loads the theme's tiles and
 * config from LauncherDatabase, sets the layer's background from the config, and adds one
 * positioned view per tile followed by an arrow row below the lowest tile. Pressing Apply copies
 * the theme's tiles and folders into the current layout, writes its config into the shared
 * preferences, finishes the settings screens and recreates the launcher activity.
 */
package com.ixnelor.nextlauncherpro.otheractivity;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.j.FolderTile;
import com.ixnelor.nextlauncherpro.j.PictureTile;
import com.ixnelor.nextlauncherpro.j.IconTile;
import com.ixnelor.nextlauncherpro.j.Tile;
import com.ixnelor.nextlauncherpro.k.FolderTileViews;
import com.ixnelor.nextlauncherpro.k.PictureTileView;
import com.ixnelor.nextlauncherpro.k.AppTileView;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThemePreview extends BaseActivity{
	
	RelativeLayout mainLayout;
	int position;
	ArrayList<Tile> items;
	String backgroundColor = "#000000";
	Context context;
	LinearLayout applyButtonLayout;
	
	public ThemePreview() {
		super(0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.theme_preview);
		context = this;
		
		LauncherUtils.makeFullscreen(this);
		// Launcher.prefs is static and is filled here when still null, because the ad counter
		// below and the apply handler both read it.
		if(Launcher.prefs == null)
			Launcher.prefs = context.getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);
		// An ad is shown on every second preview
		int count = Launcher.prefs.getInt("STARTAPP_ADS_COUNT", 1);
		// The counter alternates between 1 and 2: a first visit reads the default 1 and stores 2,
		// the next reads 2, shows the ad and stores 1 again.
		if(count ==2){
			StartAppAd.showAd(this); 
			Launcher.prefs.edit().putInt("STARTAPP_ADS_COUNT", 1).apply();
		}
		else{
			Launcher.prefs.edit().putInt("STARTAPP_ADS_COUNT", (count +1 )).apply();
		}
		LauncherUtils.makeFullscreen(this);
		// Defaults to 1, the first theme number.
		position = getIntent().getIntExtra("position", 1);
		mainLayout = findViewById(R.id.mainLay);
		mainLayout.setScaleX(1.07f);
		ScrollView mainScrollView = new ScrollView(context);
		// The scroll view spans the full screen width and is added before the Apply button, so the
		// button, added later to the same RelativeLayout, draws on top of it.
		RelativeLayout.LayoutParams mainScrollLayPar = new RelativeLayout.LayoutParams(Launcher.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mainScrollLayPar.setMargins(0, 0, 0, 0);
		mainScrollLayPar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mainScrollView.setLayoutParams(mainScrollLayPar);
		mainLayout.addView(mainScrollView);
		
		applyButtonLayout = new LinearLayout(context);
		// The button is half the screen wide and a sixth high, centred by quarter-width side
		// margins and raised a tenth of the width from the bottom; at width 1080 it is 540×180
		// with 270-pixel side margins and a 108-pixel bottom margin.
		RelativeLayout.LayoutParams butLayPar = new RelativeLayout.LayoutParams(Launcher.screenWidth /2, Launcher.screenWidth /6);
		butLayPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		butLayPar.setMargins(Launcher.screenWidth /4, 0, Launcher.screenWidth/4, Launcher.screenWidth/10);
		applyButtonLayout.setLayoutParams(butLayPar);
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setStroke(1, Color.WHITE);
		gradientDrawable.setColor(Color.parseColor("#A6000000"));
		applyButtonLayout.setBackgroundDrawable(gradientDrawable);
		applyButtonLayout.setGravity(Gravity.CENTER);
		mainLayout.addView(applyButtonLayout);
		
		TextView textView = new TextView(context);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(textParams);
		textView.setTextColor(Color.WHITE);
		textView.setText(context.getResources().getString(R.string.apply));
		textView.setTextSize(18);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setGravity(Gravity.CENTER);
		applyButtonLayout.addView(textView);
		
		final RelativeLayout tileLayer = new RelativeLayout(context);
		// The tile layer is a quarter taller than the screen so the scroll view has content to
		// scroll; at height 1920 it is 2400 pixels tall.
		tileLayer.setLayoutParams(new RelativeLayout.LayoutParams(Launcher.screenWidth, Launcher.screenHeight + Launcher.screenHeight/4));
		mainScrollView.addView(tileLayer);
		
		LauncherDatabase database = new LauncherDatabase(context);
		database.open();
		// Tiles and config are each read inside their own open and close pair.
		items = (ArrayList<Tile>) database.loadTheme(position);
		database.close();
		
		database.open();
		final Map<String, String> themeConfig = database.loadThemeConfig(position);
		database.close();
		// Without a non-empty config the background stays at the field's default "#000000".
		if(themeConfig != null && themeConfig.size() > 0)
			backgroundColor = themeConfig.get("BACKGROUND_COLOR");
		
		// On API 16 and above, "Wallpaper" takes the system wallpaper drawable, a value starting
		// with "wallpaper" is looked up as a drawable name in this package, and anything else is
		// parsed as a colour; below API 16 a value starting with "#" is tried first as a colour,
		// then the same two wallpaper cases follow using setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			if(backgroundColor.equals("Wallpaper"))
			    	tileLayer.setBackground(WallpaperManager.getInstance(context).getDrawable());
			else if(backgroundColor.startsWith("wallpaper")){
				int resourceId = context.getResources().getIdentifier(backgroundColor, "drawable", context.getPackageName());
				tileLayer.setBackgroundResource(resourceId);
			}
			else
				tileLayer.setBackgroundColor(Color.parseColor(backgroundColor));
		}else{
			if(backgroundColor.startsWith("#"))
				tileLayer.setBackgroundColor(Color.parseColor(backgroundColor));
			else{
				if(backgroundColor.equals("Wallpaper"))
				    	tileLayer.setBackgroundDrawable(WallpaperManager.getInstance(context).getDrawable());
				else if(backgroundColor.startsWith("wallpaper")){
					int resourceId = context.getResources().getIdentifier(backgroundColor, "drawable", context.getPackageName());
					tileLayer.setBackgroundResource(resourceId);
				}
			}
		}
		
		applyButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The theme number is saved first; the tiles are then read again because items is
				// emptied once the preview has been built.
				Launcher.prefs.edit().putInt("CURRENT_THEME_NUMBER", position).apply();
				LauncherDatabase database = new LauncherDatabase(context);
				database.open();
				items = (ArrayList<Tile>) database.loadTheme(position);
				database.replaceCurrentTheme(items);
				database.close();
				
				database.open();
				// The theme's folder tiles replace the current folder tiles in a second open and
				// close pair.
				List folders = database.loadThemeFolder(position, null);
				database.replaceFolderTiles((ArrayList) folders);
				database.close();
				
				// Only these four config keys are copied into the preferences, and only when a
				// non-empty config was loaded; otherwise the earlier values remain.
				if(themeConfig != null && themeConfig.size() > 0){
					Launcher.prefs.edit().putString("ICON_BACKGROUND_COLOR", themeConfig.get("ICON_BACKGROUND_COLOR")).apply();
					Launcher.prefs.edit().putString("BACKGROUND_COLOR", themeConfig.get("BACKGROUND_COLOR")).apply();
					Launcher.prefs.edit().putString("TEXT_ALIGNMENT", themeConfig.get("TEXT_ALIGNMENT")).apply();
					Launcher.prefs.edit().putString("ALL_TILE_TRANSPARENCY", themeConfig.get("ALL_TILE_TRANSPARENCY")).apply();
				}
				// The settings and theme list screens are finished along with this one, each only
				// if its static instance is set.
				if(NewSettingActivity.instance != null)
					NewSettingActivity.instance.finish();
				if(ThemeActivity.instance != null)
					ThemeActivity.instance.finish();
				
				// This activity finishes and the launcher activity is recreated so it rebuilds
				// from the new tiles and preferences; RUNNING_THEME_NO is then given the same
				// number as CURRENT_THEME_NUMBER.
				finish();
				Launcher.activity.recreate();
				Launcher.prefs.edit().putInt("RUNNING_THEME_NO", position).apply();
				Toast.makeText(context, context.getResources().getString(R.string.themeApplied), Toast.LENGTH_SHORT).show();
			}
		});
		
		
		// maxTop keeps the largest top offset among the tiles and places the arrow row below them.
		int maxTop = 0;
		if(items != null){
			for(int i=0; i < items.size(); i++){
				
				// Sizes and offsets are grid cells times Launcher.gridCellSize. For example, with
				// gridCellSize 100 and tileSize 40, a 2×1 tile at gridX 2, gridY 3 becomes 200×100
				// at x = 40+200 = 240 and y = 10+300 = 310.
				int tileWidth = Launcher.gridCellSize * items.get(i).getColumns();
				int tileHeight = Launcher.gridCellSize * items.get(i).getRows();
				int x = Launcher.tileSize + (items.get(i).getGridX() * Launcher.gridCellSize);
				int y = Launcher.tileSize/4 + (items.get(i).getGridY() * Launcher.gridCellSize);
				// The tile's type string is passed to the container builder and also picks which
				// tile view goes inside it.
				RelativeLayout tileLayout = LauncherUtils.createTileLayout(context, tileWidth, tileHeight, x, y, Launcher.iconUnit, items.get(i).getType());
				
		        // Each comparison puts the constant first, so a null type matches nothing; a type
		        // outside these three still gets an empty container added to the layer.
		        if("SIMPLE".equals(items.get(i).getType())){
		        	View simpleTile = new AppTileView().createAppTile(context, (IconTile) items.get(i));
		        	tileLayout.addView(simpleTile);
		        }else if("FOLDER".equals(items.get(i).getType())){
		        	RelativeLayout folderTile = FolderTileViews.createFolderTile(context, (FolderTile) items.get(i), true);
		        	tileLayout.addView(folderTile);
		        }else if("PEOPLE".equals(items.get(i).getType())){
		        	RelativeLayout peopleTile = new PictureTileView().createPictureTile(context, (PictureTile) items.get(i));
		        	tileLayout.addView(peopleTile);
		        }
		        tileLayer.addView(tileLayout);
		        if(y > maxTop)
		        	maxTop = y;
			}
			
			// The arrow row sits a third of the screen width below the lowest tile top; with
			// maxTop 310 and width 1080 it spans the full width at y = 310+360 = 670 and is 180
			// pixels high.
			int maxY = maxTop + Launcher.screenWidth/3;
			RelativeLayout arrowRow = LauncherUtils.createTileLayout(context, Launcher.screenWidth, Launcher.screenWidth /6, 0, maxY, Launcher.iconUnit, "");
			ImageView imageView = new ImageView(context);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(Launcher.screenWidth/12, Launcher.screenWidth/12);
			imageParams.setMargins(0, 0, Launcher.iconUnit * 3, 0);
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageView.setLayoutParams(imageParams);
			arrowRow.addView(imageView);
			// A 270-degree clockwise rotation turns the right-pointing arrow to point upward.
			imageView.setRotation(270);
			// The comparison is an exact string match, so only "#FFFFFFFF" gets the black arrow;
			// any other spelling of white, such as "#FFFFFF", gets the white one.
			if(backgroundColor.equals("#FFFFFFFF"))
				imageView.setImageResource(R.drawable.arrow_right_black);
			else
				imageView.setImageResource(R.drawable.arrow_right_white);
			tileLayer.addView(arrowRow);
			
			// The list is emptied once the preview is built; the apply handler loads the tiles
			// again itself.
			items.clear();
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
