/*
 * Walks the menu from the board: opening and closing the list, the Version and Help alerts, a new
 * deal, the Configuration form's deal and sound choices, and a pause and resume. Host delivers
 * every command and key on the host's event thread and waits for what they queue, so the screen
 * and Board state can be asserted right after. The tests share one running MIDlet, so the setup
 * first returns the display to the board.
 */
package FenriNo;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

// The menu, its screens and the MIDlet's life cycle, through FenriNo.commandAction as the host delivers commands.
public class MenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    @Before
    public void board() throws Exception {
        // A test that ends on the menu list is sent Back through that list's listener, and the
        // assertion confirms this restored the board.
        if (FenriNo.display.getCurrent() != FenriNo.board) {
            Host.command(FenriNo.backCommand, FenriNo.menuList);
        }
        assertSame(FenriNo.board, FenriNo.display.getCurrent());
    }

    /**
     * Opens the menu from the board, selects the item on the event thread and fires the list's
     * select command, as the soft keys do; the indexes follow the order checked below: 0 Version,
     * 1 New Game, 2 Configuration, 3 Help.
     */
    static void choose(int item) throws InterruptedException {
        Host.command(FenriNo.menuCommand, FenriNo.board);
        Host.run(() -> FenriNo.menuList.setSelectedIndex(item, true));
        Host.command(List.SELECT_COMMAND, FenriNo.menuList);
    }

    @Test
    public void menuShowsTheListWithTheKeysOffAndBackRestoresThem() throws Exception {
        Host.command(FenriNo.menuCommand, FenriNo.board);
        assertSame(FenriNo.menuList, FenriNo.display.getCurrent());
        assertFalse(Board.keysEnabled);
        String[] items = {"Version", "New Game", "Configuration", "Help"};
        assertEquals(items.length, FenriNo.menuList.size());
        for (int i = 0; i < items.length; i++) assertEquals(items[i], FenriNo.menuList.getString(i));
        Host.command(FenriNo.backCommand, FenriNo.menuList);
        assertSame(FenriNo.board, FenriNo.display.getCurrent());
        assertTrue(Board.keysEnabled);

        // Pressing Board.KEY_MENU on the canvas opens the same list as the menu command and turns
        // the keys off in the same way.
        Host.press(Board.KEY_MENU);
        assertSame("the phone's menu key", FenriNo.menuList, FenriNo.display.getCurrent());
        assertFalse(Board.keysEnabled);
        Host.command(FenriNo.backCommand, FenriNo.menuList);
        assertTrue(Board.keysEnabled);
    }

    @Test
    public void versionAndHelpShowTheirAlertsAndReturnToTheMenu() throws Exception {
        choose(0);
        Alert version = (Alert) FenriNo.display.getCurrent();
        assertEquals("FenriNo (TM) \nv7.0.0\nby CardWorks (TM)", version.getString());
        Host.command(Alert.DISMISS_COMMAND, version);
        assertSame(FenriNo.menuList, FenriNo.display.getCurrent());

        // Help is chosen from the menu list still shown after Version, so only the selection
        // changes here.
        Host.run(() -> FenriNo.menuList.setSelectedIndex(3, true));
        Host.command(List.SELECT_COMMAND, FenriNo.menuList);
        Alert help = (Alert) FenriNo.display.getCurrent();
        assertTrue(help.getString().startsWith("Welcome to FenriNo!"));
        Host.command(Alert.DISMISS_COMMAND, help);
        assertSame(FenriNo.menuList, FenriNo.display.getCurrent());
    }

    @Test
    public void newGameDealsAgainWithTheKeysOn() throws Exception {
        // Turning stock cards onto the waste gives a game in progress, so the new deal has
        // something to undo.
        Host.press(Canvas.KEY_NUM5);
        assertNotEquals(-1, Board.waste[0]);
        choose(1);
        assertSame(FenriNo.board, FenriNo.display.getCurrent());
        assertTrue(Board.keysEnabled);
        assertEquals(-1, Board.waste[0]);
        // findTop gives the index of a pile's top card, so 23 means all 24 cards are back in the
        // stock.
        assertEquals(23, Board.findTop(Board.KIND_STOCK, 0));
    }

    @Test
    public void configurationSetsTheDealModeAndTheSound() throws Exception {
        Host.press(Canvas.KEY_NUM5);
        choose(2);
        assertSame(FenriNo.configForm, FenriNo.display.getCurrent());
        assertEquals("three cards by default", 1, FenriNo.dealGroup.getSelectedIndex());
        assertEquals("sound on by default", 0, FenriNo.soundGroup.getSelectedIndex());
        Host.run(() -> {
            FenriNo.dealGroup.setSelectedIndex(0, true);
            FenriNo.soundGroup.setSelectedIndex(1, true);
        });
        Host.command(FenriNo.backCommand, FenriNo.configForm);
        assertSame(FenriNo.menuList, FenriNo.display.getCurrent());
        // Leaving the form with a changed deal mode deals a new game at once, so the waste is
        // empty again.
        assertEquals("a new deal", -1, Board.waste[0]);
        Host.command(FenriNo.backCommand, FenriNo.menuList);
        Host.press(Canvas.KEY_NUM5);
        // In one-card mode a single press leaves the stock top at 22, where three-card mode would
        // leave 20.
        assertEquals("one card", 22, Board.findTop(Board.KIND_STOCK, 0));

        // An AlertType whose playSound only counts its calls, so the sound setting can be observed
        // without a speaker.
        final int[] sounds = {0};
        AlertType counting = new AlertType() {
            public boolean playSound(Display display) {
                sounds[0]++;
                return true;
            }
        };
        FenriNo.playAlert(counting);
        assertEquals("sound off", 0, sounds[0]);
        choose(2);
        Host.run(() -> FenriNo.soundGroup.setSelectedIndex(0, true));
        Host.command(FenriNo.backCommand, FenriNo.configForm);
        // Only the sound changed this time, so the game stays: the one card turned above is still
        // the waste top at index 0.
        assertEquals("the same deal mode deals no new game", 0, Board.findTop(Board.KIND_WASTE, 0));
        FenriNo.playAlert(counting);
        assertEquals("sound on", 1, sounds[0]);
    }

    @Test
    public void resumeRedrawsTheSameGame() throws Exception {
        Host.press(Canvas.KEY_NUM5);
        // Copies taken before the pause, to prove after resuming that the same game was kept
        // rather than dealt again.
        int[] stock = Board.stock.clone();
        int[] waste = Board.waste.clone();
        MIDletAccess midlet = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        final boolean[] redraw = new boolean[1];
        // pauseApp then startApp on the event thread stand in for the phone suspending and
        // resuming; the flags are read in the same step, before any paint can clear them.
        Host.run(() -> {
            midlet.pauseApp();
            try {
                midlet.startApp();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The resume must mark the stock, the waste and the last column dirty, with no repaint
            // yet pending.
            redraw[0] = Board.drawnFlags.stockDirty && Board.drawnFlags.wasteDirty && Board.drawnFlags.columnDirty[6] && !Board.repaintPending;
        });
        assertTrue(redraw[0]);
        assertArrayEquals(stock, Board.stock);
        assertArrayEquals(waste, Board.waste);
        // 600 ms and a sync give the board time to repaint; a cleared dirty flag on column 6 shows
        // the redraw ran.
        Thread.sleep(600);
        Host.sync();
        assertFalse("redrawn", Board.drawnFlags.columnDirty[6]);
    }
}
