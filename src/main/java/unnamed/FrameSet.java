/*
 * Holds a public array of frame images; construction and clear both replace it with an empty
 * array.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class FrameSet
{
  public Image[] frames;

  public FrameSet()
  {
    clear();
  }

  public void clear()
  {
    this.frames = new Image[0];
  }
}
