/*
 * Checks the dealt board right after the headless host starts the MIDlet: seven columns stepping
 * up from one card to seven with only each top card face up, 24 face-down stock cards, an empty
 * waste and foundations, no card dealt twice, and the cursor on the stock's top card.
 */
package FenriNo;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void startLoadsAndShowsTheDealtBoard() throws Exception {
        Host.start();
        assertTrue(Board.gameStarted);
        assertSame(FenriNo.board, FenriNo.display.getCurrent());
        boolean[] seen = new boolean[52];
        for (int col = 0; col < 7; col++) {
            for (int row = 0; row < 19; row++) {
                int card = Board.tableau[row][col];
                // Column col holds col + 1 cards, so row r is filled exactly when r <= col; column
                // 6 fills rows 0 to 6.
                assertEquals("column " + col + " row " + row, row <= col, card != -1);
                if (card != -1) {
                    assertFalse(seen[card]);
                    seen[card] = true;
                    assertEquals(row == col, Board.cards[card].faceUp);
                }
            }
        }
        for (int i = 0; i < 24; i++) {
            assertFalse(seen[Board.stock[i]]);
            seen[Board.stock[i]] = true;
            assertFalse(Board.cards[Board.stock[i]].faceUp);
            assertEquals(-1, Board.waste[i]);
        }
        for (int suit = 0; suit < 4; suit++) {
            assertEquals(-1, Board.foundations[0][suit]);
        }
        assertEquals(Board.KIND_STOCK, Board.cursor.kind);
        assertEquals(23, Board.cursor.offset);
    }
}
