package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Contract for each screen: startScene once, then update and paintScene each frame.
 */
public abstract interface Screen
{
  public abstract void startScene();

  public abstract void update();

  public abstract void paintScene(Graphics g);
}
