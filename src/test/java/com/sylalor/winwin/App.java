/*
 * Shared setup and helpers for the Robolectric tests. Loading the class starts one BackendServer
 * and routes the app's HTTP through it by system properties, so every test class that uses these
 * helpers talks to the same in-process server. The helpers drive screens by view id. await() idles
 * the main looper in a polling loop, so AsyncTask results posted from background threads are
 * delivered before a test checks them.
 */
package com.sylalor.winwin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.sylalor.winwin.User.UserSessionManager;
import com.sylalor.winwin.backend.BackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

/** Test helper: the backend replacement the app is pointed at, and the moves a user makes. */
public final class App {
    /**
     * Static initialisation starts the server once per JVM. All tests share its users, trips and
     * vehicles, which is why the tests make their names unique.
     */
    public static final BackendServer backend = start();
    private static int names;

    private static BackendServer start() {
        try {
            BackendServer server = new BackendServer();
            // winwin.base_url points the app at the server. The proxy properties send any http URL
            // the app opens through the server's port as a proxy.
            System.setProperty("winwin.base_url", server.address());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Idles the main looper until the condition holds: the AsyncTasks talk to the server on other threads. */
    public static void await(BooleanSupplier condition) {
        // Ten-second deadline. The condition is checked after each idle, so a task that has
        // already finished returns on the first pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String uniqueName(String prefix) {
        // The counter keeps names apart within a run and nanoTime keeps them apart across runs;
        // uniqueName("driver") gives "driver1_" followed by the current nanosecond count.
        return prefix + (++names) + "_" + System.nanoTime();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the next screen of the app's own that it starts. */
    public static Intent awaitStartedIntent() {
        // The one-element array lets the lambda keep the intent. Each poll consumes the next
        // started intent, so intents without a component, such as an implicit ACTION_VIEW, are
        // dropped along the way.
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        return started[0];
    }

    public static String awaitStarted() {
        return awaitStartedIntent().getComponent().getClassName();
    }

    /** Clicks a button of the dialog showing last (a SweetAlertDialog's or an AlertDialog's). */
    public static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    public static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs a user up on the server, as SignUp does, and returns its id. */
    public static String signUpOnServer(String name, String type) throws Exception {
        // Posts the same form fields SignUp sends, with password "pw" and a fixed phone number.
        // The answer is a JSON object whose use_id is the new id.
        String answer = WebRequest.send(Constants.SIGNUP, "user_name=" + name + "&user_password=pw&user_phone_number=0771234567&user_type=" + type);
        return new org.json.JSONObject(answer).getString("use_id");
    }

    /** Stores a session and prefs as a log-in does, with the driver's profile_sts flags. */
    public static void loggedIn(String name, String id, String role, int profile, int vehicle) {
        Context app = RuntimeEnvironment.getApplication();
        new UserSessionManager(app).createUserLoginSession(name, "pw", id, role);
        // commit() writes at once, so an activity built right afterwards sees the id, role and
        // profile_sts flags.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("userId", id).putString("userRole", role).commit();
        app.getSharedPreferences("profile_sts", Context.MODE_PRIVATE).edit().putInt("profile", profile).putInt("vehicle", vehicle).commit();
    }

    public static void locationOn(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }
}
