import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// This is the canvas for the application
public class MyCanvas extends Canvas {
  public int frame = 0;
  public boolean quit = false;
  
  private Image img;
  private Image back;
  private Graphics back_g;
  
  public MyCanvas() {
    setFullScreenMode(true);
    try {
      img=Image.createImage("/hamsters.png");
    } catch (Exception e) {
      System.out.println("Exception: "+e.toString());
    }
  }
  
  protected void paint(Graphics g) {
    int width = getWidth();
    int height = getHeight();
    
    // The back buffer is rebuilt whenever the canvas size changes, so it always covers the whole
    // screen.
    if (back == null || width != back.getWidth() || height != back.getHeight() ) {
      back_g = null;
      back = Image.createImage(width, height);
      back_g = back.getGraphics();
    }
    
    Graphics g2 = back_g;
    
    // Background
    g2.setColor(0x00000000);
    g2.fillRect(0, 0, width, height);

    // some placements
    int maxcolumns = (width + 2)/ 42; // horizontally get image + 1 pixel border
    // Tiles are 40x60 with a 2 px gap, and the +2 drops the gap after the last tile. At width 240
    // there are 5 columns using 208 px, with a 16 px margin.
    int realwidth = (maxcolumns * 42) - 2;
    int delta_x = (width - realwidth)/2;

    int maxrows = (height + 2)/ 62; // vertically get image + 1 pixel border
    int realheight = (maxrows * 62) - 2;
    int delta_y = (height - realheight)/2;

    // paint
    if (img != null) {
      int bg_frame = frame;
      for (int row = 0; row < maxrows; row++) {
        for (int col = 0; col < maxcolumns; col++) {
          // Source x is frame*40, so the strip holds frames 0 to 4 side by side and is at least
          // 200 px wide.
          g2.drawRegion(img, /* image */
            bg_frame * 40, /* x origin */
            0, /* y origin */
            40, /* width */
            60,  /* height */
            Sprite.TRANS_NONE, /* orientation */
            delta_x + col * 42, /* x destination */
            delta_y + row * 62, /* y destination */
            Graphics.LEFT | Graphics.TOP);

          // Advance the animation frame for the next tile
          bg_frame += 2;
          // Adding 2 mod 5 puts each tile two frames ahead of the previous one, giving 0,2,4,1,3.
          if (bg_frame >= 5) {
            bg_frame -= 5;
          }
        }
      }
    }
    
    // show complete backbuffer
    g.drawImage(back, 0, 0, Graphics.LEFT | Graphics.TOP);
  }
  
  protected void keyPressed(int keyCode) {
    if (getGameAction(keyCode) == Canvas.FIRE) {
      // quit on fire
      quit = true;
    }
  }
}
