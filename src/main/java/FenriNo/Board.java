/*
 * Draws a solitaire board on a 120 by 160 off-screen buffer and moves a key-driven cursor over its
 * piles, keeping the game state in public static fields. Piles are arrays of indices into the
 * 52-card deck, with NO_CARD marking empty slots, and findTop locates each pile's top. Drawing is
 * incremental: paint runs the four pile drawers, and each redraws only piles flagged in dirtyFlags
 * (light redraw) or drawnFlags (full redraw), clears both flags, and then the buffer is blitted.
 * Movement keys unselect the card under the cursor, move the cursor, select the new card, mark the
 * piles involved dirty and request a repaint, while the select key hands off to Rules. setup must
 * run before any paint or key event, and release cancels the timer and drops the references.
 */
package FenriNo;

import java.util.Timer;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Solitaire board canvas and rendering pipeline used by the app.
public class Board extends Canvas {
  /**
   * Drawing context of buffer. paint hands it to every draw method, and only the final drawImage
   * in paint puts it on the screen.
   */
  public static Graphics bufferGraphics;
  public static Image buffer;
  /**
   * Set by requestRepaint and cleared as paint begins, so any number of requests between two
   * paints lead to one repaint() call.
   */
  public static boolean repaintPending;
  /**
   * Indexed [rank][faceIndex]: drawCard uses column 0 for suits 0 and 1 and column 1 for suits 2
   * and 3.
   */
  public static Image[][] cardImages;
  public static Image[] suitImages;
  public static Image emptyPileImage;
  /**
   * Indexed by drawCard's backIndex: the stock passes stockBackLevel, and waste, foundations and
   * tableau pass ONE_B.
   */
  public static Image[] backImages;
  /**
   * Arrow images for collapsed-column markers: drawColumnMarker uses entry 0 for the upper marker
   * and entry 1 for the lower one.
   */
  public static Image[] scrollArrows;
  public static Image splashImage;
  public static Image menuIcon;
  public static Image introImage;
  public static boolean drawThree;
  public static boolean dealtDrawThree;
  public static boolean soundEnabled;
  /**
   * Back image index for the face-down top card of the stock; setup starts it at 0.
   */
  public static int stockBackLevel;
  public static int lastStockBackLevel;
  public static int stockBackStep;
  public static int blinkStep;
  /**
   * Cursor position. kind is a KIND_ value, and index is the foundation (0-3) or column (0-6),
   * kept 0 for stock and waste. offset is the row within the pile; in a tableau column it is a
   * screen row capped at COLUMN_CARD_LIMIT.
   */
  public static Selection cursor;
  /**
   * Only kind and index are read here. A foundation matching them gets its slot cleared and its
   * top card fully redrawn whenever it is dirty.
   */
  public static Selection held;
  /**
   * Chooses the selection frame: true gives a dotted black outline over a solid white one, false a
   * solid white outline.
   */
  public static boolean highlightEnabled;
  /**
   * When false, drawCard draws nothing at all, frame included, for cards whose highlighted flag is
   * set.
   */
  public static boolean showHighlighted;
  /**
   * Gate for the cursor and select keys; the menu key copies it into savedKeysEnabled and clears
   * it.
   */
  public static boolean keysEnabled;
  public static boolean savedKeysEnabled;
  public static boolean gameStarted;
  public static boolean gameWon;
  public static boolean winAlerted;
  public static boolean messageShown;
  /**
   * Piles marked only here get a light redraw, where covered cards can keep their backgrounds and
   * get just a new frame.
   */
  public static DirtyFlags dirtyFlags;
  /**
   * Piles marked here get a full redraw with backgrounds. Each draw method clears a pile's flag in
   * both sets once it has drawn that pile.
   */
  public static DirtyFlags drawnFlags;
  /**
   * All 52 cards. setup gives index i rank i % 13 and suit i / 13, and every pile stores these
   * indices.
   */
  public static Card[] cards;
  /**
   * Stock and waste hold card indices in slots 0-23 with NO_CARD in unused slots; findTop scans
   * them from slot 23 down.
   */
  public static int[] stock;
  public static int[] waste;
  /**
   * Indexed [row 0-12][pile 0-3], rows first; tableau below is also indexed row first.
   */
  public static int[][] foundations;
  /**
   * Indexed [row 0-18][column 0-6]; row 0 is drawn nearest the top of the screen and higher rows
   * overlap it downward.
   */
  public static int[][] tableau;
  /**
   * Per column: [0] is the first tableau row shown below the upper marker when the column is
   * collapsed, and [1] is the value last applied. refreshColumn compares the two to decide on a
   * full redraw.
   */
  public static int[][] tableauOffset;
  /**
   * Per column: [0] set hides the upper part behind a marker and [1] the lower part. drawTableau
   * picks one of four layouts from the pair.
   */
  public static boolean[][] columnCollapsed;
  /**
   * Picks the handler for the select key: 0 calls Rules.handleTap, any other value
   * Rules.handleMove.
   */
  public static int selectMode;
  /**
   * How many waste cards drawWaste fans out, ending with the top card.
   */
  public static int maxVisible;
  /**
   * When set, the next game paint fills the whole buffer with the background, then clears the
   * flag.
   */
  public static boolean clearScreen;
  /**
   * Set when the menu key opens the menu list; keyReleased shows the list again and clears it.
   */
  public static boolean menuRequested;
  /**
   * Scratch values shared by the draw and key methods. drawWaste reads counter after its loop to
   * find the top card, so drawCard must not change it.
   */
  private int counter;
  private int rowIdx;
  private int rankCounter;
  private int suitCounter;
  private int faceIndex;
  private boolean highlight;
  private boolean unchanged;
  private boolean cursorHere;
  private boolean applySelection;
  private boolean exposed;
  private int topRow;
  private int visibleStart;
  private int inset1;
  private int inset2;
  /**
   * Added to every drawn coordinate. paint clears the buffer and forces a full redraw whenever
   * offsetY differs from lastOffsetY.
   */
  private int offsetX;
  private int spareOffset;
  private int offsetY;
  private int lastOffsetY;
  private int topIconX;
  private int topIconY;
  private int botIconX;
  private int botIconY;
  /**
   * Runs tickTask every TICK_PERIOD_MS on the timer's own thread, not on the display thread.
   */
  private static Timer timer;
  private static TickTask tickTask;
  /**
   * Scratch for the static methods refreshColumn and findTop, shared by all calls.
   */
  private static int topIdx;
  private static int scanIdx;
  /**
   * setup sets it so that the first painted game frame adds the menu and exit commands and plays a
   * warning alert, once.
   */
  private static boolean showWarning;
  
  /**
   * Pile kinds for cursor.kind; findTop takes the same numbers as its type argument.
   */
  public static final int KIND_STOCK = 0;
  public static final int KIND_WASTE = 1;
  public static final int KIND_FOUNDATION = 2;
  public static final int KIND_TABLEAU = 3;
  
  public static final int MAX_STOCK_ROW = 19;
  public static final int MAX_WASTE_ROW = 18;
  
  /**
   * Marks an empty slot; the draw methods treat a pile with NO_CARD in slot 0 as empty.
   */
  public static final int NO_CARD = -1;
  /**
   * Used both as the first delay and as the repeat period of the tick timer.
   */
  public static final int TICK_PERIOD_MS = 250;
  public static final int SCREEN_HEIGHT = 160;
  public static final int SCREEN_WIDTH = 120;

  /**
   * Outline size passed to drawRect. drawRect covers width+1 by height+1 pixels, so the frame
   * matches the 16 by 19 pixel card fill.
   */
  public static final int CARD_WIDTH = 15;
  public static final int CARD_HEIGHT = 18;
  /**
   * Outline height of a collapsed-column marker: 9 gives a 10-pixel frame matching the marker's
   * 10-pixel fill.
   */
  public static final int HALF_CARD_HEIGHT = 9;
  
  public static final int STROKE_THIN = 2;
  public static final int CARD_INSET = 2;
  /**
   * With a top row of 12 or more the column collapses, and refreshColumn sets its offset to top -
   * 10. For example, top row 14 gives offset 4.
   */
  public static final int TABLEAU_SPLIT_ROW = 12;    // Row where a tableau column starts to collapse
  public static final int PILE_STEP_X = 17;
  public static final int COLUMN_CARD_LIMIT = 11;   // Highest cursor row within a column
  /**
   * Row r is drawn at y = 22 + r*9, so row 11 sits at 22 + 99 = 121. That is the y used for the
   * bottom marker and bottom card of a collapsed column.
   */
  public static final int CARD_STEP_Y = 9;        // Vertical spacing for stacked cards

  public static final int FOUNDATION_COUNT = 4;     // Number of foundation piles
  public static final int FOUNDATION_STEP_X = 17;   // Horizontal spacing between foundation piles
  public static final int FRAME_BORDER = 1;
  public static final int TABLEAU_TOP_Y = 22;       // Top Y coordinate for tableau area

  public static final int COLUMN_STEP_X = 17;
  public static final int STOCK_STEP_Y = 9;

  public static final int DECK_SIZE = 52;           // Number of cards in a standard deck

  public static final int MARGIN = 1;
  /**
   * Column c starts at x = 1 + c*17, so column 6 starts at 103 and its frame ends at 118 on the
   * 120-pixel buffer.
   */
  public static final int SLOT_WIDTH = 17;          // Horizontal spacing between card columns
  /**
   * ONE_A and ONE_B are the 1-pixel x and y origin of the top row. ONE_B also serves as the back
   * image index for non-stock cards and as the lower marker half.
   */
  public static final int ONE_A = 1;
  public static final int ONE_B = 1;
  public static final int SLOT_HEIGHT = 18;
  public static final int ONE_C = 1;
  public static final int CARD_W_ALT = 15;
  public static final int WIN_BANNER_Y = 68;

  public static final int ZERO = 0;
  public static final int BANNER_W = 120;
  public static final int BANNER_H = 160;
  public static final int RANK_COUNT = 12;
  public static final int SUIT_COUNT = 3;
 
  public static final int WIN_BOX_Y = 60;	         // Winner box top Y coordinate
  public static final int WIN_BOX_W = 113;           // Winner box width
  public static final int WIN_BOX_H = 21;			// Winner box height
  public static final int WIN_BOX_RADIUS = 10;
  /**
   * The win text is anchored bottom-centre at (60, 77): the middle of the 120-pixel width, 4
   * pixels above the win box bottom at 60 + 21 = 81.
   */
  public static final int WIN_TEXT_X = 60;
  public static final int WIN_TEXT_Y = 77;
  public static final int WIN_TEXT_X2 = 57;
  public static final int WIN_TEXT_Y2 = 89;
  public static final int WIN_BOTTOM = 28;
  public static final int WIN_BOTTOM2 = 129;
  public static final int WIN_BOTTOM_Y = 60;

  public static final int INDEX_FIVE = 5;
  public static final int INDEX_FOUR = 4;

  public static final int TOP_MARGIN = 15;

  public static final int KEY_DEVICE_10 = -10;
  public static final int KEY_DEVICE_11 = -11;
  public static final int KEY_DEVICE_12 = -12;
  public static final int KEY_DEVICE_13 = -13;
  /**
   * Together with KEY_NUM5, this key code runs the select action in keyPressed.
   */
  public static final int KEY_ACTION = -14;
  /**
   * Key code that opens the menu list in keyPressed and shows it again in keyReleased.
   */
  public static final int KEY_MENU = -22;
  public static final int KEY_DEVICE_20 = -20;
  public static final int KEY_DEVICE_21 = -21;


  // Allocates the back buffer, deck and pile arrays and starts the tick timer.
  public void setup() {
    // The buffer is fixed at 120 by 160 pixels, and all pile coordinates are laid out for that
    // size.
    buffer = Image.createImage(SCREEN_WIDTH, SCREEN_HEIGHT);
    bufferGraphics = buffer.getGraphics();
    menuRequested = false;
    gameStarted = false;
    showWarning = true;
    highlightEnabled = true;
    showHighlighted = true;
    messageShown = true;
    keysEnabled = false;
    gameWon = false;
    // Starts true, so no win alert plays until winAlerted is cleared elsewhere.
    winAlerted = true;
    drawThree = true;
    dealtDrawThree = true;
    soundEnabled = true;
    repaintPending = false;
    stockBackLevel = 0;
    lastStockBackLevel = 4;
    stockBackStep = 0;
    blinkStep = 0;
    offsetX = 0;
    spareOffset = 0;
    offsetY = 0;
    lastOffsetY = 0;
    dirtyFlags = new DirtyFlags();
    drawnFlags = new DirtyFlags();
    cursor = new Selection();
    held = new Selection();
    cards = new Card[DECK_SIZE];
    rankCounter = 0;
    suitCounter = 0;
    counter = 0;
    // Fills ranks 0-12 in order per suit and advances the suit when rankCounter wraps to 0. Card
    // 14 gets rank 1, suit 1, and card 51 gets rank 12, suit 3.
    while (counter < DECK_SIZE) {
      cards[counter] = new Card();
      cards[counter].rank = rankCounter;
      cards[counter].suit = suitCounter;
      rankCounter = (rankCounter + 1) % 13;
      if (rankCounter == 0) {
        suitCounter++;
      }
      counter++;
    }
    // Java zero-fills these arrays, so every slot reads as card 0 until the piles are dealt; only
    // NO_CARD counts as empty.
    stock = new int[24];
    waste = new int[24];
    foundations = new int[13][4];
    // 19 rows per column, matching the row where findTop starts its tableau scan.
    tableau = new int[19][7];
    tableauOffset = new int[7][2];
    columnCollapsed = new boolean[7][2];
    timer = new Timer();
    tickTask = new TickTask();
    // The first tick comes TICK_PERIOD_MS after setup, and further ticks follow at the same
    // period.
    timer.schedule(tickTask, TICK_PERIOD_MS, TICK_PERIOD_MS);
  }
  
  // Stops the timer and drops all board and image references.
  public void release() {
    // timer is null if setup never ran or release already ran; cancel stops any further ticks.
    if (timer != null) {
      timer.cancel();
    }

    // After this, the draw and key methods would hit null arrays, so release must follow the last
    // paint or key event.
    dirtyFlags = null;
    drawnFlags = null;
    cards = null;
    stock = null;
    waste = null;
    foundations = null;
    tableau = null;
    tableauOffset = null;
    columnCollapsed = null;
    cursor = null;
    held = null;
    cardImages = null;
    suitImages = null;
    backImages = null;
    emptyPileImage = null;
    scrollArrows = null;
    splashImage = null;
    menuIcon = null;
    introImage = null;
    buffer = null;
    bufferGraphics = null;
    timer = null;
    tickTask = null;
    // Also drops the asset loader's own drawing references.
    AssetLoader.graphics = null;
    AssetLoader.cardSheet = null;
  }
  
    // Requests a repaint unless one is already pending or the app is exiting.
    public void requestRepaint() {
      // repaint() only queues a paint. Since paint clears repaintPending, requests made while one
      // is queued are merged into it.
      if (!repaintPending && !FenriNo.exiting) {
        repaintPending = true;
        repaint();
      }
    }

    // Renders the splash or the board into the back buffer, then blits it.
    public void paint(Graphics graphics) {
      // Cleared first, so requests made during this paint schedule another one.
      repaintPending = false;
      if (!gameStarted) {
        // Before the game starts, only the splash is drawn and no pile is touched.
        AssetLoader.paintSplash(bufferGraphics);
      } else {
	    // Each paint uses up one pending full repaint: it resets drawnFlags and sets clearScreen.
	    if (FenriNo.fullRepaints > 0) {
          clearScreen = true;
          FenriNo.fullRepaints--;
          drawnFlags.reset();
          clearScreen = true;
        }
        // Fills white and then the green background, leaving the buffer green before any pile is
        // drawn.
        if (clearScreen) {
          bufferGraphics.setColor(0xFFFFFF);
          bufferGraphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
          bufferGraphics.setColor(0x00FF00);
          bufferGraphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
          clearScreen = false;
        }
        // A vertical shift leaves old cards in the wrong place, so the buffer is cleared and
        // drawnFlags reset. lastOffsetY records the shift so this runs once per change.
        if (offsetY != lastOffsetY) {
          bufferGraphics.setColor(0x00FF00);
          bufferGraphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
          drawnFlags.reset();
          lastOffsetY = offsetY;
        }
        // Each drawer skips piles with neither flag set, so a paint with no flags only blits the
        // unchanged buffer.
        drawStock(bufferGraphics);
        drawWaste(bufferGraphics);
        drawFoundations(bufferGraphics);
        drawTableau(bufferGraphics);
        // The win box is drawn after the piles so it covers them; winAlerted limits the alert to
        // one play.
        if (gameWon) {
          bufferGraphics.setStrokeStyle(Graphics.SOLID);
          bufferGraphics.setGrayScale(0);
          bufferGraphics.fillRoundRect(3, WIN_BOX_Y, WIN_BOX_W, WIN_BOX_H, WIN_BOX_RADIUS, WIN_BOX_RADIUS);
          bufferGraphics.setGrayScale(255);
          bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		  bufferGraphics.drawString(" Winner! ", WIN_TEXT_X, WIN_TEXT_Y, Graphics.BOTTOM|Graphics.HCENTER);
 		  if (!winAlerted) {
            FenriNo.playAlert(AlertType.INFO);
            winAlerted = true;
          }
        }
        // Runs on the first game frame only, since setup sets showWarning and this block clears
        // it.
        if (showWarning) {
          FenriNo.board.addCommand(FenriNo.menuCommand);
          FenriNo.board.addCommand(FenriNo.exitCommand);
          FenriNo.playAlert(AlertType.WARNING);
          showWarning = false;
        }
      }
      // The whole buffer is copied each paint, so piles skipped this time still show as last
      // drawn.
      graphics.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
    }
	
    // Redraws the stock pile when it is marked dirty.
    public void drawStock(Graphics graphics) {
      // A flag in drawnFlags forces a full redraw (unchanged false). A flag only in dirtyFlags
      // lets the top card keep its background and get only a new frame.
      if (drawnFlags.stockDirty || dirtyFlags.stockDirty) {
        unchanged = true;
        if (drawnFlags.stockDirty) {
          unchanged = false;
        }
        drawnFlags.stockDirty = false;
        dirtyFlags.stockDirty = false;
        // findTop gives the top slot. With cards 5 and 9 in slots 0 and 1 it returns 1, and card 9
        // is drawn with the current back level.
        if (stock[0] != NO_CARD) {
          rowIdx = findTop(0, 0);
          drawCard(graphics, stock[rowIdx], ONE_A, ONE_B, unchanged, stockBackLevel);
        } else {
          // An empty stock gets a selection frame while the cursor is on it.
          highlight = false;
          if (cursor.kind == KIND_STOCK) {
            highlight = true;
          }
          drawEmptyPile(graphics, ONE_A, ONE_B, highlight, unchanged);
        }
      }
    }

    // Redraws the visible waste cards when the waste pile is marked dirty.
    public void drawWaste(Graphics graphics) {
      if (drawnFlags.wasteDirty || dirtyFlags.wasteDirty) {
        // The waste is always fully redrawn: unchanged is forced false, and the 34 by 19 area from
        // x 18 is cleared first so a shorter fan leaves no old cards.
        unchanged = false;
        drawnFlags.wasteDirty = false;
        dirtyFlags.wasteDirty = false;
        if (!unchanged) {
          graphics.setColor(0x00FF00);
          graphics.fillRect(18 + offsetX, ONE_B + offsetY, 34, 19);
        }
        if (waste[0] != NO_CARD) {
          rowIdx = findTop(1, 0);
          // At most maxVisible cards are shown, ending at the top. With the top at row 5 and
          // maxVisible 3, rows 3 and 4 go at x 18 and 26 and the top card at 34. With the top at
          // row 1 the start clamps to 0.
          visibleStart = rowIdx - maxVisible + 1;
          if (visibleStart < 0) {
            visibleStart = 0;
          }
          counter = visibleStart;
          while (counter < rowIdx) {
            drawCard(graphics, waste[counter], ONE_A + SLOT_WIDTH + (counter - visibleStart) * 8, ONE_B, unchanged, ONE_B);
            counter++;
          }
          // The loop leaves counter at rowIdx, so this draws the top card, always with its
          // background.
          drawCard(graphics, waste[counter], ONE_A + SLOT_WIDTH + (counter - visibleStart) * 8, ONE_B, false, ONE_B);
          // Returning here skips the empty-pile drawing below.
          return;
        }
        highlight = false;
        if (cursor.kind == KIND_WASTE) {
          highlight = true;
        }
        drawEmptyPile(graphics, ONE_A + SLOT_WIDTH, ONE_B, highlight, unchanged);
      }
    }

    // Redraws each dirty foundation pile.
    public void drawFoundations(Graphics graphics) {
      // Foundation i is drawn at x = 52 + i*17, that is 52, 69, 86 and 103.
      counter = 0;
      while (counter < FOUNDATION_COUNT) {
        if (drawnFlags.suitDirty[counter] || dirtyFlags.suitDirty[counter]) {
          unchanged = true;
          if (drawnFlags.suitDirty[counter]) {
            unchanged = false;
          }
          drawnFlags.suitDirty[counter] = false;
          dirtyFlags.suitDirty[counter] = false;
          // A held foundation has its slot cleared and its top card drawn in full, whichever flag
          // marked it.
          if ((held.kind == KIND_FOUNDATION) && (held.index == counter)) {
            graphics.setColor(0x00FF00);
            graphics.fillRect(52 + (counter * FOUNDATION_STEP_X) + offsetX, ONE_B + offsetY, 16, 19);
            rowIdx = findTop(2, counter);
            drawCard(graphics, foundations[rowIdx][counter], 52 + (counter * FOUNDATION_STEP_X), ONE_B, false, ONE_B);
          } else if (foundations[0][counter] != NO_CARD) {
            rowIdx = findTop(2, counter);
            drawCard(graphics, foundations[rowIdx][counter], 52 + (counter * FOUNDATION_STEP_X), ONE_B, unchanged, ONE_B);
          } else {
            highlight = false;
            if ((cursor.kind == KIND_FOUNDATION) && (cursor.index == counter)) {
              highlight = true;
            }
            drawEmptyPile(graphics, 52 + (counter * FOUNDATION_STEP_X), ONE_B, highlight, unchanged);
          }
        }
        counter++;
      }
    }
	

    // Redraws each dirty tableau column, using half-card markers for collapsed columns.
    public void drawTableau(Graphics graphics)
    {
        // Each column is handled on its own; its two collapsed flags choose one of four layouts.
        counter = 0;
        while (counter < 7)
        {
            if (drawnFlags.columnDirty[counter] || dirtyFlags.columnDirty[counter])
            {
                unchanged = true;
                if (drawnFlags.columnDirty[counter])
                {
                    unchanged = false;
                }

                drawnFlags.columnDirty[counter] = false;
                dirtyFlags.columnDirty[counter] = false;

                if (tableau[0][counter] != NO_CARD)
                {
                    // topRow is the column's last occupied row.
                    topRow = findTop(3, counter);
                    // The column is drawn while holding this board's monitor.
                    synchronized (this)
                    {
                        // A full redraw clears the whole column strip first, so a shorter column
                        // leaves no old cards below its new top.
                        if (!unchanged)
                        {
                            clearColumn(graphics, counter);
                        }

                        // Standard (non-collapsed) drawing
                        if (!columnCollapsed[counter][0] && !columnCollapsed[counter][1])
                        {
                            // For example, topRow 3 puts rows 0-2 at y 22, 31 and 40 and the top
                            // card at 49.
                            for (rowIdx = 0; rowIdx < topRow; rowIdx++)
                            {
                                // On a light redraw a covered card keeps its background only if
                                // the card over it is not highlighted. A highlighted card can be
                                // skipped by drawCard, exposing this one, so it is then drawn in
                                // full.
                                exposed = true;
                                if (cards[tableau[rowIdx + 1][counter]].highlighted)
                                {
                                    exposed = false;
                                }

                                drawCard(graphics,
                                         tableau[rowIdx][counter],
                                         ONE_A + counter * SLOT_WIDTH,
                                         TABLEAU_TOP_Y + rowIdx * CARD_STEP_Y,
                                         unchanged && exposed,
                                         ONE_B);
                            }

                            // rowIdx equals topRow here. The top card is always fully drawn, since
                            // its whole face shows.
                            drawCard(graphics,
                                     tableau[rowIdx][counter],
                                     ONE_A + counter * SLOT_WIDTH,
                                     TABLEAU_TOP_Y + rowIdx * CARD_STEP_Y,
                                     false,
                                     ONE_B);
                        }
                        else if (!columnCollapsed[counter][0] && columnCollapsed[counter][1])
                        {
                            // Only lower portion
                            cursorHere = false;
                            // cursorHere goes into drawColumnMarker's last parameter; when
                            // highlightEnabled is off, that turns the marker frame solid white.
                            if (cursor.kind == KIND_TABLEAU &&
                                cursor.index == counter &&
                                cursor.offset == COLUMN_CARD_LIMIT)
                            {
                                cursorHere = true;
                            }

                            // The lower marker uses half 1 at y 121 and fills y 130-139, the lower
                            // half of screen row 11.
                            drawColumnMarker(graphics,
                                          ONE_A + counter * SLOT_WIDTH,
                                          121,
                                          false,
                                          ONE_B,
                                          cursorHere);

                            // Rows 0-10 are drawn in full at y 22 to 112, while the slot for row
                            // 11 holds the lower marker.
                            for (rowIdx = 0; rowIdx < COLUMN_CARD_LIMIT; rowIdx++)
                            {
                                exposed = true;
                                if (cards[tableau[rowIdx + 1][counter]].highlighted)
                                {
                                    exposed = false;
                                }

                                drawCard(graphics,
                                         tableau[rowIdx][counter],
                                         ONE_A + counter * SLOT_WIDTH,
                                         TABLEAU_TOP_Y + rowIdx * CARD_STEP_Y,
                                         false,
                                         ONE_B);
                            }
                        }
                        else if (columnCollapsed[counter][0] && !columnCollapsed[counter][1])
                        {
                            // Only upper portion
                            cursorHere = false;
                            if (cursor.kind == KIND_TABLEAU &&
                                cursor.index == counter &&
                                cursor.offset == 0)
                            {
                                cursorHere = true;
                            }

                            // The upper marker takes the first slot, covering y 22-31.
                            drawColumnMarker(graphics,
                                          ONE_A + counter * SLOT_WIDTH,
                                          TABLEAU_TOP_Y,
                                          unchanged,
                                          0,
                                          cursorHere);

                            // Ten rows from the offset fill screen rows 1-10 (y 31 to 112); with
                            // offset 4, rows 4-13 are drawn.
                            for (rowIdx = tableauOffset[counter][0];
                                 rowIdx < tableauOffset[counter][0] + (COLUMN_CARD_LIMIT - 1);
                                 rowIdx++)
                            {
                                exposed = true;
                                if (cards[tableau[rowIdx + 1][counter]].highlighted)
                                {
                                    exposed = false;
                                }

                                drawCard(graphics,
                                         tableau[rowIdx][counter],
                                         ONE_A + counter * SLOT_WIDTH,
                                         TABLEAU_TOP_Y + (rowIdx - tableauOffset[counter][0] + 1) * CARD_STEP_Y,
                                         unchanged && exposed,
                                         ONE_B);
                            }

                            // rowIdx is now offset + 10. With the offset from refreshColumn (top -
                            // 10) that is the top card, drawn in full at y 121.
                            drawCard(graphics,
                                     tableau[rowIdx][counter],
                                     ONE_A + counter * SLOT_WIDTH,
                                     121,
                                     false,
                                     ONE_B);
                        }
                        else
                        {
                            // Both parts visible
                            cursorHere = false;
                            // With both markers shown, only the ten middle rows from the offset
                            // are drawn, and no separate top card.
                            if (cursor.kind == KIND_TABLEAU &&
                                cursor.index == counter &&
                                cursor.offset == 0)
                            {
                                cursorHere = true;
                            }

                            drawColumnMarker(graphics,
                                          ONE_A + counter * SLOT_WIDTH,
                                          TABLEAU_TOP_Y,
                                          unchanged,
                                          0,
                                          cursorHere);

                            cursorHere = false;
                            if (cursor.kind == KIND_TABLEAU &&
                                cursor.index == counter &&
                                cursor.offset == COLUMN_CARD_LIMIT)
                            {
                                cursorHere = true;
                            }

                            drawColumnMarker(graphics,
                                          ONE_A + counter * SLOT_WIDTH,
                                          121,
                                          false,
                                          ONE_B,
                                          cursorHere);

                            for (rowIdx = tableauOffset[counter][0];
                                 rowIdx < tableauOffset[counter][0] + (COLUMN_CARD_LIMIT - 1);
                                 rowIdx++)
                            {
                                exposed = true;
                                if (cards[tableau[rowIdx + 1][counter]].highlighted)
                                {
                                    exposed = false;
                                }

                                drawCard(graphics,
                                         tableau[rowIdx][counter],
                                         ONE_A + counter * SLOT_WIDTH,
                                         TABLEAU_TOP_Y + (rowIdx - tableauOffset[counter][0] + 1) * CARD_STEP_Y,
                                         unchanged && exposed,
                                         ONE_B);
                            }
                        }
                    }
                }
                else
                {
                    // Empty column
                    highlight = false;
                    // An empty column is highlighted whenever the cursor is on it, whatever the
                    // offset.
                    if (cursor.kind == KIND_TABLEAU && cursor.index == counter)
                    {
                        highlight = true;
                    }

                    if (!unchanged)
                    {
                        clearColumn(graphics, counter);
                    }

                    drawEmptyPile(graphics,
                                  ONE_A + counter * SLOT_WIDTH,
                                  TABLEAU_TOP_Y,
                                  highlight,
                                  unchanged);
                }
            }

            counter++;
        }
    }

    // Draws a card face or back at the specified coordinates, plus its selection frame.
    public void drawCard(Graphics graphics, int cardIndex, int x, int y, boolean skipBackground, int backIndex) {
      // A highlighted card is left undrawn while showHighlighted is false.
      if ((cards[cardIndex].highlighted) && (!showHighlighted)) {
        return;
      }
      // skipBackground true keeps the pixels already there and redraws only the frame.
      if (!skipBackground) {
        graphics.setStrokeStyle(Graphics.SOLID);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(x + offsetX, y + offsetY, 16, 19);
        if (cards[cardIndex].faceUp) {
          inset1 = 0;
          inset2 = 4;
          // For ranks 3, 9, 10 and 11 the lower rank image moves one pixel left, so its right edge
          // is at x + 15 instead of x + 16.
          if ((cards[cardIndex].rank == 9) || (cards[cardIndex].rank == 3) || (cards[cardIndex].rank == 10) || (cards[cardIndex].rank == 11)) {
            inset2 = 3;
          }
          // One rank image serves two suits: column 0 for suits 0-1 and column 1 for suits 2-3.
          faceIndex = 0;
          if (cards[cardIndex].suit >= 2) {
            faceIndex = 1;
          }
          graphics.drawImage(cardImages[cards[cardIndex].rank][faceIndex], x + 2 + inset1 + offsetX, y + 2 + offsetY, Graphics.LEFT | Graphics.TOP);
          graphics.drawImage(cardImages[cards[cardIndex].rank][faceIndex], x + 12 + inset2 + offsetX, y + 17 + offsetY, Graphics.BOTTOM | Graphics.RIGHT);
          // Pixel nudges for the two suit icons; only suit 0 and suit 2 set non-zero values.
          topIconX = 0;
          topIconY = 0;
          botIconX = 0;
          botIconY = 0;
          if (cards[cardIndex].suit == 0) {
            if (cards[cardIndex].rank == 9) {
              topIconX = 0;
              botIconX = 0;
            } else if (cards[cardIndex].rank == 11) {
              topIconX = -1;
              botIconX = 0;
            } else {
              topIconX = -1;
              botIconX = 1;
            }
            topIconY = 0;
            botIconY = 0;
          }
          if (cards[cardIndex].suit == 1) {
            topIconY = 0;
            botIconY = 0;
          }
          if (cards[cardIndex].suit == 2) {
            topIconY = -1;
            botIconY = 0;
          }
          if (cards[cardIndex].suit == 3) {
            topIconY = 0;
            botIconY = 0;
          }
          // The upper icon is anchored bottom-centre at (x+11, y+9) and the lower at (x+4, y+17),
          // each shifted by its nudge.
          graphics.drawImage(suitImages[cards[cardIndex].suit], x + 11 + offsetX + topIconX, y + 9 + offsetY + topIconY, Graphics.BOTTOM | Graphics.HCENTER);
          graphics.drawImage(suitImages[cards[cardIndex].suit], x + 4 + offsetX + botIconX, y + 17 + offsetY + botIconY, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
          // A face-down card shows backImages[backIndex], inset one pixel.
          graphics.drawImage(backImages[backIndex], x + ONE_A + offsetX, y + ONE_B + offsetY, Graphics.LEFT | Graphics.TOP);
        }
      }
      // The green outline is drawn first; the last drawRect at the same spot covers it with the
      // chosen frame.
      graphics.setColor(0, 255, 0);
      graphics.setStrokeStyle(Graphics.SOLID);
      graphics.drawRect(x + offsetX, y + offsetY, CARD_WIDTH, CARD_HEIGHT);
      graphics.setGrayScale(0);
      graphics.setStrokeStyle(Graphics.SOLID);
      // With highlightEnabled, a selected card gets a dotted black outline over a solid white one;
      // without it, solid white. Unselected cards keep solid black.
      if (cards[cardIndex].selected) {
        if (highlightEnabled) {
          graphics.setGrayScale(255);
          graphics.setStrokeStyle(Graphics.SOLID);
          graphics.drawRect(x + offsetX, y + offsetY, CARD_WIDTH, CARD_HEIGHT);
          graphics.setGrayScale(0);
          graphics.setStrokeStyle(Graphics.DOTTED);
        } else {
          graphics.setColor(255, 255, 255);
        }
      }
      graphics.drawRect(x + offsetX, y + offsetY, CARD_WIDTH, CARD_HEIGHT);
    }
	
    // Draws an empty pile: the card back image or just an outline, plus its selection frame.
    public void drawEmptyPile(Graphics graphics, int x, int y, boolean highlight, boolean outlineOnly) {
      // outlineOnly false paints the empty-pile image; true draws just a green outline and keeps
      // what is already there.
      if (!outlineOnly) {
        graphics.drawImage(emptyPileImage, x + ONE_A + offsetX, y + ONE_B + offsetY, Graphics.LEFT | Graphics.TOP);
      } else {
        graphics.setColor(0, 255, 0);
        graphics.setStrokeStyle(Graphics.SOLID);
        graphics.drawRect(x + offsetX, y + offsetY, CARD_WIDTH, CARD_HEIGHT);
      }
      graphics.setStrokeStyle(Graphics.SOLID);
      graphics.setGrayScale(0);
      // Same frame rules as drawCard, with highlight in place of the card's selected flag.
      if (highlight) {
        if (highlightEnabled) {
          graphics.setGrayScale(255);
          graphics.setStrokeStyle(Graphics.SOLID);
          graphics.drawRect(x + offsetX, y + offsetY, CARD_WIDTH, CARD_HEIGHT);
          graphics.setGrayScale(0);
          graphics.setStrokeStyle(Graphics.DOTTED);
        } else {
          graphics.setColor(255, 255, 255);
        }
      }
      graphics.drawRect(x + offsetX, y + offsetY, CARD_WIDTH, CARD_HEIGHT);
    }

    // Draws the upper (half 0) or lower half-card marker of a collapsed tableau column.
    public void drawColumnMarker(Graphics graphics, int x, int y, boolean highlight, int half, boolean outlineOnly) {
      // Half 0 fills the top 10 pixels of the slot with the arrow at their bottom; half 1 does the
      // same 9 pixels lower.
      if (half == 0) {
        graphics.setStrokeStyle(Graphics.SOLID);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(x + offsetX, y + offsetY, 16, 10);
        graphics.drawImage(scrollArrows[half], x + offsetX + 7, y + offsetY + 9, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.setStrokeStyle(Graphics.DOTTED);
        graphics.setColor(0, 0, 0);
        // The frame is dotted black unless outlineOnly is set with highlightEnabled off, which
        // makes it solid white.
        if ((outlineOnly) && (!highlightEnabled)) {
          graphics.setColor(255, 255, 255);
          graphics.setStrokeStyle(Graphics.SOLID);
        }
        graphics.drawRect(x + offsetX, y + offsetY, CARD_WIDTH, HALF_CARD_HEIGHT);
      } else {
        graphics.setStrokeStyle(Graphics.SOLID);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(x + offsetX, y + offsetY + 9, 16, 10);
        graphics.drawImage(scrollArrows[half], x + offsetX + 7, y + offsetY + 8 + 9, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.setStrokeStyle(Graphics.DOTTED);
        graphics.setColor(0, 0, 0);
        if ((outlineOnly) && (!highlightEnabled)) {
          graphics.setColor(255, 255, 255);
          graphics.setStrokeStyle(Graphics.SOLID);
        }
        graphics.drawRect(x + offsetX, y + offsetY + 9, CARD_WIDTH, HALF_CARD_HEIGHT);
      }
    }
	
    // Fills a tableau column with the background colour.
    public void clearColumn(Graphics graphics, int column) {
      graphics.setStrokeStyle(Graphics.SOLID);
      graphics.setColor(0, 255, 0);
      // Height 161 runs past the 160-pixel buffer, so the strip is cleared from y 22 to the
      // bottom; width 16 matches one card.
      graphics.fillRect(ONE_A + column * SLOT_WIDTH + offsetX, TABLEAU_TOP_Y + offsetY, 16, 161);
    }

    // Handles key input: menu key, cursor movement and card actions.
    protected void keyPressed(int keyCode) {
	  // Movement accepts either the game actions or the 2, 4, 6 and 8 number keys.
	  int gameAction = getGameAction(keyCode);
	  // The menu key works while a game runs even with keys disabled; keysEnabled is saved and
	  // then cleared.
	  if ((keyCode == KEY_MENU) && (gameStarted)) {
        savedKeysEnabled = keysEnabled; 
		keysEnabled = false;
		FenriNo.display.setCurrent(FenriNo.menuList);
		menuRequested = true;
      } else {
        // Other keys do nothing until the game has started and keys are enabled.
        if ((!keysEnabled) || (!gameStarted)) {
          return;
        }
        if ((gameAction == UP) || (gameAction == DOWN) || 
		    (gameAction == LEFT) || (gameAction == RIGHT) ||
			(keyCode == KEY_NUM2) || (keyCode == KEY_NUM8) ||
			(keyCode == KEY_NUM4) || (keyCode == KEY_NUM6)) {
          // The old card is unselected first, except when the cursor sits on a collapsed-column
          // marker, where no card lies under it.
          applySelection = true;
          if (cursor.kind == KIND_TABLEAU) {
            if ((columnCollapsed[cursor.index][0]) && (cursor.offset == 0)) {
              applySelection = false;
            }
            if ((columnCollapsed[cursor.index][1]) && (cursor.offset == COLUMN_CARD_LIMIT)) {
              applySelection = false;
            }
          }
          if (applySelection) {
            markSelected(false);
          }
          if ((gameAction == LEFT) || (keyCode == KEY_NUM4)) {
            moveCursorBackward();
          } else if ((gameAction == RIGHT) || (keyCode == KEY_NUM6)) {
            moveCursorForward();
          } else if ((gameAction == UP) || (keyCode == KEY_NUM2)) {
            moveCursorUp();
          } else if ((gameAction == DOWN) || (keyCode == KEY_NUM8)) {
            moveCursorDown();
          }
          // After the move, the same check decides whether the new card gets marked selected.
          applySelection = true;
          if (cursor.kind == KIND_TABLEAU) {
            if ((columnCollapsed[cursor.index][0]) && (cursor.offset == 0)) {
              applySelection = false;
            }
            if ((columnCollapsed[cursor.index][1]) && (cursor.offset == COLUMN_CARD_LIMIT)) {
              applySelection = false;
            }
          }
          if (applySelection) {
            markSelected(true);
          }
          requestRepaint();
        } else if ((keyCode == KEY_NUM5) || (keyCode == KEY_ACTION)) {
          // Select on a collapsed marker scrolls the column instead of acting on a card.
          if (((cursor.kind == KIND_TABLEAU) && (cursor.offset == 0) && (columnCollapsed[cursor.index][0])) || ((cursor.kind == KIND_TABLEAU) && (cursor.offset == COLUMN_CARD_LIMIT) && (columnCollapsed[cursor.index][1]))) {
            Rules.scrollColumn();
          } else if (selectMode == 0) {
            Rules.handleTap();
          } else {
            Rules.handleMove();
          }
          requestRepaint();
        }
	   }
    }
	
    // Updates a tableau column's collapsed state and scroll offset, marking it dirty when the offset changes.
    public static void refreshColumn(int column) {
      // For example, top row 11 gives offset 0, not collapsed. Top row 18 gives offset 8, so
      // screen rows 1-10 show rows 8-17 and row 18 fills the last slot.
      topIdx = findTop(3, column);
      if (topIdx < TABLEAU_SPLIT_ROW) {
        tableauOffset[column][0] = 0;
        columnCollapsed[column][0] = false;
        // The lower part is never marked collapsed here.
        columnCollapsed[column][1] = false;
      } else {
        tableauOffset[column][0] = topIdx - TABLEAU_SPLIT_ROW + 2;
        columnCollapsed[column][0] = true;
        columnCollapsed[column][1] = false;
      }
      // Only an offset change forces a full column redraw; [1] then takes the new value, so the
      // next call sees no change.
      if (tableauOffset[column][0] != tableauOffset[column][1]) {
        drawnFlags.columnDirty[column] = true;
        tableauOffset[column][1] = tableauOffset[column][0];
      }
    }
	
	// Marks whether the card under the cursor is selected.
    public static void markSelected(boolean selected) {
      // For stock and waste, cursor.offset is the slot itself; empty slots are skipped.
      if (cursor.kind == KIND_STOCK) {
        if (stock[cursor.offset] != NO_CARD) {
          cards[stock[cursor.offset]].selected = selected;
        }
      } else if (cursor.kind == KIND_WASTE) {
        if (waste[cursor.offset] != NO_CARD) {
          cards[waste[cursor.offset]].selected = selected;
        }
      } else if (cursor.kind == KIND_FOUNDATION) {
        if (foundations[cursor.offset][cursor.index] != NO_CARD) {
          cards[foundations[cursor.offset][cursor.index]].selected = selected;
        }
      } else if (cursor.kind == KIND_TABLEAU) {
        if (tableau[cursor.offset][cursor.index] != NO_CARD) {
          // In a collapsed column cursor.offset is a screen row, and screen row r shows tableau
          // row r + offset - 1. With offset 4, screen row 1 is tableau row 4.
          if (columnCollapsed[cursor.index][0]) {
            cards[tableau[(cursor.offset + tableauOffset[cursor.index][0] - 1)][cursor.index]].selected = selected;
          } else {
            cards[tableau[cursor.offset][cursor.index]].selected = selected;
          }
        }
      }
    }
	
	// Returns the index of the top occupied slot of a pile (0 when the pile is empty).
    public static int findTop(int type, int index) {
      // Scans down from the last slot and stops at 0, so it returns 0 both for an empty pile and
      // for a single card. Callers test slot 0 against NO_CARD to tell the two apart.
      if (type == KIND_STOCK) {
        scanIdx = 23;
        while ((scanIdx > 0) && (stock[scanIdx] == NO_CARD)) {
          scanIdx--;
        }
      } else if (type == KIND_WASTE) {
        scanIdx = 23;
        while ((scanIdx > 0) && (waste[scanIdx] == NO_CARD)) {
          scanIdx--;
        }
      } else if (type == KIND_FOUNDATION) {
        scanIdx = 12;
        while ((scanIdx > 0) && (foundations[scanIdx][index] == NO_CARD)) {
          scanIdx--;
        }
      } else if (type == KIND_TABLEAU) {
        scanIdx = 18;
        while ((scanIdx > 0) && (tableau[scanIdx][index] == NO_CARD)) {
          scanIdx--;
        }
      }
      return scanIdx;
    }
	
	// Moves the cursor to the next pile: stock, waste, foundations, then tableau columns.
    private void moveCursorForward() {
      // The order is stock, waste, foundations 0-3, columns 0-6, then back to stock. Both the old
      // and new piles are marked dirty, so the old frame is removed and the new one drawn.
      if (cursor.kind == KIND_STOCK) {
        cursor.kind = KIND_WASTE;
        cursor.index = 0;
        dirtyFlags.stockDirty = true;
        dirtyFlags.wasteDirty = true;
      } else if (cursor.kind == KIND_WASTE) {
        cursor.kind = KIND_FOUNDATION;
        cursor.index = 0;
        dirtyFlags.wasteDirty = true;
        dirtyFlags.suitDirty[cursor.index] = true;
      } else if (cursor.kind == KIND_FOUNDATION) {
        dirtyFlags.suitDirty[cursor.index] = true;
        if (cursor.index == 3) {
          cursor.kind = KIND_TABLEAU;
          cursor.index = 0;
          dirtyFlags.columnDirty[cursor.index] = true;
        } else {
          cursor.index++;
          dirtyFlags.suitDirty[cursor.index] = true;
        }
      } else if (cursor.kind == KIND_TABLEAU) {
        dirtyFlags.columnDirty[cursor.index] = true;
        if (cursor.index == 6) {
          cursor.kind = KIND_STOCK;
          cursor.index = 0;
          dirtyFlags.stockDirty = true;
        } else {
          cursor.index++;
          dirtyFlags.columnDirty[cursor.index] = true;
        }
      }
      // The cursor lands on the pile's top. In a column it is capped at 11, the last screen slot,
      // where a collapsed column shows its top card.
      cursor.offset = findTop(cursor.kind, cursor.index);
      if ((cursor.kind == KIND_TABLEAU) && (cursor.offset > COLUMN_CARD_LIMIT)) {
        cursor.offset = COLUMN_CARD_LIMIT;
      }
      // Stock and waste are single piles, so their index is kept 0.
      if ((cursor.kind == KIND_STOCK) || (cursor.kind == KIND_WASTE)) {
        cursor.index = 0;
      }
    }
	
	// Moves the cursor to the previous pile, wrapping from the stock to the last tableau column.
    private void moveCursorBackward() {
      // Steps through piles in the reverse of moveCursorForward, wrapping from the stock to column
      // 6.
      if (cursor.kind == KIND_STOCK) {
        cursor.kind = KIND_TABLEAU;
        cursor.index = 6;
        dirtyFlags.stockDirty = true;
        dirtyFlags.columnDirty[cursor.index] = true;
      } else if (cursor.kind == KIND_WASTE) {
        cursor.kind = KIND_STOCK;
        cursor.index = 0;
        dirtyFlags.wasteDirty = true;
        dirtyFlags.stockDirty = true;
      } else if (cursor.kind == KIND_FOUNDATION) {
        dirtyFlags.suitDirty[cursor.index] = true;
        if (cursor.index == 0) {
          cursor.kind = KIND_WASTE;
          dirtyFlags.wasteDirty = true;
        } else {
          cursor.index--;
          dirtyFlags.suitDirty[cursor.index] = true;
        }
      } else if (cursor.kind == KIND_TABLEAU) {
        dirtyFlags.columnDirty[cursor.index] = true;
        if (cursor.index == 0) {
          cursor.kind = KIND_FOUNDATION;
          cursor.index = 3;
          dirtyFlags.suitDirty[cursor.index] = true;
        } else {
          cursor.index--;
          dirtyFlags.columnDirty[cursor.index] = true;
        }
      }
      cursor.offset = findTop(cursor.kind, cursor.index);
      if ((cursor.kind == KIND_TABLEAU) && (cursor.offset > COLUMN_CARD_LIMIT)) {
        cursor.offset = COLUMN_CARD_LIMIT;
      }
      if ((cursor.kind == KIND_STOCK) || (cursor.kind == KIND_WASTE)) {
        cursor.index = 0;
      }
    }
	
	// Moves the cursor up a tableau column, or between the top row and the tableau.
    private void moveCursorUp() {
      // From the top row the cursor drops to the column below: stock to column 0, waste to column
      // 1, foundation i to column i + 3. These match the x positions; foundation 0 and column 3
      // both start at x 52.
      if (cursor.kind == KIND_STOCK) {
        dirtyFlags.stockDirty = true;
        cursor.kind = KIND_TABLEAU;
        cursor.index = 0;
        cursor.offset = findTop(cursor.kind, cursor.index);
        if (cursor.offset > COLUMN_CARD_LIMIT) {
          cursor.offset = COLUMN_CARD_LIMIT;
        }
        dirtyFlags.columnDirty[cursor.index] = true;
      } else if (cursor.kind == KIND_WASTE) {
        dirtyFlags.wasteDirty = true;
        cursor.kind = KIND_TABLEAU;
        cursor.index = 1;
        cursor.offset = findTop(cursor.kind, cursor.index);
        if (cursor.offset > COLUMN_CARD_LIMIT) {
          cursor.offset = COLUMN_CARD_LIMIT;
        }
        dirtyFlags.columnDirty[cursor.index] = true;
      } else if (cursor.kind == KIND_FOUNDATION) {
        dirtyFlags.suitDirty[cursor.index] = true;
        cursor.kind = KIND_TABLEAU;
        cursor.index += 3;
        cursor.offset = findTop(cursor.kind, cursor.index);
        if (cursor.offset > COLUMN_CARD_LIMIT) {
          cursor.offset = COLUMN_CARD_LIMIT;
        }
        dirtyFlags.columnDirty[cursor.index] = true;
      } else if (cursor.kind == KIND_TABLEAU) {
        dirtyFlags.columnDirty[cursor.index] = true;
        // Inside a column the cursor moves one row up. From row 0 it leaves for the pile above:
        // column 0 to stock, 1-2 to waste, 3-6 to foundation index - 3.
        if (cursor.offset > 0) {
          cursor.offset--;
          dirtyFlags.columnDirty[cursor.index] = true;
        } else {
          if (cursor.index == 0) {
            cursor.kind = KIND_STOCK;
            dirtyFlags.stockDirty = true;
          } else if ((cursor.index == 1) || (cursor.index == 2)) {
            cursor.kind = KIND_WASTE;
            cursor.index = 0;
            dirtyFlags.wasteDirty = true;
          } else {
            cursor.kind = KIND_FOUNDATION;
            cursor.index -= 3;
            dirtyFlags.suitDirty[cursor.index] = true;
          }
          // The cursor lands on the top of the pile it moved to.
          cursor.offset = findTop(cursor.kind, cursor.index);
        }
      }
      if ((cursor.kind == KIND_STOCK) || (cursor.kind == KIND_WASTE)) {
        cursor.index = 0;
      }
    }
	
	// Moves the cursor down a tableau column, or between the top row and the tableau.
    private void moveCursorDown() {
      // From the top row, down enters the tableau exactly as up does.
      if (cursor.kind == KIND_STOCK) {
        dirtyFlags.stockDirty = true;
        cursor.kind = KIND_TABLEAU;
        cursor.index = 0;
        cursor.offset = findTop(cursor.kind, cursor.index);
        if (cursor.offset > COLUMN_CARD_LIMIT) {
          cursor.offset = COLUMN_CARD_LIMIT;
        }
        dirtyFlags.columnDirty[cursor.index] = true;
      } else if (cursor.kind == KIND_WASTE) {
        dirtyFlags.wasteDirty = true;
        cursor.kind = KIND_TABLEAU;
        cursor.index = 1;
        cursor.offset = findTop(cursor.kind, cursor.index);
        if (cursor.offset > COLUMN_CARD_LIMIT) {
          cursor.offset = COLUMN_CARD_LIMIT;
        }
        dirtyFlags.columnDirty[cursor.index] = true;
      } else if (cursor.kind == KIND_FOUNDATION) {
        dirtyFlags.suitDirty[cursor.index] = true;
        cursor.kind = KIND_TABLEAU;
        cursor.index += 3;
        cursor.offset = findTop(cursor.kind, cursor.index);
        if (cursor.offset > COLUMN_CARD_LIMIT) {
          cursor.offset = COLUMN_CARD_LIMIT;
        }
        dirtyFlags.columnDirty[cursor.index] = true;
      } else if (cursor.kind == KIND_TABLEAU) {
        dirtyFlags.columnDirty[cursor.index] = true;
        // The cursor moves down while it is below both the top row and the last slot. Past that it
        // wraps to the pile above the column.
        if ((cursor.offset < findTop(cursor.kind, cursor.index)) && (cursor.offset < COLUMN_CARD_LIMIT)) {
          cursor.offset++;
          dirtyFlags.columnDirty[cursor.index] = true;
        } else {
          if (cursor.index == 0) {
            cursor.kind = KIND_STOCK;
            dirtyFlags.stockDirty = true;
          } else if ((cursor.index == 1) || (cursor.index == 2)) {
            cursor.kind = KIND_WASTE;
            cursor.index = 0;
            dirtyFlags.wasteDirty = true;
          } else {
            cursor.kind = KIND_FOUNDATION;
            cursor.index -= 3;
            dirtyFlags.suitDirty[cursor.index] = true;
          }
          cursor.offset = findTop(cursor.kind, cursor.index);
        }
      }
      if ((cursor.kind == KIND_STOCK) || (cursor.kind == KIND_WASTE)) {
        cursor.index = 0;
      }
    }
	
    // Shows the menu again when the menu key is released after opening it.
    protected void keyReleased(int keyCode) {
      // Shows the menu list again after the key that opened it is released, and clears the
      // request.
      if ((keyCode == KEY_MENU) && (menuRequested)) {
        FenriNo.display.setCurrent(FenriNo.menuList);
        menuRequested = false;
      }
    }
    /**
     * Held keys do not repeat moves, and pointer input is ignored.
     */
    protected void keyRepeated(int keyCode) {}

    protected void pointerDragged(int x, int y) {}
	
	protected void pointerPressed(int x, int y) {}
	
    protected void pointerReleased(int x, int y) {}
}
