/*
 * Follows the launch chain under Robolectric, building each screen from the intent the one before
 * it started and then advancing the main looper past that screen's timer. The second test checks
 * that backing out of the splash before its delay ends leaves no screen started.
 */
package com.brimelio.akshargyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brimelio.category.CategoryActivity;

import common.app.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherReachesCategoryThroughSplashWithFontLoaded() {
        Activity logo = Robolectric.buildActivity(CompanyLogoActivity.class).setup().get();
        // Ten milliseconds of looper time is enough for the logo screen to start the splash; if it
        // had not, getNextStartedActivity would return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent splashIntent = shadowOf(logo).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        assertNotNull(AppUtils.typeface);
        // 2200 ms covers the splash delay, and the captured intent then builds a real
        // CategoryActivity, so the hub must also set up cleanly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        Intent categoryIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), categoryIntent.getComponent().getClassName());
        Robolectric.buildActivity(CategoryActivity.class, categoryIntent).setup();
    }

    @Test
    public void backDuringTheSplashDelayOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Three seconds outlasts the splash delay, so any callback the splash left posted would
        // fire before the null check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
