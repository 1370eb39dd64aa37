/*
 * Holds the one registered AntBully MIDlet in a static field and acts for it. start runs its setup
 * on a new thread, show puts a screen on its display, and exit reports destruction to the host.
 * The midlet field must be set before any of these is called, since each one dereferences it.
 */
package a;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AntBully;

/**
 * Wrapper that the MIDlet registers with. It starts the game on a thread of its own, shows the
 * game's screens and ends the MIDlet for it.
 */
public class MidletWrapper implements Runnable{
    //The registered MIDlet
    public static AntBully midlet;
    //Starts the registered MIDlet's game
    public static MidletWrapper starter = new MidletWrapper();
    //The MIDlet already told the host that it is destroyed
    private static MIDlet destroyed;

    //Start the game loop without holding up the host
    public void start(){
        new Thread(this).start();
    }

    public void run(){
        midlet.setup();
    }

    //Show a screen on the registered MIDlet's display
    public static void show(Displayable screen){
        Display.getDisplay(midlet).setCurrent(screen);
    }

    /**
     * Tells the host that the MIDlet is destroyed. The host answers by calling destroyApp, which
     * calls this again, so each MIDlet is reported once.
     */
    public static void exit(int reason){
        // The identity check against the last reported MIDlet ends the loop through destroyApp. A
        // different MIDlet stored in midlet would be reported again.
        if (destroyed != midlet){
            destroyed = midlet;
            midlet.notifyDestroyed();
        }
    }
}
