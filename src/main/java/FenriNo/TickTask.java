/*
 * Timer tick that drives blinking and the stock animation while keys are enabled. On every second
 * tick it flips the highlight flags, marks the held selection's area in Board.dirtyFlags and marks
 * the cursor's area in Board.drawnFlags. On each tick it advances the stock back cycle and
 * requests a repaint.
 */
package FenriNo;

import java.util.TimerTask;

public class TickTask extends TimerTask {
	public void run() {
		if (Board.keysEnabled) {
			// blinkStep alternates 0, 1, so the flags flip on every second tick.
			Board.blinkStep = (Board.blinkStep + 1) % 2;
			// held.index and cursor.index index the flag arrays here, so they must stay within
			// 0..3 for suit piles and 0..6 for columns.
			if (Board.blinkStep == 0) {
				Board.highlightEnabled = !Board.highlightEnabled;
				Board.showHighlighted = !Board.showHighlighted;
				// mark areas for redraw
				// mark selection
				if (Board.held.kind == Board.KIND_STOCK) {
					Board.dirtyFlags.stockDirty = true;
				} else if (Board.held.kind == Board.KIND_WASTE) {
					Board.dirtyFlags.wasteDirty = true;
				} else if (Board.held.kind == Board.KIND_FOUNDATION) {
					// suit pile
					Board.dirtyFlags.suitDirty[Board.held.index] = true;
				} else if (Board.held.kind == Board.KIND_TABLEAU) {
					// tableau index
					Board.dirtyFlags.columnDirty[Board.held.index] = true;
				}

				// mark cursor
				if (Board.cursor.kind == Board.KIND_STOCK) {
					Board.drawnFlags.stockDirty = true;
				} else if (Board.cursor.kind == Board.KIND_WASTE) {
					Board.drawnFlags.wasteDirty = true;
				} else if (Board.cursor.kind == Board.KIND_FOUNDATION) {
					// suit pile
					Board.drawnFlags.suitDirty[Board.cursor.index] = true;
				} else if (Board.cursor.kind == Board.KIND_TABLEAU) {
					// tableau index
					Board.drawnFlags.columnDirty[Board.cursor.index] = true;
				}
			}
			// 27-step cycle: level 0 outside 10..25, rising to 4 over 13..22
			Board.stockBackStep = (Board.stockBackStep + 1) % 27;
			if (Board.stockBackStep < 10 || Board.stockBackStep > 25) {
				Board.stockBackLevel = 0;
			} else if (Board.stockBackStep == 10 || Board.stockBackStep == 25) {
				Board.stockBackLevel = 1;
			} else if (Board.stockBackStep == 11 || Board.stockBackStep == 24) {
				Board.stockBackLevel = 2;
			} else if (Board.stockBackStep == 12 || Board.stockBackStep == 23) {
				Board.stockBackLevel = 3;
			} else if (Board.stockBackStep >= 13 && Board.stockBackStep <= 22) {
				Board.stockBackLevel = 4;
			}
			// The level changes on only 8 of the 27 steps (10 to 13 and 23 to 26), so other ticks
			// leave the stock unmarked.
			if (Board.stockBackLevel != Board.lastStockBackLevel) {
				// level changed: redraw
				Board.drawnFlags.stockDirty = true;
			}
			Board.lastStockBackLevel = Board.stockBackLevel;

			FenriNo.board.requestRepaint();
		}
	}
}
