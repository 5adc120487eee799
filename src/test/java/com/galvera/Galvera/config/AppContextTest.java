/*
 * Tests AppContext's config lookup per environment and its dimension table that depends on screen
 * size. DeviceInfo's cached display metrics and screen size are reset before each test, so each
 * Robolectric screen configuration is measured afresh.
 */
package com.galvera.Galvera.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.galvera.Galvera.TestHost;
import com.galvera.Galvera.communication.ActivityHolder;
import com.galvera.Galvera.device.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {
  private static final int TOP_BAR_HEIGHT = 2001;

  @Before
  public void setUp() throws Exception {
    ActivityHolder.setActivity(null);
    TestHost.reset(DeviceInfo.class, "displayMetrics", null);
    TestHost.reset(DeviceInfo.class, "screenSizeInches", -1.0);
  }

  @After
  public void tearDown() {
    ActivityProvider.environment = Environment.PRODUCTION;
  }

  @Test
  public void configValueComesFromTheCurrentEnvironment() {
    // A key missing from the table gives null rather than a default.
    assertEquals("https://video-app.example/terms-of-service", AppContext.getConfigValue("kGalveraTosURLKey"));
    assertNull(AppContext.getConfigValue("kNoSuchKey"));

    // setConfigValue writes only the current environment's table, so the DEV value is not seen
    // from PRODUCTION.
    ActivityProvider.environment = Environment.DEV;
    AppContext.setConfigValue("kGalveraBaseWebUrlKey", "https://m.dev.video-app.example");
    assertEquals("https://m.dev.video-app.example", AppContext.getConfigValue("kGalveraBaseWebUrlKey"));
    ActivityProvider.environment = Environment.PRODUCTION;
    assertEquals("https://m.video-app.example", AppContext.getConfigValue("kGalveraBaseWebUrlKey"));
    // Puts the DEV entry back, since the config tables are static and outlive the test.
    ActivityProvider.environment = Environment.DEV;
    AppContext.setConfigValue("kGalveraBaseWebUrlKey", "https://m.video-app.example");
  }

  @Test
  public void smallScreenUsesBaseSizes() throws Exception {
    // With no activity there are no display metrics, so the conversion yields 0.
    assertEquals(0, AppContext.dpToPixelsForScreen(TOP_BAR_HEIGHT));
    TestHost.start(Activity.class, "release");
    // On the default screen the key gives 38 dp, which converts to 38 px, a density factor of 1.
    assertEquals(38, AppContext.getSizeForKey(TOP_BAR_HEIGHT));
    assertEquals(38, AppContext.dpToPixelsForScreen(TOP_BAR_HEIGHT));
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void mediumScreenUsesItsOwnSizesInPixels() throws Exception {
    TestHost.start(Activity.class, "release");
    // At xhdpi, a factor of 2, the medium-screen table gives 28 dp, which converts to 56 px.
    assertEquals(28, AppContext.getSizeForKey(TOP_BAR_HEIGHT));
    assertEquals(56, AppContext.dpToPixelsForScreen(TOP_BAR_HEIGHT));
  }
}
