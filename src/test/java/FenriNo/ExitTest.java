/*
 * Checks that the exit command, delivered as the soft key would, sets the exit flag, drops the
 * card array and the drawing buffer, and ends the running MIDlet.
 */
package FenriNo;

import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitReleasesTheBoardStopsTheTimerAndEndsTheMIDlet() throws Exception {
        Host.start();
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        // the host's event thread ends with the MIDlet: no sync after it
        Host.run(() -> Host.access().commandAction(FenriNo.exitCommand, FenriNo.board));
        assertTrue(FenriNo.exiting);
        assertNull(Board.cards);
        assertNull(Board.buffer);
        int blink = Board.blinkStep, step = Board.stockBackStep;
        // Across 600 ms nothing may advance the blink or stock-back step counters, so unchanged
        // values show that the animation no longer runs.
        Thread.sleep(600);
        assertEquals(blink, Board.blinkStep);
        assertEquals(step, Board.stockBackStep);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
