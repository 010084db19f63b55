/*
 * Builds, shows and hides a settings sheet of nine tiles, all through static methods and the
 * static views and fields kept in Launcher and LauncherState. buildControlCenter lays out a title
 * and three rows of three tiles, and addTile gives each tile its dark box, icon and label.
 * showControlCenter first leaves the current sort, folder or edit mode. It then gives
 * Launcher.sheetLayout a blurred capture of the page, slides it up and shows
 * Launcher.bottomControls. hideControlCenter hides those controls and slides the sheet down, and
 * most tile clicks call it after they start an activity or load a panel into
 * LauncherState.messageOverlay.
 */
package com.ixnelor.nextlauncherpro.controlcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.FolderHelper;
import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.dialogs.BackgroundPickerView;
import com.ixnelor.nextlauncherpro.dialogs.TextAlignmentPanel;
import com.ixnelor.nextlauncherpro.dialogs.TileTransparencyPanel;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.lockscreen.HiddenAppsActivity;
import com.ixnelor.nextlauncherpro.otheractivity.LanguageActivity;
import com.ixnelor.nextlauncherpro.otheractivity.ThemeActivity;
import com.ixnelor.nextlauncherpro.settings.IconColorChangeActivity;

public class ControlCenter {
	
	/**
	 * Hides bottomControls at once while sheetLayout plays the downward animation; sheetLayout's
	 * own visibility is not changed here, so the animation resource alone decides where it ends
	 * up.
	 */
	public static void hideControlCenter(Context fContext){
		Launcher.bottomControls.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(fContext, R.anim.bottom_down);
		Launcher.sheetLayout.startAnimation(anim);
		
	}
	
	/**
	 * Returns a vertical layout of width by height pixels for the caller to attach. Tile clicks
	 * start activities or load a panel into messageOverlay.
	 */
	public static LinearLayout  buildControlCenter(final Context fContext, final int width, int height){
		// Three tiles share the row width left after a spacing margin on each side, with integer
		// division dropping the remainder; for example width 1080 and spacing 10 give (1080 - 20)
		// / 3 = 353.
		final int tileWidth = (width - (Launcher.spacing * 2)) / 3;
		// Each of the three rows gets a quarter of the height minus two spacings, which leaves
		// roughly one quarter for the title; for example height 1600 and spacing 10 give 400 - 20
		// = 380.
		final int tileHeight = (height / 4) - (Launcher.spacing * 2);
		
		// Root container sized to exactly the width and height passed in; the caller attaches it,
		// since nothing here adds it to a parent.
		LinearLayout mainView = new LinearLayout(fContext);
		LinearLayout.LayoutParams mainViewParams = new LinearLayout.LayoutParams
								(width, height);
		mainViewParams.setMargins(0, 0, 0, 0);
		mainView.setLayoutParams(mainViewParams);
		mainView.setOrientation(LinearLayout.VERTICAL);
		mainView.setBackgroundColor(Color.parseColor("#66FFFFFF"));
		
		LinearLayout titleLayout = new LinearLayout(fContext);
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams
								(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.setMargins(0, 0, 0, 0);
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainView.addView(titleLayout);
		
		TextView titleText = new TextView(fContext);
		titleText.setLayoutParams(new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		titleText.setText(fContext.getResources().getString(R.string.controlCenter));
		titleText.setTypeface(Typeface.create("sans-serif-thin", Typeface.BOLD));
		titleText.setTextColor(Color.BLACK);
		titleText.setTextSize(22);
		titleText.setPadding(Launcher.spacing, Launcher.spacing * 2, Launcher.spacing, Launcher.spacing * 2);
		titleText.setGravity(Gravity.CENTER);
		// This pixel size and the plain sans-serif bold typeface below replace the earlier 22-unit
		// size and thin typeface, because the later calls win; a screen width of 1080 gives a 54
		// px title.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 20);
		titleText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
		titleLayout.addView(titleText);
		
		LinearLayout rowView = new LinearLayout(fContext);
		LinearLayout.LayoutParams rowViewParams = new LinearLayout.LayoutParams
								(width - (Launcher.spacing * 2), tileHeight);
		// Only the first row has a top margin (half a spacing) to separate it from the title; the
		// second and third rows sit directly below the row above.
		rowViewParams.setMargins(Launcher.spacing, Launcher.spacing/2, Launcher.spacing, 0);
		rowView.setLayoutParams(rowViewParams);
		rowView.setGravity(Gravity.CENTER);
		rowView.setOrientation(LinearLayout.HORIZONTAL);
		mainView.addView(rowView);
		//1
				LinearLayout smallTileView_themes = new LinearLayout(fContext);
				// The outer holder is square at tileWidth, while addTile puts an inner tile of
				// tileWidth by tileHeight inside it; the holder's centered gravity keeps that
				// inner tile centered.
				smallTileView_themes.setLayoutParams(new LinearLayout.LayoutParams
									(tileWidth, tileWidth));
				smallTileView_themes.setGravity(Gravity.CENTER);
				smallTileView_themes.setBackgroundColor(Color.TRANSPARENT);
				smallTileView_themes.setOrientation(LinearLayout.VERTICAL);
				rowView.addView(smallTileView_themes);
				
				// The last argument picks the icon in addTile's switch, so it must match this
				// tile's position, 0 for the first tile through 8 for the last.
				addTile(fContext, smallTileView_themes, tileWidth, tileHeight, fContext.getResources().
						getString(R.string.themes), 0);
				
				smallTileView_themes.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Hides the sheet and moves the pager back to page 0 before starting the
						// activity, so the launcher is on its first page when the user returns.
						hideControlCenter(fContext);
						Launcher.pager.setCurrentItem(0);
						Intent themeIntent = new Intent (fContext, ThemeActivity.class);
						fContext.startActivity(themeIntent);
					}
				});
				//2
				LinearLayout smallTileView_background = new LinearLayout(fContext);
				smallTileView_background.setLayoutParams(new LinearLayout.LayoutParams
						(tileWidth, tileWidth));
				smallTileView_background.setGravity(Gravity.CENTER);
				smallTileView_background.setBackgroundColor(Color.TRANSPARENT);
				smallTileView_background.setOrientation(LinearLayout.VERTICAL);
				rowView.addView(smallTileView_background);
				
				addTile(fContext, smallTileView_background, tileWidth, tileHeight, fContext.getResources().
						getString(R.string.background), 1);
				
				smallTileView_background.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// messageOverlay is reused as the host for settings panels. Its first child
						// must be a RelativeLayout, or the cast throws. That child is cleared
						// before the panel is added. When messageOverlay is null, the tile only
						// hides the control center.
						if(LauncherState.messageOverlay != null){
							RelativeLayout panelHolder = (RelativeLayout) LauncherState.messageOverlay.getChildAt(0);
							panelHolder.removeAllViews();
							panelHolder.addView(BackgroundPickerView.buildBackgroundView(Launcher.activity, width, Launcher.prefs));
							LauncherState.messageOverlay.setVisibility(View.VISIBLE);
						}
						hideControlCenter(fContext);
					}
				});
				//3
				LinearLayout smallTileView_transparency = new LinearLayout(fContext);
				smallTileView_transparency.setLayoutParams(new LinearLayout.LayoutParams
						(tileWidth, tileWidth));
				smallTileView_transparency.setGravity(Gravity.CENTER);
				smallTileView_transparency.setBackgroundColor(Color.TRANSPARENT);
				smallTileView_transparency.setOrientation(LinearLayout.VERTICAL);
				rowView.addView(smallTileView_transparency);
				
				addTile(fContext, smallTileView_transparency, tileWidth, tileHeight, fContext.getResources().
						getString(R.string.transpAllTile), 2);
				
				smallTileView_transparency.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Unlike the background tile, this one hides the sheet before building the
						// panel and also clears the overlay's own background color, so the page
						// under the overlay shows through while transparency is adjusted.
						hideControlCenter(fContext);
						Launcher.pager.setCurrentItem(0);
						
						if(LauncherState.messageOverlay != null){
							LauncherState.messageOverlay.setBackgroundColor(Color.TRANSPARENT);
							RelativeLayout panelHolder = (RelativeLayout) LauncherState.messageOverlay.getChildAt(0);
							panelHolder.removeAllViews();
							// The panel is sized to the full screen from Launcher's static
							// dimensions rather than to the width passed into buildControlCenter.
							panelHolder.addView(TileTransparencyPanel.buildTransparencyPanel(Launcher.appContext, Launcher.screenWidth, Launcher.screenHeight));
							LauncherState.messageOverlay.setVisibility(View.VISIBLE);
						}
					}
				});
		
		// Same width, height and side margins as the first row, but without the top margin.
		LinearLayout rowView2 = new LinearLayout(fContext);
		LinearLayout.LayoutParams rowViewParams2 = new LinearLayout.LayoutParams
								(width - (Launcher.spacing * 2), tileHeight);
		rowViewParams2.setMargins(Launcher.spacing, 0, Launcher.spacing, 0);
		rowView2.setLayoutParams(rowViewParams2);
		rowView2.setGravity(Gravity.CENTER);
		rowView2.setOrientation(LinearLayout.HORIZONTAL);
		mainView.addView(rowView2);
		//4
				LinearLayout smallTileView_iconColor = new LinearLayout(fContext);
				smallTileView_iconColor.setLayoutParams(new LinearLayout.LayoutParams
									(tileWidth, tileWidth));
				smallTileView_iconColor.setGravity(Gravity.CENTER);
				smallTileView_iconColor.setBackgroundColor(Color.TRANSPARENT);
				smallTileView_iconColor.setOrientation(LinearLayout.VERTICAL);
				rowView2.addView(smallTileView_iconColor);
				
				addTile(fContext, smallTileView_iconColor, tileWidth, tileHeight, fContext.getResources().
						getString(R.string.changeIconColor), 3);
				
				smallTileView_iconColor.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// This tile moves the pager to page 1, whereas the theme, transparency and
						// alignment tiles move it to page 0.
						Launcher.pager.setCurrentItem(1);
						fContext.startActivity(new Intent (fContext, IconColorChangeActivity.class));
						hideControlCenter(fContext);
					}
				});
				//5
				LinearLayout smallTileView_changeLang = new LinearLayout(fContext);
				smallTileView_changeLang.setLayoutParams(new LinearLayout.LayoutParams
									(tileWidth, tileWidth));
				smallTileView_changeLang.setGravity(Gravity.CENTER);
				smallTileView_changeLang.setBackgroundColor(Color.TRANSPARENT);
				smallTileView_changeLang.setOrientation(LinearLayout.VERTICAL);
				rowView2.addView(smallTileView_changeLang);
				
				addTile(fContext, smallTileView_changeLang, tileWidth, tileHeight, fContext.getResources().
						getString(R.string.language), 4);
				
				smallTileView_changeLang.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Only starts the activity; the pager page and the sheet are left as they
						// are.
						fContext.startActivity(new Intent (fContext, LanguageActivity.class));
					}
				});
				//6
				LinearLayout smallTileView_textAlignment = new LinearLayout(fContext);
				smallTileView_textAlignment.setLayoutParams(new LinearLayout.LayoutParams
						(tileWidth, tileWidth));
				smallTileView_textAlignment.setGravity(Gravity.CENTER);
				smallTileView_textAlignment.setOrientation(LinearLayout.VERTICAL);
				rowView2.addView(smallTileView_textAlignment);
				
				addTile(fContext, smallTileView_textAlignment, tileWidth, tileHeight, fContext.getResources().
						getString(R.string.textAlignment), 5);
				
				smallTileView_textAlignment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Launcher.pager.setCurrentItem(0);
						
						// The stored icon background color string, or "#FF0000" when none is
						// saved, is handed to the alignment panel, which receives it as its third
						// argument.
						String itemBackground = Launcher.prefs.getString("ICON_BACKGROUND_COLOR", "#FF0000");
						
						if(LauncherState.messageOverlay != null){
							RelativeLayout panelHolder = (RelativeLayout) LauncherState.messageOverlay.getChildAt(0);
							panelHolder.removeAllViews();
							panelHolder.addView(TextAlignmentPanel.buildAlignmentPanel(Launcher.appContext, Launcher.screenWidth, itemBackground));
							LauncherState.messageOverlay.setVisibility(View.VISIBLE);
						}
						hideControlCenter(fContext);
					}
				});
		
		// Third row, laid out the same way as the second.
		LinearLayout rowView3 = new LinearLayout(fContext);
		LinearLayout.LayoutParams rowViewParams3 = new LinearLayout.LayoutParams
								(width - (Launcher.spacing * 2), tileHeight);
		rowViewParams3.setMargins(Launcher.spacing, 0, Launcher.spacing, 0);
		rowView3.setLayoutParams(rowViewParams3);
		rowView3.setGravity(Gravity.CENTER);
		rowView3.setOrientation(LinearLayout.HORIZONTAL);
		mainView.addView(rowView3);
		
		//7		
				LinearLayout smallTileView_hiddenApp = new LinearLayout(fContext);
				smallTileView_hiddenApp.setLayoutParams(new LinearLayout.LayoutParams
									(tileWidth, tileWidth));
				smallTileView_hiddenApp.setGravity(Gravity.CENTER);
				smallTileView_hiddenApp.setBackgroundColor(Color.TRANSPARENT);
				smallTileView_hiddenApp.setOrientation(LinearLayout.VERTICAL);
				rowView3.addView(smallTileView_hiddenApp);
				
				addTile(fContext, smallTileView_hiddenApp, tileWidth, tileHeight, fContext.getResources().
						getString(R.string.hiddenApp), 6);
				
				smallTileView_hiddenApp.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Starts the hidden-apps activity first and then slides the sheet down.
						fContext.startActivity(new Intent (fContext, HiddenAppsActivity.class));
						hideControlCenter(fContext);
					}
				});
				//8
				LinearLayout smallTileView_removeAdv = new LinearLayout(fContext);
				smallTileView_removeAdv.setLayoutParams(new LinearLayout.LayoutParams
									(tileWidth, tileWidth));
				smallTileView_removeAdv.setGravity(Gravity.CENTER);
				smallTileView_removeAdv.setOrientation(LinearLayout.VERTICAL);
				rowView3.addView(smallTileView_removeAdv);
				
				addTile(fContext, smallTileView_removeAdv, tileWidth, tileHeight, fContext.getResources().
						getString(R.string.removeAdv), 7);
				
				smallTileView_removeAdv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Market link of the paid app
						final String appName = "com.example.nextlauncherpropro";
						try {
						        // hideControlCenter sits inside the try after startActivity, so it
						        // runs only when the start does not throw; any exception is caught
						        // and ignored, and the sheet then stays open.
						        fContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://details?id="+appName)));
						        hideControlCenter(fContext);
						}
						 catch (Exception e) {}
					}
				});
				//9
				LinearLayout smallTileView_feedback = new LinearLayout(fContext);
				smallTileView_feedback.setLayoutParams(new LinearLayout.LayoutParams
						(tileWidth, tileWidth));
				smallTileView_feedback.setGravity(Gravity.CENTER);
				smallTileView_feedback.setOrientation(LinearLayout.VERTICAL);
				rowView3.addView(smallTileView_feedback);
				
				addTile(fContext, smallTileView_feedback, tileWidth, tileHeight, fContext.getResources().
						getString(R.string.feedback), 8);
				
				smallTileView_feedback.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							// ACTION_SENDTO with a mailto URI restricts the chooser to apps that
							// handle mailto links; the subject is the localized feedback label, a
							// colon and the app name, and the body is a prompt line.
							Intent shareIntent = new Intent(Intent.ACTION_SENDTO);
							shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, fContext.getResources().getString(R.string.feedback)+ ": " + 
						fContext.getResources().getString(R.string.app_name));
							shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Write your feedback here : \n");
							shareIntent.setData(Uri.parse("mailto: feedback@launcher.example"));
							fContext.startActivity(Intent.createChooser(shareIntent, fContext.getResources().getString(R.string.feedback)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after the try and catch, so the sheet is hidden whether or not the
						// chooser could be started.
						hideControlCenter(fContext);
					}
				});
		
		
		
		
		return mainView;
	}
	
	/**
	 * Must be called after Launcher.sheetLayout, Launcher.bottomControls and
	 * PageFragment.pageContainer exist, because it captures the container and then sets the sheet
	 * background from that capture.
	 */
	public static void showControlCenter(Context fContext){
			
			// Sort mode is checked first and folder mode second; both end drag mode and collapse
			// the folder, and any other state just ends edit mode.
			if(PageFragment.sortMode){
				LauncherUtils.endDragMode();
				FolderHelper.collapseFolder(fContext);
			} else if(PageFragment.folderOpen){
				LauncherUtils.endDragMode();
				FolderHelper.collapseFolder(fContext);
			} else {
				LauncherUtils.endEditMode(fContext);
			}
			
			// Blurred screenshot of the page, cropped at top and bottom, as panel background
			Bitmap wholeScreen = LauncherUtils.captureScreen(PageFragment.pageContainer);
			// Keeps the rows from y = 70 up to 10 pixels above the bottom edge; a 1920-pixel
			// capture gives 1840 rows. The capture must be taller than 80 pixels, or createBitmap
			// throws.
			Bitmap currentBitmap = Bitmap.createBitmap(wholeScreen, 0, 70, wholeScreen.getWidth(), wholeScreen.getHeight()-80);
			// The blurred copy is wrapped in a BitmapDrawable with the context's resources and set
			// as the sheet's background, so each show gives a new background from the page as it
			// is now.
			Bitmap blurredBitmap = LauncherUtils.stackBlur(currentBitmap, 0.25f, 25);
			BitmapDrawable blurredDrawable = new BitmapDrawable(fContext.getResources(), blurredBitmap);
			Launcher.sheetLayout.setBackgroundDrawable(blurredDrawable);
		
			// The sheet starts its upward animation before bottomControls is made visible;
			// hideControlCenter works the other way round, hiding the controls first and then
			// animating down.
			Animation anim = AnimationUtils.loadAnimation(fContext, R.anim.bottom_up);
			Launcher.sheetLayout.startAnimation(anim);
			
			Launcher.bottomControls.setVisibility(View.VISIBLE);
			
		
	}
	
	/**
	 * Adds one dark tile of tileWidth by tileHeight to targetLayout, with an icon at the top left
	 * and the label filling the rest; labelText is shown as given, and imageCode chooses the icon.
	 */
	public static void addTile(Context fContext, LinearLayout targetLayout,
			int tileWidth, int tileHeight, String labelText, int imageCode){
		LinearLayout mainTileView = new LinearLayout(fContext);
		mainTileView.setLayoutParams(new LinearLayout.LayoutParams
				(tileWidth, tileHeight));
		mainTileView.setGravity(Gravity.LEFT);
		mainTileView.setOrientation(LinearLayout.VERTICAL);
		// The padding is a fixed 15 pixels on each side and does not scale with screen size,
		// unlike the icon and label sizes.
		mainTileView.setPadding(15, 15, 15, 15);
		targetLayout.addView(mainTileView);
		
		GradientDrawable gd = new GradientDrawable();
    	gd.setShape(GradientDrawable.RECTANGLE);
    	gd.setStroke(8, Color.parseColor("#00000000"));
    	gd.setColor(Color.parseColor("#8C000000")); // semi-transparent black
    	mainTileView.setBackgroundDrawable(gd);
		
		ImageView tileImage = new ImageView(fContext);
		tileImage.setLayoutParams(new LinearLayout.LayoutParams(
				tileWidth/6, tileWidth/6));
		mainTileView.addView(tileImage);
		
		// Codes 0 to 8 each map to one drawable; any other value matches no case, so the ImageView
		// stays empty but still takes its space.
		switch (imageCode){
			case 0: tileImage.setImageResource(R.drawable.themes);
					break;
			case 1: tileImage.setImageResource(R.drawable.bg_color);
					break;
			case 2: tileImage.setImageResource(R.drawable.transparency_icon);
					break;
			case 3: tileImage.setImageResource(R.drawable.icon_color);
					break;
			case 4: tileImage.setImageResource(R.drawable.langauge);
					break;
			case 5: tileImage.setImageResource(R.drawable.text_align);
					break;
			case 6: tileImage.setImageResource(R.drawable.hideapp);
					break;
			case 7: tileImage.setImageResource(R.drawable.no_advertisement);
					break;
			case 8: tileImage.setImageResource(R.drawable.feedback);
					break;
		}
		
		TextView tileLabel = new TextView(fContext);
		tileLabel.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tileLabel.setText(labelText);
		tileLabel.setTextColor(Color.WHITE);
		tileLabel.setGravity(Gravity.BOTTOM);
		mainTileView.addView(tileLabel);
		
		
		// The label size is set in raw pixels from the screen width, so a 1080-pixel screen gives
		// 30 px text whatever the tile size.
		tileLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 36);
		tileLabel.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
	}
}
