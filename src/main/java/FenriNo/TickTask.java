package FenriNo;

import java.util.TimerTask;

public class TickTask extends TimerTask {
	public void run() {
		if (Board.keysEnabled) {
			Board.rowOffsetY = (Board.rowOffsetY + 1) % 2;
			if (Board.rowOffsetY == 0) {
				Board.highlightEnabled = !Board.highlightEnabled;
				Board.showHighlighted = !Board.showHighlighted;
				// mark areas for redraw
				// mark selection
				if (Board.held.kind == 0) {
					Board.dirtyFlags.boardDirty = true;
				} else if (Board.held.kind == 1) {
					Board.dirtyFlags.statusDirty = true;
				} else if (Board.held.kind == 2) {
					// suit pile
					Board.dirtyFlags.suitDirty[Board.held.index] = true;
				} else if (Board.held.kind == 3) {
					// tableau index
					Board.dirtyFlags.columnDirty[Board.held.index] = true;
				}

				// mark cursor
				if (Board.cursor.kind == 0) {
					Board.drawnFlags.boardDirty = true;
				} else if (Board.cursor.kind == 1) {
					Board.drawnFlags.statusDirty = true;
				} else if (Board.cursor.kind == 2) {
					// suit pile
					Board.drawnFlags.suitDirty[Board.cursor.index] = true;
				} else if (Board.cursor.kind == 3) {
					// tableau index
					Board.drawnFlags.columnDirty[Board.cursor.index] = true;
				}
			}
			// 27-step cycle: level 0 outside 10..25, rising to 4 over 13..22
			Board.columnOffsetX = (Board.columnOffsetX + 1) % 27;
			if (Board.columnOffsetX < 10 || Board.columnOffsetX > 25) {
				Board.stockEmptyIndex = 0;
			} else if (Board.columnOffsetX == 10 || Board.columnOffsetX == 25) {
				Board.stockEmptyIndex = 1;
			} else if (Board.columnOffsetX == 11 || Board.columnOffsetX == 24) {
				Board.stockEmptyIndex = 2;
			} else if (Board.columnOffsetX == 12 || Board.columnOffsetX == 23) {
				Board.stockEmptyIndex = 3;
			} else if (Board.columnOffsetX >= 13 && Board.columnOffsetX <= 22) {
				Board.stockEmptyIndex = 4;
			}
			if (Board.stockEmptyIndex != Board.dealDelay) {
				// level changed: redraw
				Board.drawnFlags.boardDirty = true;
			}
			Board.dealDelay = Board.stockEmptyIndex;

			FenriNo.board.requestRepaint();
		}
	}
}
