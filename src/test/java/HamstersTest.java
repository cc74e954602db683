/*
 * Starts the Hamsters MIDlet in MicroEmulator's headless host on its own thread, then polls until
 * its MyCanvas is current. Three tests then drive that canvas: a resume followed by frame
 * sampling, a pixel check of one painted screen, and key presses that end the MIDlet and its
 * sound. The static fields carry the MIDlet, canvas and host thread from setup into every test.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// One run of the MIDlet in MicroEmulator's headless host, shared by the tests in name order: quit comes last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HamstersTest {
  /**
   * Expected colour of frames 0 to 4, compared against pixels masked to 24 RGB bits.
   */
  static final int[] FRAME_COLOURS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFFFFFF};
  static MIDlet midlet;
  static MyCanvas canvas;
  static Thread host;

  @BeforeClass
  public static void startMidlet() throws Exception {
    host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "Hamsters"}));
    // As a daemon, a host thread that never finishes cannot keep the JVM alive after the tests.
    host.setDaemon(true);
    host.start();
    // Polls up to 100 times at 100 ms, about 10 s, stopping once the canvas is found.
    for (int i = 0; i < 100 && canvas == null; i++) {
      Thread.sleep(100);
      midlet = MIDletBridge.getCurrentMIDlet();
      // Display.getDisplay would race the MIDlet's own first call and may make a second Display.
      DisplayAccess display = midlet == null ? null : MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
      if (display != null && display.getCurrent() instanceof MyCanvas) canvas = (MyCanvas) display.getCurrent();
    }
    assertNotNull("MyCanvas is shown", canvas);
  }

  @Test
  public void a_startAnimatesFramesZeroToFour() throws Exception {
    // The host thread should end once startApp returns; waits at most 3 s for it.
    host.join(3000);
    assertFalse("startApp returns to the host", host.isAlive());
    MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
    // Pausing then starting again exercises the resume path, which must reuse the canvas already
    // showing.
    access.pauseApp();
    access.startApp();
    assertSame("resume keeps the running canvas", canvas, access.getDisplayAccess().getCurrent());
    boolean[] seen = new boolean[5];
    // Samples 30 times at 37 ms, about 1.1 s; every value must be a valid frame and at least two
    // distinct ones must appear.
    for (int i = 0; i < 30; i++) {
      int frame = canvas.frame;
      assertTrue("frame " + frame, frame >= 0 && frame < 5);
      seen[frame] = true;
      Thread.sleep(37);
    }
    int kinds = 0;
    for (boolean s : seen) kinds += s ? 1 : 0;
    assertTrue("frame changes", kinds > 1);
  }

  @Test
  public void b_paintDrawsCentredGridEachTileTwoFramesAhead() {
    int w = canvas.getWidth(), h = canvas.getHeight();
    assertEquals(176, w);
    assertEquals(220, h);
    Image shot = Image.createImage(w, h);
    canvas.paint(shot.getGraphics());
    int[] px = new int[w * h];
    shot.getRGB(px, 0, w, 0, 0, w, h);
    int first = -1;
    // Pixel (5,18) is the top-left corner of the first tile; its colour gives that tile's frame.
    for (int f = 0; f < 5; f++) if ((px[18 * w + 5] & 0xFFFFFF) == FRAME_COLOURS[f]) first = f;
    assertTrue("first tile shows a frame", first >= 0);
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // Tiles are 40x60 with 2-pixel gaps, so the steps are 42 and 62. The grid spans
        // 4*40+3*2=166 by 3*60+2*2=184, which leaves margins of (176-166)/2=5 and (220-184)/2=18.
        // Integer division truncates toward zero, so x<5 would also give col 0, which the x>=5
        // check excludes.
        int col = (x - 5) / 42, row = (y - 18) / 62;
        boolean inTile = x >= 5 && y >= 18 && col < 4 && row < 3 && (x - 5) % 42 < 40 && (y - 18) % 62 < 60;
        // Tile k=row*4+col is 2k frames ahead; with first=3, tile 1 expects (3+2)%5=0, red.
        int expected = inTile ? FRAME_COLOURS[(first + 2 * (row * 4 + col)) % 5] : 0;
        assertEquals("pixel " + x + "," + y, expected, px[y * w + x] & 0xFFFFFF);
      }
    }
  }

  @Test
  public void c_onlyFireQuitsAndStopsTheLoopingSound() throws Exception {
    assertTrue("sound plays", clipRunning());
    // UP must not quit; the 300 ms pause gives any delayed reaction time to show.
    canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
    Thread.sleep(300);
    assertFalse(canvas.quit);
    assertSame(midlet, MIDletBridge.getCurrentMIDlet());
    assertTrue("sound still plays", clipRunning());
    canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
    assertTrue(canvas.quit);
    // Waits up to 5 s for the bridge to report a different current MIDlet.
    for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == midlet; i++) Thread.sleep(100);
    assertNotSame("MIDlet destroyed, the host's launcher follows", midlet, MIDletBridge.getCurrentMIDlet());
    assertFalse("sound stopped", clipRunning());
  }

  /**
   * Reports true at the first running Clip found among the open source lines of every mixer.
   */
  static boolean clipRunning() {
    for (Mixer.Info info : AudioSystem.getMixerInfo()) {
      for (Line line : AudioSystem.getMixer(info).getSourceLines()) {
        if (line instanceof Clip && ((Clip) line).isRunning()) return true;
      }
    }
    return false;
  }
}
