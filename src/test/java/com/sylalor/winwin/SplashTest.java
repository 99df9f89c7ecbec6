package com.sylalor.winwin;

import static com.sylalor.winwin.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sylalor.winwin.Driver.AddVehicle;
import com.sylalor.winwin.Driver.CreateProfile;
import com.sylalor.winwin.Driver.DriverDashboard;
import com.sylalor.winwin.User.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Splash start() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    @Test
    public void startRoutesByLogInRoleAndProfile() {
        locationOn(true);
        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // Play services' own error dialog
        assertEquals(UserLogin.class.getName(), awaitStarted());

        loggedIn("driver", "7", "1", 0, 0);
        start();
        assertEquals(CreateProfile.class.getName(), awaitStarted());
        loggedIn("driver", "7", "1", 1, 0);
        start();
        assertEquals(AddVehicle.class.getName(), awaitStarted());
        loggedIn("driver", "7", "1", 1, 1);
        start();
        assertEquals(DriverDashboard.class.getName(), awaitStarted());
        loggedIn("passenger", "8", "2", 0, 0);
        start();
        assertEquals(MainActivity.class.getName(), awaitStarted());
    }

    @Test
    public void offlineShowsSnackbar() {
        locationOn(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertSnackbar(start());
    }

    @Test
    public void locationOffShowsSnackbarThenGpsSettingsResultRoutes() {
        locationOn(false);
        Splash splash = start();
        assertSnackbar(splash);

        loggedIn("passenger", "8", "2", 0, 0);
        splash.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), awaitStarted());
        assertTrue(splash.isFinishing());
    }

    private void assertSnackbar(Activity activity) {
        assertEquals("Please enable Connection and Location Services (GPS)",
                text(activity, android.support.design.R.id.snackbar_text));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }
}
