/*
 * Creates the sketch before handing it to PFragment, which places the sketch's view in the
 * FrameLayout set as the content. onRequestPermissionsResult forwards to that same instance, so it
 * can only come after onCreate.
 */
package info.belvilor.BelviLor_grafischTEST;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import processing.android.PFragment;

/**
 * Starts the sketch full screen in a frame of its own and hands it the answers to its permission
 * requests.
 */
public class MainActivity extends Activity {
  /**
   * Set in onCreate and read by the tests through the activity controller.
   */
  AMpaDtraining1_5 sketch;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout frame = new FrameLayout(this);
    setContentView(frame);
    sketch = new AMpaDtraining1_5();
    new PFragment(sketch).setView(frame, this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    sketch.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
