/*
 * Starts with storage permission granted and checks what the start sets up, then how the sketch
 * fits its layout to a portrait and a landscape window. One test starts with no pad and works the
 * settings screen.
 */
package info.belvilor.BelviLor_grafischTEST;

import static info.belvilor.BelviLor_grafischTEST.App.BUTTON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.WindowManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start, in portrait and in landscape. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

  private App startGranted() {
    // Granted before the start, so the app can make its storage folder without a request.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
      Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    App app = App.start();
    // The line coding the app sent on opening the pad, as Pad records it.
    assertEquals(9600, Pad.baud);
    assertNotEquals(0, app.controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    App.waitFor("the storage folder", () -> new File(Environment.getExternalStorageDirectory(), "AMpaDtrainingSet").isDirectory());
    return app;
  }

  @Test
  @Config(qualifiers = "w720dp-h1280dp-port")
  public void portraitFitsTheWidthAndCentresVertically() {
    App app = startGranted();
    // 720 pixels across a 600-unit layout gives 1.2; the layout's 1000 units become 1200 pixels,
    // and the 80 left of 1280 make mY 40.
    assertEquals(1.2f, app.sketch.Scale, 0.001f);
    assertEquals(0, app.sketch.mX);
    assertEquals(40, app.sketch.mY);
    // the three buttons: layout (15..585, 790..970) on the screen at (18..702, 988..1204)
    App.waitFor("buttons", () -> app.screen().getPixel(126, 1200) == BUTTON
      && app.screen().getPixel(594, 990) == BUTTON && app.screen().getPixel(126, 980) == App.BLACK);
    app.close();
  }

  @Test
  @Config(qualifiers = "w720dp-h1280dp-port")
  public void withoutThePadTheAppRunsAndSettingsOpen() {
    App app = App.unplugged();
    app.tap(495, 880);
    App.waitFor("the settings screen", () -> app.sketch.state21 == 4);
    app.tap(60, 280);
    App.run(300);
    // With no pad to acknowledge, the (60, 280) tap gives sens 'h'.
    assertEquals('h', app.sketch.sens);
    app.tap(60, 170);
    App.waitFor("Zero sound ON", () -> app.shows(App.WHITE, 10, 120, 100, 100));
    app.close();
  }

  @Test
  @Config(qualifiers = "w1280dp-h720dp-land")
  public void landscapeFitsTheHeightAndCentresHorizontally() {
    App app = startGranted();
    // Landscape swaps the roles: 720 / 600 is 1.2 again, and 1000 units span 1200 of 1280 pixels,
    // leaving mX 40.
    assertEquals(1.2f, app.sketch.Scale, 0.001f);
    assertEquals(40, app.sketch.mX);
    assertEquals(0, app.sketch.mY);
    // the Outdoor button: layout (620..970, 180..300) on the screen at (784..1204, 216..360)
    App.waitFor("buttons", () -> app.screen().getPixel(1200, 250) == BUTTON
      && app.screen().getPixel(1210, 250) == App.BLACK);
    app.close();
  }
}
