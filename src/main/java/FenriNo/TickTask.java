package FenriNo;

import java.util.TimerTask;

public class TickTask extends TimerTask {
	public void run() {
		if (SolitaireCanvas.pendingSelect) {
			SolitaireCanvas.rowOffsetY = (SolitaireCanvas.rowOffsetY + 1) % 2;
			if (SolitaireCanvas.rowOffsetY == 0) {
				SolitaireCanvas.showFaceFrames = !SolitaireCanvas.showFaceFrames;
				SolitaireCanvas.showPlacedCards = !SolitaireCanvas.showPlacedCards;
				// mark areas for redraw
				// mark selection
				if (SolitaireCanvas.selection.kind == 0) {
					SolitaireCanvas.dirtyCurrent.boardDirty = true;
				} else if (SolitaireCanvas.selection.kind == 1) {
					SolitaireCanvas.dirtyCurrent.statusDirty = true;
				} else if (SolitaireCanvas.selection.kind == 2) {
					// suit pile
					SolitaireCanvas.dirtyCurrent.suitDirty[SolitaireCanvas.selection.index] = true;
				} else if (SolitaireCanvas.selection.kind == 3) {
					// tableau index
					SolitaireCanvas.dirtyCurrent.columnDirty[SolitaireCanvas.selection.index] = true;
				}

				// mark cursor
				if (SolitaireCanvas.cursor.kind == 0) {
					SolitaireCanvas.dirtyPrevious.boardDirty = true;
				} else if (SolitaireCanvas.cursor.kind == 1) {
					SolitaireCanvas.dirtyPrevious.statusDirty = true;
				} else if (SolitaireCanvas.cursor.kind == 2) {
					// suit pile
					SolitaireCanvas.dirtyPrevious.suitDirty[SolitaireCanvas.cursor.index] = true;
				} else if (SolitaireCanvas.cursor.kind == 3) {
					// tableau index
					SolitaireCanvas.dirtyPrevious.columnDirty[SolitaireCanvas.cursor.index] = true;
				}
			}
			// 27-step cycle: level 0 outside 10..25, rising to 4 over 13..22
			SolitaireCanvas.columnOffsetX = (SolitaireCanvas.columnOffsetX + 1) % 27;
			if (SolitaireCanvas.columnOffsetX < 10 || SolitaireCanvas.columnOffsetX > 25) {
				SolitaireCanvas.selectedPile = 0;
			} else if (SolitaireCanvas.columnOffsetX == 10 || SolitaireCanvas.columnOffsetX == 25) {
				SolitaireCanvas.selectedPile = 1;
			} else if (SolitaireCanvas.columnOffsetX == 11 || SolitaireCanvas.columnOffsetX == 24) {
				SolitaireCanvas.selectedPile = 2;
			} else if (SolitaireCanvas.columnOffsetX == 12 || SolitaireCanvas.columnOffsetX == 23) {
				SolitaireCanvas.selectedPile = 3;
			} else if (SolitaireCanvas.columnOffsetX >= 13 && SolitaireCanvas.columnOffsetX <= 22) {
				SolitaireCanvas.selectedPile = 4;
			}
			if (SolitaireCanvas.selectedPile != SolitaireCanvas.dealDelay) {
				// level changed: redraw
				SolitaireCanvas.dirtyPrevious.boardDirty = true;
			}
			SolitaireCanvas.dealDelay = SolitaireCanvas.selectedPile;

			FenriNoMidlet.board.refresh();
		}
	}
}
