import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Hamsters extends MIDlet {
    protected void startApp() {
	Player player = null;
	
	try {
	    InputStream is = getClass().getResourceAsStream("/hamsters.wav");
	    player = Manager.createPlayer(is, "audio/x-wav");
	    player.prefetch();
	    // A loop count of -1 repeats the sound indefinitely; it is set before start() so the first
	    // playback already loops.
	    player.setLoopCount(-1);
	    player.start();
	} catch (Exception e) {
	    System.out.println("Sound error: " + e.toString());
	}
	
	MyCanvas canvas = new MyCanvas();
	
	// show screen
	Display disp = Display.getDisplay(this);
	disp.setCurrent(canvas);
	
	// main loop ;-)
	while (!canvas.quit) {
	    // Steps frame through 0 to 4 and repaints roughly every 100 ms until a FIRE key sets quit.
	    canvas.frame += 1;
	    if (canvas.frame >= 5) {
		canvas.frame = 0;
	    }
	    
	    canvas.repaint();
	    
	    try {
		Thread.sleep(100);
	    } catch (Exception e) {
	    }
	}
	try {
	    if (player != null) {
		player.stop();
	    }
	} catch (Exception e) {
	}
	// Once quit is set, the MIDlet ends itself instead of waiting for the platform.
	destroyApp(false);
	notifyDestroyed();
    }
    
    protected void pauseApp() { 
    }
    protected void destroyApp(boolean unconditional) {
    }
}
