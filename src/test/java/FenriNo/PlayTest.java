/*
 * Drives the game through keypad presses sent by Host, after each test's setup deals afresh and,
 * where a test needs exact piles, lays them out by writing Board's arrays directly. Results are
 * read back from Board's static state: the cursor and held selection, pile arrays with -1 for an
 * empty slot, card flags and, in the win test, pixels of the off-screen buffer. Every write to
 * Board goes through Host.run, so it runs on the event thread. Refused moves are proved by
 * comparing piles() snapshots taken before and after.
 */
package FenriNo;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The play, through the phone's keys as Board.keyPressed gets them.
public class PlayTest {
    /**
     * The number keys the game reads as left, right, up and down, with 5 as the action key.
     */
    static final int LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, FIVE = Canvas.KEY_NUM5;

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    @Before
    public void deal() throws Exception {
        // Each test starts from a fresh three-card deal with the keys on, whatever the previous
        // test left behind.
        Host.run(() -> {
            Board.drawThree = true;
            Rules.deal();
            Board.keysEnabled = true;
        });
    }

    /**
     * Ranks run from 0, the Ace, to 12, the King; for example card(6, 2) = 2 * 13 + 6 = 32.
     */
    static int card(int rank, int suit) {
        return suit * 13 + rank;
    }

    // Empties every pile, then lays the columns out bottom to top, face up, as a deal can't.
    static void lay(int[]... columns) throws InterruptedException {
        Host.run(() -> {
            // Every card is first turned down and deselected, so only the laid cards show face up.
            for (Card c : Board.cards) {
                c.faceUp = false;
                c.selected = false;
            }
            Arrays.fill(Board.stock, -1);
            Arrays.fill(Board.waste, -1);
            for (int[] row : Board.foundations) Arrays.fill(row, -1);
            for (int[] row : Board.tableau) Arrays.fill(row, -1);
            for (int col = 0; col < columns.length; col++) {
                for (int row = 0; row < columns[col].length; row++) {
                    // The tableau is indexed [row][column], row 0 being the bottom card of a
                    // column.
                    Board.tableau[row][col] = columns[col][row];
                    Board.cards[columns[col][row]].faceUp = true;
                }
            }
            // Each of the seven columns is refreshed and the draw flags reset, so the column
            // bookkeeping, such as the collapse flags checked later, follows the new cards.
            for (int col = 0; col < 7; col++) Board.refreshColumn(col);
            Board.drawnFlags.reset();
        });
    }

    // Moves the cursor rightwards to a pile.
    static void moveTo(int kind, int index) throws InterruptedException {
        // At most 13 presses, one full round of the 13 piles, so an unreachable pile ends in a
        // failed assertion instead of an endless loop.
        for (int i = 0; i < 13 && !(Board.cursor.kind == kind && Board.cursor.index == index); i++) {
            Host.press(RIGHT);
        }
        assertEquals(kind, Board.cursor.kind);
        assertEquals(index, Board.cursor.index);
    }

    /**
     * Snapshots the stock, the waste, the 13 foundation rows and the 19 tableau rows, 34 arrays in
     * all, so deepEquals can show that a refused move changed nothing.
     */
    static int[][] piles() {
        int[][] all = new int[2 + 13 + 19][];
        all[0] = Board.stock.clone();
        all[1] = Board.waste.clone();
        for (int i = 0; i < 13; i++) all[2 + i] = Board.foundations[i].clone();
        for (int i = 0; i < 19; i++) all[15 + i] = Board.tableau[i].clone();
        return all;
    }

    @Test
    public void cursorGoesRoundThePilesAndFlashesOnTheTimer() throws Exception {
        int right = FenriNo.board.getKeyCode(Canvas.RIGHT);
        // Pairs of kind and index: 1 the waste, 2 the four foundations, 3 the seven columns; the
        // thirteenth press wraps back to the stock, kind 0.
        int[][] round = {{1, 0}, {2, 0}, {2, 1}, {2, 2}, {2, 3}, {3, 0}, {3, 1}, {3, 2}, {3, 3}, {3, 4}, {3, 5}, {3, 6}, {0, 0}};
        for (int[] pile : round) {
            Host.press(right);
            assertEquals(pile[0], Board.cursor.kind);
            assertEquals(pile[1], Board.cursor.index);
        }
        // LEFT from the stock wraps to the last column with the cursor on its top card; after a
        // deal column 6 holds seven cards, so the offset is 6.
        Host.press(LEFT);
        assertEquals(Board.KIND_TABLEAU, Board.cursor.kind);
        assertEquals(6, Board.cursor.index);
        assertEquals(6, Board.cursor.offset);
        assertTrue(Board.cards[Board.tableau[6][6]].selected);
        Host.press(FenriNo.board.getKeyCode(Canvas.UP));
        assertEquals(5, Board.cursor.offset);
        assertTrue(Board.cards[Board.tableau[5][6]].selected);
        assertFalse(Board.cards[Board.tableau[6][6]].selected);
        // From offset 5 the first DOWN returns to the top card and the second leaves the column
        // for foundation 3; UP then comes back to column 6.
        Host.press(DOWN, DOWN);
        assertEquals(Board.KIND_FOUNDATION, Board.cursor.kind);
        assertEquals(3, Board.cursor.index);
        Host.press(UP);
        assertEquals(Board.KIND_TABLEAU, Board.cursor.kind);
        assertEquals(6, Board.cursor.index);

        // Both values are sampled, then polled for up to 4 s with no key pressed, so anything that
        // changes them runs without input.
        boolean frame = Board.highlightEnabled;
        int level = Board.stockBackLevel;
        long end = System.currentTimeMillis() + 4000;
        while ((Board.highlightEnabled == frame || Board.stockBackLevel == level) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotEquals("the frame flashes", frame, Board.highlightEnabled);
        assertNotEquals("the stock's back animates", level, Board.stockBackLevel);
    }

    @Test
    public void stockTurnsThreeCardsToTheWasteThenBackInOrder() throws Exception {
        int[] dealt = Board.stock.clone();
        // Three cards leave the stock top first: stock slots 23, 22 and 21 land face up in waste
        // slots 0, 1 and 2, leaving the stock top at 20.
        Host.press(FIVE);
        assertEquals(20, Board.findTop(0, 0));
        assertEquals(2, Board.findTop(1, 0));
        for (int i = 0; i < 3; i++) {
            assertEquals(dealt[23 - i], Board.waste[i]);
            assertTrue(Board.cards[Board.waste[i]].faceUp);
        }
        // Seven more presses make 8 × 3 = 24 cards turned, emptying the stock with the waste top
        // at 23; the next press turns the waste back in the dealt order, face down, and puts the
        // cursor on the stock's top at 23.
        for (int i = 0; i < 7; i++) Host.press(FIVE);
        assertEquals(-1, Board.stock[0]);
        assertEquals(23, Board.findTop(1, 0));
        Host.press(FIVE);
        assertArrayEquals(dealt, Board.stock);
        assertEquals(-1, Board.waste[0]);
        assertFalse(Board.cards[Board.stock[23]].faceUp);
        assertEquals(23, Board.cursor.offset);
    }

    @Test
    public void stockAndWasteCountsInBothDealModes() throws Exception {
        Host.run(() -> Board.drawThree = false);
        // One-card mode turns a single card: the stock top drops from 23 to 22 and the waste top
        // is 0.
        Host.press(FIVE);
        assertEquals("one card", 22, Board.findTop(0, 0));
        assertEquals(0, Board.findTop(1, 0));

        lay();
        // Three-card mode with only two cards in the stock: both are turned, the stock is left
        // empty and maxVisible follows the two cards turned.
        Host.run(() -> {
            Board.drawThree = true;
            Board.stock[0] = card(0, 0);
            Board.stock[1] = card(1, 0);
        });
        Host.press(FIVE);
        assertEquals("three cards, as long as the stock has them", -1, Board.stock[0]);
        assertEquals(1, Board.findTop(1, 0));
        assertEquals(2, Board.maxVisible);

        // With the stock and the waste both empty, the press changes no pile.
        lay();
        int[][] before = piles();
        Host.press(FIVE);
        assertTrue("both empty", Arrays.deepEquals(before, piles()));
    }

    @Test
    public void fiveSelectsACardAndMovesItOntoAnotherColumn() throws Exception {
        // The first 5 holds the 6 of suit 2 and highlights it; LEFT and 5 drop it onto the 7 of
        // suit 0, leaving column 1 empty and nothing held, which held.kind shows as -1.
        lay(new int[] {card(7, 0)}, new int[] {card(6, 2)});
        moveTo(Board.KIND_TABLEAU, 1);
        Host.press(FIVE);
        assertEquals(Board.KIND_TABLEAU, Board.held.kind);
        assertTrue(Board.cards[card(6, 2)].highlighted);
        Host.press(LEFT, FIVE);
        assertEquals(card(7, 0), Board.tableau[0][0]);
        assertEquals(card(6, 2), Board.tableau[1][0]);
        assertEquals(-1, Board.tableau[0][1]);
        assertEquals(-1, Board.held.kind);
        assertFalse(Board.cards[card(6, 2)].highlighted);
    }

    @Test
    public void columnsTakeOneRankLowerOfTheOtherColourAndOnlyKingsWhenEmpty() throws Exception {
        // 7 of the same colour, 6 of the other colour, a Queen, a King and an empty column
        lay(new int[] {card(7, 0)}, new int[] {card(6, 1)}, new int[] {card(5, 2)}, new int[] {card(11, 3)}, new int[] {card(12, 3)}, new int[0]);
        // For columns 1 to 3 the top card is held and offered, the 6 and the 5 onto the 7 in
        // column 0 and the Queen onto empty column 5; each is refused with the piles unchanged,
        // and 5 back on the source column releases the hold.
        int[][] before = piles();
        for (int col = 1; col <= 3; col++) {
            moveTo(Board.KIND_TABLEAU, col);
            Host.press(FIVE);
            moveTo(Board.KIND_TABLEAU, col < 3 ? 0 : 5);
            Host.press(FIVE);
            assertTrue("refused from column " + col, Arrays.deepEquals(before, piles()));
            moveTo(Board.KIND_TABLEAU, col);
            Host.press(FIVE);
            assertEquals(-1, Board.held.kind);
        }
        // The King on column 4 is the card empty column 5 accepts.
        moveTo(Board.KIND_TABLEAU, 4);
        Host.press(FIVE);
        moveTo(Board.KIND_TABLEAU, 5);
        Host.press(FIVE);
        assertEquals("a King onto an empty column", card(12, 3), Board.tableau[0][5]);
        assertEquals(-1, Board.tableau[0][4]);
    }

    @Test
    public void foundationsStartWithAnAceAndTakeTheNextCardOfItsSuit() throws Exception {
        lay(new int[] {card(1, 2)}, new int[] {card(1, 1)}, new int[] {card(2, 3)});
        // The Ace of suit 1 is put on the waste and moved to foundation pile 2, landing in row 0
        // of that pile.
        Host.run(() -> Board.waste[0] = card(0, 1));
        moveTo(Board.KIND_WASTE, 0);
        Host.press(FIVE);
        moveTo(Board.KIND_FOUNDATION, 2);
        Host.press(FIVE);
        assertEquals(card(0, 1), Board.foundations[0][2]);
        assertEquals(-1, Board.waste[0]);

        // The 2 of suit 2 offered onto the Ace of suit 1 is refused; 5 back on column 0 releases
        // it.
        int[][] before = piles();
        moveTo(Board.KIND_TABLEAU, 0);
        Host.press(FIVE);
        moveTo(Board.KIND_FOUNDATION, 2);
        Host.press(FIVE);
        assertTrue("a 2 of another suit is refused", Arrays.deepEquals(before, piles()));
        moveTo(Board.KIND_TABLEAU, 0);
        Host.press(FIVE);

        // The 2 of suit 1 then follows its Ace onto row 1 of foundation pile 2.
        moveTo(Board.KIND_TABLEAU, 1);
        Host.press(FIVE);
        moveTo(Board.KIND_FOUNDATION, 2);
        Host.press(FIVE);
        assertEquals(card(1, 1), Board.foundations[1][2]);
        assertEquals(-1, Board.tableau[0][1]);

        // the foundation's top card back onto a column
        Host.press(FIVE);
        // The 2 of suit 1 goes from the foundation onto the 3 of suit 3 in column 2, leaving only
        // the Ace on that foundation.
        moveTo(Board.KIND_TABLEAU, 2);
        Host.press(FIVE);
        assertEquals(card(1, 1), Board.tableau[1][2]);
        assertEquals(-1, Board.foundations[1][2]);
    }

    @Test
    public void aSingleCardPressedAgainGoesToItsFoundationOrIsDeselected() throws Exception {
        // Column 0 holds a face-down 6 of suit 3 under a 2 of suit 0, and foundation pile 1
        // already has the Ace of suit 0; pressing 5 twice on the single card sends it to that
        // foundation and leaves the cursor on offset 0, the card beneath.
        lay(new int[] {card(5, 3), card(1, 0)}, new int[] {card(3, 1)});
        Host.run(() -> {
            Board.foundations[0][1] = card(0, 0);
            Board.cards[card(5, 3)].faceUp = false;
        });
        moveTo(Board.KIND_TABLEAU, 0);
        Host.press(FIVE, FIVE);
        assertEquals(card(1, 0), Board.foundations[1][1]);
        assertEquals(-1, Board.tableau[1][0]);
        assertEquals(0, Board.cursor.offset);

        // The 3 of suit 1 has no foundation to go to, so the second press only deselects it,
        // leaving the piles and the highlight unchanged.
        moveTo(Board.KIND_TABLEAU, 1);
        int[][] before = piles();
        Host.press(FIVE, FIVE);
        assertTrue(Arrays.deepEquals(before, piles()));
        assertEquals(-1, Board.held.kind);
        assertFalse(Board.cards[card(3, 1)].highlighted);
    }

    @Test
    public void fiveTurnsAFaceDownTopCardButNotOneUnderOthers() throws Exception {
        // The top card of column 1, in row 1 after the deal, is turned down; 5 turns it up without
        // holding it, while 5 on the face-down card under it does nothing.
        Host.run(() -> Board.cards[Board.tableau[1][1]].faceUp = false);
        moveTo(Board.KIND_TABLEAU, 1);
        Host.press(FIVE);
        assertTrue(Board.cards[Board.tableau[1][1]].faceUp);
        assertEquals(-1, Board.held.kind);
        Host.press(UP, FIVE);
        assertFalse(Board.cards[Board.tableau[0][1]].faceUp);
        assertEquals(-1, Board.held.kind);
    }

    @Test
    public void longColumnsCollapseAndScrollWithTheCursorOnTheRealCards() throws Exception {
        // Twelve cards from King down to 2, alternating suits 0 and 2; the Ace of suit 1 laid in
        // column 1 is then moved on top, making 13 cards.
        int[] column = new int[12];
        for (int i = 0; i < 12; i++) column[i] = card(12 - i, i % 2 * 2);
        lay(column, new int[] {card(0, 1)});
        assertFalse(Board.columnCollapsed[0][0]);
        moveTo(Board.KIND_TABLEAU, 1);
        Host.press(FIVE, LEFT, FIVE);
        // 13 rows: the column collapses behind a marker, its top card at the cursor's last row
        assertTrue(Board.columnCollapsed[0][0]);
        assertEquals(2, Board.tableauOffset[0][0]);
        // The cursor stands on COLUMN_CARD_LIMIT, the last row shown, while the card selected is
        // the real top card, the Ace.
        assertEquals(Board.COLUMN_CARD_LIMIT, Board.cursor.offset);
        assertTrue(Board.cards[card(0, 1)].selected);

        // Two UPs and 5 hold the three top cards; held.offset gives their real first row, 10, and
        // selectMode is 3 for the three of them.
        Host.press(UP, UP, FIVE);
        assertEquals("rows 10 to 12 are selected", 10, Board.held.offset);
        assertEquals(3, Board.selectMode);
        Host.press(FIVE);
        for (int i = 0; i < 9; i++) Host.press(UP);
        assertEquals(0, Board.cursor.offset);
        // 5 on offset 0 of the collapsed column scrolls it instead of taking cards: the bottom
        // card is selected and the collapse marker moves to row 1.
        Host.press(FIVE);
        // scrolled to the bottom of the column: the marker moves to the last row
        assertFalse(Board.columnCollapsed[0][0]);
        assertTrue(Board.columnCollapsed[0][1]);
        assertTrue(Board.cards[Board.tableau[0][0]].selected);
        // Back down at COLUMN_CARD_LIMIT, 5 scrolls the column back so the marker returns to row 0
        // and the Ace is selected again.
        for (int i = 0; i < 11; i++) Host.press(DOWN);
        assertEquals(Board.COLUMN_CARD_LIMIT, Board.cursor.offset);
        Host.press(FIVE);
        assertTrue(Board.columnCollapsed[0][0]);
        assertFalse(Board.columnCollapsed[0][1]);
        assertTrue(Board.cards[card(0, 1)].selected);
    }

    @Test
    public void theLastKingWinsAndEndsTheKeys() throws Exception {
        lay(new int[] {card(12, 3)});
        // Every card but the King of suit 3 is put face up on the foundations, in the slot
        // [rank][suit]; moving that King there completes all four.
        Host.run(() -> {
            for (int suit = 0; suit < 4; suit++) {
                for (int rank = 0; rank < (suit == 3 ? 12 : 13); rank++) {
                    Board.foundations[rank][suit] = card(rank, suit);
                    Board.cards[card(rank, suit)].faceUp = true;
                }
            }
        });
        moveTo(Board.KIND_TABLEAU, 0);
        Host.press(FIVE, FIVE);
        assertEquals(card(12, 3), Board.foundations[12][3]);
        assertTrue(Board.gameWon);
        // After the win the cursor leaves the board, kind -1, and further keys leave it there.
        assertEquals(-1, Board.cursor.kind);
        Host.sync();
        assertTrue("the info alert sounded", Board.winAlerted);
        // getRGB reads a single pixel of the off-screen buffer: black at (8, 70) is taken as the
        // banner, green at (17, 70) after a new game as the table with the banner gone.
        int[] pixel = new int[1];
        Board.buffer.getRGB(pixel, 0, 1, 8, 70, 1, 1);
        assertEquals("the Winner! banner", 0, pixel[0] & 0xFFFFFF);
        Host.press(RIGHT, FIVE);
        assertEquals(-1, Board.cursor.kind);
        MenuTest.choose(1);
        // The sleep and sync give the new game time to be painted into the buffer before the pixel
        // is read.
        Thread.sleep(600);
        Host.sync();
        Board.buffer.getRGB(pixel, 0, 1, 17, 70, 1, 1);
        assertEquals("a new game clears the banner", 0x00FF00, pixel[0] & 0xFFFFFF);
    }
}
