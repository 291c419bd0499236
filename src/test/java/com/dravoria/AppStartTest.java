/*
 * Checks under Robolectric that the package has a launcher intent, that the running application is
 * a RepairVideoMainApplication and is the same object its getInstance returns, and that a
 * SplashActivity built from that launcher intent gets a window.
 */
package com.dravoria;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravoria.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentCreatesApplicationAndSplash() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dravoria");
        assertNotNull(launch);
        assertTrue(RuntimeEnvironment.getApplication() instanceof RepairVideoMainApplication);
        assertSame(RuntimeEnvironment.getApplication(), RepairVideoMainApplication.getInstance());
        // setup() takes the activity through create, start and resume, so a failure in any of
        // those steps fails this test.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNotNull(splash.getWindow().getDecorView());
    }
}
