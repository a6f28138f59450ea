package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Contract for each screen: start2 once, then update and paint2 each frame.
 */
public abstract interface Screen
{
  public abstract void start2();

  public abstract void update();

  public abstract void paint2(Graphics paramGraphics);
}
