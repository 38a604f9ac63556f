/*
 * Serves as the MIDlet entry point: it builds the commands, menu list, configuration form and
 * board, and routes each command to the screen it came from. On the first start it loads the
 * splash and intro images, sets up the board, deals a game through Rules.deal, starts a background
 * thread running AssetLoader and shows the board. Screens talk to the game mostly through static
 * fields on Board, such as keysEnabled, drawnFlags, repaintPending, drawThree and soundEnabled.
 * Shutdown sets exiting, waits for the loader thread to end, then releases the board.
 */
package FenriNo;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class FenriNo extends MIDlet implements CommandListener {
    public static Runtime runtime;
    public static Display display;
    public static Board board;
    public static int fullRepaints;

    public static Random random;

    public static final String aboutText = "FenriNo (TM) \nv7.0.0\nby CardWorks (TM)";
    public static final String helpText = "Welcome to FenriNo!\n\nFenriNo is played with the standard Solitaire rules.\n\nThe position of the cursor is indicated by a flashing dotted card outline.  You move the cursor to different card positions by using the arrow keys.\n\nThe send key is used to select and place cards.  Cards that have been selected will flash.  To unselect a card, simply move the cursor back to the selected card and press send again.\n\nTo select multiple cards in a stack, move the cursor to the highest desired card and press send.  This will select the entire series.\n\nYou may also double-click (press send twice) on a card to automatically place it in the suit stacks.\n\nIf a stack grows larger than will fit on the screen, scroll arrows will appear.  You can view and/or select any region of a large stack by using the scroll arrows.\n\nGood Luck!\n\nFor support email support@cardworks.example";

    public static Command exitCommand;
    public static Command backCommand;
    public static Command helpCommand;
    public static Command noneCommand;
    public static Command menuCommand;
    public static List menuList;
    public static Alert aboutAlert;
    public static Alert helpAlert;
    public static Form configForm;
    public static ChoiceGroup soundGroup;
    public static ChoiceGroup dealGroup;
    /**
     * Set by destroyApp just before it starts waiting for loaderThread to finish.
     */
    public static boolean exiting;
    private static int menuIndex;
    private static int choiceIndex;

    /**
     * Set in the constructor and cleared on the first startApp, so later startApp calls, which are
     * resumes after a pause, skip loading and dealing.
     */
    private static boolean firstRun;
    private static AssetLoader assetLoader;
    private static Thread loaderThread;
    private static int pendingCount;

    public FenriNo() {
        super();
        firstRun = true;
        exiting = false;
        runtime = Runtime.getRuntime();
        display = Display.getDisplay(this);
        random = new Random();

        exitCommand = new Command(" EXIT ", Command.SCREEN, 2);
        backCommand = new Command(" BACK ", Command.SCREEN, 2);
        helpCommand = new Command(" HELP ", Command.SCREEN, 2);
        noneCommand = new Command("", Command.SCREEN, 2);
        menuCommand = new Command(" MENU ", Command.SCREEN, 2);

        menuList = new List("Menu", List.IMPLICIT);
        menuList.setCommandListener(this);

        configForm = new Form("Configuration");
        configForm.setCommandListener(this);

        board = new Board();
        board.setCommandListener(this);
    }

    public synchronized void startApp() {
        if(firstRun) {
            firstRun = false;

            //garbage collect at beginning of load
            runtime.gc();

            Board.splashImage = null;
            // Retries createImage until it returns an image; any exception is ignored and the load
            // is simply attempted again.
            while(Board.splashImage == null) {
               try {
                  Board.splashImage = Image.createImage("/common_png/csplash.png");
               } catch(Exception e){
               }
            }

            Board.introImage = null;
            while(Board.introImage == null) {
                try {
                    Board.introImage = Image.createImage("/PSo_Graphics/intro.png");
                } catch(Exception e){
                }
            }

            board.setup();
            // Deals the opening game before the board is shown, so the first screen already has
            // cards laid out.
            Rules.deal();

            //start the main game loop thread
            assetLoader = new AssetLoader();
            loaderThread = new Thread(assetLoader);
            loaderThread.start();

            display.setCurrent(board);

        } else {
            //resuming

            Board.drawnFlags.reset();
            Board.repaintPending = false;
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        //wait for the game thread to finish, then save and garbage collect
        exiting = true;
        if(loaderThread.isAlive()) {
            // Polls every 100 ms; the board is released only after the thread has ended.
            while(loaderThread.isAlive()) {
                try {
                    Thread.sleep(100);
                } catch(InterruptedException e){
                }
            }
        }
        board.release();
        runtime.gc();
    }

    /**
     * Dispatches first on which displayable raised the command, then on the command itself, so the
     * same BACK command means different things on the menu and on the config form.
     */
    public void commandAction(Command command, Displayable disp) {
        if(disp == board) {
            if(command == exitCommand) {
                destroyApp(false);
                notifyDestroyed();
            } else if(command == menuCommand) {

                // save the normal mode
                // we want to disable all board input when in the menu and restore
                // it on exit
                Board.savedKeysEnabled = Board.keysEnabled;
                Board.keysEnabled = false;
                // show menu
                display.setCurrent(menuList);
                // Set after switching to the menu, while board keys are already disabled.
                Board.menuRequested = true;
            }
        } else if (disp == menuList) {
            if(command == backCommand) {
                // restore saved mode
                Board.keysEnabled = Board.savedKeysEnabled;
                Board.drawnFlags.reset();
                Board.repaintPending = false;
                display.setCurrent(board);
            } else if(command == List.SELECT_COMMAND) {
                menuIndex = menuList.getSelectedIndex();

                // Menu rows by index: 0 about, 1 new deal, 2 configuration, 3 help; other indexes
                // do nothing.
                if(menuIndex == 0) {
                    // The two-argument setCurrent shows the alert and then returns to menuList
                    // rather than the board.
                    display.setCurrent(aboutAlert, menuList);
                } else if(menuIndex == 1) {
                    Rules.deal();
                    // A fresh deal turns keys on directly instead of restoring the saved state,
                    // since the old game's input mode no longer applies.
                    Board.keysEnabled = true;
                    Board.drawnFlags.reset();
                    Board.repaintPending = false;
                    display.setCurrent(board);
                } else if(menuIndex == 2) {
                    display.setCurrent(configForm);
                } else if(menuIndex == 3) {
                    display.setCurrent(helpAlert, menuList);
                }
            }
        } else if (disp == configForm) {
            if(command == backCommand) {
                // apply the new config
                choiceIndex = dealGroup.getSelectedIndex();
                // Choice 0 means draw one and choice 1 means draw three; any other index leaves
                // drawThree as it was.
                if(choiceIndex == 0) {
                    Board.drawThree = false;
                } else if(choiceIndex == 1) {
                    Board.drawThree = true;
                }
                // Redeals only when the chosen mode differs from the one the current game was
                // dealt with, e.g. switching draw one to draw three discards the game in progress,
                // while reselecting the same mode keeps it.
                if(Board.drawThree != Board.dealtDrawThree) {
                    Board.dealtDrawThree = Board.drawThree;
                    // Changed the Drawing Mode
                    Rules.deal();
                    // Sets the saved key state rather than keysEnabled, because keysEnabled is
                    // restored from this value when BACK is pressed on the menu.
                    Board.savedKeysEnabled = true;
                    Board.drawnFlags.reset();
                    Board.repaintPending = false;
                }


                choiceIndex = soundGroup.getSelectedIndex();
                // Choice 0 turns sound on and choice 1 turns it off.
                if(choiceIndex == 0) {
                    Board.soundEnabled = true;
                } else if(choiceIndex == 1) {
                    Board.soundEnabled = false;
                }

                // Returns to the menu, not the board; the board is shown again only through the
                // menu.
                display.setCurrent(menuList);
            }
        }
    }

    /**
     * Plays the given alert sound only while sound is enabled; Rules calls it with ERROR or ALARM
     * when an action is rejected.
     */
    public static void playAlert(final AlertType type) {
        if(Board.soundEnabled) {
            type.playSound(display);
        }
    }
}
