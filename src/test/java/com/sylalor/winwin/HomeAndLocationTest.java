/*
 * Tests the passenger home, the redirect both home screens make when no one is logged in, and
 * GPSTracker under Robolectric's location shadows.
 */
package com.sylalor.winwin;

import static com.sylalor.winwin.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.sylalor.winwin.Driver.DriverDashboard;
import com.sylalor.winwin.User.MainActivity;
import com.sylalor.winwin.User.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeAndLocationTest {

    @Test
    public void passengerHomeShowsUserAndLogsOut() {
        // Role "2" is the passenger type. No server account is needed, because the screen reads
        // only the stored session.
        loggedIn("amara", "12", "2", 0, 0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Logged in as amara", text(home, R.id.tw_user_main));
        click(home, R.id.logout_btn_main);
        assertEquals(Splash.class.getName(), awaitStarted());
        assertFalse(new UserSessionManager(home).isLoggedIn());
        assertTrue(home.isFinishing());
    }

    @Test
    public void homesSendALoggedOutUserToLogin() {
        // With no session stored, each home screen finishes in onCreate and the login screen is
        // started.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        assertEquals(UserLogin.class.getName(), awaitStarted());
        assertTrue(Robolectric.buildActivity(DriverDashboard.class).setup().get().isFinishing());
        assertEquals(UserLogin.class.getName(), awaitStarted());
    }

    @Test
    public void gpsTrackerFollowsTheProviders() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, canGetLocation is false; turning on only the network provider
        // is enough to make it true.
        locationOn(false);
        assertFalse(new GPSTracker(app).canGetLocation());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        GPSTracker gps = new GPSTracker(app);
        assertTrue(gps.canGetLocation());
        // No last location is available yet, so the latitude falls back to 0.
        assertEquals(0, gps.getLatitude(), 0);

        // GPS is still off, so getLocation skips it and takes the network provider's fix. The
        // tracker built earlier sees that fix because each getter looks the location up again.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(6.9271);
        here.setLongitude(79.8612);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        assertEquals(6.9271, gps.getLatitude(), 1e-9);
        assertEquals(79.8612, gps.getLongitude(), 1e-9);
    }
}
