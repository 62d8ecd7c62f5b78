/*
 * Robolectric tests of start-up behaviour. launch builds MainActivity and waits until the home
 * list holds more than one item, and showing looks through Robolectric's record of shown dialogs.
 * Each test then drives the activity and checks dialogs, started services and activities, tab
 * state and toasts.
 */
package com.galronia.android.galronia;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldetec.android.geek.utils.PackageUtil;
import com.galronia.android.galronia.control.user.login.LoginActivity;
import com.galronia.android.galronia.dialog.GPSDialog;
import com.galronia.android.galronia.dialog.HomeFirstDialog;
import com.galronia.android.galronia.service.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up: the home tab filled from main/index, the promotion popup, the update check, the login gates. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = activity.findViewById(R.id.recyclerView);
        // Start-up counts as done once the home list holds more than one item; the adapter is read
        // again each time the condition is checked.
        waitFor(() -> home.getAdapter().getItemCount() > 1);
        return activity;
    }

    private static boolean showing(Class<?> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog counts only while it is still showing, so dialogs shown and then dismissed
            // do not match.
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startShowsHomePromotionAndNewerVersionWhichDownloads() throws Exception {
        MainActivity activity = launch();
        // Both the promotion dialog and the update prompt must be up together, and the GPS dialog
        // must not be.
        waitFor(() -> showing(HomeFirstDialog.class) && showing(AlertDialog.class));
        assertFalse(showing(GPSDialog.class));

        AlertDialog update = null;
        // The last AlertDialog in the shown list is taken as the update prompt.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                update = (AlertDialog) dialog;
            }
        }
        assertEquals("修复已知问题", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the one that starts the download, which the service intent
        // checked next confirms.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A one-element array lets the lambda hand out the started intent, because lambdas may
        // capture only effectively final locals.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedService()) != null);
        Intent download = started[0];
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());

        // The service is built and started by hand, because Robolectric only records startService
        // calls.
        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().get();
        service.onStartCommand(download, 0, 1);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The download must end by starting an activity with the package-archive MIME type and
        // leave a non-empty update.apk in the cache dir.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(app.getCacheDir(), "update.apk").length() > 0);
    }

    @Test
    public void noDialogWhenTheInstalledVersionIsTheNewest() throws Exception {
        // Reads PackageUtil's static PackageInfo through reflection so the installed version name
        // can be changed for this test only.
        Field field = PackageUtil.class.getDeclaredField("info");
        field.setAccessible(true);
        PackageInfo info = (PackageInfo) field.get(null);
        String installed = info.versionName;
        // With version 1.0.1 installed the app should count itself newest and show no update
        // prompt.
        info.versionName = "1.0.1";
        try {
            launch();
            // There is no event to wait on, so the test waits 1.5 seconds for any prompt before
            // asserting that none appeared.
            long end = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > end);
            assertFalse(showing(AlertDialog.class));
        } finally {
            // Restored in finally because the PackageInfo is static and shared with later tests in
            // the same process.
            info.versionName = installed;
        }
    }

    @Test
    public void cartAndPersonAskForLoginAndBackAsksTwice() throws Exception {
        MainActivity activity = launch();
        RadioGroup tabs = activity.findViewById(R.id.main_rg);
        // With no user, tabs 2 and 3 open LoginActivity and tab 0 stays checked.
        tabs.getChildAt(2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(tabs.getChildAt(0).getId(), tabs.getCheckedRadioButtonId());
        tabs.getChildAt(3).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Tab 1 needs no login and puts a fragment into the main frame.
        tabs.getChildAt(1).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout) != null);

        // Once TestSupport.newUser has run, tab 2 opens no login screen and stays checked.
        TestSupport.newUser("abc12345");
        tabs.getChildAt(2).performClick();
        // The queue of started activities is already drained, so null means nothing new was
        // started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(tabs.getChildAt(2).getId(), tabs.getCheckedRadioButtonId());

        // A single back press only shows the confirm toast, and the activity keeps running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次,退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gpsDialogWhenLocationIsOff() throws Exception {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers off, the GPS dialog must be showing right after
        // setup, with no wait.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(showing(GPSDialog.class));
    }
}
