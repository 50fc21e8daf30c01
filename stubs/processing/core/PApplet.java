/*
 * Stand-in for the Processing for Android engine and its 2D renderer, written from the calls of
 * the sketch in src/main only. settings() runs before the view exists; once the activity is
 * resumed, setup() runs once and draw() at the frame rate, both on one animation thread. Drawing
 * goes to a Canvas over a Bitmap that the sketch's view shows; the transform starts fresh each
 * frame, styles persist. Touches on the view reach mouseX, mouseY, mousePressed and mousePressed()
 * on the animation thread before the next draw().
 */
package processing.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PApplet {
  public static final int LEFT = 37;
  public static final int CENTER = 3;
  public static final String P2D = "processing.opengl.PGraphics2D";
  public static final float HALF_PI = (float) (Math.PI / 2);

  public int displayWidth;
  public int displayHeight;
  public int mouseX;
  public int mouseY;
  /** True while a finger is down. */
  public boolean mousePressed;

  private final long startMillis = SystemClock.uptimeMillis();
  private final ConcurrentLinkedQueue<int[]> touches = new ConcurrentLinkedQueue<int[]>();
  private final List<String> permissionCallbacks = new ArrayList<String>();
  private Activity activity;
  private View view;
  private Bitmap bitmap;
  private Canvas canvas;
  private volatile Thread thread;
  private volatile boolean paused;
  private float frameRate = 60;

  private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private boolean fill = true;
  private boolean stroke = true;

  public PApplet() {
    fillPaint.setColor(Color.WHITE);
    strokePaint.setColor(Color.BLACK);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(1);
  }

  /** Called by PFragment: reads the display size, runs settings() and makes the sketch's view. */
  public View initSurface(Activity activity) {
    this.activity = activity;
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    displayWidth = metrics.widthPixels;
    displayHeight = metrics.heightPixels;
    settings();
    view = new View(activity) {
      @Override
      protected void onDraw(Canvas screen) {
        synchronized (bitmap) {
          screen.drawBitmap(bitmap, 0, 0, null);
        }
      }

      @Override
      public boolean onTouchEvent(MotionEvent event) {
        touches.add(new int[] {event.getActionMasked(), (int) event.getX(), (int) event.getY()});
        return true;
      }
    };
    return view;
  }

  public Activity getActivity() {
    return activity;
  }

  public void settings() {
  }

  public void setup() {
  }

  public void draw() {
  }

  public void mousePressed() {
  }

  public void onCreate(Bundle savedInstanceState) {
  }

  public void onStart() {
  }

  /** Starts the animation thread the first time, and lets it draw again after a pause. */
  public void onResume() {
    paused = false;
    if (thread == null) {
      thread = new Thread(this::animate, "Animation Thread");
      thread.setDaemon(true);
      thread.start();
    }
  }

  public void onPause() {
    paused = true;
  }

  public void onStop() {
  }

  public void onDestroy() {
    paused = true;
    thread = null;
  }

  private void animate() {
    Thread self = Thread.currentThread();
    setup();
    while (thread == self) {
      long next = System.nanoTime() + (long) (1e9 / frameRate);
      if (!paused) {
        handleTouches();
        synchronized (bitmap) {
          int saved = canvas.save();
          draw();
          canvas.restoreToCount(saved);
        }
        view.postInvalidate();
      }
      long wait = (next - System.nanoTime()) / 1000000;
      if (wait > 0) {
        delay((int) wait);
      }
    }
  }

  private void handleTouches() {
    int[] touch;
    while ((touch = touches.poll()) != null) {
      mouseX = touch[1];
      mouseY = touch[2];
      if (touch[0] == MotionEvent.ACTION_DOWN) {
        mousePressed = true;
        mousePressed();
      } else if (touch[0] == MotionEvent.ACTION_UP || touch[0] == MotionEvent.ACTION_CANCEL) {
        mousePressed = false;
      }
    }
  }

  /** The drawing surface takes the whole display. */
  public void fullScreen(String renderer) {
    // The renderer argument is ignored, and drawing always goes to a Canvas over an ARGB bitmap,
    // whereas in Processing P2D selects its OpenGL renderer.
    bitmap = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
    canvas = new Canvas(bitmap);
  }

  public void frameRate(float fps) {
    frameRate = fps;
  }

  /**
   * Calls the sketch's public method named by callback with whether the permission is granted,
   * asking the user first when it is not; MainActivity hands the answer to
   * onRequestPermissionsResult.
   */
  public void requestPermission(String permission, String callback) {
    if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
      callback(callback, true);
    } else {
      synchronized (permissionCallbacks) {
        permissionCallbacks.add(callback);
        int requestCode = permissionCallbacks.size() - 1;
        activity.runOnUiThread(() -> activity.requestPermissions(new String[] {permission}, requestCode));
      }
    }
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    synchronized (permissionCallbacks) {
      callback(permissionCallbacks.get(requestCode),
        grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }
  }

  private void callback(String method, boolean granted) {
    try {
      getClass().getMethod(method, boolean.class).invoke(this, granted);
    }
    catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  // files, kept in the app's files folder

  public void saveBytes(String filename, byte[] data) {
    try {
      Files.write(new File(activity.getFilesDir(), filename).toPath(), data);
    }
    catch (IOException e) {
      println("Could not save " + filename + ": " + e);
    }
  }

  /** Returns null when the file is missing or unreadable. */
  public byte[] loadBytes(String filename) {
    try {
      return Files.readAllBytes(new File(activity.getFilesDir(), filename).toPath());
    }
    catch (IOException e) {
      println("Could not load " + filename + ": " + e);
      return null;
    }
  }

  // time

  /** Milliseconds since the sketch was made, on the uptime clock. */
  public int millis() {
    return (int) (SystemClock.uptimeMillis() - startMillis);
  }

  public static int year() {
    return Calendar.getInstance().get(Calendar.YEAR);
  }

  public static int month() {
    return Calendar.getInstance().get(Calendar.MONTH) + 1;
  }

  public static int day() {
    return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
  }

  public static int hour() {
    return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
  }

  public static int minute() {
    return Calendar.getInstance().get(Calendar.MINUTE);
  }

  public static int second() {
    return Calendar.getInstance().get(Calendar.SECOND);
  }

  public static void delay(int napTime) {
    try {
      Thread.sleep(napTime);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  // text and numbers

  public static void println(Object what) {
    System.out.println(what);
  }

  /** num with leading zeros up to digits. */
  public static String nf(int num, int digits) {
    // A negative num comes out one digit shorter here, since the minus sign counts toward the
    // width: -5 with 3 digits gives -05, where Processing gives -005.
    return String.format("%0" + digits + "d", num);
  }

  /** num with thousands separators and right decimals. */
  public static String nfc(float num, int right) {
    return String.format("%,." + right + "f", num);
  }

  /** 0 where the text is no whole number. */
  public static int parseInt(String what) {
    try {
      // Text with a decimal point, such as 3.7, gives 0 here, while Processing keeps the part
      // before the point and returns 3.
      return Integer.parseInt(what);
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }

  public static int parseInt(float what) {
    return (int) what;
  }

  /** The pieces between any of the delim characters, empty pieces left out. */
  public static String[] splitTokens(String value, String delim) {
    StringTokenizer tokens = new StringTokenizer(value, delim);
    String[] pieces = new String[tokens.countTokens()];
    for (int i = 0; i < pieces.length; i++) {
      pieces[i] = tokens.nextToken();
    }
    return pieces;
  }

  public static float radians(float degrees) {
    return (float) Math.toRadians(degrees);
  }

  public static float cos(float angle) {
    return (float) Math.cos(angle);
  }

  public static float sin(float angle) {
    return (float) Math.sin(angle);
  }

  // drawing

  public void background(float gray) {
    canvas.drawColor(Color.rgb((int) gray, (int) gray, (int) gray));
  }

  public void fill(float gray) {
    fill(gray, gray, gray);
  }

  public void fill(float r, float g, float b) {
    // Channels outside 0 to 255 are not clamped here, in stroke or in background, so they spill
    // into the neighbouring bits of the colour, while Processing clamps them to the range.
    fillPaint.setColor(Color.rgb((int) r, (int) g, (int) b));
    fill = true;
  }

  public void noFill() {
    fill = false;
  }

  public void stroke(float gray) {
    stroke(gray, gray, gray);
  }

  public void stroke(float r, float g, float b) {
    strokePaint.setColor(Color.rgb((int) r, (int) g, (int) b));
    stroke = true;
  }

  public void strokeWeight(float weight) {
    strokePaint.setStrokeWidth(weight);
  }

  public void rect(float x, float y, float w, float h) {
    rect(x, y, w, h, 0);
  }

  /** r rounds the corners. */
  public void rect(float x, float y, float w, float h, float r) {
    if (fill) {
      canvas.drawRoundRect(x, y, x + w, y + h, r, r, fillPaint);
    }
    if (stroke) {
      canvas.drawRoundRect(x, y, x + w, y + h, r, r, strokePaint);
    }
  }

  /** (x, y) is the centre. */
  public void ellipse(float x, float y, float w, float h) {
    if (fill) {
      canvas.drawOval(x - w / 2, y - h / 2, x + w / 2, y + h / 2, fillPaint);
    }
    if (stroke) {
      canvas.drawOval(x - w / 2, y - h / 2, x + w / 2, y + h / 2, strokePaint);
    }
  }

  public void line(float x1, float y1, float x2, float y2) {
    if (stroke) {
      canvas.drawLine(x1, y1, x2, y2, strokePaint);
    }
  }

  public PFont createFont(String name, float size, boolean smooth) {
    // size and smooth are ignored, so the text size comes only from textFont, whereas Processing
    // builds the font at the given size.
    return new PFont(Typeface.create(name, Typeface.NORMAL));
  }

  public void textFont(PFont font, float size) {
    fillPaint.setTypeface(font.typeface);
    fillPaint.setTextSize(size);
  }

  /** Lines are always centred vertically, the only alignment the sketch asks for. */
  public void textAlign(int alignX, int alignY) {
    // Any alignX other than CENTER, RIGHT included, left-aligns here; Processing also honours
    // RIGHT.
    fillPaint.setTextAlign(alignX == CENTER ? Paint.Align.CENTER : Paint.Align.LEFT);
  }

  public void text(String str, float x, float y) {
    text(str, x, y, 0, 0);
  }

  /** In the fill colour, whether or not fill is on; lines split on '\n'. */
  public void text(String str, float x, float y, float w, float h) {
    // Lines are not wrapped to fit the width w here, whereas Processing's boxed text wraps at word
    // boundaries.
    String[] lines = str.split("\n");
    Paint.FontMetrics metrics = fillPaint.getFontMetrics();
    float leading = fillPaint.getFontSpacing();
    float height = (lines.length - 1) * leading + metrics.descent - metrics.ascent;
    float baseline = y + h / 2 - height / 2 - metrics.ascent;
    float left = fillPaint.getTextAlign() == Paint.Align.CENTER ? x + w / 2 : x;
    for (String line : lines) {
      canvas.drawText(line, left, baseline, fillPaint);
      baseline += leading;
    }
  }

  public void translate(float x, float y) {
    canvas.translate(x, y);
  }

  public void scale(float s) {
    canvas.scale(s, s);
  }
}
