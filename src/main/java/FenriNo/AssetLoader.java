/*
 * Builds the game's images and menus on a background thread while a splash screen shows progress.
 * run works through fifteen steps, each followed by a repaint request and a short sleep. The steps
 * slice card faces, backs, suit marks and arrows out of one sheet image into small Board images,
 * and fill in the about, help, configuration and menu screens on FenriNo. Every step first checks
 * FenriNo.exiting and stops early if it is set. paintSplash reads the shared step counter to draw
 * the progress bar, and the last step enables keys and starts the game.
 */
package FenriNo;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AssetLoader implements Runnable {
	/**
	 * Count of finished steps, read by paintSplash; it reaches 15 when run completes, so 4 * 15 =
	 * 60 pixels exactly fills the 60-wide bar.
	 */
	private static int loadStep = 0;
	/**
	 * Static loop counter reused by every slicing loop in run.
	 */
	private static int loopIndex;
	/**
	 * Whole sheet image that every small image is cut from; cleared at the end of run once slicing
	 * is done.
	 */
	public static Image cardSheet;
	public static Graphics graphics;

	/**
	 * Resets the progress count so the splash bar starts empty for a new load.
	 */
	public AssetLoader() {
		loadStep = 0;
	}

	public void run() {
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
		}
		// Allocates the Board image arrays (13 faces in two variants, 4 suits, 5 backs, 2 arrows),
		// which the later steps fill in.
		Board.cardImages = new Image[13][2];
		Board.suitImages = new Image[4];
		Board.backImages = new Image[5];
		Board.scrollArrows = new Image[2];

		loadStep++;
		if (FenriNo.exiting) {
			return;
		}

		// Each repaint lets the splash screen redraw the progress bar after a step.
		FenriNo.board.requestRepaint();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNo.exiting) {
			return;
		}
		if (!FenriNo.exiting) {
			FenriNo.aboutAlert = new Alert("Version");
			FenriNo.aboutAlert.setTimeout(Alert.FOREVER);
			FenriNo.aboutAlert.setString(FenriNo.aboutText);
		}

		loadStep++;
		if (FenriNo.exiting) {
			return;
		}

		FenriNo.board.requestRepaint();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNo.exiting) {
			return;
		}
		cardSheet = null;
		// Retries until the sheet loads; any exception is swallowed and the load repeated, so
		// nothing below runs without the sheet.
		while (cardSheet == null) {
			try {
				cardSheet = Image.createImage("/PSo_Graphics/gg.png");
			} catch (Exception e) {
			}
		}

		// Counted as two steps, which keeps the total at 15.
		loadStep++;
		loadStep++;
		if (FenriNo.exiting) {
			return;
		}

		FenriNo.board.requestRepaint();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNo.exiting) {
			return;
		}
		for (loopIndex = 0; loopIndex < 13; loopIndex++) {
			// Blank images made this way are mutable, which getGraphics needs before anything can
			// be drawn into them.
			Board.cardImages[loopIndex][0] = Image.createImage(6, 7);
			Board.cardImages[loopIndex][1] = Image.createImage(6, 7);
		}

		loadStep++;
		if (FenriNo.exiting) {
			return;
		}

		FenriNo.board.requestRepaint();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNo.exiting) {
			return;
		}
		// Face i is cut by drawing the sheet shifted left by 6*i, so the 6x7 image shows sheet
		// columns 6*i to 6*i+5; for i = 3 that is x 18 to 23. Variant 0 takes row y 0 and variant
		// 1 takes row y 8.
		for (loopIndex = 0; loopIndex < 13; loopIndex++) {
			graphics = Board.cardImages[loopIndex][0].getGraphics();
			graphics.drawImage(cardSheet, (-6 * loopIndex), 0, Graphics.LEFT
					| Graphics.TOP);
			graphics = Board.cardImages[loopIndex][1].getGraphics();
			graphics
					.drawImage(cardSheet, (-6 * loopIndex), (-8), Graphics.LEFT
							| Graphics.TOP);
		}

		loadStep++;
		if (FenriNo.exiting) {
			return;
		}

		FenriNo.board.requestRepaint();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNo.exiting) {
			return;
		}

		if (!FenriNo.exiting) {
			FenriNo.helpAlert = new Alert("Help");
			FenriNo.helpAlert.setTimeout(Alert.FOREVER);
			FenriNo.helpAlert.setString(FenriNo.helpText);
		}

		loadStep++;
		if (FenriNo.exiting) {
			return;
		}

		FenriNo.board.requestRepaint();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNo.exiting) {
			return;
		}
		for (loopIndex = 0; loopIndex < 5; loopIndex++) {
			Board.backImages[loopIndex] = Image.createImage(14, 17);
		}
		// Back i comes from the 14x17 area at x 15*i, y 17; for i = 4 that is x 60.
		for (loopIndex = 0; loopIndex < 5; loopIndex++) {
			graphics = Board.backImages[loopIndex].getGraphics();
			graphics.drawImage(cardSheet, (-15 * loopIndex), (-17), Graphics.LEFT
					| Graphics.TOP);
		}

		loadStep++;
		if (FenriNo.exiting) {
			return;
		}

		FenriNo.board.requestRepaint();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNo.exiting) {
			return;
		}
		Board.emptyPileImage = Image.createImage(14, 17);
		graphics = Board.emptyPileImage.getGraphics();
		// The empty pile slot sits at x 75, right after the five backs (15*5).
		graphics.drawImage(cardSheet, -75, (-17), Graphics.LEFT | Graphics.TOP);

		loadStep++;
		if (FenriNo.exiting) {
			return;
		}

		FenriNo.board.requestRepaint();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNo.exiting) {
			return;
		}
		for (loopIndex = 0; loopIndex < 4; loopIndex++) {
			Board.suitImages[loopIndex] = Image.createImage(7, 7);
		}

		loadStep++;
		if (FenriNo.exiting) {
			return;
		}

		FenriNo.board.requestRepaint();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNo.exiting) {
			return;
		}
		// Suit mark i is the 7x7 area at x 8*i, y 35; suit 3 starts at x 24.
		for (loopIndex = 0; loopIndex < 4; loopIndex++) {
			graphics = Board.suitImages[loopIndex].getGraphics();
			graphics.drawImage(cardSheet, (-8 * loopIndex), (-35), Graphics.LEFT
					| Graphics.TOP);
		}

		loadStep++;
		if (FenriNo.exiting) {
			return;
		}

		FenriNo.board.requestRepaint();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNo.exiting) {
			return;
		}

		if (!FenriNo.exiting) {
			FenriNo.dealGroup = new ChoiceGroup("Deal", Choice.EXCLUSIVE);
			FenriNo.dealGroup.append("One card", null);
			FenriNo.dealGroup.append("Three cards", null);
			FenriNo.soundGroup = new ChoiceGroup("Sound", Choice.EXCLUSIVE);
			FenriNo.soundGroup.append("On", null);
			FenriNo.soundGroup.append("Off", null);
			FenriNo.configForm.addCommand(FenriNo.noneCommand);
			FenriNo.configForm.addCommand(FenriNo.backCommand);
			FenriNo.configForm.append(FenriNo.dealGroup);
			FenriNo.configForm.append(FenriNo.soundGroup);
			// Default selections: three-card deal and sound on.
			FenriNo.dealGroup.setSelectedIndex(1, true);
			FenriNo.soundGroup.setSelectedIndex(0, true);
		}

		loadStep++;
		if (FenriNo.exiting) {
			return;
		}

		FenriNo.board.requestRepaint();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNo.exiting) {
			return;
		}
		// The arrows share the suit row y 35, in the next slots after the four suit marks: arrow 0
		// at x 40 (8*5) and arrow 1 at x 32 (8*4).
		Board.scrollArrows[0] = Image.createImage(7, 7);
		graphics = Board.scrollArrows[0].getGraphics();
		graphics.drawImage(cardSheet, (-40), (-35), Graphics.LEFT | Graphics.TOP);

		loadStep++;
		if (FenriNo.exiting) {
			return;
		}

		FenriNo.board.requestRepaint();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNo.exiting) {
			return;
		}
		Board.scrollArrows[1] = Image.createImage(7, 7);
		graphics = Board.scrollArrows[1].getGraphics();
		graphics.drawImage(cardSheet, (-32), (-35), Graphics.LEFT | Graphics.TOP);

		loadStep++;
		if (FenriNo.exiting) {
			return;
		}

		FenriNo.board.requestRepaint();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNo.exiting) {
			return;
		}

		if (!FenriNo.exiting) {
			FenriNo.menuList.addCommand(FenriNo.noneCommand);
			FenriNo.menuList.addCommand(FenriNo.backCommand);
			FenriNo.menuList.append("Version", null);
			FenriNo.menuList.append("New Game", null);
			FenriNo.menuList.append("Configuration", null);
			FenriNo.menuList.append("Help", null);
		}

		Board.menuIcon = null;
		// Same retry loop as the sheet, used here for the menu icon that Board keeps.
		while (Board.menuIcon == null) {
			try {
				Board.menuIcon = Image
						.createImage("/PSo_Graphics/menu_icon.png");
			} catch (Exception e) {
			}
		}

		loadStep++;
		if (FenriNo.exiting) {
			return;
		}

		FenriNo.board.requestRepaint();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNo.exiting) {
			return;
		}
		// Marks every area dirty so the first game frame draws the whole board.
		Board.drawnFlags.reset();
		FenriNo.fullRepaints = 3;
		Board.gameStarted = true;
		// Enabling keys also starts TickTask's animation, which runs only while keysEnabled is
		// true.
		Board.keysEnabled = true;
		Board.savedKeysEnabled = true;
		if (FenriNo.exiting) {
			return;
		}
		Board.repaintPending = false;
		FenriNo.board.requestRepaint();
		// Drops the drawing context and the sheet; the sliced images already hold their own
		// pixels.
		graphics = null;
		cardSheet = null;
	}

	/**
	 * Draws the splash and intro images, then the progress bar: a 60x5 outline at (28,129) filled
	 * 4 pixels per finished step, so 8 of 15 steps fills 32 pixels.
	 */
	public static void paintSplash(Graphics g) {
		if (!FenriNo.exiting) {
			g.drawImage(Board.splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(Board.introImage, 5, 5, Graphics.LEFT | Graphics.TOP);
			g.setStrokeStyle(Graphics.SOLID);
			g.setGrayScale(0);
			g.drawRect(28, 129, 60, 5);
			g.fillRect(28, 129, (4 * loadStep), 5);

		}
	}
}
