package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.module.BaseModuleFragment;
import app.net.DownloadRequest;
import app.net.InitTask;
import app.ui.ImagePickerSession;
import app.views.ImageSelectionCallback;
import au.com.entegy.evie.Core.ContentLoader;
import base.BaseWebFragment;
import media.ImagePicker;
import widgets.PanelStateWatcher;

/**
 * The app's only activity and its launcher. It brings the content up to date with the server
 * (the start-up sync) and then shows the root module; every other screen is a fragment pushed
 * onto it, one level deeper than the screen that opened it.
 */
public class NavigationActivity extends AppCompatActivity implements DownloadRequest.Owner {
    private static final int CONTAINER = View.generateViewId();

    /** Picasso, the image loader, is set up once per process. */
    private static boolean imagesReady;

    private final ArrayList<PanelStateWatcher> panelWatchers = new ArrayList<>();
    private ImagePicker imagePicker;
    private ImagePickerSession pickerSession;

    /** How the last start-up sync ended, and the link it gave. */
    public int initResult;
    public String initLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!imagesReady) {
            Picasso.setSingletonInstance(new Picasso.Builder(getApplicationContext()).build());
            imagesReady = true;
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER);
        setContentView(container);
        if (savedInstanceState == null) {
            startSync();
        }
    }

    /** Runs the start-up sync; its result decides what shows. */
    public void startSync() {
        new StartupTask().execute();
    }

    private class StartupTask extends InitTask {
        StartupTask() {
            super(NavigationActivity.this);
        }

        @Override
        public void onInitFinished(int result, String resultLink) {
            initResult = result;
            initLink = resultLink;
            if (isFinishing() || isDestroyed()) {
                return;
            }
            switch (result) {
                case 200:
                case 201:
                    showRoot();
                    provideFiles();
                    break;
                case 418:
                    // A newer build is out: offer the store, then carry on with the data at hand.
                    new AlertDialog.Builder(NavigationActivity.this)
                            .setMessage("A new version of this app is available.")
                            .setPositiveButton(android.R.string.ok, (dialog, which) ->
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resultLink))))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    if (DataVersions.getVersions(NavigationActivity.this)[0] > 0) {
                        showRoot();
                    }
                    break;
                case 405:
                case 406:
                    // The project has moved: use its new id from now on and sync again.
                    AppUtils.storeString(NavigationActivity.this, "KEY_PROJECT_ID", resultLink);
                    AppUtils.clearData(NavigationActivity.this);
                    startSync();
                    break;
                default:
                    new AlertDialog.Builder(NavigationActivity.this)
                            .setMessage("Unable to connect to the server. Please check your internet connection and try again.")
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> startSync())
                            .show();
                    break;
            }
        }
    }

    /** Provides the files the project lists in its "files" setting, for use offline. */
    void provideFiles() {
        for (String name : AppConfig.getInstance(this).getString("files", "").split(",")) {
            if (!name.trim().isEmpty()) {
                new DownloadRequest(this, name.trim(), "files").start();
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /** Records whether a listed file is on the device. */
    @Override
    public void onFileReady(DownloadRequest request, boolean available) {
        AppUtils.setBoolean(this, "KEY_FILE_" + request.fileName, available);
    }

    /** Shows the root module, with nothing behind it. */
    public void showRoot() {
        clearBackStack();
        BaseModuleFragment root = ContentLoader.createScreen(ContentLoader.ROOT_TEMPLATE);
        root.setModule(ContentLoader.getModule(this, ContentLoader.ROOT_TEMPLATE), 1, null);
        getSupportFragmentManager().beginTransaction().replace(CONTAINER, root).commitNow();
    }

    /** The screen on show. */
    public Fragment getCurrentScreen() {
        return getSupportFragmentManager().findFragmentById(CONTAINER);
    }

    /**
     * Shows the screen over the screens up to the given depth (the root is 0); deeper ones are
     * closed first. With addToBackStack the back key returns to the screen before.
     */
    public void pushFragment(Fragment fragment, int position, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        while (manager.getBackStackEntryCount() > position) {
            manager.popBackStackImmediate();
        }
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction().replace(CONTAINER, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        manager.executePendingTransactions();
    }

    public void clearBackStack() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void navigateHome() {
        clearBackStack();
    }

    /** Builds the screen on show again. */
    public void refresh() {
        if (getCurrentScreen() instanceof BaseModuleFragment) {
            ((BaseModuleFragment) getCurrentScreen()).onRefresh();
        }
    }

    /** Screens show without their entry animation while the device's animations are off. */
    public boolean skipsEntryAnimation() {
        return !AppUtils.animationsEnabled();
    }

    public ImagePicker getImagePicker(BaseWebFragment target) {
        if (imagePicker == null || !imagePicker.isFor(target)) {
            imagePicker = new ImagePicker(this, target);
        }
        return imagePicker;
    }

    public ImagePickerSession openPicker(ImageSelectionCallback callback) {
        pickerSession = new ImagePickerSession(this, callback);
        return pickerSession;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImagePicker.REQUEST_CODE && imagePicker != null) {
            imagePicker.deliver(resultCode, data);
        } else if (requestCode == ImagePickerSession.REQUEST_CODE && pickerSession != null) {
            ImagePickerSession session = pickerSession;
            pickerSession = null;
            session.deliver(resultCode, data);
        }
    }

    /**
     * Permissions asked for by the activity on a screen's behalf (16-bit codes) are answered to
     * that screen; a screen's own requests reach it through the fragment manager.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode <= 0xffff && getCurrentScreen() != null) {
            getCurrentScreen().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void addPanelWatcher(PanelStateWatcher watcher) {
        panelWatchers.add(watcher);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        for (PanelStateWatcher watcher : panelWatchers) {
            watcher.panelChanged(true);
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        for (PanelStateWatcher watcher : panelWatchers) {
            watcher.panelChanged(false);
        }
        super.onPanelClosed(featureId, menu);
    }
}
