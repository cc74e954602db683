import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Hamsters extends MIDlet {
    private MyCanvas canvas;
    private Player player;
    
    protected void startApp() {
	// On resume after pauseApp the loop thread still runs, so it is not started again.
	if (canvas != null) {
	    return;
	}
	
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
	
	canvas = new MyCanvas();
	
	// show screen
	Display disp = Display.getDisplay(this);
	disp.setCurrent(canvas);
	
	// main loop ;-) on its own thread, so startApp returns to the platform
	new Thread() { public void run() {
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
		player.close();
	    }
	} catch (Exception e) {
	}
	// Once quit is set, the MIDlet ends itself instead of waiting for the platform.
	destroyApp(false);
	notifyDestroyed();
	} }.start();
    }
    
    protected void pauseApp() { 
    }
    protected void destroyApp(boolean unconditional) {
    }
}
