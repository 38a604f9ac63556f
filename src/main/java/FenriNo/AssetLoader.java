package FenriNo;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AssetLoader implements Runnable {
	private static int loadStep = 0;
	private static int loopIndex;
	public static Image cardSheet;
	public static Graphics graphics;

	public AssetLoader() {
		loadStep = 0;
	}

	public void run() {
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
		}
		SolitaireCanvas.cardFaces = new Image[13][2];
		SolitaireCanvas.suitIcons = new Image[4];
		SolitaireCanvas.cardBackImages = new Image[5];
		SolitaireCanvas.pileIcons = new Image[2];

		loadStep++;
		if (FenriNoMidlet.exiting) {
			return;
		}

		FenriNoMidlet.board.refresh();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNoMidlet.exiting) {
			return;
		}
		if (!FenriNoMidlet.exiting) {
			FenriNoMidlet.helpAlert = new Alert("Version");
			FenriNoMidlet.helpAlert.setTimeout(Alert.FOREVER);
			FenriNoMidlet.helpAlert.setString("FenriNo (TM) \nv7.0.0\nby CardWorks (TM)");
		}

		loadStep++;
		if (FenriNoMidlet.exiting) {
			return;
		}

		FenriNoMidlet.board.refresh();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNoMidlet.exiting) {
			return;
		}
		cardSheet = null;
		while (cardSheet == null) {
			try {
				cardSheet = Image.createImage("/PSo_Graphics/gg.png");
			} catch (Exception e) {
			}
		}

		loadStep++;
		loadStep++;
		if (FenriNoMidlet.exiting) {
			return;
		}

		FenriNoMidlet.board.refresh();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNoMidlet.exiting) {
			return;
		}
		for (loopIndex = 0; loopIndex < 13; loopIndex++) {
			SolitaireCanvas.cardFaces[loopIndex][0] = Image.createImage(6, 7);
			SolitaireCanvas.cardFaces[loopIndex][1] = Image.createImage(6, 7);
		}

		loadStep++;
		if (FenriNoMidlet.exiting) {
			return;
		}

		FenriNoMidlet.board.refresh();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNoMidlet.exiting) {
			return;
		}
		for (loopIndex = 0; loopIndex < 13; loopIndex++) {
			graphics = SolitaireCanvas.cardFaces[loopIndex][0].getGraphics();
			graphics.drawImage(cardSheet, (-6 * loopIndex), 0, Graphics.LEFT
					| Graphics.TOP);
			graphics = SolitaireCanvas.cardFaces[loopIndex][1].getGraphics();
			graphics
					.drawImage(cardSheet, (-6 * loopIndex), (-8), Graphics.LEFT
							| Graphics.TOP);
		}

		loadStep++;
		if (FenriNoMidlet.exiting) {
			return;
		}

		FenriNoMidlet.board.refresh();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNoMidlet.exiting) {
			return;
		}

		if (!FenriNoMidlet.exiting) {
			FenriNoMidlet.aboutAlert = new Alert("Help");
			FenriNoMidlet.aboutAlert.setTimeout(Alert.FOREVER);
			FenriNoMidlet.aboutAlert.setString("Welcome to FenriNo!\n\n"
					+ "FenriNo is played with the standard Solitaire rules.\n\n"
					+ "The position of the cursor is indicated by a flashing dotted card outline.  "
					+ "You move the cursor to different card positions by using the arrow keys.\n\n"
					+ "The send key is used to select and place cards.  Cards that have been selected "
					+ "will flash.  To unselect a card, simply move the cursor back to the selected "
					+ "card and press send again.\n\n"
					+ "To select multiple cards in a stack, move the cursor to the highest desired "
					+ "card and press send.  This will select the entire series.\n\n"
					+ "You may also double-click (press send twice) on a card to automatically place it "
					+ "in the suit stacks.\n\n"
					+ "If a stack grows larger than will fit on the screen, scroll arrows will appear.  "
					+ "You can view and/or select any region of a large stack by using "
					+ "the scroll arrows.\n\n" + "Good Luck!\n\n" + "For support email support@cardworks.example");
		}

		loadStep++;
		if (FenriNoMidlet.exiting) {
			return;
		}

		FenriNoMidlet.board.refresh();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNoMidlet.exiting) {
			return;
		}
		for (loopIndex = 0; loopIndex < 5; loopIndex++) {
			SolitaireCanvas.cardBackImages[loopIndex] = Image.createImage(14, 17);
		}
		for (loopIndex = 0; loopIndex < 5; loopIndex++) {
			graphics = SolitaireCanvas.cardBackImages[loopIndex].getGraphics();
			graphics.drawImage(cardSheet, (-15 * loopIndex), (-17), Graphics.LEFT
					| Graphics.TOP);
		}

		loadStep++;
		if (FenriNoMidlet.exiting) {
			return;
		}

		FenriNoMidlet.board.refresh();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNoMidlet.exiting) {
			return;
		}
		SolitaireCanvas.emptySlotImage = Image.createImage(14, 17);
		graphics = SolitaireCanvas.emptySlotImage.getGraphics();
		graphics.drawImage(cardSheet, -75, (-17), Graphics.LEFT | Graphics.TOP);

		loadStep++;
		if (FenriNoMidlet.exiting) {
			return;
		}

		FenriNoMidlet.board.refresh();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNoMidlet.exiting) {
			return;
		}
		for (loopIndex = 0; loopIndex < 4; loopIndex++) {
			SolitaireCanvas.suitIcons[loopIndex] = Image.createImage(7, 7);
		}

		loadStep++;
		if (FenriNoMidlet.exiting) {
			return;
		}

		FenriNoMidlet.board.refresh();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNoMidlet.exiting) {
			return;
		}
		for (loopIndex = 0; loopIndex < 4; loopIndex++) {
			graphics = SolitaireCanvas.suitIcons[loopIndex].getGraphics();
			graphics.drawImage(cardSheet, (-8 * loopIndex), (-35), Graphics.LEFT
					| Graphics.TOP);
		}

		loadStep++;
		if (FenriNoMidlet.exiting) {
			return;
		}

		FenriNoMidlet.board.refresh();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNoMidlet.exiting) {
			return;
		}

		if (!FenriNoMidlet.exiting) {
			FenriNoMidlet.styleGroup = new ChoiceGroup("Deal", Choice.EXCLUSIVE);
			FenriNoMidlet.styleGroup.append("One card", null);
			FenriNoMidlet.styleGroup.append("Three cards", null);
			FenriNoMidlet.soundGroup = new ChoiceGroup("Sound", Choice.EXCLUSIVE);
			FenriNoMidlet.soundGroup.append("On", null);
			FenriNoMidlet.soundGroup.append("Off", null);
			FenriNoMidlet.configForm.addCommand(FenriNoMidlet.noneCommand);
			FenriNoMidlet.configForm.addCommand(FenriNoMidlet.backCommand);
			FenriNoMidlet.configForm.append(FenriNoMidlet.styleGroup);
			FenriNoMidlet.configForm.append(FenriNoMidlet.soundGroup);
			FenriNoMidlet.styleGroup.setSelectedIndex(1, true);
			FenriNoMidlet.soundGroup.setSelectedIndex(0, true);
		}

		loadStep++;
		if (FenriNoMidlet.exiting) {
			return;
		}

		FenriNoMidlet.board.refresh();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNoMidlet.exiting) {
			return;
		}
		SolitaireCanvas.pileIcons[0] = Image.createImage(7, 7);
		graphics = SolitaireCanvas.pileIcons[0].getGraphics();
		graphics.drawImage(cardSheet, (-40), (-35), Graphics.LEFT | Graphics.TOP);

		loadStep++;
		if (FenriNoMidlet.exiting) {
			return;
		}

		FenriNoMidlet.board.refresh();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNoMidlet.exiting) {
			return;
		}
		SolitaireCanvas.pileIcons[1] = Image.createImage(7, 7);
		graphics = SolitaireCanvas.pileIcons[1].getGraphics();
		graphics.drawImage(cardSheet, (-32), (-35), Graphics.LEFT | Graphics.TOP);

		loadStep++;
		if (FenriNoMidlet.exiting) {
			return;
		}

		FenriNoMidlet.board.refresh();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNoMidlet.exiting) {
			return;
		}

		if (!FenriNoMidlet.exiting) {
			FenriNoMidlet.menuList.addCommand(FenriNoMidlet.noneCommand);
			FenriNoMidlet.menuList.addCommand(FenriNoMidlet.backCommand);
			FenriNoMidlet.menuList.append("Version", null);
			FenriNoMidlet.menuList.append("New Game", null);
			FenriNoMidlet.menuList.append("Configuration", null);
			FenriNoMidlet.menuList.append("Help", null);
		}

		SolitaireCanvas.titleImage = null;
		while (SolitaireCanvas.titleImage == null) {
			try {
				SolitaireCanvas.titleImage = Image
						.createImage("/PSo_Graphics/menu_icon.png");
			} catch (Exception e) {
			}
		}

		loadStep++;
		if (FenriNoMidlet.exiting) {
			return;
		}

		FenriNoMidlet.board.refresh();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (FenriNoMidlet.exiting) {
			return;
		}
		SolitaireCanvas.dirtyPrevious.reset();
		FenriNoMidlet.spareCount = 3;
		SolitaireCanvas.gameStarted = true;
		SolitaireCanvas.pendingSelect = true;
		SolitaireCanvas.savedSelect = true;
		if (FenriNoMidlet.exiting) {
			return;
		}
		SolitaireCanvas.repaintQueued = false;
		FenriNoMidlet.board.refresh();
		graphics = null;
		cardSheet = null;
	}

	public static void paintSplash(Graphics g) {
		if (!FenriNoMidlet.exiting) {
			g.drawImage(SolitaireCanvas.menuImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(SolitaireCanvas.helpImage, 5, 5, Graphics.LEFT | Graphics.TOP);
			g.setStrokeStyle(Graphics.SOLID);
			g.setGrayScale(0);
			g.drawRect(28, 129, 60, 5);
			g.fillRect(28, 129, (4 * loadStep), 5);

		}
	}
}
