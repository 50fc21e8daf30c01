/*
 * Covers what outlives one screen. The battery marker follows battery broadcasts, and settings
 * changed by taps are saved on pause and read by the next start. A short settings file leaves the
 * defaults, and detaching the pad on a first start saves and exits with status 0.
 */
package info.belvilor.BelviLor_grafischTEST;

import static info.belvilor.BelviLor_grafischTEST.App.WHITE;
import static info.belvilor.BelviLor_grafischTEST.App.run;
import static info.belvilor.BelviLor_grafischTEST.App.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Battery, settings kept across starts, the pad unplugged; in portrait. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-port")
public class LifecycleTest {
  final Context context = RuntimeEnvironment.getApplication();
  /**
   * The app's save file; tests read it after a pause or write it before a start.
   */
  final File settings = new File(context.getFilesDir(), "Settings.dat");

  @Test
  public void batteryMarker() {
    App app = App.start();
    int[][] levels = {{85, Color.GREEN}, {50, Color.rgb(255, 100, 0)}, {20, Color.RED}};
    for (int[] level : levels) {
      context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level[0]));
      // Each level waits for its own colour at layout (560, 45) before the next is sent.
      waitFor(level[0] + " %", () -> app.pixel(560, 45) == level[1]);
    }
    assertEquals(20, app.sketch.level);
    app.close();
  }

  @Test
  public void settingsKeptAcrossStarts() throws IOException {
    App app = App.start();
    Pad.send("u");
    waitFor("the date to the pad", () -> Pad.received().endsWith("\n"));
    // Enter select mode, step the reset time up, leave select mode, then open settings; after that
    // the zero sound goes on and (60, 60) returns to the main screen.
    app.tap(300, 880);
    app.tap(495, 880);
    app.tap(300, 880);
    app.tap(495, 880);
    app.tap(60, 170);
    waitFor("Zero sound ON", () -> app.shows(WHITE, 10, 120, 100, 100));
    app.tap(60, 60);
    app.controller.pause();
    // By the end of the pause, the file holds the four bytes these taps produce.
    assertArrayEquals(new byte[] {0, 1, 1, 1}, Files.readAllBytes(settings.toPath()));
    app.controller.stop().destroy();

    App next = App.again();
    // Reset time 3 and zero sound on come back from the file, and no start screen shows even
    // though no greeting is sent.
    waitFor("3 s reset time", () -> next.sketch.DispResT == 3);
    run(500);
    assertFalse("no start screen", next.shows(WHITE, 150, 585, 300, 30));
    next.tap(495, 880);
    waitFor("Zero sound ON", () -> next.shows(WHITE, 10, 120, 100, 100));
    next.close();
  }

  @Test
  public void aShortSettingsFileKeepsTheDefaults() throws IOException {
    // Three bytes, one short of the four that a save writes.
    Files.write(settings.toPath(), new byte[] {1, 5, 1});
    App app = App.start();
    assertEquals(0, app.sketch.RTsize);
    assertEquals('a', app.sketch.sound);
    assertEquals(0, app.sketch.valUSB);
    app.close();
  }

  @Test
  public void unpluggingOnAFirstStartSavesAndExits() throws IOException {
    App app = App.start();
    Pad.send("u");
    waitFor("the date to the pad", () -> Pad.received().endsWith("\n"));
    // Turns System.exit into a SecurityException carrying the status. checkPermission allows
    // everything else, so the finally block can remove this manager again.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }

      @Override
      public void checkPermission(Permission permission) {
      }
    });
    try {
      context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, Pad.device));
      // Idling delivers the detach broadcast, and the app's save and exit run inside it, so the
      // exception leaves idle().
      SecurityException exit = assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
      assertEquals("exit 0", exit.getMessage());
    } finally {
      System.setSecurityManager(null);
    }
    assertArrayEquals(new byte[] {0, 0, 0, 0}, Files.readAllBytes(settings.toPath()));
    app.close();
  }
}
