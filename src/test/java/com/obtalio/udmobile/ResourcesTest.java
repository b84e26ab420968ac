/*
 * Robolectric tests check the app's compiled resources against the names and values they are
 * expected to carry. Both fields are built from the application context Robolectric provides, and
 * every test reads through them. The tests cover several areas: each generated R id maps back to
 * its own name, and the manifest points at the launcher icon and AppTheme. They also check a few
 * values, the splash theme's colors, that every image loads, and that raw files hold real bytes.
 */
package com.obtalio.udmobile;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final Resources res = context.getResources();

  @Test
  public void everyIdNamesItsResource() throws Exception {
    for (Class<?> type : R.class.getClasses()) {
      for (Field f : type.getFields()) {
        // Style names keep dots, but R fields turn them into underscores, so the test turns them
        // back: Theme_App_SplashScreen is expected as Theme.App.SplashScreen.
        String name = type == R.style.class ? f.getName().replace('_', '.') : f.getName();
        // f.getInt(null) reads the static id, and getResourceName must give it back as
        // package:type/name.
        assertEquals("com.obtalio.udmobile:" + type.getSimpleName() + "/" + name,
            res.getResourceName(f.getInt(null)));
      }
    }
  }

  @Test
  public void manifestNamesTheAppIconAndTheme() {
    ApplicationInfo app = context.getApplicationInfo();
    assertEquals(context.getString(R.string.app_name), app.loadLabel(context.getPackageManager()));
    assertEquals(R.mipmap.ic_launcher, app.icon);
    assertEquals(R.style.AppTheme, app.theme);
  }

  @Test
  public void valuesResolve() {
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("automatic", res.getString(R.string.expo_system_ui_user_interface_style));
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
    assertEquals(0xff023c69, res.getColor(R.color.colorPrimary, null));
    assertEquals(0xffffffff, res.getColor(R.color.iconBackground, null));
  }

  @Test
  public void splashThemeAddsItsBackgroundToAppTheme() {
    int[] attrs = {android.R.attr.windowBackground, android.R.attr.colorPrimary};
    // Each index in the returned array matches the position in attrs, so 0 is windowBackground and
    // 1 is colorPrimary.
    TypedArray splash = new ContextThemeWrapper(context, R.style.Theme_App_SplashScreen)
        .obtainStyledAttributes(attrs);
    // The default of 0 is returned when the attribute is unset, so a missing background fails
    // here.
    assertEquals(res.getColor(R.color.splashscreen_background, null), splash.getColor(0, 0));
    assertEquals(res.getColor(R.color.colorPrimary, null), splash.getColor(1, 0));
  }

  @Test
  public void imagesLoad() throws Exception {
    for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
      for (Field f : type.getFields()) {
        assertNotNull(f.getName(), context.getDrawable(f.getInt(null)));
      }
    }
    assertEquals(48, res.getDrawable(R.drawable.node_modules_exporouter_assets_file, null).getIntrinsicWidth());
  }

  @Test
  public void rawAssetsHoldTheirFiles() throws Exception {
    for (Field f : R.raw.class.getFields()) {
      assertTrue(f.getName(), read(f.getInt(null)).length > 0);
    }
    // The path is relative to the working directory the tests run in.
    assertArrayEquals(Files.readAllBytes(Path.of("target/npm/katex/dist/fonts/KaTeX_Main-Regular.ttf")),
        read(R.raw.node_modules_katex_dist_fonts_katex_mainregular));
    assertTrue(new String(read(R.raw.keep)).startsWith("<resources"));
  }

  /**
   * try-with-resources closes the stream even when reading throws.
   */
  private byte[] read(int id) throws Exception {
    try (InputStream in = res.openRawResource(id)) {
      return in.readAllBytes();
    }
  }
}
