/*
 * Asserts nothing: it runs one greeted start in a 540 by 960 window and leaves the result on the
 * console and in a PNG.
 */
package info.belvilor.BelviLor_grafischTEST;

import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: MainActivity under Robolectric, the host, with the stand-in pad attached and
 * the media stand-in set. The pad greets the app as a pad does and a few seconds of frames run;
 * then what the app wrote to the pad is printed and the screen saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp")
public class StartApp {
  @Test
  public void start() throws IOException {
    App app = App.start();
    Pad.send("u");
    App.run(2000);
    Pad.send("c");
    App.run(2000);
    // Newlines shown as \n keep the whole exchange on one printed line.
    System.out.println("The app wrote to the pad: " + Pad.received().replace("\n", "\\n"));
    // FileOutputStream creates no folders, so target must exist under the working directory.
    try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
      app.screen().compress(Bitmap.CompressFormat.PNG, 100, png);
    }
    System.out.println("The screen is in target/screen.png");
    app.close();
  }
}
