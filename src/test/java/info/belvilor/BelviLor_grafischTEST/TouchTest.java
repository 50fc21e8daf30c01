/*
 * Taps layout points and checks the screen, the sketch's fields and what reaches the pad. Outside
 * select mode, the bottom buttons at x 105, 300 and 495 enter outdoor mode, toggle select mode and
 * open settings. In select mode, the outer two step the reset time down and up. Outdoor mode draws
 * the score as large white digits and is left by taps.
 */
package info.belvilor.BelviLor_grafischTEST;

import static info.belvilor.BelviLor_grafischTEST.App.BUTTON;
import static info.belvilor.BelviLor_grafischTEST.App.WHITE;
import static info.belvilor.BelviLor_grafischTEST.App.YELLOW;
import static info.belvilor.BelviLor_grafischTEST.App.later;
import static info.belvilor.BelviLor_grafischTEST.App.run;
import static info.belvilor.BelviLor_grafischTEST.App.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Taps on the buttons, in portrait unless a test says otherwise. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-port")
public class TouchTest {
  /**
   * Fill of the bottom buttons while select mode is on, in place of BUTTON.
   */
  static final int SELECT = Color.rgb(0, 100, 0);
  /**
   * The outdoor "Touch for settings" text.
   */
  static final int GRAY = Color.rgb(100, 100, 100);

  App app;

  @Before
  public void start() {
    app = App.start();
  }

  @After
  public void close() {
    app.close();
  }

  boolean outdoor() {
    return app.shows(GRAY, 100, 955, 400, 40);
  }

  /** The top and bottom bars of the outdoor digit are lit, as for 0 and 2. */
  boolean outdoorScore() {
    return app.pixel(300, 70) == WHITE && app.pixel(300, 900) == WHITE;
  }

  @Test
  public void resetTimeStepsWithinItsBounds() {
    app.tap(300, 880);
    waitFor("select mode", () -> app.pixel(30, 800) == SELECT && app.pixel(420, 800) == SELECT);
    app.tap(105, 880);
    // tap returns only after the release frame, so the value can be read at once.
    assertEquals(2, app.sketch.DispResT);
    for (int seconds : new int[] {3, 4, 6, 8, 10, 15, 20, 25, 30, 40}) {
      app.tap(495, 880);
      waitFor(seconds + " s", () -> app.sketch.DispResT == seconds);
    }
    // 40 is the top: a further step up keeps it, and one step down gives 30.
    app.tap(495, 880);
    assertEquals(40, app.sketch.DispResT);
    app.tap(105, 880);
    waitFor("30 s", () -> app.sketch.DispResT == 30);
    app.tap(300, 880);
    waitFor("select mode left", () -> app.pixel(30, 800) == BUTTON && app.pixel(420, 800) == BUTTON);
  }

  @Test
  public void outdoorScoreTapsAndReturn() {
    app.tap(105, 880);
    waitFor("Touch for settings", this::outdoor);
    run(500);
    assertTrue("the tap that enters outdoor mode does not leave it", outdoor());
    Pad.send("r/7/250/90/0/0/1");
    // Value 250 gives a 2: the top and bottom bars are lit and the upper-left bar at (70, 277) is
    // dark, which rules out 0.
    waitFor("a big 2", () -> outdoorScore() && app.pixel(70, 277) != WHITE);
    // The first tap cancels the score and stays outdoors; the second goes back indoors.
    app.tap(300, 500);
    waitFor("the score cancelled", () -> !outdoorScore() && outdoor());
    app.tap(300, 500);
    waitFor("indoors again", () -> app.pixel(30, 800) == BUTTON);
  }

  @Test
  @Config(qualifiers = "w1280dp-h720dp-land")
  public void outdoorLandscapeShowsTwoDigits() {
    // Inside the landscape Outdoor button.
    app.tap(795, 240);
    waitFor("outdoor", () -> app.shows(GRAY, 200, 540, 600, 40));
    Pad.send("r/7/1200/90/0/0/1");
    // 1: the left digit's right bars; 2: the right digit's bars but its upper left
    waitFor("12", () -> app.pixel(410, 190) == WHITE && app.pixel(410, 410) == WHITE && app.pixel(260, 80) != WHITE
      && app.pixel(740, 80) == WHITE && app.pixel(890, 190) == WHITE && app.pixel(740, 300) == WHITE
      && app.pixel(590, 410) == WHITE && app.pixel(740, 520) == WHITE && app.pixel(590, 190) != WHITE);
  }

  @Test
  public void settingsScreen() {
    app.tap(495, 880);
    // Pad.received keeps everything sent, so each equals check covers the whole sequence so far.
    waitFor("0 to the pad", () -> Pad.received().equals("0\n"));
    waitFor("Zero sound OFF", () -> app.shows(YELLOW, 10, 120, 100, 100) && !app.shows(WHITE, 10, 120, 100, 100));
    app.tap(60, 170);
    waitFor("Zero sound ON", () -> app.shows(WHITE, 10, 120, 100, 100));
    app.tap(60, 170);
    waitFor("Zero sound OFF", () -> !app.shows(WHITE, 10, 120, 100, 100));

    app.tap(60, 280);
    waitFor("m to the pad", () -> Pad.received().equals("0\nm\n"));
    // "m" is sent and the prompt stays until the pad answers; the next hit, with pressure 2, sets
    // sens to 'm' and clears it.
    waitFor("Touch PAD to acknowledge", () -> app.shows(WHITE, 10, 230, 100, 100));
    Pad.send("r/7/250/90/0/0/2");
    waitFor("MEDIUM", () -> app.sketch.sens == 'm' && !app.shows(WHITE, 10, 230, 100, 100));

    app.tap(170, 280);
    waitFor("s to the pad", () -> Pad.received().equals("0\nm\ns\n"));
    waitFor("DC sticker completed", () -> app.shows(WHITE, 120, 230, 100, 100));
    // The sticker button toggles: "s" on the first tap, "0" on the second.
    app.tap(170, 280);
    waitFor("0 to the pad", () -> Pad.received().equals("0\nm\ns\n0\n"));
    waitFor("DC sticker replacement", () -> !app.shows(WHITE, 120, 230, 100, 100));

    app.tap(60, 60);
    waitFor("2 to the pad", () -> Pad.received().equals("0\nm\ns\n0\n2\n"));
    waitFor("the main screen", () -> app.pixel(420, 800) == BUTTON);
  }

  @Test
  public void zeroSoundPlaysOnlyWhenOn() {
    app.tap(105, 880);
    waitFor("outdoor", this::outdoor);
    // Value 50 gives a 0; with zero sound off, the player must not have started 300 ms later.
    Pad.send("r/7/50/90/0/0/1");
    waitFor("a big 0", this::outdoorScore);
    run(300);
    assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(app.sketch.snd).getState());
    later(2100);
    waitFor("the score ends", () -> !outdoorScore());
    // Leave outdoor mode, open settings, switch the zero sound on, go back and enter outdoor mode
    // again.
    app.tap(300, 500);
    app.tap(495, 880);
    app.tap(60, 170);
    waitFor("Zero sound ON", () -> app.shows(WHITE, 10, 120, 100, 100));
    app.tap(60, 60);
    app.tap(105, 880);
    waitFor("outdoor", this::outdoor);
    Pad.send("r/7/50/90/0/0/1");
    waitFor("the zero sound", () -> shadowOf(app.sketch.snd).getState() == ShadowMediaPlayer.State.STARTED);
  }
}
