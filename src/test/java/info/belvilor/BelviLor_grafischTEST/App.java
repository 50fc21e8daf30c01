/*
 * A start builds the activity and waits until the sketch has set FvalA. Every coordinate goes
 * through screenX and screenY, so taps and pixel reads hold for whatever Scale, mX and mY the
 * sketch chose for the window.
 */
package info.belvilor.BelviLor_grafischTEST;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * MainActivity started as a user starts it, with the pad attached: lets frames run, moves the
 * app's clock on, taps and reads its screen in layout units.
 */
class App {
  static final int YELLOW = Color.rgb(255, 255, 0);
  static final int WHITE = Color.WHITE;
  static final int BLACK = Color.BLACK;
  /** A main screen button's fill. */
  static final int BUTTON = Color.rgb(0, 80, 0);

  final ActivityController<MainActivity> controller;
  final AMpaDtraining1_5 sketch;

  private App() {
    // setup() runs onCreate, onStart and onResume, so the sketch's view is already in place.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    sketch = controller.get().sketch;
    waitFor("the first frame", () -> sketch.FvalA != null);
  }

  /** A first start: a new pad attached and the media stand-in set. */
  static App start() {
    // Attaching first puts the device in the USB manager's list before the activity exists.
    Pad.attach(RuntimeEnvironment.getApplication());
    return unplugged();
  }

  /** A first start with no pad attached. */
  static App unplugged() {
    // Every media source is reported as a 400 ms clip that prepares with no delay, so the sketch's
    // MediaPlayer can load and start.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
    return again();
  }

  /** Another start of the app, with the pad still attached. */
  static App again() {
    return new App();
  }

  /** Lets frames run for ms of real time while the main thread handles what they post. */
  static void run(long ms) {
    // Each pass runs what is due on the main looper, and yield gives the app's other threads a
    // turn.
    for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.yield();
    }
  }

  /** Waits up to 10 s of frames for check to hold. */
  static void waitFor(String what, BooleanSupplier check) {
    // The check runs before each 50 ms slice, so a condition that already holds costs no wait.
    for (long end = System.currentTimeMillis() + 10000; !check.getAsBoolean() && System.currentTimeMillis() < end; ) {
      run(50);
    }
    assertTrue(what, check.getAsBoolean());
  }

  /** Moves the app's clock on by ms, then lets a few frames run. */
  static void later(long ms) {
    ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
    run(400);
  }

  /** A finger down and up at the layout point (x, y), each seen by a frame of its own. */
  void tap(float x, float y) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    // Sending the release only once the press is seen keeps a tap from falling between two frames
    // unseen.
    waitFor("the finger down", () -> sketch.mousePressed);
    touch(MotionEvent.ACTION_UP, x, y);
    waitFor("the finger up", () -> !sketch.mousePressed);
  }

  private void touch(int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, screenX(x), screenY(y), 0);
    controller.get().getWindow().getDecorView().dispatchTouchEvent(event);
  }

  private float screenX(float x) {
    // In portrait, at Scale 1.2, mX 0 and mY 40, layout (495, 880) lands on pixel (594, 1096).
    return x * sketch.Scale + sketch.mX;
  }

  private float screenY(float y) {
    return y * sketch.Scale + sketch.mY;
  }

  /** The screen as the user sees it now. */
  Bitmap screen() {
    View window = controller.get().getWindow().getDecorView();
    Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(shot));
    return shot;
  }

  /** The colour at the layout point (x, y). */
  int pixel(float x, float y) {
    return screen().getPixel((int) screenX(x), (int) screenY(y));
  }

  /** How many pixels of exactly this colour the layout rectangle holds. */
  int count(int color, float x, float y, float w, float h) {
    Bitmap shot = screen();
    int n = 0;
    // Columns run from the truncated start to below the scaled end: at Scale 1.2 and mX 0, x 10
    // and w 100 give pixels 12 to 131.
    for (int px = (int) screenX(x); px < screenX(x + w); px++) {
      for (int py = (int) screenY(y); py < screenY(y + h); py++) {
        n += shot.getPixel(px, py) == color ? 1 : 0;
      }
    }
    return n;
  }

  /** Whether text in this colour shows in the layout rectangle. */
  boolean shows(int color, float x, float y, float w, float h) {
    // More than five matching pixels counts as shown, so a few stray pixels of the colour do not.
    return count(color, x, y, w, h) > 5;
  }

  void close() {
    controller.pause().stop().destroy();
  }
}
