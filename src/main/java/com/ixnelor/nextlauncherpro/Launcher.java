/*
 * Hosts the launcher's home screen: a three-page ViewPager holding the home grid, the app drawer
 * and the widgets page, a full-screen control-center overlay that dims everything behind it, and a
 * hidden message overlay. onCreate first measures the screen and derives the shared grid units
 * from its width. It then runs first-run or upgrade setup from SharedPreferences and the theme
 * database, loads the tiles, builds the control center and registers a home-key watcher, which
 * onDestroy unregisters. Views, sizes and preferences are public static fields that hold values
 * only after onCreate has run; the category map is filled when the class loads. Picking an image
 * runs from a permission result through the system picker, a 2:3 crop and a PNG saved to external
 * storage.
 */
package com.ixnelor.nextlauncherpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.InterstitialAd;
import com.ixnelor.nextlauncherpro.controlcenter.ControlCenter;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.fragments.AllAppsFragment;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.fragments.WidgetPickerFragment;
import com.ixnelor.nextlauncherpro.helpscreen.HelpActivity;
import com.ixnelor.nextlauncherpro.homekey.HomeKeyListener;
import com.ixnelor.nextlauncherpro.homekey.HomeKeyWatcher;
import com.ixnelor.nextlauncherpro.j.Tile;
import com.ixnelor.nextlauncherpro.otheractivity.CropImageMessage;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Nearly all state here is static and assigned in onCreate. A reader therefore sees null or zero
 * until an instance has been created, and each recreated launcher overwrites the values left by
 * the one before.
 */
public class Launcher extends FragmentActivity {

    // --- Public state fields (static, shared across the app) ---

    /** Context obtained from the Activity, used widely as a reference context. */
    public static Context appContext;
    /**
     * Set in onCreate to the same instance as appContext, and passed to
     * LauncherUtils.makeFullscreen.
     */
    public static Activity activity;
    /**
     * Taken from R.id.pager in onCreate and given the three-page HomePagerAdapter: page 0 is the
     * home grid, 1 the drawer and 2 the widgets page. Several handlers move it back to page 0.
     */
    public static ViewPager pager;
    public static RelativeLayout sheetLayout;
    public static RelativeLayout bottomControls;
    /**
     * Filled from LauncherDatabase.loadCurrentTheme in onCreate, after the pager adapter is set,
     * and replaced each time the activity is created.
     */
    public static List<Tile> apps;

    HomePagerAdapter pagerAdapter;

    /**
     * Opened in onCreate from the private file named after the package. It holds the first-run
     * keys, the four theme values, the saved language and the read/write permission flag written
     * in this class.
     */
    public static SharedPreferences prefs;

    public static InterstitialAd adInterstitial;
    public static PackageManager packageManager;

    // Device screen metrics
    public static int screenWidth;
    public static int screenHeight;

    // Grid sizing — derived from a fraction of the screen width
    public static int iconUnit;
    /**
     * Half of iconUnit, rounded down by integer division: 18 on a 1080 px wide screen gives 9.
     */
    public static int halfIconUnit;
    public static int gridCellSize;
    public static int maxColumns = 6;
    /**
     * Set in onCreate to two and a quarter icon units: with iconUnit 18, 18 * 2 + 18 / 4 = 36 + 4
     * = 40 px.
     */
    public static int tileSize;
    // Control center margin unit (10 on a 1080 px wide screen) and PageFragment's extra page height
    public static int spacing;
    public static int extraPageHeight;

    // Map from component keys ("activity##package") and package names to their app category
    public static Map<String, String> packageCategories = new HashMap<>();

    // --- Private fields ---

    private static final int PICK_IMAGE = 1;
    /**
     * PICK_IMAGE, PERMISSION_REQUEST_CODE and CROP_IMAGE are distinct, so onActivityResult and
     * onRequestPermissionsResult can tell the picker, permission and crop steps apart.
     */
    private static final int PERMISSION_REQUEST_CODE = 2;
    private static final int CROP_IMAGE = 3;
    /**
     * Checked in onRequestPermissionsResult, where a granted result refills the widgets page.
     * Being public, it is available to code outside this class when requesting the permission.
     */
    public static final int CONTACTS_REQUEST_CODE = 4;

    /**
     * Scratch file that the picked image is copied into before cropping and that is decoded again
     * after the crop. onCreate places it on external storage when mounted and in the app's files
     * directory otherwise; each pick overwrites it.
     */
    private File tempPhotoFile;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; it routes home-key presses
     * to the listener set in onCreate.
     */
    private HomeKeyWatcher homeKeyWatcher;

    // -------------------------------------------------------------------------
    //  Package category definitions
    // -------------------------------------------------------------------------

    static {
        // --- Dialer ---
        String dialerKeys = "com.android.dialer.DialtactsActivity##com.samsung.android.phone";
        // Each category joins its component keys with '|' in one string and splits them apart
        // below, then adds bare package names. A lookup can therefore match an exact
        // activity##package key or fall back to the package alone.
        dialerKeys += "|com.oneplus.contacts.activities.OPDialtactsActivity##com.android.contacts";
        dialerKeys += "|com.android.contacts.activities.TwelveKeyDialer##com.android.contacts";
        dialerKeys += "|com.android.dialer.DialtactsActivity##com.android.dialer";
        dialerKeys += "|com.oneplus.contacts.activities.OPDialtactsActivity##com.android.dialer";
        dialerKeys += "|com.android.dialer.TwelveKeyDialer##com.android.dialer";
        dialerKeys += "|com.android.contacts.activities.DialtactsActivity##com.lewa.PIM";
        dialerKeys += "|com.android.dialer.DialtactsActivity##com.android.contacts";
        // String.split takes a regular expression, so the pipe must be escaped. An unescaped '|'
        // matches the empty string and would split between every character.
        for (String key : dialerKeys.split("\\|")) {
            packageCategories.put(key, "phone");
        }
        packageCategories.put("com.samsung.android.phone", "phone");
        packageCategories.put("com.android.contacts", "phone");
        packageCategories.put("com.android.dialer", "phone");
        packageCategories.put("com.lewa.PIM", "phone");
        packageCategories.put("com.samsung.android.contacts", "phone");

        // --- Contacts ---
        String contactsKeys = "com.android.contacts.activities.PeopleActivity##com.samsung.android.contacts";
        contactsKeys += "|com.android.contacts.activities.PeopleActivity##com.android.contacts";
        contactsKeys += "|com.oneplus.contacts.activities.OPPeopleActivity##com.android.contacts";
        // Component keys can place one package in several categories:
        // PeopleActivity##com.android.dialer maps to contacts here, while the bare
        // com.android.dialer key maps to phone.
        contactsKeys += "|com.android.contacts.activities.PeopleActivity##com.android.dialer";
        contactsKeys += "|com.android.contacts.DialtactsContactsEntryActivity##com.android.contacts";
        contactsKeys += "|com.android.contacts.activities.ContactsEntryActivity##com.lewa.PIM";
        for (String key : contactsKeys.split("\\|")) {
            packageCategories.put(key, "contacts");
        }

        // --- Messaging ---
        String messagingKeys = "com.android.mms.ui.ConversationComposer##com.samsung.android.messaging";
        messagingKeys += "|com.android.mms.ui.MmsTabActivity##com.android.mms";
        messagingKeys += "|com.android.messaging.ui.conversationlist.ConversationListActivity##com.android.messaging";
        messagingKeys += "|com.android.mms.ui.ConversationList##com.android.mms";
        messagingKeys += "|com.android.mms.ui.ConversationList##com.android.dialer";
        messagingKeys += "|com.android.mms.ui.BootActivity##com.android.mms";
        messagingKeys += "|com.android.contacts.activities.MessageActivity##com.lewa.PIM";
        messagingKeys += "|com.android.mms.ui.ConversationComposer##com.android.mms";
        for (String key : messagingKeys.split("\\|")) {
            packageCategories.put(key, "messaging");
        }
        packageCategories.put("com.samsung.android.messaging", "messaging");
        packageCategories.put("com.android.mms", "messaging");
        packageCategories.put("com.android.messaging", "messaging");

        // --- Calculator ---
        String calculatorKeys = "com.sec.android.app.popupcalculator.Calculator##com.sec.android.app.popupcalculator";
        calculatorKeys += "|com.miui.calculator.cal.CalculatorActivity##com.miui.calculator";
        calculatorKeys += "|com.android.calculator2.Calculator##com.android.calculator2";
        calculatorKeys += "|com.oneplus.calculator.Calculator##com.oneplus.calculator";
        calculatorKeys += "|com.android.bbkcalculator.Calculator##com.android.bbkcalculator";
        calculatorKeys += "|com.android.calculator2.Calculator##com.google.android.calculator";
        for (String key : calculatorKeys.split("\\|")) {
            packageCategories.put(key, "calculator");
        }
        packageCategories.put("com.sec.android.app.popupcalculator", "calculator");
        packageCategories.put("com.miui.calculator", "calculator");
        packageCategories.put("com.android.calculator2", "calculator");
        packageCategories.put("com.oneplus.calculator", "calculator");
        packageCategories.put("com.android.bbkcalculator", "calculator");
        packageCategories.put("com.google.android.calculator", "calculator");

        // --- Camera ---
        String cameraKeys = "com.sec.android.app.camera.Camera##com.sec.android.app.camera";
        cameraKeys += "|com.android.camera.CameraLauncher##org.cyanogenmod.snap";
        cameraKeys += "|com.android.camera.CameraLauncher##com.android.camera2";
        cameraKeys += "|com.android.camera.Camera##com.android.camera";
        cameraKeys += "|com.android.camera.CameraLauncher##com.cyngn.cameranext";
        cameraKeys += "|com.oneplus.camera.OPCameraActivity##com.oneplus.camera";
        cameraKeys += "|com.huawei.camera##com.huawei.camera";
        cameraKeys += "|com.android.camera.CameraActivity##com.android.camera";
        cameraKeys += "|com.motorola.camera.Camera##com.motorola.camera";
        cameraKeys += "|com.android.camera.CameraLauncher##com.lewa.gallery3d";
        cameraKeys += "|com.android.camera.CameraLauncher##com.android.gallery3d";
        for (String key : cameraKeys.split("\\|")) {
            packageCategories.put(key, "camera");
        }
        packageCategories.put("com.sec.android.app.camera", "camera");
        packageCategories.put("com.android.camera", "camera");
        packageCategories.put("com.cyngn.cameranext", "camera");
        packageCategories.put("com.oneplus.camera", "camera");
        packageCategories.put("com.huawei.camera", "camera");
        // HashMap.put keeps only the last value per key, so this camera entry for the bare package
        // is replaced by the gallery block below. Component keys such as
        // CameraLauncher##com.android.gallery3d keep camera.
        packageCategories.put("com.android.gallery3d", "camera");
        packageCategories.put("com.lewa.gallery3d", "camera");
        packageCategories.put("com.motorola.camera", "camera");

        // --- Calendar ---
        String calendarKeys = "com.android.calendar.AllInOneActivity##com.samsung.android.calendar";
        calendarKeys += "|com.android.calendar.homepage.AllInOneActivity##com.android.calendar";
        calendarKeys += "|com.android.calendar.AllInOneActivity##com.boxer.calendar";
        calendarKeys += "|com.android.calendar.AllInOneActivity##com.google.android.calendar";
        calendarKeys += "|com.android.calendar.AllInOneActivity##com.android.calendar";
        calendarKeys += "|com.bbk.calendar.MainActivity##com.bbk.calendar";
        for (String key : calendarKeys.split("\\|")) {
            packageCategories.put(key, "calendar");
        }
        packageCategories.put("com.samsung.android.calendar", "calendar");
        packageCategories.put("com.android.calendar", "calendar");
        packageCategories.put("com.boxer.calendar", "calendar");
        packageCategories.put("com.google.android.calendar", "calendar");
        packageCategories.put("com.bbk.calendar", "calendar");

        // --- Clock ---
        String clockKeys = "com.sec.android.app.clockpackage.ClockPackage##com.sec.android.app.clockpackage";
        clockKeys += "|com.android.deskclock.DeskClockTabActivity##com.android.deskclock";
        clockKeys += "|com.android.deskclock.DeskClock##com.android.deskclock";
        clockKeys += "|com.oneplus.deskclock.DeskClock##com.oneplus.deskclock";
        clockKeys += "|com.android.deskclock.AlarmsMainActivity##com.android.deskclock";
        clockKeys += "|com.android.BBKClock.Timer##com.android.BBKClock";
        clockKeys += "|com.android.deskclock.DeskClockMainActivity##com.android.deskclock";
        clockKeys += "|com.android.deskclock.DeskClock##com.google.android.deskclock";
        for (String key : clockKeys.split("\\|")) {
            packageCategories.put(key, "clock");
        }
        packageCategories.put("com.sec.android.app.clockpackage", "clock");
        packageCategories.put("com.android.deskclock", "clock");
        packageCategories.put("com.oneplus.deskclock", "clock");
        packageCategories.put("com.android.BBKClock", "clock");
        packageCategories.put("com.google.android.deskclock", "clock");

        // --- Music ---
        String musicKeys = "com.android.music.activitymanagement.TopLevelActivity##com.google.android.music";
        musicKeys += "|com.miui.player.ui.MusicBrowserActivity##com.miui.player";
        musicKeys += "|com.android.music.activitymanagement.TopLevelActivity##com.google.android.music";
        musicKeys += "|net.oneplus.music.activity.MainActivity##net.oneplus.music";
        musicKeys += "|com.android.mediacenter.PageActivity##com.android.mediacenter";
        musicKeys += "|com.android.bbkmusic.WidgetToTrackActivity##com.android.bbkmusic";
        musicKeys += "|com.lewa.player.ui.outer.MusicMainEntryActivity##com.lewa.player";
        musicKeys += "|com.sec.android.mimage.sstudio.StudioActivity##com.sec.android.mimage.sstudio";
        for (String key : musicKeys.split("\\|")) {
            packageCategories.put(key, "music");
        }
        packageCategories.put("com.google.android.music", "music");
        packageCategories.put("com.miui.player", "music");
        packageCategories.put("net.oneplus.music", "music");
        packageCategories.put("com.android.mediacenter", "music");
        packageCategories.put("com.android.bbkmusic", "music");
        packageCategories.put("com.lewa.player", "music");
        packageCategories.put("com.sec.android.mimage.sstudio", "music");

        // --- Gallery / Photos ---
        String galleryKeys = "com.sec.android.gallery3d.app.GalleryOpaqueActivity##com.sec.android.gallery3d";
        galleryKeys += "|com.miui.gallery.activity.HomePageActivity##com.miui.gallery";
        galleryKeys += "|com.cyngn.gallerynext.app.GalleryActivity##com.cyngn.gallerynext";
        galleryKeys += "|com.oneplus.gallery.OPGalleryActivity##com.oneplus.gallery";
        galleryKeys += "|com.huawei.gallery.app.GalleryActivity##com.android.gallery3d";
        galleryKeys += "|com.android.gallery3d.app.GalleryActivity##com.android.gallery3d";
        galleryKeys += "|com.android.gallery3d.vivo.GalleryTabActivity##com.vivo.gallery";
        galleryKeys += "|com.android.gallery3d.app.LewaGalleryActivity##com.lewa.gallery3d";
        galleryKeys += "|com.android.gallery3d.app.GalleryActivity##com.motorola.MotGallery2";
        for (String key : galleryKeys.split("\\|")) {
            packageCategories.put(key, "gallery");
        }
        packageCategories.put("com.sec.android.gallery3d", "gallery");
        packageCategories.put("com.miui.gallery", "gallery");
        packageCategories.put("com.cyngn.gallerynext", "gallery");
        packageCategories.put("com.oneplus.gallery", "gallery");
        // This replaces the camera value set for the same bare package above, as does the other
        // gallery3d package two lines down. For a repeated bare package, the block later in this
        // initialiser wins.
        packageCategories.put("com.android.gallery3d", "gallery");
        packageCategories.put("com.vivo.gallery", "gallery");
        packageCategories.put("com.lewa.gallery3d", "gallery");
        packageCategories.put("com.motorola.MotGallery2", "gallery");

        // --- Settings ---
        String settingsKeys = "com.android.settings.Settings##com.android.settings";
        settingsKeys += "|com.android.settings.MainSettings##com.android.settings";
        settingsKeys += "|com.android.settings.SettingsActivity##com.android.settings";
        settingsKeys += "|com.android.settings.LewaSettings##com.android.settings";
        settingsKeys += "|com.android.settings.GridSettings##com.android.settings";
        for (String key : settingsKeys.split("\\|")) {
            packageCategories.put(key, "settings");
        }
        packageCategories.put("com.android.settings", "settings");

        // --- Mail ---
        String mailKeys = "com.samsung.android.email.ui.activity.MessageListXL##com.samsung.android.email.provider";
        mailKeys += "|com.android.email.activity.Welcome##com.android.email";
        mailKeys += "|com.boxer.email.activity.Welcome##com.boxer.email";
        mailKeys += "|com.google.android.gm.ConversationListActivityGmail##com.google.android.gm";
        mailKeys += "|com.vivo.email.activity.Welcome##com.vivo.email";
        for (String key : mailKeys.split("\\|")) {
            packageCategories.put(key, "mail");
        }
        packageCategories.put("com.samsung.android.email.provider", "mail");
        packageCategories.put("com.android.email", "mail");
        packageCategories.put("com.boxer.email", "mail");
        packageCategories.put("com.google.android.gm", "mail");
        packageCategories.put("com.vivo.email", "mail");

        // --- Browser ---
        String browserKeys = "com.android.browser.BrowserActivity##com.android.browser";
        browserKeys += "|com.android.browser.BrowserLauncher##com.cyngn.browser";
        browserKeys += "|com.appsgeyser.multiTabApp.MainNavigationActivity##com.wIndianBrowser_4974621";
        browserKeys += "|com.google.android.apps.chrome.Main##com.android.browser";
        browserKeys += "|com.vivo.browser.BrowserActivity##com.vivo.browser";
        for (String key : browserKeys.split("\\|")) {
            packageCategories.put(key, "browser");
        }
        packageCategories.put("com.android.browser", "browser");
        packageCategories.put("com.cyngn.browser", "browser");
        packageCategories.put("com.vivo.browser", "browser");

        // --- File Manager ---
        String filemanagerKeys = "com.sec.android.app.myfiles.common.MainActivity##com.sec.android.app.myfiles";
        filemanagerKeys += "|com.android.fileexplorer.FileExplorerTabActivity##com.android.fileexplorer";
        filemanagerKeys += "|com.cyanogenmod.filemanager.activities.NavigationActivity##com.cyanogenmod.filemanager";
        filemanagerKeys += "|com.android.documentsui.LauncherActivity##com.android.documentsui";
        filemanagerKeys += "|com.oneplus.filemanager.HomePageActivity##com.oneplus.filemanager";
        filemanagerKeys += "|com.huawei.hidisk.filemanager.FileManager##com.huawei.hidisk";
        filemanagerKeys += "|com.mediatek.filemanager.FileManagerOperationActivity##com.mediatek.filemanager";
        filemanagerKeys += "|com.android.filemanager.FileManagerActivity##com.android.filemanager";
        filemanagerKeys += "|com.lewa.filemanager.FileManagerMainActivity##com.lewa.filemanager";
        filemanagerKeys += "|com.nimblesoft.filemanager.FileExplorerTabActivity##com.nimblesoft.filemanager";
        filemanagerKeys += "|com.sec.android.app.myfiles.MainActivity##com.sec.android.app.myfiles";
        for (String key : filemanagerKeys.split("\\|")) {
            packageCategories.put(key, "file_manager");
        }
        packageCategories.put("com.sec.android.app.myfiles", "file_manager");
        packageCategories.put("com.android.fileexplorer", "file_manager");
        packageCategories.put("com.cyanogenmod.filemanager", "file_manager");
        packageCategories.put("com.android.documentsui", "file_manager");
        packageCategories.put("com.oneplus.filemanager", "file_manager");
        packageCategories.put("com.huawei.hidisk", "file_manager");
        packageCategories.put("com.mediatek.filemanager", "file_manager");
        packageCategories.put("com.android.filemanager", "file_manager");
        packageCategories.put("com.lewa.filemanager", "file_manager");
        packageCategories.put("com.nimblesoft.filemanager", "file_manager");

        // --- Downloads ---
        String downloadsKeys = "com.android.providers.downloads.ui.DownloadList##com.android.providers.downloads.ui";
        downloadsKeys += "|com.android.providers.downloads.ui.DownloadPagerActivity##com.lewa.providers.downloads.ui";
        for (String key : downloadsKeys.split("\\|")) {
            packageCategories.put(key, "downloads");
        }
        packageCategories.put("com.android.providers.downloads.ui", "downloads");
        packageCategories.put("com.lewa.providers.downloads.ui", "downloads");

        // --- UC Browser ---
        packageCategories.put("com_uc_browser_en", "uc_browser");
        packageCategories.put("com_ucmobile_intl", "uc_browser");
    }

    // -------------------------------------------------------------------------
    //  Lifecycle
    // -------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps after super.onCreate are ordered because later ones read fields set by earlier
        // ones: screenWidth comes before the grid units, and prefs comes before the first-run
        // check.
        super.onCreate(savedInstanceState);

        // Initialise StartApp SDK before setContentView
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        // Turns off the StartApp splash, directly after the SDK is initialised with this activity.
        StartAppAd.disableSplash();

        // requestWindowFeature must come before setContentView; the platform throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_launcher);

        // Cache context references
        appContext = this;
        // appContext and activity both point at this instance. The steps below use appContext for
        // resources, preferences and views, so it is assigned before them.
        activity = this;

        // Measure screen
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Both sizes are raw pixels from the current display metrics, so they follow the current
        // orientation and are measured again on each recreation.
        screenHeight = appContext.getResources().getDisplayMetrics().heightPixels;

        // Grid sizing: 1/60th of screen width per unit
        iconUnit = screenWidth / 60;
        // Integer division truncates: a 1080 px wide screen gives iconUnit 18 and halfIconUnit 9,
        // and a 720 px screen gives 12 and 6.
        halfIconUnit = iconUnit / 2;
        spacing = screenWidth / 108;
        extraPageHeight = 0;

        prefs = appContext.getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);

        // Initialise the Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The completion callback is empty, so nothing in onCreate waits for the ads SDK
            // before continuing.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        LauncherUtils.initAds(appContext);
        LauncherUtils.makeFullscreen(activity);

        // First-run / version-change initialisation
        if (prefs.getBoolean("IS_FIRST_TIME_INITIALIZATION", true)
                || (LauncherUtils.getVersionCode(this) > prefs.getInt("APP_STORE_VERSION_CODE", 1))) {

            // This block runs on the very first launch, where the flag defaults to true, or when
            // the installed version code is higher than the stored one, which defaults to 1. Each
            // key is written through its own editor and queued asynchronously by apply.
            prefs.edit().putBoolean("IS_FIRST_TIME_INITIALIZATION", false).apply();
            prefs.edit().putInt("ADS_COUNT_VALUE_KEY", -10).apply();
            prefs.edit().putBoolean("IS_RATING_DONE", false).apply();
            prefs.edit().putInt("APP_RATER_RUNNING_INDEX", 1).apply();
            prefs.edit().putInt("APP_RATER_TARGET_INDEX", 4).apply();
            // Storing the current version code is what keeps this block from running again until
            // the version rises.
            prefs.edit().putInt("APP_STORE_VERSION_CODE", LauncherUtils.getVersionCode(this)).apply();

            // Apply default theme settings from database
            int runningTheme = prefs.getInt("RUNNING_THEME_NO", 2);
            // The theme number defaults to 2 when unset. The database is opened only for this one
            // read and is closed before the values are copied.
            LauncherDatabase db = new LauncherDatabase(appContext);
            db.open();
            Map<String, String> theme = db.loadThemeConfig(runningTheme);
            db.close();

            // Copies the theme map's four values into preferences as strings, under the same keys
            // the map uses.
            prefs.edit().putString("ALL_TILE_TRANSPARENCY", theme.get("ALL_TILE_TRANSPARENCY")).apply();
            prefs.edit().putString("BACKGROUND_COLOR", theme.get("BACKGROUND_COLOR")).apply();
            prefs.edit().putString("ICON_BACKGROUND_COLOR", theme.get("ICON_BACKGROUND_COLOR")).apply();
            prefs.edit().putString("TEXT_ALIGNMENT", theme.get("TEXT_ALIGNMENT")).apply();

            // The help screen starts on top, but onCreate carries on and finishes building the
            // home screen underneath it.
            startActivity(new Intent(this, HelpActivity.class));
        }

        // Compute tile size in pixels
        tileSize = iconUnit * 2 + iconUnit / 4;

        // Configure the main ViewPager (fills entire screen)
        pager = findViewById(R.id.pager);
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Overrides whatever size the layout file gave the pager so that it fills its parent.
        pager.setLayoutParams(pagerParams);

        // Configure the bottom controls overlay (control center)
        bottomControls = findViewById(R.id.bottomControlCenter);
        RelativeLayout.LayoutParams controlCenterParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, // width
                RelativeLayout.LayoutParams.MATCH_PARENT); // height
        // With MATCH_PARENT in both directions, this view covers the whole screen, and the
        // #66000000 ARGB background dims everything behind it.
        controlCenterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomControls.setLayoutParams(controlCenterParams);
        bottomControls.setBackgroundColor(Color.parseColor("#66000000"));

        // A tap anywhere on the dimmed area that no child view consumes hides the control center.
        bottomControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlCenter.hideControlCenter(appContext);
            }
        });

        // Inner sheet layout: sized to half of screen height minus 9 icon units + a
        // half-icon margin
        sheetLayout = new RelativeLayout(appContext);
        // Height example: with iconUnit 18 on a 1080 x 1920 screen, 1920 / 2 - 18 * 9 + 18 / 2 =
        // 960 - 162 + 9 = 807 px.
        RelativeLayout.LayoutParams sheetParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                screenHeight / 2 - (iconUnit * 9) + iconUnit / 2);
        sheetParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sheetLayout.setLayoutParams(sheetParams);
        // The sheet is the only child added to the overlay here; it later receives the control
        // center view built for half the screen height.
        bottomControls.addView(sheetLayout);

        LauncherUtils.applyBackground(appContext);
        setupMessageView();

        // Set up the ViewPager adapter (3 pages: Home + All Apps + Widgets)
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Keeps all three pages alive: PageFragment builds the home grid only once.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(0);

        // Load the tiles from the database
        LauncherDatabase db = new LauncherDatabase(appContext);
        // The earlier db variable was scoped to the first-run block, so the name is free again
        // here. open must precede the load, and close follows it.
        db.open();
        apps = db.loadCurrentTheme();
        db.close();

        // The saved language is applied after the pager and adapter are set up, so it changes the
        // default locale and resources from this point on.
        applySavedLanguage();

        // Create temp photo file for crop flow
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Uses the external storage root when it is mounted and the app's internal files
            // directory otherwise; either way the file is named temp_photo.jpg.
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }

        // Populate the control center into the sheet layout
        sheetLayout.addView(ControlCenter.buildControlCenter(appContext, screenWidth, screenHeight / 2));

        // Watch for Home key presses and reset the pager to the home page
        homeKeyWatcher = new HomeKeyWatcher(this);
        // Pressing Home returns the pager to the first page unless it is already there. The
        // recent-apps callback does nothing.
        homeKeyWatcher.setListener(new HomeKeyListener() {
            @Override
            public void onHomeKey() {
                if (pager.getCurrentItem() != 0) {
                    pager.setCurrentItem(0);
                }
            }

            @Override
            public void onRecentAppsKey() {
            }
        });
        homeKeyWatcher.register();

        // Called last in onCreate, so the system-bar flags are applied after the content view and
        // after makeFullscreen.
        applyTransparentBars();
    }

    // -------------------------------------------------------------------------
    //  Key handling
    // -------------------------------------------------------------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home is consumed here and never reaches default handling; the return to page 0 on Home
        // is done by the HomeKeyWatcher listener instead.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        // Back does two independent things. First it calls exactly one mode exit, checked in the
        // order sort, folder, then edit. Then it hides the control center if it is visible,
        // otherwise the message overlay if that is visible, and otherwise returns the pager to
        // page 0.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key: exit whatever mode is active (sort, folder, edit)
            if (PageFragment.sortMode) {
                LauncherUtils.endDragMode();
            } else if (PageFragment.folderOpen) {
                FolderHelper.collapseFolder(appContext);
            } else {
                LauncherUtils.endEditMode(appContext);
            }

            if (bottomControls.getVisibility() == View.VISIBLE) {
                // Hide the control centre if it is visible
                ControlCenter.hideControlCenter(appContext);
            } else {
                if (LauncherState.messageOverlay != null && LauncherState.messageOverlay.getVisibility() == View.VISIBLE) {
                    // Dismiss the message overlay
                    LauncherState.messageOverlay.setVisibility(View.GONE);
                    LauncherUtils.endEditMode(appContext);
                } else {
                    if (pager.getCurrentItem() != 0) {
                        // Navigate from the drawer or the widgets page back to the first
                        pager.setCurrentItem(0);
                    }
                }
            }
            // Returning true without calling super keeps the default back handling from running,
            // so a back press does not close the launcher.
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu key: open the control centre
            ControlCenter.showControlCenter(appContext);
            return true;
        }

        // Other keys return false without calling super, so they are reported as not handled by
        // this activity.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The favourite contacts widget lists the contacts once it may read them.
        if (requestCode == CONTACTS_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A contacts grant only refills the widgets page; code 4 then fails the check below
            // and the method returns.
            WidgetPickerFragment.fillPage();
        }
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }

        // An empty result array, which the platform delivers when the request is interrupted,
        // counts as a denial and stores false.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            prefs.edit().putBoolean("IS_READ_WRITE_PERMISSION_GRANTED", false).apply();
            return;
        }

        // Only the first result is checked. On a grant, the flag is stored and the system image
        // picker opens with PICK_IMAGE, continuing in onActivityResult.
        prefs.edit().putBoolean("IS_READ_WRITE_PERMISSION_GRANTED", true).apply();
        try {
            Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
            pickImageIntent.setType("image/*");
            startActivityForResult(pickImageIntent, PICK_IMAGE);
        } catch (Exception e) {
            // Any exception while starting the picker is shown as a toast and logged, with the
            // exception's class name as the tag.
            Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e(e.getClass().getName(), e.getMessage(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // handleAdCounter is called only while the pager is on page 1 or 2, not on the home page;
        // the null check covers a resume with no pager set.
        if (pager != null && pager.getCurrentItem() != 0) {
            LauncherUtils.handleAdCounter(appContext);
        }
        // AllWidgetList sets widgetAdded when it adds a widget, which the widgets page shows at once.
        if (LauncherState.widgetAdded) {
            // The flag is cleared before the refill so that the next resume does not repeat it.
            // The pager then jumps to the widgets page, index 2.
            LauncherState.widgetAdded = false;
            WidgetPickerFragment.fillPage();
            pager.setCurrentItem(2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations switches off the window transition here, and likewise in
        // onStart.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // The watcher was registered in onCreate, so a recreated launcher leaves no receiver behind.
        homeKeyWatcher.unregister();
        super.onDestroy();
    }

    // -------------------------------------------------------------------------
    //  Immersive / transparent bar helpers
    // -------------------------------------------------------------------------

    private void applyTransparentBars() {
        // setNavigationBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API level
        // 21, so older devices skip the whole block.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Lay content out behind the system bars and let the window draw their backgrounds
            window.getAttributes().systemUiVisibility |= (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The translucent bar flags keep the bar colours from taking effect, so they are
            // cleared before the colour is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.BLACK);
        }
    }

    // -------------------------------------------------------------------------
    //  Crop helpers
    // -------------------------------------------------------------------------

    private void startImageCrop() {
        // Hands the crop library the path of tempPhotoFile rather than a content URI, so the
        // picked image must have been copied there first.
        Intent cropIntent = new Intent(this, CropImage.class);
        cropIntent.putExtra("image-path", tempPhotoFile.getPath());
        cropIntent.putExtra("scale", true);
        // aspectX 2 and aspectY 3 fix the crop box at a 2:3 width-to-height ratio.
        cropIntent.putExtra("aspectX", 2);
        cropIntent.putExtra("aspectY", 3);
        // The crop result comes back to onActivityResult under CROP_IMAGE.
        startActivityForResult(cropIntent, CROP_IMAGE);
    }

    private void saveAndCropBitmap(Bitmap bitmap) {
        // Writes the bitmap as a PNG into a folder named after the package at the external storage
        // root. The file is named from the current time in milliseconds, and that name is kept in
        // LauncherState.tempImageName.
        File externalDir = Environment.getExternalStorageDirectory();
        LauncherState.tempImageName = System.currentTimeMillis() + ".png";
        File imageDir = new File(externalDir + "/com.ixnelor.nextlauncherpro/");
        // mkdirs creates the folder and any missing parents. Its boolean result is ignored, so a
        // failure shows up only when the stream open below throws.
        imageDir.mkdirs();
        File imageFile = new File(imageDir, LauncherState.tempImageName);

        try (OutputStream fout = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality value of 100 has no effect. If the bitmap is null,
            // compress throws inside the try, the stack trace is printed and CropImageMessage does
            // not start.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
            startActivity(new Intent(this, CropImageMessage.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    //  Language
    // -------------------------------------------------------------------------

    private void applySavedLanguage() {
        // The sentinel NOT_FOUND means no language has been saved, and the system locale is then
        // left as it is.
        if (prefs.getString("LANGUAGE_CODE", "NOT_FOUND").equals("NOT_FOUND")) {
            return;
        }

        String languageCode = prefs.getString("LANGUAGE_CODE", "NOT_FOUND");
        Locale locale = new Locale(languageCode);

        // Handle Chinese Traditional/Simplified variants
        if (languageCode.equals("zh-rTW")) {
            // zh-rTW and zh-rCN use the resource-qualifier form, which is not a plain language
            // code. They are swapped for the platform's Traditional and Simplified Chinese
            // constants.
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (languageCode.equals("zh-rCN")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        }

        // Sets the JVM default locale and updates the base context's resource configuration, so
        // resources loaded afterwards use the saved language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    // -------------------------------------------------------------------------
    //  Activity results (image picker / cropper)
    // -------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed result returns straight away, so super.onActivityResult is not
        // called for it.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == PICK_IMAGE) {
            // The picked content is copied over any earlier tempPhotoFile before cropping starts;
            // both streams are closed on every path.
            try (InputStream inputStream = getContentResolver().openInputStream(intent.getData());
                 FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile)) {
                copyStream(inputStream, fileOutputStream);
                fileOutputStream.close();
                inputStream.close();
                // Cropping starts only after the copy has finished, because the crop library reads
                // tempPhotoFile by path.
                startImageCrop();
            } catch (Exception e) {
                Log.e("IMAGE_CROP", "Error while creating temp file", e);
            }
        } else if (requestCode == CROP_IMAGE) {
            // The returned image-path extra is only tested for null; the bitmap itself is decoded
            // from tempPhotoFile, the path the crop was given.
            String path = intent.getStringExtra("image-path");
            if (path == null) {
                return;
            }
            saveAndCropBitmap(BitmapFactory.decodeFile(tempPhotoFile.getPath()));
        }

        // Reached for every successful result, including request codes this activity does not use,
        // except a crop result without a path.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and closes neither stream, which is left to
     * the caller. For example, 2500 bytes are written as 1024, 1024 and 452.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buf = new byte[1024];
        while (true) {
            int len = inputStream.read(buf);
            if (len == -1) {
                return;
            }
            outputStream.write(buf, 0, len);
        }
    }

    // -------------------------------------------------------------------------
    //  Message overlay
    // -------------------------------------------------------------------------

    public void setupMessageView() {
        // Must run before onKeyDown reads LauncherState.messageOverlay. onKeyDown also null-checks it.
        LauncherState.messageOverlay = findViewById(R.id.msgLayout);
        // A tap on the overlay hides it and resets its background to #BF000000, so it next appears
        // with that colour unless other code sets another first.
        LauncherState.messageOverlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LauncherState.messageOverlay.setVisibility(View.GONE);
                LauncherState.messageOverlay.setBackgroundColor(Color.parseColor("#BF000000"));
            }
        });
        // Starts hidden; the click listener and onKeyDown are the paths in this class that hide it
        // again.
        LauncherState.messageOverlay.setVisibility(View.GONE);
    }

    // -------------------------------------------------------------------------
    //  HomePagerAdapter (inner static class)
    // -------------------------------------------------------------------------

    public static class HomePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Return POSITION_NONE so every page is always rebuilt on notifyDataSetChanged
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int index) {
            // Pages 0 and 1 receive their index through newInstance, while the widgets page is
            // created with its no-argument constructor.
            switch (index) {
                case 0: // Home page (icon grid)
                    return PageFragment.newInstance(index);

                case 1: // All Apps (drawer)
                    return AllAppsFragment.newInstance(index);

                case 2: // Widgets
                    return new WidgetPickerFragment();

                default:
                    // Fallback: treat any unexpected index as the all-apps drawer
                    return AllAppsFragment.newInstance(index);
            }
        }

        @Override
        public int getCount() {
            // Kept equal to the three pages built above. Any other index falls through to the
            // all-apps drawer.
            return 3;
        }
    }
}
