package a;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AntBully;

/**
 * Wrapper that the MIDlet registers with. It starts the game on a thread of its own, shows the
 * game's screens and ends the MIDlet for it.
 */
public class g implements Runnable{
    //The registered MIDlet
    public static AntBully a_3;
    //Starts the registered MIDlet's game
    public static g a_8 = new g();
    //The MIDlet already told the host that it is destroyed
    private static MIDlet destroyed;

    //Start the game loop without holding up the host
    public void d(){
        new Thread(this).start();
    }

    public void run(){
        a_3.setup();
    }

    //Show a screen on the registered MIDlet's display
    public static void a(Displayable screen){
        Display.getDisplay(a_3).setCurrent(screen);
    }

    /**
     * Tells the host that the MIDlet is destroyed. The host answers by calling destroyApp, which
     * calls this again, so each MIDlet is reported once.
     */
    public static void b(int reason){
        if (destroyed != a_3){
            destroyed = a_3;
            a_3.notifyDestroyed();
        }
    }
}
