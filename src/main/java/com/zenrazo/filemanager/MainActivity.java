/*
 * Main screen of the file manager. It splits the window into a left and a right panel sized from
 * the screen width, puts a TreeFragment in the left panel, and hosts the navigation drawer.
 * onCreate reads the screen size and orientation, restores the previous orientation from saved
 * state, wires the drawer, and only then lays out the panels. Paths picked in the drawer come back
 * through notifyPathChanged and go to the tree fragment. Disk-space strings are kept here and
 * copied to the drawer as they are set. Leaving needs two back presses within three seconds, after
 * which a loaded interstitial ad may be shown.
 */
package com.zenrazo.filemanager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenrazo.filemanager.provider.ExternalStorage;

public class MainActivity extends AppCompatActivity implements PathOpenListener {
    private NavigationDrawerFragment navigationDrawer;
    /**
     * Orientation read from the configuration in onCreate, and saved under "oldOrientation" so the
     * next instance can compare against it.
     */
    private int orientation;
    /**
     * Orientation of the previous instance. On a fresh start there is no bundle, so it keeps the
     * int default 0, which equals ORIENTATION_UNDEFINED.
     */
    private int oldOrientation;

    private TextView statusText;
    private String internalDiskTotalSpace;
    private String internalDiskFreeSpace;
    private String externalDiskTotalSpace;
    private String externalDiskFreeSpace;
    private int state = 0x0;
    /**
     * Display size in pixels, taken in onCreate; the panel widths are all derived from
     * screenWidth.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Created only in the small-screen branch of setupPanels. It stays null otherwise, so
     * onBackPressed skips the ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
     */
    private long lastBackPressTime;
    /**
     * Static, so it is shared by every instance and replaced by each onCreate.
     */
    public static IconProvider mimeTypeMap;

    /**
     * Builds a request with default settings and no extra targeting.
     */
    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Only code 65537 is handled; any other code changes nothing. Screens whose smallest width is
     * under 600dp get one full-width panel. Larger screens get a banner ad and either a full-width
     * panel in portrait or a 30/70 split otherwise.
     */
    public void setupPanels(int code) {
        Configuration configuration = this.getResources().getConfiguration();
        FrameLayout leftPanel = (FrameLayout) this.findViewById(R.id.leftPanel);
        FrameLayout rightPanel = (FrameLayout) this.findViewById(R.id.rightPanel);
        ViewGroup.LayoutParams leftPanelParams = leftPanel.getLayoutParams();
        ViewGroup.LayoutParams rightPanelParams = rightPanel.getLayoutParams();

        switch (code) {
            case 65537:
                // Small screens: one full-width panel and an interstitial ad
                if (configuration.smallestScreenWidthDp < 600) {
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

                    AdRequest adRequest = createAdRequest();
                    interstitialAd.loadAd(adRequest);
                    // The right panel's width is not touched on this branch.
                    leftPanelParams.width = screenWidth;

                    // The tree fragment gets argument 0 whenever the left panel is full width, and
                    // 1 when the panels are split.
                    TreeFragment treeFragment = TreeFragment.newInstance(0);
                    FragmentManager fragmentManager = this.getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
                    fragmentTransaction.replace(R.id.leftPanel, treeFragment);
                    fragmentTransaction.commit();
                } else {
                    AdView mAdView = (AdView) this.findViewById(R.id.ad_view);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    // Integer division drops remainders. For example, a width of 1280 gives 384
                    // and 896, while 1001 gives 300 and 700, so the two panels add up to one pixel
                    // less than the screen.
                    int width0 = screenWidth * 3 / 10;
                    int width1 = screenWidth * 7 / 10;
                    TreeFragment treeFragment;
                    // Every oldOrientation branch ends the same way: portrait gives a full-width
                    // left panel with argument 0, and landscape or undefined gives the 30/70 split
                    // with argument 1.
                    if (oldOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            leftPanelParams.width = width0;
                            rightPanelParams.width = width1;
                            treeFragment = TreeFragment.newInstance(1);
                        } else if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            leftPanelParams.width = screenWidth;
                            treeFragment = TreeFragment.newInstance(0);
                        } else {
                            leftPanelParams.width = width0;
                            rightPanelParams.width = width1;
                            treeFragment = TreeFragment.newInstance(1);
                        }
                    } else if (oldOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            leftPanelParams.width = screenWidth;
                            treeFragment = TreeFragment.newInstance(0);
                        } else if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            leftPanelParams.width = width0;
                            rightPanelParams.width = width1;
                            treeFragment = TreeFragment.newInstance(1);
                        } else {
                            leftPanelParams.width = width0;
                            rightPanelParams.width = width1;
                            treeFragment = TreeFragment.newInstance(1);
                        }
                    } else {
                        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            leftPanelParams.width = screenWidth;
                            treeFragment = TreeFragment.newInstance(0);
                        } else if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            leftPanelParams.width = width0;
                            rightPanelParams.width = width1;
                            treeFragment = TreeFragment.newInstance(1);
                        } else {
                            leftPanelParams.width = width0;
                            rightPanelParams.width = width1;
                            treeFragment = TreeFragment.newInstance(1);
                        }
                    }

                    FragmentManager fragmentManager = this.getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
                    // replace swaps out whatever fragment is already in leftPanel, fading between
                    // the two.
                    fragmentTransaction.replace(R.id.leftPanel, treeFragment);
                    fragmentTransaction.commit();
                }
                break;
        }
    }

    @Override
    public void notifyPathChanged(String path) {
        FragmentManager fragmentManager = this.getFragmentManager();
        // The left panel may hold no fragment yet, in which case the path is dropped.
        TreeFragment treeFragment = (TreeFragment) fragmentManager.findFragmentById(R.id.leftPanel);
        if (treeFragment != null) {
            treeFragment.onPathChanged(path);
        }
    }

    public void setStatusText(String text) {
        // statusText is assigned in onCreate, so this must not be called before it.
        statusText.setText(text);
    }

    /**
     * Each space setter also pushes its value to the drawer, so none may run before onCreate has
     * assigned navigationDrawer.
     */
    public void setInternalDiskTotalSpace(final String space) {
        internalDiskTotalSpace = space;
        navigationDrawer.setInternalDiskTotalSpace(space);
    }

    public void setInternalDiskFreeSpace(final String space) {
        internalDiskFreeSpace = space;
        navigationDrawer.setInternalDiskFreeSpace(space);
    }

    public void setExternalDiskTotalSpace(final String space) {
        externalDiskTotalSpace = space;
        navigationDrawer.setExternalDiskTotalSpace(space);
    }

    public void setExternalDiskFreeSpace(final String space) {
        externalDiskFreeSpace = space;
        navigationDrawer.setExternalDiskFreeSpace(space);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void hideRightPanel() {
        // GONE removes the right panel from the layout entirely, and the left panel then takes the
        // full screen width.
        FrameLayout rightPanel = (FrameLayout) this.findViewById(R.id.rightPanel);
        rightPanel.setVisibility(View.GONE);
        FrameLayout leftPanel = (FrameLayout) this.findViewById(R.id.leftPanel);
        ViewGroup.LayoutParams leftPanelParams = leftPanel.getLayoutParams();
        leftPanelParams.width = screenWidth;
    }

    public void showRightPanel() {
        // Restores the same 30/70 split that setupPanels uses on large screens.
        FrameLayout rightPanel = (FrameLayout) this.findViewById(R.id.rightPanel);
        rightPanel.setVisibility(View.VISIBLE);

        FrameLayout leftPanel = (FrameLayout) this.findViewById(R.id.leftPanel);
        ViewGroup.LayoutParams leftPanelParams = leftPanel.getLayoutParams();
        ViewGroup.LayoutParams rightPanelParams = rightPanel.getLayoutParams();

        int width0 = screenWidth * 3 / 10;
        int width1 = screenWidth * 7 / 10;

        leftPanelParams.width = width0;
        rightPanelParams.width = width1;
    }

    public String getInternalDiskTotalSpace() {
        return internalDiskTotalSpace;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // A second press within 3000 ms of the first one exits. For example, a first press at
        // 10,000 and a second at 12,500 exits, while a second press at 13,000 fails the strict
        // less-than, shows the toast again and restarts the window.
        if (System.currentTimeMillis() < lastBackPressTime + 3000) {
            super.onBackPressed();
            int count = 0;
            if (interstitialAd != null) {
                // isLoaded is checked up to five times in a row without waiting, and the ad is
                // shown on the first true result.
                do {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        return;
                    }
                } while (++count < 5);
            }
        } else {
            // The first press also lands here, because lastBackPressTime starts at 0.
            Toast.makeText(this, getString(R.string.leave_app_confirmatoin), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager.enableDebugLogging(false);
        setContentView(R.layout.main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Reset on every creation, so only the small-screen branch of setupPanels makes the ad
        // non-null.
        interstitialAd = null;
        lastBackPressTime = 0;

        mimeTypeMap = IconProvider.fromXml(this.getResources(), this.getResources().getXml(R.xml.mimetypes), this.getPackageName());
        ExternalStorage.scanVolumes(this);

        Point size = new Point();
        // Measured again on each creation, so a rotation that recreates the activity picks up the
        // new width and height.
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        statusText = (TextView) findViewById(R.id.filemgrstatus);
        statusText.setText("Initiate File Manager Successfully ...");
        if (savedInstanceState != null) {
            // The key matches the one written in onSaveInstanceState; if the key is missing, the
            // value falls back to UNDEFINED.
            oldOrientation = savedInstanceState.getInt("oldOrientation", Configuration.ORIENTATION_UNDEFINED);
        }
        // Any other configuration value leaves orientation at its default of 0.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED) {
            orientation = Configuration.ORIENTATION_UNDEFINED;
        }

        // navigationDrawer is assigned here, so the space setters work only after this point.
        // setupPanels runs last because it needs the screen size and orientation set above.
        navigationDrawer = (NavigationDrawerFragment) this.getFragmentManager().findFragmentById(R.id.navigation_drawer);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // at the start of onCreate.
        navigationDrawer.setUpDrawer(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), getSupportActionBar());
        setupPanels(65537);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu dialogs share this button label. Items not matched here go to the superclass.
        String okBtnLabel = this.getResources().getText(R.string.action_dialog_btn_okay).toString();

        switch (item.getItemId()) {
            case R.id.action_privacy:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(this.getResources().getText(R.string.action_privacy).toString());
                dialog.setMessage(this.getResources().getText(R.string.text_menu_privacy).toString());
                dialog.setPositiveButton(okBtnLabel, new PrivacyDialogListener(this));
                dialog.show();
                return true;

            case R.id.action_about_ad:
                dialog = new AlertDialog.Builder(this);
                dialog.setTitle(this.getResources().getText(R.string.action_about_ad).toString());
                dialog.setMessage(this.getResources().getText(R.string.text_menu_about_ad).toString());
                dialog.setPositiveButton(okBtnLabel, new AboutAdDialogListener(this));
                dialog.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so that the next onCreate can read the current orientation back as
        // oldOrientation.
        outState.putInt("oldOrientation", orientation);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns null until setInternalDiskFreeSpace has been called.
     */
    public String getInternalDiskFreeSpace() {
        return internalDiskFreeSpace;
    }

    public String getExternalDiskTotalSpace() {
        return externalDiskTotalSpace;
    }

    public String getExternalDiskFreeSpace() {
        return externalDiskFreeSpace;
    }
}
