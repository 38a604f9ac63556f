package FenriNo;

import javax.microedition.lcdui.AlertType;

/**
 * All working values are static fields shared by every method. No call may run while another is in
 * progress, or it will overwrite them.
 */
public class Rules {
    private static int index;
    private static int subIndex;
    private static int cursorType;
    private static int cursorRow;
    private static int cursorCol;
    private static int selType, selRow, selCol;
    private static int pickedCard, dirStep, pileIndex, stockIndex;
    private static int wasteIndex, targetRow, srcIndex, wasteCount;
    private static int needRank, needSuit, destRow, slot, slotRow;
    private static int destCheck, loopIndex;
    private static boolean moved;

    public static void deal() {
        FenriNo.runtime.gc();

        // clear the grids
        index = 0;
        // placed must be cleared before any drawRandomCard call, or the draw loop can find no free
        // card.
        while(index < Board.DECK_SIZE) {
            Board.cards[index].faceUp = false;
            Board.cards[index].selected = false;
            Board.cards[index].highlighted = false;
            Board.cards[index].placed = false;
            index ++;
        }

        index = 0;
        while(index < 24) {
            Board.stock[index] = Board.NO_CARD;
            Board.waste[index] = Board.NO_CARD;
            index ++;
        }

        index = 0;
        while(index < 13) {
            subIndex = 0;
            while(subIndex < 4) {
                Board.foundations[index][subIndex] = Board.NO_CARD;
                subIndex ++;
            }
            index ++;
        }

        index = 0;
        while(index < 19) {
            subIndex = 0;
            while(subIndex < 7) {
                Board.tableau[index][subIndex] = Board.NO_CARD;
                subIndex ++;
            }
            index ++;
        }

        // deal the tableau, top card of each column face up
        subIndex = 0;
        // Column n gets n + 1 cards: 1 + 2 + ... + 7 = 28. The 24 stock cards below make 52.
        while(subIndex < 7) {
            index = 0;
            while(index <= subIndex) {
                Board.tableau[index][subIndex] = drawRandomCard();
                index ++;
            }
            // After the inner loop, index is one past the last dealt row, so index - 1 is the top
            // card of this column.
            Board.cards[Board.tableau[index-1][subIndex]].faceUp = true;
            subIndex ++;
        }

        // all the rest get stacked in the stock
        index = 0;
        while(index < 24) {
            Board.stock[index] = drawRandomCard();
            index ++;
        }

        // reset game state
        Board.gameWon = false;
        Board.clearScreen = true;
        // checkWin sets this to false when the game is won.
        Board.winAlerted = true;
        // The game starts with the cursor on the top stock card at index 23.
        Board.cards[Board.stock[23]].selected = true;
        Board.cursor.kind = Board.KIND_STOCK;
        Board.cursor.offset = 23;
        Board.cursor.index = 0;
        Board.held.kind = -1;
        Board.held.offset = 0;
        Board.held.index = 0;
        Board.selectMode = 0;
        Board.maxVisible = 1;

        index = 0;
        while(index < 7) {
           subIndex = 0;
           while(subIndex < 2) {
              Board.tableauOffset[index][subIndex] = 0;
              Board.columnCollapsed[index][subIndex] = false;
              subIndex ++;
           }
           index ++;
        }

        Board.messageShown = true;
    }

    private static int drawRandomCard() {
        // The unsigned shift clears the sign bit so the remainder is never negative. A plain
        // negative nextInt() would give a negative index here.
        pickedCard = (FenriNo.random.nextInt()>>>1) % Board.DECK_SIZE;
        dirStep = (FenriNo.random.nextInt()>>>1) % 2;
        if(dirStep == 0) {
            dirStep = -1;
        }
        // Walks in one random direction to the next unplaced card. This only ends if some card is
        // still unplaced, so no more than DECK_SIZE draws may follow one clearing of the placed
        // flags.
        while(Board.cards[pickedCard].placed) {
            // Java's % keeps the sign, so stepping down from 0 would give -1. That one step is
            // wrapped by hand to 51; stepping up past the end wraps through the modulo.
            if(pickedCard == 0 && dirStep == -1) {
                pickedCard = 51;
            } else {
                pickedCard = (pickedCard + dirStep) % Board.DECK_SIZE;
            }
        }
        Board.cards[pickedCard].placed = true;

        return pickedCard;
    }

    public static void checkWin() {
        // Row 12 is the thirteenth card, so each full foundation has its King at row 12. The game
        // is won only when all four are full.
        if((Board.findTop(Board.KIND_FOUNDATION, 3) == 12) &&
        (Board.findTop(Board.KIND_FOUNDATION, 2) == 12) &&
        (Board.findTop(Board.KIND_FOUNDATION, 1) == 12) &&
        (Board.findTop(Board.KIND_FOUNDATION, 0) == 12)) {
           Board.markSelected(false);
           Board.gameWon = true;
           Board.winAlerted = false;
           Board.keysEnabled = false;

           // hide the cursor
           Board.cursor.kind = -1;
           Board.cursor.offset = 0;
           Board.cursor.index = 0;

           FenriNo.board.requestRepaint();
        }
    }

    public static void scrollColumn() {
       // A cursor on screen row 0 scrolls the column up; any other row scrolls it down.
       if(Board.cursor.offset == 0) {
            // scroll the column up
            Board.tableauOffset[Board.cursor.index][0] -= 10;

            if(Board.tableauOffset[Board.cursor.index][0] < 1) {
                Board.tableauOffset[Board.cursor.index][0] = 1;
            }

            Board.columnCollapsed[Board.cursor.index][1] = true;

            // Scrolling up stops at 1, and 1 is then turned into 0 with the collapsed flag
            // cleared. So an unscrolled column always has offset 0 and the flag false together.
            if(Board.tableauOffset[Board.cursor.index][0] == 1) {
                Board.tableauOffset[Board.cursor.index][0] --;
                Board.columnCollapsed[Board.cursor.index][0] = false;
                Board.markSelected(true);
            }
        } else {
            // scroll the column down
            if(!Board.columnCollapsed[Board.cursor.index][0]) {
                // The first step down adds one more than later steps. It makes up for the minus
                // one in the cursor-to-row conversion, which only applies once the column is
                // collapsed.
                Board.tableauOffset[Board.cursor.index][0] += 11;
                Board.columnCollapsed[Board.cursor.index][0] = true;
            } else {
                Board.tableauOffset[Board.cursor.index][0] += 10;
            }

            // cap the max tableau offset
            if(Board.tableauOffset[Board.cursor.index][0] + Board.TABLEAU_SPLIT_ROW -
            2 > Board.findTop(Board.KIND_TABLEAU, Board.cursor.index)) {
                Board.tableauOffset[Board.cursor.index][0] =
                Board.findTop(Board.KIND_TABLEAU, Board.cursor.index) - Board.TABLEAU_SPLIT_ROW +
                2;
            }

            // if maxed, turn off scrolling
            if(Board.tableauOffset[Board.cursor.index][0] + Board.TABLEAU_SPLIT_ROW -
            2 == Board.findTop(Board.KIND_TABLEAU, Board.cursor.index)) {
                Board.columnCollapsed[Board.cursor.index][1] = false;
                Board.markSelected(true);
            }
        }

        Board.drawnFlags.columnDirty[Board.cursor.index] = true;
    }

    public static void handleTap() {
       // lift up card(s) for move, set selection
       if(Board.cursor.kind == Board.KIND_TABLEAU) {
          // if tableau is in scrolling mode,
          // adjust offset so that cursor matches actual destination
          if(Board.columnCollapsed[Board.cursor.index][0]) {
             // In scrolling mode the screen row is shifted by the column's scroll offset less one.
             // Example: cursor at 3 with offset 11 selects pile row 13.
             targetRow = Board.cursor.offset + Board.tableauOffset[Board.cursor.index][0] -
             1;
          } else {
             targetRow = Board.cursor.offset;
          }

          // don't allow when pile is empty
          if(Board.tableau[0][Board.cursor.index] == Board.NO_CARD) {
             FenriNo.playAlert(AlertType.ALARM);

          // don't allow selection of face down cards
          } else if(!Board.cards[Board.tableau[targetRow][Board.cursor.index]].faceUp) {
             // only the top card can be flipped
             if(targetRow == Board.findTop(Board.KIND_TABLEAU, Board.cursor.index)) {
                // flip top cards
                Board.cards[Board.tableau[targetRow][Board.cursor.index]].faceUp = true;
                Board.drawnFlags.columnDirty[Board.cursor.index] = true;
             } else {

                FenriNo.playAlert(AlertType.ERROR);
             }

          // select move
          } else {

             // keep track of number of cards in move
             Board.selectMode = 0;

             // flag the selected cards
             pileIndex = targetRow;
             while(pileIndex <= Board.findTop(Board.KIND_TABLEAU, Board.cursor.index)) {
                Board.cards[Board.tableau[pileIndex][Board.cursor.index]].highlighted = true;
                Board.selectMode ++;
                pileIndex ++;
             }

             // set the selection data
             Board.held.kind = Board.KIND_TABLEAU;
             Board.held.offset = targetRow;
             Board.held.index = Board.cursor.index;
             Board.drawnFlags.columnDirty[Board.cursor.index] = true;
          }
       // pull a card from the stock if possible or return waste to stock
       } else if(Board.cursor.kind == Board.KIND_STOCK) {
          // cannot allow draw operation while other actions are in progress
          Board.markSelected(false);

          // where to read stock cards from
          srcIndex = Board.findTop(Board.KIND_STOCK, 0);
          // don't paste directly over existing waste cards
          wasteCount = Board.findTop(Board.KIND_WASTE, 0);

          if(Board.stock[0] != Board.NO_CARD) {
             // An empty waste's top lookup is used as slot 0 as it stands. A non-empty waste needs
             // one more so the first drawn card goes past its top.
             if(Board.waste[0] != Board.NO_CARD) {
                wasteCount ++;
             }
             // normal draw mode is 1
             Board.maxVisible = 1;
             // Draw-three takes fewer cards when the stock is short. srcIndex 1 means two cards
             // remain and 0 means one, so the loop never reads below stock[0].
             if(Board.drawThree && srcIndex >= 2) {
                Board.maxVisible = 3;
             } else if(Board.drawThree && srcIndex == 1) {
                Board.maxVisible = 2;
             }

             // top stock cards are always last in
             stockIndex = 0;
             while(stockIndex < Board.maxVisible) {
                // The highest stock index is the top, so stock is read downward. The first card
                // taken lands lowest in the waste. Example: top at 23, draw three, waste empty:
                // waste[0..2] get stock[23], stock[22] and stock[21].
                Board.waste[wasteCount + stockIndex] = Board.stock[srcIndex - stockIndex];
                Board.stock[srcIndex - stockIndex] = Board.NO_CARD;
                Board.cards[Board.waste[wasteCount + stockIndex]].faceUp = true;
                stockIndex ++;
             }
          } else if(Board.waste[0] != Board.NO_CARD) {
             // put waste back, top waste card becomes top stock card
             wasteIndex = wasteCount;
             stockIndex = 0;
             // Runs wasteCount + 1 times, because in this branch wasteCount was never incremented
             // and is the top waste index. Waste is read from the top down into stock from 0 up.
             // So waste[0] ends at the highest stock index, the end draws take from, and the cards
             // come back out in their first order.
             while(stockIndex <= wasteCount) {
                Board.stock[stockIndex] = Board.waste[wasteIndex];
                Board.waste[wasteIndex] = Board.NO_CARD;
                Board.cards[Board.stock[stockIndex]].faceUp = false;
                wasteIndex --;
                stockIndex ++;
             }
          } else {
             FenriNo.playAlert(AlertType.ERROR);
          }
          // move the cursor to the top of the stock
          Board.cursor.offset = Board.findTop(Board.KIND_STOCK, 0);
          Board.cursor.index = 0;
          Board.markSelected(true);
          Board.drawnFlags.stockDirty = true;
          Board.drawnFlags.wasteDirty = true;

       // lift up top card(s) for move
       } else if(Board.cursor.kind == Board.KIND_WASTE) {
          // don't allow when stack is empty
          if(Board.waste[0] == Board.NO_CARD) {
             FenriNo.playAlert(AlertType.ERROR);

          // select the card under the cursor
          } else {
             // In waste mode, the cursor offset is the waste index.
             Board.cards[Board.waste[Board.cursor.offset]].highlighted = true;
             Board.selectMode = 1;

             // set the selection data
             Board.held.kind = Board.KIND_WASTE;
             Board.held.offset = Board.cursor.offset;
             Board.held.index = 0;

             Board.drawnFlags.wasteDirty = true;
          }

       // raise up card(s) for move
       } else if(Board.cursor.kind == Board.KIND_FOUNDATION) {
          // don't allow when pile is empty
          if(Board.foundations[0][Board.cursor.index] == Board.NO_CARD) {
             FenriNo.playAlert(AlertType.ERROR);

          } else {
             // select the card
             Board.cards[Board.foundations[Board.cursor.offset][Board.cursor.index]].highlighted = true;
             Board.selectMode = 1;

             // set the selection data
             Board.held.kind = Board.KIND_FOUNDATION;
             Board.held.offset = Board.cursor.offset;
             Board.held.index = Board.cursor.index;
             Board.drawnFlags.suitDirty[Board.cursor.index] = true;
          }
       }
    }

    public static void handleMove() {
       cursorType = Board.cursor.kind;
       cursorRow = Board.cursor.offset;
       cursorCol = Board.cursor.index;
       selType = Board.held.kind;
       selRow = Board.held.offset;
       selCol = Board.held.index;

       // for tableau in scrolling mode, convert cursor offset to pile row
       if(Board.cursor.kind == Board.KIND_TABLEAU && Board.columnCollapsed[Board.cursor.index][0]) {
          cursorRow = Board.cursor.offset + Board.tableauOffset[Board.cursor.index][0] - 1;
       }

       // Unhilite if cursor is at same place as selection
       if((cursorType == selType) && (cursorRow == selRow) && (cursorCol == selCol)) {
          moved = false;

          // try to send selected card to foundations if single card
          if(selType != Board.KIND_FOUNDATION && Board.selectMode == 1) {
             if(selType == Board.KIND_TABLEAU) {
                needRank = Board.cards[Board.tableau[selRow][selCol]].rank - 1;
                needSuit = Board.cards[Board.tableau[selRow][selCol]].suit;
             } else {
                needRank = Board.cards[Board.waste[selRow]].rank - 1;
                needSuit = Board.cards[Board.waste[selRow]].suit;
             }

             // Ace goes into first empty foundation slot
             if(needRank == -1) {
                slot = 0;
                moved = false;
                slotRow = 0;

                while(slot <= 3 && !moved) {
                   if(Board.foundations[slotRow][slot] == Board.NO_CARD) {
                      moved = true;
                   } else {
                      slot ++;
                   }
                }

             // non-Ace goes into matching rank/suite
             } else {
                slot = 0;
                moved = false;

                while(slot <= 3 && !moved) {
                   slotRow = Board.findTop(Board.KIND_FOUNDATION, slot);
                   // Checking for NO_CARD first skips empty foundations, since their top lookup
                   // lands on an empty row 0.
                   if(Board.foundations[slotRow][slot] != Board.NO_CARD && Board.cards[Board.foundations[slotRow][slot]].rank == needRank &&
                   Board.cards[Board.foundations[slotRow][slot]].suit == needSuit) {
                      moved = true;
                   }
                   if(!moved) {
                      slot ++;
                   }
                }

                // Moves from the matched top card to the empty row above it. This only has meaning
                // when moved is true.
                slotRow ++;
             }
          }

          // unhilite the hilited pile
          if(selType == Board.KIND_TABLEAU) {
             // selectMode counts the highlighted run from selRow, so this clears exactly the cards
             // flagged in handleTap.
             destRow = selRow;
             while(destRow < selRow + Board.selectMode) {
                Board.cards[Board.tableau[destRow][selCol]].highlighted = false;
                destRow ++;
             }
             Board.drawnFlags.columnDirty[selCol] = true;
          } else if(selType == Board.KIND_FOUNDATION) {
             Board.cards[Board.foundations[selRow][selCol]].highlighted = false;
             Board.drawnFlags.suitDirty[selCol] = true;
          } else if(selType == Board.KIND_WASTE){
             Board.cards[Board.waste[selRow]].highlighted = false;
             Board.drawnFlags.wasteDirty = true;
          }

          // unset the selection data
          Board.held.kind = -1;
          Board.held.offset = 0;
          Board.held.index = 0;
          Board.selectMode = 0;

          if(moved) {
             // no moves possible while we are flipping tableau cards
             Board.markSelected(false);

             // foundation card
             if(selType == Board.KIND_TABLEAU) {
                // move the tableau card onto the foundation
                Board.foundations[slotRow][slot] = Board.tableau[selRow][selCol];
                Board.tableau[selRow][selCol] = Board.NO_CARD;
                // cursorCol equals selCol here, since this branch needs the cursor on the
                // selection.
                Board.refreshColumn(cursorCol);
                Board.cursor.offset = Board.findTop(Board.KIND_TABLEAU, cursorCol);
                // The cursor row is kept within COLUMN_CARD_LIMIT even when the pile is taller.
                if(Board.cursor.offset > Board.COLUMN_CARD_LIMIT) {
                   Board.cursor.offset = Board.COLUMN_CARD_LIMIT;
                }
             } else if(selType == Board.KIND_WASTE) {
                // move the waste card onto the foundation
                Board.foundations[slotRow][slot] = Board.waste[selRow];
                Board.waste[selRow] = Board.NO_CARD;
                // Taking a card off the waste shrinks the visible fan by one, but never below one
                // card.
                if(Board.maxVisible >= 2){
                   Board.maxVisible--;
                }
                Board.cursor.offset = Board.findTop(Board.KIND_WASTE, 0);
             }

             Board.markSelected(true);
             Board.drawnFlags.suitDirty[slot] = true;
          }

       // same tableau column: deselect and reject the move
       } else if(cursorType == Board.KIND_TABLEAU && selType == Board.KIND_TABLEAU && cursorCol == selCol) {
          // unhilite anyway
          if(Board.tableau[cursorRow][cursorCol] != Board.NO_CARD &&
          (Board.cards[Board.tableau[cursorRow][cursorCol]].highlighted)) {
             destRow = selRow;
             while(destRow < selRow + Board.selectMode) {
                Board.cards[Board.tableau[destRow][selCol]].highlighted = false;
                destRow ++;
             }
             Board.drawnFlags.columnDirty[selCol] = true;
             Board.held.kind = -1;
             Board.held.offset = 0;
             Board.held.index = 0;
             Board.selectMode = 0;
          }

          FenriNo.playAlert(AlertType.ERROR);

       // stock and waste cannot receive cards
       } else if(cursorType == Board.KIND_STOCK || cursorType == Board.KIND_WASTE) {
          FenriNo.playAlert(AlertType.ERROR);

       // first foundations
       } else if(cursorType == Board.KIND_FOUNDATION) {
          // Foundations take one card at a time. A multi-card tableau run is rejected here.
          if(Board.selectMode > 1) {
             FenriNo.playAlert(AlertType.ERROR);
          // move at most one card from waste to foundations at a time
          } else if(selType == Board.KIND_WASTE) {
             // find [Rank] and [Suit] required for card on top of waste pile
             needRank = Board.cards[Board.waste[selRow]].rank - 1;
             needSuit = Board.cards[Board.waste[selRow]].suit;
             moved = false;

             // fill in from Ace
             if(needRank == -1) {
                if(Board.foundations[0][cursorCol] == Board.NO_CARD) {
                   moved = true;
                   destRow = 0;
                }

             // continue the suit
             } else {
                // Row 0 tells whether the foundation is empty. The rank and suit test reads
                // cursorRow, so the cursor must be on that foundation's top card for the test to
                // see it.
                if(Board.foundations[0][cursorCol] != Board.NO_CARD &&
                Board.cards[Board.foundations[cursorRow][cursorCol]].rank == needRank &&
                Board.cards[Board.foundations[cursorRow][cursorCol]].suit == needSuit) {
                   moved = true;
                   // The card goes to the row just above the matched card.
                   destRow = cursorRow + 1;
                }
             }

             if(!moved) {
                FenriNo.playAlert(AlertType.ERROR);
             } else {
                // move the card
                Board.cards[Board.waste[selRow]].highlighted = false;

                // unset the selection data
                Board.held.kind = -1;
                Board.held.offset = 0;
                Board.held.index = 0;
                Board.selectMode = 0;

                // no moves possible while we are flipping tableau cards
                Board.markSelected(false);

                // move the card
                Board.foundations[destRow][cursorCol] = Board.waste[selRow];
                Board.waste[selRow] = Board.NO_CARD;

                // move the cursor
                Board.cursor.offset = destRow;

                // restore move capability
                Board.markSelected(true);

                if(Board.maxVisible >= 2) {
                   Board.maxVisible --;
                }

                Board.drawnFlags.suitDirty[cursorCol] = true;
                Board.drawnFlags.wasteDirty = true;
             }

          // move at most one card from tableau to foundations at a time
          } else if(selType == Board.KIND_TABLEAU) {
             // find [Rank] and [Suit] required for card on top of foundation pile
             needRank = Board.cards[Board.tableau[selRow][selCol]].rank - 1;
             needSuit = Board.cards[Board.tableau[selRow][selCol]].suit;
             moved = false;

             // fill in from Ace
             if(needRank == -1) {
                if(Board.foundations[0][cursorCol] == Board.NO_CARD) {
                   moved = true;
                   destRow = 0;
                }

             // continue the suit
             } else {
                if(Board.foundations[0][cursorCol] != Board.NO_CARD &&
                Board.cards[Board.foundations[cursorRow][cursorCol]].rank == needRank &&
                Board.cards[Board.foundations[cursorRow][cursorCol]].suit == needSuit) {
                   moved = true;
                   destRow = cursorRow + 1;
                }
             }

             if(!moved) {
                FenriNo.playAlert(AlertType.ERROR);
             } else {
                // move the card
                Board.cards[Board.tableau[selRow][selCol]].highlighted = false;

                // unset the selection data
                Board.held.kind = -1;
                Board.held.offset = 0;
                Board.held.index = 0;
                Board.selectMode = 0;

                // no moves possible while we are flipping tableau cards
                Board.markSelected(false);

                // move the card
                Board.foundations[destRow][cursorCol] = Board.tableau[selRow][selCol];
                Board.tableau[selRow][selCol] = Board.NO_CARD;

                // move the cursor
                Board.cursor.offset = destRow;

                // restore move capability
                Board.markSelected(true);

                Board.refreshColumn(selCol);

                // set the suit dirty
                Board.drawnFlags.suitDirty[cursorCol] = true;
                Board.drawnFlags.columnDirty[selCol] = true;
             }

          } else if(selType == Board.KIND_FOUNDATION) {
             // no foundation swaps allowed
             FenriNo.playAlert(AlertType.ERROR);
          }

       // third section, tableaus
       } else if(cursorType == Board.KIND_TABLEAU) {
          // can only go onto top of a card pile
          if(cursorRow == Board.findTop(Board.KIND_TABLEAU, cursorCol)) {
             // a face down top card cannot receive cards
             if(Board.tableau[cursorRow][cursorCol] != Board.NO_CARD &&
             !Board.cards[Board.tableau[cursorRow][cursorCol]].faceUp) {
                FenriNo.playAlert(AlertType.ERROR);
                return;
             }

             // foundation to tableau
             if(selType == Board.KIND_FOUNDATION) {
                // find [Rank] and [Suit] required for card on target pile
                needRank = Board.cards[Board.foundations[selRow][selCol]].rank + 1;
                needSuit = Board.cards[Board.foundations[selRow][selCol]].suit;
                moved = false;

                // start pile with King
                if(needRank == 13) {
                   if(Board.tableau[0][cursorCol] == Board.NO_CARD) {
                      moved = true;
                      destRow = 0;
                   }

                // continue in descending order with alternate colors
                } else {
                   // Ranks must descend by one and colours must alternate: suits 0-1 are one
                   // colour and 2-3 the other.
                   if(Board.tableau[0][cursorCol] != Board.NO_CARD &&
                   Board.cards[Board.tableau[cursorRow][cursorCol]].rank == needRank &&
                   (Board.cards[Board.tableau[cursorRow][cursorCol]].suit <= 1 && needSuit >= 2 ||
                   Board.cards[Board.tableau[cursorRow][cursorCol]].suit >= 2 && needSuit <= 1)) {
                      moved = true;
                      destRow = cursorRow + 1;
                   }
                }

                if(!moved) {
                   FenriNo.playAlert(AlertType.ERROR);
                } else {
                   // move the card
                   Board.cards[Board.foundations[selRow][selCol]].highlighted = false;

                   // unset the selection data
                   Board.held.kind = -1;
                   Board.held.offset = 0;
                   Board.held.index = 0;
                   Board.selectMode = 0;

                   // no moves possible while we are flipping tableau cards
                   Board.markSelected(false);

                   // move the card
                   Board.tableau[destRow][cursorCol] = Board.foundations[selRow][selCol];
                   Board.foundations[selRow][selCol] = Board.NO_CARD;

                   Board.refreshColumn(cursorCol);

                   // move the cursor
                   Board.cursor.offset = Board.findTop(Board.KIND_TABLEAU, cursorCol);
                   if(Board.cursor.offset > Board.COLUMN_CARD_LIMIT) {
                      Board.cursor.offset = Board.COLUMN_CARD_LIMIT;
                   }

                   // restore move capability
                   Board.markSelected(true);

                   // set the suit dirty
                   Board.drawnFlags.suitDirty[selCol] = true;
                   Board.drawnFlags.columnDirty[cursorCol] = true;
                }
             }

             // waste to tableau
             if(selType == Board.KIND_WASTE) {
                // find [Rank] and [Suit] required for card on target pile
                needRank = Board.cards[Board.waste[selRow]].rank + 1;
                needSuit = Board.cards[Board.waste[selRow]].suit;
                moved = false;

                // start pile with King
                if(needRank == 13) {
                   if(Board.tableau[0][cursorCol] == Board.NO_CARD) {
                      moved = true;
                      destRow = 0;
                   }

                // continue in descending order with alternate colors
                } else {
                   if(Board.tableau[0][cursorCol] != Board.NO_CARD &&
                   Board.cards[Board.tableau[cursorRow][cursorCol]].rank == needRank &&
                   (Board.cards[Board.tableau[cursorRow][cursorCol]].suit <= 1 && needSuit >= 2 ||
                   Board.cards[Board.tableau[cursorRow][cursorCol]].suit >= 2 && needSuit <= 1)) {
                      moved = true;
                      destRow = cursorRow + 1;
                   }
                }

                if(!moved) {
                   FenriNo.playAlert(AlertType.ERROR);
                } else {
                   // move the card
                   Board.cards[Board.waste[selRow]].highlighted = false;

                   // unset the selection data
                   Board.held.kind = -1;
                   Board.held.offset = 0;
                   Board.held.index = 0;
                   Board.selectMode = 0;

                   // no moves possible while we are flipping tableau cards
                   Board.markSelected(false);

                   // move the card
                   Board.tableau[destRow][cursorCol] = Board.waste[selRow];
                   Board.waste[selRow] = Board.NO_CARD;

                   Board.refreshColumn(cursorCol);

                   // move the cursor
                   Board.cursor.offset = Board.findTop(Board.KIND_TABLEAU, cursorCol);
                   if(Board.cursor.offset > Board.COLUMN_CARD_LIMIT) {
                      Board.cursor.offset = Board.COLUMN_CARD_LIMIT;
                   }

                   // restore move capability
                   Board.markSelected(true);

                   if(Board.maxVisible >= 2) {
                      Board.maxVisible --;
                   }

                   Board.drawnFlags.wasteDirty = true;
                   Board.drawnFlags.columnDirty[cursorCol] = true;
                }
             }

             // tableau to tableau
             if(selType == Board.KIND_TABLEAU) {
                // find [Rank] and [Suit] required for card on target pile
                needRank = Board.cards[Board.tableau[selRow][selCol]].rank + 1;
                needSuit = Board.cards[Board.tableau[selRow][selCol]].suit;
                moved = false;

                // start pile with King
                if(needRank == 13) {
                   if(Board.tableau[0][cursorCol] == Board.NO_CARD) {
                      moved = true;
                      destRow = 0;
                   }

                // continue in descending order with alternate colors
                } else {
                   if(Board.tableau[0][cursorCol] != Board.NO_CARD &&
                   Board.cards[Board.tableau[cursorRow][cursorCol]].rank == needRank &&
                   (Board.cards[Board.tableau[cursorRow][cursorCol]].suit <= 1 && needSuit >= 2 ||
                   Board.cards[Board.tableau[cursorRow][cursorCol]].suit >= 2 && needSuit <= 1)) {
                      moved = true;
                      destRow = cursorRow + 1;
                   }
                }

                if(moved) {
                   // unhover the multi moved cards
                   loopIndex = selRow;
                   while(loopIndex < selRow + Board.selectMode) {
                      Board.cards[Board.tableau[loopIndex][selCol]].highlighted = false;
                      loopIndex ++;
                   }

                   // no moves possible while we are flipping tableau cards
                   Board.markSelected(false);

                   // move the cards
                   loopIndex = selRow;
                   // Copies the run bottom first, so the order is kept. destRow ends one past the
                   // new top.
                   while(loopIndex < selRow + Board.selectMode) {
                      Board.tableau[destRow][cursorCol] = Board.tableau[loopIndex][selCol];
                      Board.tableau[loopIndex][selCol] = Board.NO_CARD;
                      destRow ++;
                      loopIndex ++;
                   }

                   // Both columns changed length, so both are refreshed before the cursor reads
                   // the new top.
                   Board.refreshColumn(cursorCol);
                   Board.refreshColumn(selCol);

                   // move the cursor
                   Board.cursor.offset = Board.findTop(Board.KIND_TABLEAU, cursorCol);
                   if(Board.cursor.offset > Board.COLUMN_CARD_LIMIT) {
                      Board.cursor.offset = Board.COLUMN_CARD_LIMIT;
                   }

                   // restore move capability
                   Board.markSelected(true);

                   // unset the selection data
                   Board.held.kind = -1;
                   Board.held.offset = 0;
                   Board.held.index = 0;
                   Board.selectMode = 0;

                   // set the columns dirty
                   Board.drawnFlags.columnDirty[selCol] = true;
                   Board.drawnFlags.columnDirty[cursorCol] = true;
                } else {
                   FenriNo.playAlert(AlertType.ERROR);
                }
             }

          // only the top of a pile can receive cards
          } else {
             FenriNo.playAlert(AlertType.ERROR);
          }
       }

       // Runs after every path except the early return on a face-down target, including rejected
       // moves.
       checkWin();
    }
}
