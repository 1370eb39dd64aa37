/*
 * Runs a game in which ants rise from nine holes laid out like a phone keypad and the player
 * presses the matching digit key. One loop in run() drives an integer mode state machine: each
 * tick it calls the step method for the current mode, which updates shared fields, and then asks
 * the inner canvas to repaint, whose paint reads the same fields to draw that mode's screen. Key
 * presses and menu commands arrive through other callbacks and change mode, score, health and the
 * per-hole arrays directly, with idleTicks used to ignore input that comes too soon after earlier
 * input. setup() must run first: it fills the fields once, shows the canvas, measures the screen
 * and then enters the loop, which returns only after quit() clears running.
 */
package unnamed;

import a.MidletWrapper;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class AntBully extends MIDlet implements Runnable, CommandListener{
    //Credits
    public String[] titles; //Credits = Phase 1
    /**
     * Parallel to titles: the credits screen draws titles[creditIndex] and credits[creditIndex]
     * together, while stepCredits wraps the index on credits.length, so both arrays need the same
     * length.
     */
    public String[] credits; //Credits == Phase 2
    public int creditIndex;  //Index into credits arrays.
    
    //Debugger
    public boolean debug;
    
    //Tools
    public Display display;
    public gCanvas canvas; 
    public Player musicPlayer; 
    public VolumeControl volume; 
    public boolean musicOk; //Are we ok to play music 
    
    //Game State Variables
    public int musicOn;   //Music State -  1=On 0=Off
    /**
     * Hold the canvas size read in setup(); paint fills and clips with them, and centerX and
     * centerY are their halves.
     */
    public int screenW;
    public int screenH;   
    public int centerX;   
    public int centerY;   
    /**
     * Counts loop ticks since the last key or command; run() adds one every tick and keyPressed
     * and commandAction reset it. keyPressed resets it on every key, ignored ones included, and
     * acts only when it exceeds 3 (20 for the game over and credits screens), so rapid repeated
     * presses keep those guards closed.
     */
    public int idleTicks; //Num of ticks user is idle 
    /**
     * Phase for the striped backgrounds; each animating step method moves and wraps it in its own
     * way, and paint starts its stripe colour ramp from it.
     */
    public int waveCounter; //Game Loop Counter for Effects 
    public int creditState; //Credit Stages  0=Start, 1=Scrolling
    public Random random; 
    public boolean running;
    public int tipIndex; 
    public int tipTimer;
    public String tipText; 
    public String[] tips; 
    
    //Menu Commands
    public Command cmdNewGame;
    public Command cmdInstructions;
    public Command cmdMusic;
    public Command cmdCredits;
    public Command cmdExit; 
    
    //Game Play Variables
    public String[] instructionLines;
    /**
     * Indexed by level-1; an entry n lets stepPlay pick styles 0..n-1, so level 1 spawns styles
     * 0-8 and later levels add 9 and 10. Styles 11-14 are only ever set by checkHit.
     */
    public int[] spawnStyles; //Number of character styles that can spawn per level
    
    public int frameDelayDebug;
    /**
     * run() sleeps this many milliseconds after each repaint, so it sets the tick length that
     * every timer in the game counts in.
     */
    public int frameDelay;
    public int score; 
    public int health;
    public int level; //current level
    public int mode;  //current game mode 
    public int collected; //How many bugs collected 
    public int goal;  //Goal for collecting 
    public String scoreText;
    /**
     * Nine parallel per-hole arrays, index 0..8: antState is the style and also the
     * characterImages index drawn, antTimer is the hole's life timer (0 free, positive shown,
     * negative cooling down), and antY is how far the sprite has risen, from -54 hidden to 0 fully
     * up.
     */
    public int[] antState; 
    public int[] antTimer; 
    public int[] antY; 
    /**
     * Counts play ticks since the last spawn attempt; stepPlay tries a spawn once it passes
     * spawnInterval and then restarts it at 0.
     */
    public int spawnTimer; 
    public int spawnInterval;  //How often to spawn a bug
    /**
     * An ant starts sinking once its timer passes hideTime-10, and its timer goes negative once it
     * passes hideTime.
     */
    public int hideTime;  //How long to hide a bug in activity 
    public int[] waveOffsets; //BG Effect
    /**
     * stepMenu cycles this between 1 and 16, the length of waveOffsets.
     */
    public int waveIndex; 
    public String textBuffer; 
    public String statusText; 
    public RecordStore recordStore;
    public String keyChars; 
    public String[] keyLabels; 
    public String highName;
    public String[] highNames; 
    public String[] highRanks; 
    public int[] highScores; 
    
    
    
    //Mode Constants
    public int modeStart;
    public int modeInstructions;
    public int modeLoadLogo;
    public int modeLoadImages;
    public int modeMenuSetup;
    public int modeMenu;
    public int modeLevelStart;
    public int modeLevelReady;
    public int modePlay;
    public int modeWin;
    public int modeWinScreen;
    public int modeDead;
    public int modeGameOver;
    public int modeTips;
    public int modeCredits;
    public int modeBlank;

    public String tempText;
    /**
     * Horizontal centre of the credit title; the subtitle is drawn at screenW-titleX, so the two
     * lines slide in opposite directions and cross at mid-screen.
     */
    public int titleX; 
    
    //Define Images
    public String[] logoNames; 
    public String[] gameImageNames; 
    public String[] characterImageNames; 
    /**
     * Filled by stepLoadLogo and stepLoadImages from the name at the same index; an image that
     * fails to load leaves its slot null.
     */
    public Image[] logoImages;
    public Image[] gameImages; 
    public Image[] characterImages; 

    //Method Declaritions 
    public void initFields(){
        //Debugger
        debug = false; //If you want to enable debugging
        
        // Sets every field to its starting value; setup() runs this only once, and startGame later
        // resets only level, score and health.
        titles = new String[] { "Ant Bully: Calling All Ants", "PROGRAMMING AND PORTING", "CHARACTERS \u00a92006" , "WEB SITE"};
        credits = new String[]{"\u00a92006 Example Studios", "Sample Games","Example Studios and Demo Films",  "www.studio.example"};
        creditIndex = 0;
        
        //Media Variables
        musicOk = true;  //Are we ok to play music
        musicOn = 1;  //Is the music on or off
        
        //Create state variables 
        screenW = 10;   
        screenH = 10;   
        centerX = 0;   
        centerY = 0;   
        idleTicks = 0; //No ticks since last command   
        waveCounter = 0;  //Game Loop Counter for Effects 
        creditState = 0; //Credit Stages  0=Start, 1=Scrolling
        // Seeded from the clock, so spawn positions and styles differ from run to run.
        random = new Random(System.currentTimeMillis());
        running = true;
        
        //Instruction Tips
        tipIndex = 0;
        tipTimer = 0; 
        tipText = "PRESS MATCHING KEY";
        // Thirteen captions indexed like characterImages: tip i describes style i, so 0-4 are
        // targets to press, 5-7 collectibles, 8-10 to avoid, 11 the health reward and 12 the
        // bonus, matching the rules in checkHit.
        tips = new String[]{"PRESS MATCHING KEY", "PRESS MATCHING KEY", "PRESS MATCHING KEY", "PRESS MATCHING KEY", 
                            "PRESS MATCHING KEY", "COLLECT FOR BONUS", "COLLECT FOR BONUS", "COLLECT FOR BONUS", "AVOID", "AVOID",
                            "AVOID", "ADDS HEALTH", "EXTRA BONUS POINTS"};
        
        //Create Menu Commands
        cmdNewGame = new Command("New Game", Command.SCREEN, 1);
        cmdInstructions = new Command("Instructions", Command.SCREEN, 2);
        cmdMusic = new Command("Toggle Music", Command.SCREEN, 3);
        cmdCredits = new Command("Credits", Command.SCREEN, 4);
        cmdExit = new Command("Exit", Command.SCREEN, 5);
        
        //Define game variables
        instructionLines = new String[20];
        spawnStyles = new int[]{9,11,11,11,11,11,11,11,11,11,11,11,11,11,11,11,11,11,11,11,11,11};
        frameDelayDebug = debug ? 0 : 45;
        // In debug mode the loop does not sleep at all; otherwise each tick waits 40 ms, at most
        // 25 ticks a second.
        if (debug){
            frameDelay = 0;
        }else{
            frameDelay = 40;
        }
        
        health=100;
        level = 0;
        mode = 0;
        collected = 0;
        goal = 0; 
        scoreText="";
        
        // Nine holes; slot i is the hole that checkHit(i+1) tests.
        antState = new int[]{0,0,0,0,0,0,0,0,0};
        antTimer = new int[]{0,0,0,0,0,0,0,0,0};
        antY = new int[]{0,0,0,0,0,0,0,0,0};
        spawnTimer = 0;
        // Level 1 replaces both values in stepLevelStart, with spawnInterval 15 and hideTime 62.
        spawnInterval = 15; 
        hideTime = 70; 
        
        waveOffsets = new int[]{-6,-4,-2,0,2,4,6,8,10,8,6,4,2,0,-2,-4};
        waveIndex = 1; 
        textBuffer = "";
        statusText = "";
        recordStore = null;
        keyChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!";
        keyLabels = new String[]{"A", "A", "A"};
        
        highName = "";
        highNames = new String[]{"", "", "", "", "", "", "", "", "", ""};
        highRanks = new String[]{"MVP", "MVP", "MVP", "MVP", "MVP", "MVP", "MVP", "MVP", "MVP", "MVP"};
        highScores = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        
        //Mode Constants
        modeStart = 0;
        modeInstructions = 1;
        modeLoadLogo = 2;
        modeLoadImages = 3;
        modeMenuSetup = 4;
        modeMenu = 5;
        modeLevelStart = 6;
        modeLevelReady = 7;
        modePlay = 8;
        modeWin = 9;
        modeWinScreen = 10;
        modeDead = 11;
        modeGameOver = 12;
        modeTips = 13;
        modeCredits = 14;
        modeBlank = 16;
        
        //Make Temp String
        tempText = "";
        
        //Dynamic Array Length Based on Constants
        logoNames = new String[]{"legendarylogo"};
        gameImageNames = new String[]{"blank", "logo", "blank", "gameback", "getready", "greatjob", "gameover", "bigbug1", 
                "bigbug2", "cwb", "instructions"};
        characterImageNames = new String[]{"ch1", "ch2", "ch3", "ch4",  "ch5", "ch6", "ch7", "ch8", "ch9", "ch10", "ch11", "ch12", "ch13", "ch14", "ch15"};
        logoImages = new Image[logoNames.length];
        gameImages = new Image[gameImageNames.length];
        characterImages = new Image[characterImageNames.length];
    }
    
    //==== Initialization Method ====
    private boolean initialized;
    /**
     * The initialized flag keeps a second call from resetting the fields, but each call still
     * builds a new canvas and then enters run(), which does not return until quit() clears
     * running.
     */
    public void setup(){
        if (!initialized){
            initialized = true;
            initFields();
        }
        //Notify Console
        log("***Ant Bully Starting***");
        
        //Get current display for this midlet 
        display = Display.getDisplay(this); 
        
        //Load our custom canvas 
        canvas = new gCanvas();
            
        //Setup the listeners for events to happen.
        canvas.setCommandListener(this);
        //Show the canvas
        MidletWrapper.show(canvas);
        
        //Get Screen Values for Form Calculations
        screenW = canvas.getWidth();
        screenH = canvas.getHeight();
        // centerX anchors the play field: paint places the three hole columns at centerX-60,
        // centerX and centerX+58.
        centerX = screenW / 2;
        centerY = screenH / 2;
        
        //Run the Game Loop 
        run();
    }
    
    //Custom game canvas
    public class gCanvas extends Canvas{
        public AntBully owner;

        public gCanvas(){
            owner = AntBully.this;
        }

        //Show Graphics 
        public void paint(Graphics g){
            // The play screen narrows the clip to single holes, so it is widened back to the whole
            // screen before any fill.
            g.setClip(0,0,screenW, screenH); //Reset Graphics Clip
            
            //Screen Init - While still loading set white background
            if (mode <= modeLoadImages){ 
                //Fill Screen with white
                g.setColor(255,255,255);
                g.fillRect(0,0,screenW,screenH);
            }
            //Black background once started
            if (mode > modeStart){ 
                // Only mode 0 keeps the white fill; every later mode, the loading modes included,
                // paints black over it, and screens with their own background draw on top of that.
                g.setColor(0,0,0);
                g.fillRect(0,0,screenW,screenH);
            }
            //Screen Too Small Modal 
            if (mode == 99){ 
                g.setColor(255,255,255);
                g.drawString("SCREEN TOO SMALL", screenW/2,screenH-20,Graphics.BOTTOM | Graphics.HCENTER);
            }
            
            // These modes pass on to the next one within a single tick and draw nothing beyond the
            // background.
            if (mode==modeStart || mode == modeInstructions){ //No Screen Yet, Start or Instructions
            }
            else if (mode==modeLoadLogo || mode==modeLoadImages){ //Creating Logo or Loading System Logo  
                //Logo, once stepLoadLogo has loaded it      
                if (logoImages[0] != null)
                    g.drawImage(logoImages[0], screenW/2, screenH/2, Graphics.VCENTER | Graphics.HCENTER );
                
                //Status
                g.setColor(255,255,255);
                g.drawString("LOADING",screenW/2,screenH-20,Graphics.BOTTOM | Graphics.HCENTER);
            }
            else if (mode==modeMenuSetup){ //Just Set Menu        
            }
            else if (mode==modeMenu){ //Game Menu           
                //Background Screen
                //Title
                g.setColor(255,255,255);
                g.fillRect(0,0,screenW,screenH);
                // gameImages[1] is the title art at the top and gameImages[9] the logo near the
                // bottom, both centred on centerX.
                g.drawImage(gameImages[1], centerX, 0, Graphics.TOP | Graphics.HCENTER );
                
                //Bottom Logo
                g.drawImage(gameImages[9], centerX, screenH-20, Graphics.BOTTOM | Graphics.HCENTER );
            }
            else if (mode == modeLevelStart){ //Start Level         
            }
            else if (mode == modeLevelReady){ //Level Ready
                //Animated Background
                int offset = waveCounter;
                // offset starts at waveCounter and falls by 1 per stripe, wrapping from 0 to 50,
                // so stripes form a colour ramp. With waveCounter 2 the first stripes get offsets
                // 1, 0, 50, 49, giving red 22, 20, 120, 118 and green 21, 20, 70, 69;
                // stepLevelReady moves waveCounter each tick, which scrolls the ramp.
                for (int y=0;y<screenH;y+=3){
                    if (offset>0){
                        offset--;
                    }else{
                        offset=50;
                    }
                    g.setColor(20+offset*2, 20+offset, 0);
                    g.fillRect(0, y, screenW, 1);
                }     
                // The column pass continues from the offset where the row pass stopped, so its
                // phase depends on the screen height.
                for (int x=0;x<screenW;x+=3){
                    if (offset>0){
                        offset--;
                    }else{
                        offset=50;
                    }
                    g.setColor(20+offset*2, 20+offset, 0);
                    g.fillRect(x, 0, 1, screenH);
                }
                // gameImages[4] is the ready banner at top left and gameImages[7] sits in the
                // bottom-right corner.
                g.drawImage(gameImages[4], 10, 5, Graphics.TOP | Graphics.LEFT);
                g.drawImage(gameImages[7], screenW, screenH, Graphics.BOTTOM | Graphics.RIGHT);
                g.setColor(255,255,0);
                g.drawString("LEVEL "+level+":",10,30,Graphics.TOP | Graphics.LEFT);
                g.setColor(255,255,255);
                g.drawString("DIAL "+goal+" NUMBERS TO",10,45,Graphics.TOP | Graphics.LEFT);
                g.drawString("CALL OFF EXTERMINATOR",10,60,Graphics.TOP | Graphics.LEFT);
                g.setColor(255,255,0);
                g.drawString("PRESS ANY KEY",15,screenH-20,Graphics.BOTTOM | Graphics.LEFT);
            }
            else if (mode == modePlay) {   //Gameplay
                g.setClip(0,0,screenW, screenH);
                g.drawImage(gameImages[3], centerX, 0, Graphics.TOP | Graphics.HCENTER );
                
                //health
                g.setColor(255,55,0);
                // The bar is health pixels wide, so full health draws 100 px from centerX-61, and
                // at 0 or below it draws nothing.
                g.fillRect((centerX-61),  7, health, 6);
                
                //score
                g.setColor(255,255,255);
                g.drawString(scoreText, centerX+50, 1, Graphics.TOP | Graphics.LEFT);
                //Row 3
                if (antTimer[6]>0){
                    // Holes are drawn top row first: slots 6-8 with clip top 9, slots 3-5 at 40,
                    // slots 0-2 at 73, each clipped to a 54x54 cell and drawn only while the timer
                    // is above 0. The sprite's bottom edge is the cell bottom minus antY, here
                    // 63-antY, so antY -54 puts it at 117, wholly below the clip, and antY 0 puts
                    // it at 63, fully risen.
                    g.setClip((centerX-85),9,54,54);
                    g.drawImage(characterImages[antState[6]], centerX-60, 63-antY[6], Graphics.BOTTOM | Graphics.HCENTER );
                }
                if (antTimer[7]>0){
                    g.setClip((centerX-27),9,54,54);
                    g.drawImage(characterImages[antState[7]], centerX, 63-antY[7], Graphics.BOTTOM | Graphics.HCENTER );
                }
                if (antTimer[8]>0){
                    g.setClip((centerX+40),9,54,54);
                    g.drawImage(characterImages[antState[8]], centerX+58, 63-antY[8], Graphics.BOTTOM | Graphics.HCENTER );
                }
                //Row2
                if (antTimer[3]>0){
                    g.setClip((centerX-85),40,54,54);
                    g.drawImage(characterImages[antState[3]], centerX-60, 94-antY[3], Graphics.BOTTOM | Graphics.HCENTER );
                }
                if (antTimer[4]>0){ 
                    g.setClip((centerX-27),40,54,54);
                    g.drawImage(characterImages[antState[4]], centerX, 94-antY[4], Graphics.BOTTOM | Graphics.HCENTER );
                }
                if (antTimer[5]>0){ 
                    g.setClip((centerX+40),40,54,54);
                    g.drawImage(characterImages[antState[5]], centerX+58, 94-antY[5], Graphics.BOTTOM | Graphics.HCENTER );
                }
                
                //Row 1
                if (antTimer[0]>0){ 
                    g.setClip((centerX-85),73,54,54);
                    g.drawImage(characterImages[antState[0]], centerX-60, 127-antY[0], Graphics.BOTTOM | Graphics.HCENTER );
                }
                if (antTimer[1]>0){ 
                    g.setClip(centerX-27, 73, 54, 54);
                    g.drawImage(characterImages[antState[1]], centerX, 127-antY[1], Graphics.BOTTOM | Graphics.HCENTER );
                }
                if (antTimer[2]>0){ 
                    g.setClip((centerX+40),73,54,54);
                    g.drawImage(characterImages[antState[2]], centerX+58, 127-antY[2], Graphics.BOTTOM | Graphics.HCENTER );
                }
            }
            else if (mode == modeWin){    //WINNER
                
            }
            else if (mode == modeWinScreen){    //WINNER SCREEN
                //Animated Background
                int offset = waveCounter;
                // Same scrolling ramp as the ready screen, in green from 50 to 100.
                for (int y=0;y<screenH;y+=3){
                    if (offset>0){
                        offset--;
                    }else{
                        offset=50;
                    }
                    g.setColor(0, 50+offset, 0);
                    g.fillRect(0, y, screenW, 1);
                }     
                for (int x=0;x<screenW;x+=3){
                    if (offset>0){
                        offset--;
                    }else{
                        offset=50;
                    }
                    g.setColor(0, 50+offset, 0);
                    g.fillRect(x, 0, 1, screenH);
                }
                g.drawImage(gameImages[5], 10, 10, Graphics.TOP | Graphics.LEFT);
                g.drawImage(gameImages[7], screenW, screenH, Graphics.BOTTOM | Graphics.RIGHT);
                g.setColor(255,255,255);
                g.drawString("YOU KEPT AWAY",15,35,Graphics.TOP | Graphics.LEFT);
                g.drawString("THE EXTERMINATOR",15,50,Graphics.TOP | Graphics.LEFT);
                g.setColor(255,255,0);
                g.drawString("PRESS ANY KEY",15,screenH-20,Graphics.BOTTOM | Graphics.LEFT);
            }
            else if (mode == modeDead){    //DEAD
                
            }
            else if (mode == modeGameOver){    //GAME OVER SCREEN
                //Animated Background
                int offset = waveCounter;
                // Same ramp in red from 60 to 160; stepGameOver moves waveCounter by 1 per tick,
                // so it scrolls at half the speed of the ready and win screens.
                for (int y=0;y<screenH;y+=3){
                    if (offset>0){
                        offset--;
                    }else{
                        offset=50;
                    }
                    g.setColor(60+offset*2, 0, 0);
                    g.fillRect(0, y, screenW, 1);
                }     
                for (int x=0;x<screenW;x+=3){
                    if (offset>0){
                        offset--;
                    }else{
                        offset=50;
                    }
                    g.setColor(60+offset*2, 0, 0);
                    g.fillRect(x, 0, 1, screenH);
                }
                // gameImages[6] is the game over banner and gameImages[8] the corner picture.
                g.drawImage(gameImages[6], 10, 10, Graphics.TOP | Graphics.LEFT);
                g.drawImage(gameImages[8], screenW, screenH, Graphics.BOTTOM | Graphics.RIGHT);
                g.setColor(255,255,0);
                g.drawString("SCORE: "+score,15,35,Graphics.TOP | Graphics.LEFT);
                
                g.setColor(255,255,0);
                g.drawString("PRESS ANY KEY",10,screenH-40,Graphics.BOTTOM | Graphics.LEFT);
            }
            else if (mode == modeTips){ 
                //Background Screen
                g.setClip(0,0,screenW, screenH);
                //Animated Background
                g.setColor(0,0,0);
                g.fillRect(0, 0, screenW, screenH);
                // Draws 500 random 2x2 specks every frame; randomInt keeps each position inside
                // 0..screenW-1 and 0..screenH-1 and each colour channel at 10..59.
                for (int x=0;x<500;x++){
                    g.setColor(10+randomInt(50), 10+randomInt(50), 0);
                    g.fillRect(randomInt(screenW), randomInt(screenH), 2, 2);
                }
                
                //Title
                g.drawImage(gameImages[10], screenW/2, 5, Graphics.TOP | Graphics.HCENTER );
                g.setColor(255,255,0);
                g.drawString("The exterminator is on", screenW/2,45,Graphics.BOTTOM | Graphics.HCENTER);
                g.drawString("the way! Dial the phone", screenW/2,60,Graphics.BOTTOM | Graphics.HCENTER);
                g.drawString("number to call him off.", screenW/2,75,Graphics.BOTTOM | Graphics.HCENTER);
                // Shows the sprite whose style number equals tipIndex, above the caption
                // tips[tipIndex] that stepTips picks.
                g.drawImage(characterImages[tipIndex], screenW/2, screenH-37, Graphics.BOTTOM | Graphics.HCENTER );
                g.drawString(tipText,screenW/2,screenH-20,Graphics.BOTTOM | Graphics.HCENTER);
            }
            else if (mode == modeCredits){    //CREDITS
                //Animated Background
                g.setColor(100,100,0);
                g.fillRect(0, 0, screenW, screenH);
                
                int offset = waveCounter;
                // Rows start at y 21 and are 4 px apart, and the columns also start at y 21 and
                // reuse the running offset, leaving the top 21 px in the flat fill.
                for (int y=21;y<screenH;y+=4){
                    offset = offset>0 ? offset-1 : 50;
                    g.setColor(30+offset*2, 0, 0);
                    g.fillRect(0, y, screenW, 1);
                }     
                for (int x=0;x<screenW;x+=4){
                    offset = offset>0 ? offset-1 : 50;
                    g.setColor(50+offset*2, 0, 0);
                    g.fillRect(x, 21, 1, screenH-21);
                }    
                //Middle Panel
                g.setColor(0,0,0);
                g.fillRect(0, 58, screenW, 5);
                
                //Bottom Drop
                for (int y=screenH/2-10;y<screenH/2+40;y+=2){
                    g.fillRect(0, y, screenW, 1); 
                } 
                //Title
                g.setColor(255,255,255);
                // The title is centred on titleX and the subtitle on screenW-titleX; with screenW
                // 176 both centre on x 88 when titleX is 88.
                g.drawString(titles[creditIndex], titleX, screenH/2,Graphics.TOP | Graphics.HCENTER );
                
                //Subtitle
                g.setColor(255,255,0);
                g.drawString(credits[creditIndex], screenW-titleX, screenH/2+18,Graphics.TOP | Graphics.HCENTER );
                
                //Bottom Drop
                g.setColor(0,0,0);
                g.fillRect(0, screenH-25, screenW, 25);
                
                g.fillRect(0, screenH/2-10, screenW, 2);
                g.fillRect(0, screenH/2+40, screenW, 2);
                //Text Elements
                g.setColor(255,255,0);
                g.drawString("PRESS ANY KEY", screenW/2,screenH-20,Graphics.TOP | Graphics.HCENTER );
            }
            else if (mode == modeBlank){ 
            }
        }
     
        //User Input
        public void keyPressed(int keyCode){
            //Get Buttoned Pressed when in game
            if (mode == modePlay && idleTicks > 3 && (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9)){
                // Keys map so the keypad matches the screen grid: keys 1-3 pick the top row (slots
                // 6-8), 4-6 the middle row (3-5) and 7-9 the bottom row (0-2), since checkHit
                // subtracts 1 from its argument. The range test relies on KEY_NUM1 to KEY_NUM9
                // being consecutive codes.
                if (keyCode == KEY_NUM1){
                    checkHit(7);
                }
                if (keyCode == KEY_NUM2){
                    checkHit(8);
                }
                if (keyCode == KEY_NUM3){
                    checkHit(9);  
                }
                if (keyCode == KEY_NUM4){  
                    checkHit(4);
                }
                if (keyCode == KEY_NUM5){
                    checkHit(5); 
                }
                if (keyCode == KEY_NUM6){
                    
                    checkHit(6);
                }
                if (keyCode == KEY_NUM7){
                    checkHit(1);
                }
                if (keyCode == KEY_NUM8){
                    checkHit(2);  
                }
                if (keyCode == KEY_NUM9){  
                    checkHit(3);
                }
                idleTicks=0;
            }
            
            //Lets Us Know We Are Ready with Animation
            if (mode == modeLevelReady && idleTicks > 3){
                // Tested after the play block, so the key that leaves the ready screen switches to
                // play without also counting as a dial.
                mode = modePlay;
            }
            
            //Go to next level
            if (mode == modeWinScreen && idleTicks > 3){
                // Leads to stepLevelStart, which raises the level and sets its values.
                mode = modeLevelStart;
            }
            
            //Go to Menu
            if ((mode == modeGameOver || mode == modeCredits) && idleTicks > 20){
                // These two screens need more than 20 idle ticks, about 0.8 s at 40 ms a tick,
                // before a key returns to the menu through stepMenuSetup.
                mode = modeMenuSetup;
            }
            
            //Reset Idle Ticks 
            idleTicks=0;
            log("Key Pressed="+keyCode+" gMode="+mode);
        } 
          
        public void keyReleased(int keyCode){
                
        } 
    }//End Canvas 
    
    //=================== GAME STATE MACHINE =======================
    
    //Called by the system to indicate that the application
    //should pause itself. 
    public void pauseApp(){
    }
    
    //Called by the system to stop the application
    public void destroyApp(boolean unconditional){ 
        MidletWrapper.exit(4);
    }
    
    /**
     * Runs on the thread that called setup(), one tick per pass in the fixed order step, repaint,
     * sleep. repaint only requests a paint, which the platform performs later, so paint may see
     * fields changed by the next step or by input callbacks that set mode in between.
     */
    public void run(){
        while(running){
            //Game Loop Does the following 4 Things
            //1. Updates Timers / Variable
            //2. Makes Changes / Updates
            //3. Details things to draw in the Canvass paint command.
            //4. Optional sound or other extras.
            
            //Increment Idle Ticks
            idleTicks++;
            
            //Game Loop and State Machine
            if (mode == modeStart){         //Start
                // Exactly one step method runs per tick, picked by the current mode; a mode with
                // no branch here only repaints.
                stepStart();
            }else if (mode == modeInstructions){   //Instructions
                stepInstructions();
            }else if (mode == modeLoadLogo){   //Logo
                stepLoadLogo();
            }else if (mode == modeLoadImages){   //Loading and Image Scan
                stepLoadImages();
            }else if (mode == modeMenuSetup){   //Menu
                stepMenuSetup();
            }else if (mode == modeMenu){   //Menu
                stepMenu();
            }else if (mode == modeLevelStart){   //Start Level 
                stepLevelStart();
            }else if (mode == modeLevelReady){   //Level Screen Ready
                stepLevelReady();
            }else if (mode == modePlay){   //Game Running
                stepPlay();
            }else if (mode == modeWin){   //WINNER
                stepWin();
            }else if (mode == modeWinScreen){   //WINNER
                stepWinScreen();
            }else if (mode == modeDead){   //Dead
                stepDead();
            }else if (mode == modeGameOver){   //Game Over
                stepGameOver();
            }else if (mode == modeTips){   //Game Tips
                stepTips();
            }else if (mode == modeCredits){   //Credits
                stepCredits();
            }else if (mode == modeBlank){ 
                stepBlank();
            }else if (mode == 99){   //Screen Too Small
                stepTooSmall();
            }
            //Update Canvas to Reflect Updates in Game Loop with Caution!
            canvas.repaint();
            
            //====Sleep the Threading Process 
            //Sleep frame delay for more time to process things
            try {
                // An interrupted or failed sleep is ignored, and the loop moves on to the next
                // tick.
                Thread.sleep(frameDelay);
            } catch (Exception ex){
            }
        }
    }
    
    //======================== GAME STAGES =============================
    
    public void stepStart(){
        //Start music then set up instructions
        startMusic();
        // The music player is built here, before any image loads; it is started later by
        // startGame.
        mode = modeInstructions;
    }
    
    public void stepInstructions(){
        instructionLines[0] = "Dial the numbers\nmatching the ants\nappearing on the screen.";
        instructionLines[1] = "";
        instructionLines[2] = "";
        instructionLines[3] = "";
        instructionLines[4] = "";
        instructionLines[5] = "";
        instructionLines[6] = "";
        instructionLines[7] = "";
        instructionLines[8] = "";
        instructionLines[9] = "";
        instructionLines[10] = "";
        instructionLines[11] = "";
        instructionLines[12] = "";
        instructionLines[13] = "";
        instructionLines[14] = "";
        instructionLines[15] = "";
        instructionLines[16] = "";
        instructionLines[17] = "";
        instructionLines[18] = "";
        instructionLines[19] = "";
        
        //LoadLogo
        mode = modeLoadLogo;
    }
    
    /**
     * Loads the logo in a tick of its own, so the repaint that follows can show it with the
     * loading text before stepLoadImages holds the loop while it reads every other image.
     */
    public void stepLoadLogo(){
        //Load the logo image
        for (int i=0; i<logoImages.length; i++){
            logoImages[i] = loadImage(logoNames[i]);
        }
        mode = modeLoadImages;
    }
    
    /**
     * All eleven game images and fifteen character images load inside this one call; a file that
     * fails to load leaves its slot null.
     */
    public void stepLoadImages(){
        //Load the game image
        for (int i=0; i<gameImages.length; i++){
            gameImages[i] = loadImage(gameImageNames[i]);
        }
        for (int i=0; i<characterImages.length; i++){
            characterImages[i] = loadImage(characterImageNames[i]);
        }
        
        //Finished Loading All Images
        log("***All Images Loaded***");
        
        mode = modeMenuSetup;
    }
    
    /**
     * The too-small state is chosen only when both sides are small, width 149 or less and height
     * 135 or less; a 128x160 screen passes because its height exceeds 135, while 128x128 goes to
     * mode 99 and stays there, since stepTooSmall changes nothing.
     */
    public void stepMenuSetup(){
        if (screenW <= 149 && screenH <= 135){
            //Screen Too Small
            mode = 99;
        }else{
            //Add the menu commands to the canvas
            canvas.addCommand(cmdExit);
            canvas.addCommand(cmdMusic);
            canvas.addCommand(cmdCredits);
            canvas.addCommand(cmdInstructions);
            canvas.addCommand(cmdNewGame);
            mode = modeMenu;
        }
    }
    
    public void stepMenu(){
        // Rises by one while below 16, the length of waveOffsets, then restarts at 1, giving
        // values 1 to 16.
        waveIndex = (waveIndex<waveOffsets.length) ? waveIndex+1:1;
    }
    
    public void stepLevelStart(){
        // startGame sets level to 0, so the first level is 1. Play after level 20 wraps to level
        // 1, which keeps spawnStyles[level-1] in range.
        level ++;
        //Don't exceed the 20th level
        if (level>20){
            level = 1;
        }
        collected = 0;
        // Level 1 gives spawnInterval 15, goal 10 and hideTime 62; level 4 gives 12, 16 and 53;
        // from level 5 the interval stays 10, and hideTime reaches its floor of 20 at level 15
        // (65-45).
        spawnInterval = (level < 5) ? 16-level : 10; 
        goal = 8+level*2;
        log("Setting Level Goal to: "+goal);
        mode = modeLevelReady;
        hideTime = 65-level*3; 
        if (hideTime < 20){
            hideTime = 20; 
        }
        //Make sure all ants are hidden
        for (int i=0; i<9; i++){
            // Every hole becomes free for spawning and none is drawn; antY is left as it is
            // because each spawn sets it to -54.
            antTimer[i] = 0;
            antState[i] = 0;
        }
    }   
    
    public void stepLevelReady(){
        // Steps 50, 48, ... 4, 2 and then back to 50, scrolling the ready screen's stripes.
        waveCounter = (waveCounter>2) ? waveCounter - 2 : 50;
    }
    
    /**
     * One play tick: perhaps spawn, then advance all nine hole timers, then refresh the score text
     * and test for death before the win, so health below 1 wins out over a reached goal on the
     * same tick.
     */
    public void stepPlay(){
        //Increment spawn interval 
        spawnTimer++;
        
        //Spawn once in a while 
        if (spawnTimer > spawnInterval){
            // A spawn is tried every spawnInterval+1 ticks, every 16 ticks at level 1; if the
            // random hole is occupied or cooling down, its timer not 0, that chance is lost rather
            // than retried.
            spawnTimer = 0;
            //Randomly spawn one of the 9 bugs
            int spawnIndex = randomInt(9);
            //Randomly pick a character style for this level
           if (antTimer[spawnIndex] == 0){
               antTimer[spawnIndex] = 1;
               // level is at least 1 here because stepLevelStart raises it before play, so
               // spawnStyles[level-1] is in range.
               antState[spawnIndex] = randomInt(spawnStyles[level-1]);
               antY[spawnIndex] = -54; 
           }
        }
        
        //Increase and check all timers and state
        int tempY;
        // Each hole's life: timers above 0 count up while the sprite rises 6 px a tick to antY 0
        // and holds, and sinks 6 px a tick once the timer passes hideTime-10. After the timer
        // passes hideTime it becomes -10 and counts back up to 0 over ten ticks, when paint hides
        // it, antY stays fixed and no spawn can take the hole. With hideTime 62 the ant is fully
        // up by timer 10 and sinks from timer 53.
        for (int i = 0; i < 9; i++){
            int iTimer = antTimer[i];
            tempY = antY[i]; 
            if (iTimer != 0){
                //Inc Timer
                iTimer++;
                // The rise stops at antY 0 or at the sinking threshold, whichever comes first.
                if (iTimer>0 && iTimer<(hideTime-10) && tempY < 0 ){
                    tempY += 6;   
                }
                //If Past Energy Time
                if (iTimer > (hideTime-10))
                   tempY -= 6;   
                // checkHit sets a struck ant's timer to hideTime-10, so on the next tick it is
                // past the sinking threshold and its new sprite sinks at once.
                antY[i] = tempY;
            }
            //check for zero 
            if (iTimer>hideTime)
                iTimer = -10;
            //Save timer to global
            antTimer[i] = iTimer; 
        }
        //scoreText
        updateScoreText();
        
        //Check Health Dead
        if (health < 1){
            mode = modeDead;
        }
        //Check Win
        else if (collected >= goal)
            mode = modeWin;
    }
    
    /**
     * A one-tick step from play to the win screen; the modeWin paint branch draws only the black
     * background.
     */
    public void stepWin(){
        mode = modeWinScreen;
    }
    
    public void stepWinScreen(){
        waveCounter = (waveCounter>2) ? waveCounter - 2 : 50;
    }
    
    public void stepDead(){
        mode = modeGameOver;
    }   
    
    /**
     * Values run 50 down to 2 and then back to 50.
     */
    public void stepGameOver(){
        //Animated Background
        waveCounter = (waveCounter>2) ? waveCounter - 1 : 50;
    } 
    
    public void stepTips(){
        waveCounter = (waveCounter>1) ? waveCounter - 1 : 50;
        tipTimer++;
        // tipIndex advances every 41 ticks, about 1.6 s at 40 ms a tick, through 0..12 and back to
        // 0, matching the 13 entries of tips.
        if (tipTimer > 40){
            tipTimer = 0;
            tipIndex = (tipIndex<12) ? tipIndex+1 : 0;
            tipText = tips[tipIndex]; 
        }
    } 
    
    public void stepCredits(){
        // Rises by 2 from 0 to 50 and then restarts at 0, the reverse direction from the other
        // screens.
        waveCounter = (waveCounter < 50) ? waveCounter + 2 : 0;
        // Only the first entry into credits runs this setup; creditState then stays 1, so later
        // visits continue from the current titleX and creditIndex.
        if (creditState == 0){
            titleX = 0-screenW;
            creditState = 1;
            creditIndex = 0;
        }
        if (creditState == 1){ 
            //Slow down while passing the center
            int speed = (titleX>screenW/2-30 && titleX<screenW/2+30) ? 3 : 10;
            // With screenW 176 the title starts at -176, moves 10 px a tick until it passes 58, 3
            // px a tick until it reaches 118, then 10 px again until it passes 352, where it
            // restarts at -176 with the next entry.
            titleX += speed;
            if(titleX>screenW*2){
                titleX = 0-screenW;
                creditIndex ++;
                // Wraps after the last entry, so with four entries the indexes shown are 0..3.
                if (creditIndex >= credits.length)
                    creditIndex = 0;
            }
        }
    } 
     
    public void stepBlank(){
        waveCounter = (waveCounter>1) ? waveCounter - 1 : 50;
    } 
    
    public void stepTooSmall(){
    }  
    
    //Methods 
    public void startGame(){
        // Restarts the looping track when music is on and the player was made. A start failure is
        // ignored and play continues silently.
        if (musicOn == 1 && musicOk)
            try {
                musicPlayer.start();
            } catch (MediaException ex){
            }
        
        // Only level, score and health reset here; stepLevelStart then raises level to 1 and sets
        // the per-level values.
        level = 0;
        score = 0;
        health=100;
        
        //Change mode to level start
        mode = modeLevelStart;
    }
    
    /**
     * Pads with leading zeros to five digits, so 325 gives 00325; a score of six or more digits
     * gets no padding and shows in full.
     */
    public void updateScoreText(){
        String temp = (score + "");
        scoreText = "";
        
        //Pad the score with leading zeros to five digits
        for (int i=5; i > temp.length(); i--){
            scoreText = scoreText + "0";
        }
        scoreText = scoreText + score;
    }
    
    //Load Image 
    public Image loadImage(String name){
        // Paths are absolute from the jar root, so ch1 reads /ch1.png. On an IOException the error
        // is logged and null is returned, and the Loaded line is logged in both cases.
        Image tempImg = null;
        try {
            tempImg = Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            log("**ERROR: Cannot Load Image: /" + name + ".png");
        }
        log("Loaded: /" + name + ".png");
        return tempImg;
    }
    
    //Log Debug Messages
    public void log(String msg){
        // Prints to standard output whatever the debug flag is set to.
        System.out.println(msg);
    }
    
    //Music 
    private void startMusic(){
        // Builds and prefetches the player but does not start it; startGame and the music toggle
        // call start(). music.mid is looked up relative to this class's package, since
        // getResourceAsStream resolves names without a leading slash that way. A loop count of -1
        // repeats the track without end, and the volume is 30 on the 0-100 scale.
        if (musicOn==1){
            try{ 
                musicPlayer =Manager.createPlayer(this.getClass().getResourceAsStream("music.mid"),"audio/midi"); 
                musicPlayer.prefetch();
                musicOk = true; 
                musicPlayer.setLoopCount(-1);
                musicPlayer.setMediaTime(0); 
                volume =(VolumeControl)musicPlayer.getControl("VolumeControl"); 
                volume.setLevel(30);
            }
            catch(Exception error){ 
                System.out.println(error.toString());
                // Any failure while creating the player leaves musicOk false, and the game runs
                // without music, as every start and stop checks musicOk.
                musicOk = false; 
            } 
        }
    }
    
    /**
     * index is the 1-based hole number from keyPressed, and index-1 picks the slot. Only a visible
     * ant, timer above 0, counts: styles 0-4 score 25 and add to collected, and styles 5-7 give at
     * random either 5 health, capped at 100, or 50 points. Any other press, on a free or cooling
     * hole or on styles 8 and up, costs 5 health.
     */
    public void checkHit(int index){
        log("Checking Hit at Key:"+index+" Collected:"+collected+"/"+goal);
        if (antTimer[index-1]>0 && antState[index-1] < 5){
            log("***MATCH***");
            antTimer[index-1] = hideTime-10;
            // Style 13 is drawn in place of the ant as it sinks; since 13 is outside 0-7, pressing
            // it again costs health.
            antState[index-1] = 13;
            score += 25;
            collected++;
        }else{
            //Check Collections
            if (antTimer[index-1]>0 && (antState[index-1] == 5 || antState[index-1] == 6 || antState[index-1] == 7)){
               antTimer[index-1] = hideTime-10;
                int tempRand = randomInt(2);
                // tempRand picks style 11 with 5 health or style 12 with 50 points, the sprites
                // the tips describe as adding health and bonus points.
                antState[index-1] = 11+tempRand;
                if (tempRand == 0){
                    health += 5;
                    if (health > 100){
                        health = 100;
                    }
                }else{
                    score += 50;
                }
            } else{
                //Lose Some Health
                health -= 5; 
               // Styles 1 to 10 are swapped for style 14 and set to sink; style 0 and styles 11
               // and up keep their sprite and timer.
               if (antState[index-1]>0 && antState[index-1]<11){
                   antTimer[index-1] = hideTime-10;
                   antState[index-1] = 14;
               }
            }
        }
    }
    
    //Command
    public void commandAction(Command c, Displayable d){
        log("Command Issued"+c);
        //Reset Idle Ticks 
        idleTicks=0;
        //New Game
        if (c == cmdNewGame){
            startGame();
        }else if (c == cmdInstructions){
            // Opening the instructions restarts the tip cycle from the first tip.
            tipIndex = 0;
            tipTimer = 0; 
            tipText = "PRESS MATCHING KEY";
            mode = modeTips;
        }
        
        //Toggle Music 
        if (c == cmdMusic){
            // Switching music back on calls start() on the same player and switching it off only
            // stops it, so the track resumes from where it stopped.
            musicOn = (musicOn==1) ? 0:1;
            log("Setting Music to:"+musicOn); 
            if (musicOn == 1){
                try {
                    if (musicOk)
                        musicPlayer.start();  
                } catch (MediaException ex){
                }
            }else{
                stopMusic();
            }
        }
        //Toggle Credits
        if (c == cmdCredits){
            mode = modeCredits; 
        }
        
        //Exit
        if (c == cmdExit){
            quit();
        }
    }
    
    public void stopMusic(){
        try {
            if (musicOk)
                musicPlayer.stop(); 
        }catch (MediaException me) {
        }
    }
    /**
     * Returns 0..max-1: the remainder of nextInt() by max lies strictly between -max and max, and
     * abs folds the negative half onto the positive, so a remainder of -1 with max 3 becomes 1.
     * max must be positive, as 0 throws ArithmeticException.
     */
    public int randomInt(int max){
        return Math.abs(random.nextInt()%max);
    }
    
    /**
     * Clearing running ends run() after its current sleep; the music is stopped before the wrapper
     * exits.
     */
    public void quit(){
        //Stop running threads
        running = false;
        //If we have music lets stop it
        stopMusic();
        //Turn off the app
        destroyApp(true);
        MidletWrapper.exit(4);
    }
    
    //Start / Resume Application Method
    public void startApp(){
        MidletWrapper.starter.start();
    }
    
    //Register this midlet with the wrapper
    public AntBully(){
        MidletWrapper.midlet = this;
    }
}
