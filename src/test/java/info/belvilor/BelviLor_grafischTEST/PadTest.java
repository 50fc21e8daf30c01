/*
 * Sends pad messages through Pad and reads the portrait screen. "u" starts the handshake, "c" ends
 * the start screen, "h" brings it back and "b" shows the expiry text. Each "r/" hit shows a
 * seven-segment score for the reset time and then its point on the target.
 */
package info.belvilor.BelviLor_grafischTEST;

import static info.belvilor.BelviLor_grafischTEST.App.WHITE;
import static info.belvilor.BelviLor_grafischTEST.App.YELLOW;
import static info.belvilor.BelviLor_grafischTEST.App.later;
import static info.belvilor.BelviLor_grafischTEST.App.run;
import static info.belvilor.BelviLor_grafischTEST.App.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** What the pad's messages do, in portrait. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-port")
public class PadTest {
  static final int RED = Color.rgb(255, 0, 0);
  /** Centres of the score's segments: top, upper left, upper right, middle, lower left and right, bottom. */
  static final float[][] SEGMENTS = {{300, 270}, {150, 380}, {450, 380}, {300, 490}, {150, 600}, {450, 600}, {300, 710}};

  App app;

  @Before
  public void start() {
    app = App.start();
  }

  @After
  public void close() {
    app.close();
  }

  /** Which segments are lit, as 1 and 0 in the order of SEGMENTS. */
  String score() {
    StringBuilder lit = new StringBuilder();
    for (float[] segment : SEGMENTS) {
      // A centre counts as lit only when exactly yellow; "1011101" is the digit 2 and "1011011"
      // the digit 3.
      lit.append(app.pixel(segment[0], segment[1]) == YELLOW ? 1 : 0);
    }
    return lit.toString();
  }

  /** Sends a hit and waits for its score, which starts the reset time. */
  void hit(String message, String score) {
    Pad.send(message);
    // Polled, so the reset time is already running when this returns.
    waitFor(message, () -> score().equals(score));
  }

  boolean connecting() {
    return app.shows(WHITE, 150, 585, 300, 30);
  }

  boolean reconnect() {
    return app.shows(WHITE, 100, 285, 400, 30);
  }

  boolean expired() {
    return app.shows(WHITE, 100, 455, 400, 90);
  }

  /** The previous score's point, 3 units off its centre to miss the cross lines. */
  boolean point(float x, float y) {
    return app.pixel(x + 3, y + 3) == RED;
  }

  @Test
  public void handshake() {
    Pad.send("u");
    String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
    // The reply is exactly today's date as yyyyMMdd followed by a newline.
    waitFor("the date to the pad", () -> Pad.received().equals(today + "\n"));
    waitFor("Connecting....", this::connecting);
    assertFalse(reconnect());
    // 6.1 s of app time with no "c" brings up the reconnect request.
    later(6100);
    waitFor("Please reconnect pad", this::reconnect);
    Pad.send("c");
    waitFor("the start screen ends", () -> !connecting() && !reconnect());
    Pad.send("h");
    waitFor("the start screen again", this::connecting);
  }

  @Test
  public void expiredPad() {
    Pad.send("u");
    waitFor("Connecting....", this::connecting);
    Pad.send("b");
    waitFor("Test period / Trainingpad expired / Contact BelviLor", this::expired);
    // Unlike after "u" alone, 7 s on the expiry text stays and no reconnect request appears.
    later(7000);
    run(1000);
    assertTrue(expired());
    assertFalse(reconnect());
  }

  @Test
  public void aHitShowsItsScoreThenThePreviousScoreOnTheTarget() {
    hit("r/7/250/90/0/0/2", "1011101");
    assertEquals('m', app.sketch.sens);
    // With the default 2 s reset time, the score still shows at 1.9 s and the point by 2.1 s; both
    // are gone 2.1 s later.
    later(1900);
    assertEquals("1011101", score());
    later(200);
    // value 250 at angle 90: 150 units right of the target's centre (300, 500)
    waitFor("the point right of the centre", () -> point(450, 500));
    later(2100);
    waitFor("a blank score", () -> score().equals("0000000") && app.count(RED, 10, 200, 580, 580) == 0);
  }

  @Test
  public void aHitSplitAcrossTwoReadsShowsItsScore() {
    Pad.send("r/7/25");
    // The 300 ms lets the app read "r/7/25" alone, so the score only appears if the app keeps that
    // partial text until the rest arrives.
    run(300);
    hit("0/90/0/0/2", "1011101");
  }

  @Test
  public void angleZeroIsAbove() {
    hit("r/16/250/0/0/0/1", "1011101");
    later(2100);
    // The point lies value times 0.6 from the centre (300, 500): 250 gives 150 units, so angle 0
    // puts it at (300, 350).
    waitFor("the point above the centre", () -> point(300, 350));
  }

  @Test
  public void aSecondScoreWithinTheResetTimeRestartsIt() {
    hit("r/7/250/90/0/0/1", "1011101");
    // The second hit at 1.5 s restarts the timer. 3 s after the first hit its score still shows,
    // and its point appears 2.1 s after it.
    later(1500);
    hit("r/7/350/90/0/0/1", "1011011");
    later(1500);
    assertEquals("1011011", score());
    later(600);
    waitFor("the previous score: 350 puts the point 210 units right", () -> point(510, 500));
  }

  @Test
  public void pressureLevels() {
    Pad.send("r/7/250/90/0/0/3");
    waitFor("light", () -> app.sketch.sens == 'l');
    Pad.send("r/7/250/90/0/0/1");
    waitFor("heavy", () -> app.sketch.sens == 'h');
  }

  @Test
  public void types8And9SetTheDcRing() {
    // the 2 cm ring is a black circle of 60 units on the target's yellow centre
    hit("r/9/250/90/0/0/1", "1011101");
    later(2100);
    // (300, 530) is 30 units below the centre, where the ring shows when drawn. The point check
    // makes sure the target is already back.
    waitFor("no ring for 1 cm", () -> point(450, 500) && app.pixel(300, 530) == YELLOW);
    hit("r/8/250/90/0/0/1", "1011101");
    later(2100);
    waitFor("the 2 cm ring", () -> point(450, 500) && app.pixel(300, 530) != YELLOW);
    assertNotEquals(YELLOW, app.pixel(300, 530));
  }
}
