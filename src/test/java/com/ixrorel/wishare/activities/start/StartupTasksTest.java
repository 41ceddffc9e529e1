/*
 * Checks that the home screen holds back its startup work by five seconds and then runs all of it.
 * RxJava's computation scheduler is swapped for a TestScheduler, so the delay passes only when the
 * test advances the clock. The @After reset of RxJavaPlugins gives later tests real schedulers
 * again. Before home opens, the test sets a newer server version, a member last synced 25 hours
 * ago and an empty ad cache, so each task has work to do.
 */
package com.ixrorel.wishare.activities.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.activities.IndexActivity;
import com.ixrorel.wishare.activities.NewVersionActivity;
import com.ixrorel.wishare.library.bean.MemberBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import account.AccountManager;
import app.data.SplashAdCache;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * J03: five seconds after the home screen opens, the startup tasks load the config, offer the
 * new version, sync a member last synced a day ago and fetch the splash ad for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTasksTest extends ServerTest {

    @After
    public void releaseTheClock() {
        RxJavaPlugins.reset();
    }

    @Test
    public void theHomeScreenRunsTheStartupTasks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        onWifi();
        // Sets a server-side version that makes the update check open NewVersionActivity.
        server.backend().setVersion("2.1.0", 0);
        MemberBean member = signIn("13800000001");
        // 25 * 3600 * 1000 ms is 25 hours, just over a day, so the member counts as due for a
        // sync.
        member.setUpdateTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
        AccountManager.getInstance().saveMember(member);
        new SplashAdCache().clearCache();
        TestScheduler clock = new TestScheduler();
        // Must be installed before setup so that any delay the home screen schedules on the
        // computation scheduler runs on this clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);

        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        // At 4 seconds nothing has synced; the one second added next reaches the 5-second mark and
        // releases the tasks.
        assertEquals(0, server.backend().syncCount());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitFor(() -> shadowOf(home.get()).peekNextStartedActivity() != null);

        Intent prompt = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(NewVersionActivity.class.getName(), prompt.getComponent().getClassName());
        assertTrue(AccountManager.getInstance().getConfig().isRingtoneEnabled());
        // Waits for exactly one sync call, which would fail if the member were synced twice.
        waitFor(() -> server.backend().syncCount() == 1);
        waitFor(() -> server.backend().splashUrl().equals(new SplashAdCache().getCachedAd().getMediaUrl()));
        // The ad media file has been downloaded to the cache, not just its record saved.
        assertTrue(new SplashAdCache().getCachedFile(app, server.backend().splashUrl()).exists());
        home.destroy();
    }
}
