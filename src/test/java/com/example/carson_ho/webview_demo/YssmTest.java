/*
 * Robolectric tests drive the consent flow from the launcher that the manifest names. On a first
 * start, the launcher hands off to Yssm and registers a callback. Yssm shows terms built from
 * Constants. Confirm stores the "yssm" flag and returns to SplashActivity, while refuse ends the
 * process. Once the flag is stored, Yssm is skipped. The tests share two pieces of state: the
 * static Yssm.authCallback and the "person" preferences file, which the tests read and write
 * directly.
 */
package com.example.carson_ho.webview_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.carson_ho.webview_demo.utils.Constants;
import com.example.carson_ho.webview_demo.utils.SplashActivity;
import com.iyub.ffzbao.nearme.gamecenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class YssmTest {
    private SharedPreferences person;

    @Before
    public void setUp() {
        // The static field outlives a single test, so it is cleared here; otherwise
        // firstStartOpensYssmAndSetsListener could pass on a callback left over from an earlier
        // test.
        Yssm.authCallback = null;
        person = RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE);
    }

    /** Starts the launcher that the manifest names, as Android does. */
    private Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the manifest rather than naming SplashActivity, so these
        // tests also check which activity Android would really start.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume, so onCreate has finished
        // before any assertion runs.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Starts the launcher and opens the activity it started, which must be Yssm. */
    private Yssm openYssm() throws Exception {
        // The shadow records intents passed to startActivity; this takes the first one, which a
        // launcher that showed its own screen would not have produced.
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(Yssm.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Yssm.class, next).setup().get();
    }

    @Test
    public void firstStartOpensYssmAndSetsListener() throws Exception {
        Activity splash = launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Yssm.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNotNull(Yssm.authCallback);
    }

    @Test
    public void termsShowConstantsAndBothButtons() throws Exception {
        Yssm yssm = openYssm();
        TextView text = yssm.findViewById(R.id.textView3);
        String terms = text.getText().toString();
        assertTrue(terms.contains(Constants.Company));
        assertTrue(terms.contains(Constants.Email));
        assertTrue(terms.contains(Constants.Date));
        assertTrue(text.getParent() instanceof ScrollView);
        assertFalse(((Button) yssm.findViewById(R.id.confirm)).getText().toString().isEmpty());
        assertFalse(((Button) yssm.findViewById(R.id.refuse)).getText().toString().isEmpty());
    }

    @Test
    public void confirmStoresConsentCallsListenerAndOpensSplash() throws Exception {
        Yssm yssm = openYssm();
        yssm.findViewById(R.id.confirm).performClick();
        assertTrue(person.getBoolean("yssm", false));
        // Exactly one entry under this tag proves the callback that SplashActivity installed ran
        // once; the SplashActivity started next is never built, so it adds no log.
        assertEquals(1, ShadowLog.getLogsForTag("SplashActivity").size());
        Intent next = shadowOf(yssm).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(yssm.isFinishing());
    }

    @Test
    public void refuseExitsAndStoresNothing() throws Exception {
        Yssm yssm = openYssm();
        SecurityManager old = System.getSecurityManager();
        // Turning exit into an exception keeps the test JVM alive and lets the exit status be
        // checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Every other permission is allowed, including the call in the finally block that
            // restores the previous manager.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            yssm.findViewById(R.id.refuse).performClick();
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(yssm.isFinishing());
        // contains rather than getBoolean is used, so even a stored false value would fail.
        assertFalse(person.contains("yssm"));
        assertTrue(ShadowLog.getLogsForTag("SplashActivity").isEmpty());
    }

    @Test
    public void laterStartShowsSplashOnly() throws Exception {
        // commit writes synchronously, so the launcher sees the flag in onCreate.
        person.edit().putBoolean("yssm", true).commit();
        Activity splash = launch();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        ViewGroup content = splash.findViewById(android.R.id.content);
        // One child under the content frame shows that the splash layout was inflated instead of
        // handing off to Yssm.
        assertEquals(1, content.getChildCount());
    }
}
