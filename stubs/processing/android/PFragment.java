/*
 * Stand-in for the host piece of a Processing for Android start: it puts the sketch's view in the
 * activity's frame and hands the activity's lifecycle on to the sketch, through the activity's
 * lifecycle callbacks rather than as a fragment.
 */
package processing.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import processing.core.PApplet;

public class PFragment implements Application.ActivityLifecycleCallbacks {
  private final PApplet sketch;

  public PFragment(PApplet sketch) {
    this.sketch = sketch;
  }

  /** Called from the activity's onCreate, so the sketch's onCreate follows at once. */
  public void setView(View view, Activity activity) {
    ((ViewGroup) view).addView(sketch.initSurface(activity));
    sketch.onCreate(null);
    activity.registerActivityLifecycleCallbacks(this);
  }

  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  public void onActivityStarted(Activity activity) {
    sketch.onStart();
  }

  public void onActivityResumed(Activity activity) {
    sketch.onResume();
  }

  public void onActivityPaused(Activity activity) {
    sketch.onPause();
  }

  public void onActivityStopped(Activity activity) {
    sketch.onStop();
  }

  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  public void onActivityDestroyed(Activity activity) {
    sketch.onDestroy();
  }
}
