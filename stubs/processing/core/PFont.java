/*
 * Stand-in for Processing's font: the Android typeface that PApplet.createFont finds by name.
 */
package processing.core;

import android.graphics.Typeface;

public class PFont {
  /**
   * Only the typeface is kept; Processing's PFont also holds size and glyphs.
   */
  final Typeface typeface;

  PFont(Typeface typeface) {
    this.typeface = typeface;
  }
}
