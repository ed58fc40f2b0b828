package edu.branerio.edusanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import edu.branerio.edusanish.activity.LoginActivity;
import edu.branerio.edusanish.activity.MainActivity;
import edu.branerio.edusanish.stubs.Backend;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs each test against a fresh stand-in backend, starting from the app's own start. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    /** Seeded users (stubs/backend/resources/backend-data.json). */
    public static final String ZHANG_NAME = "张伟";
    public static final String ZHANG_IDNO = "310101198001011234";
    public static final String LI_NAME = "李娜";
    public static final String LI_IDNO = "31010419850505222X";

    protected Backend backend;
    private ActivityController<MainActivity> app;
    /** What the last log in opened over the start screen. */
    protected Intent openedByLogin;

    @Before
    public void startBackend() throws IOException {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        backend.close();
        Backend.paid = false;
    }

    /** The launcher activity, as Android starts it. */
    protected MainActivity startApp() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        return app.get();
    }

    /** Starts the app and logs in through its login screen. */
    protected MainActivity startLoggedIn(String realName, String idNo) {
        return logIn(startApp(), realName, idNo);
    }

    /** Logs in from the start screen and comes back to it; answers the start screen then shown. */
    protected MainActivity logIn(MainActivity main, String realName, String idNo) {
        main.findViewById(R.id.main_login).performClick();
        app.pause().stop();
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_name)).setText(realName);
        ((EditText) login.findViewById(R.id.login_idno)).setText(idNo);
        login.findViewById(R.id.login_btn).performClick();
        Screens.idleUntil(login::isFinishing);
        openedByLogin = shadowOf(login).getNextStartedActivity();
        app.restart().resume();
        return shown(main);
    }

    /** The start screen shown after main: main, or the one it made anew for another user. */
    protected MainActivity shown(MainActivity main) {
        if (main.isFinishing()) {
            app = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            return app.get();
        }
        return main;
    }

    /** Whether the backend got requests whose URL holds part, all of them over https. */
    protected boolean secure(String part) {
        List<String> seen = backend.requests.stream().filter(r -> r.contains(part)).collect(Collectors.toList());
        return !seen.isEmpty() && seen.stream().allMatch(r -> r.startsWith("https://"));
    }

    /** The activity that from started last, created as Android would create it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
