package FenriNo;

import javax.microedition.lcdui.AlertType;

public class Rules {
    private static int index;
    private static int subIndex;
    private static int prevType;
    private static int prevRow;
    private static int prevCol;
    private static int selType, selRow, selCol;
    private static int pickedCard, dirStep, pileIndex, stockIndex;
    private static int wasteIndex, targetRow, srcIndex, wasteCount;
    private static int needRank, needSuit, destRow, slot, destCol;
    private static int destCheck, loopIndex;
    private static boolean moved;

    public static void deal() {
        FenriNo_2.runtime.gc();

        // clear the grids
        index = 0;
        while(index < 52) {
            Board.cards[index].faceUp = false;
            Board.cards[index].selected = false;
            Board.cards[index].highlighted = false;
            Board.cards[index].placed = false;
            index ++;
        }

        index = 0;
        while(index < 24) {
            Board.stockPiles[index] = -1;
            Board.wastePiles[index] = -1;
            index ++;
        }

        index = 0;
        while(index < 13) {
            subIndex = 0;
            while(subIndex < 4) {
                Board.foundationPiles[index][subIndex] = -1;
                subIndex ++;
            }
            index ++;
        }

        index = 0;
        while(index < 19) {
            subIndex = 0;
            while(subIndex < 7) {
                Board.tableauPiles[index][subIndex] = -1;
                subIndex ++;
            }
            index ++;
        }

        // deal the tableau, top card of each column face up
        subIndex = 0;
        while(subIndex < 7) {
            index = 0;
            while(index <= subIndex) {
                Board.tableauPiles[index][subIndex] = drawRandomCard();
                index ++;
            }
            Board.cards[Board.tableauPiles[index-1][subIndex]].faceUp = true;
            subIndex ++;
        }

        // all the rest get stacked in the stock
        index = 0;
        while(index < 24) {
            Board.stockPiles[index] = drawRandomCard();
            index ++;
        }

        // reset game state
        Board.winShown = false;
        Board.winAlertDone = true;
        Board.cards[Board.stockPiles[23]].selected = true;
        Board.cursor.kind = 0;
        Board.cursor.offset = 23;
        Board.cursor.index = 0;
        Board.selection.kind = -1;
        Board.selection.offset = 0;
        Board.selection.index = 0;
        Board.drawCount = 0;
        Board.visibleCount = 1;

        index = 0;
        while(index < 7) {
           subIndex = 0;
           while(subIndex < 2) {
              Board.tableauStart[index][subIndex] = 0;
              Board.tableauFlags[index][subIndex] = false;
              subIndex ++;
           }
           index ++;
        }

        Board.messageShown = true;
    }

    private static int drawRandomCard() {
        pickedCard = (FenriNo_2.random.nextInt()>>>1) % 52;
        dirStep = (FenriNo_2.random.nextInt()>>>1) % 2;
        if(dirStep == 0) {
            dirStep = -1;
        }
        while(Board.cards[pickedCard].placed) {
            if(pickedCard == 0 && dirStep == -1) {
                pickedCard = 51;
            } else {
                pickedCard = (pickedCard + dirStep) % 52;
            }
        }
        Board.cards[pickedCard].placed = true;

        return pickedCard;
    }

    public static void checkWin() {
        if((Board.slotIndex(2, 3) == 12) &&
        (Board.slotIndex(2, 2) == 12) &&
        (Board.slotIndex(2, 1) == 12) &&
        (Board.slotIndex(2, 0) == 12)) {
           Board.setBusy(false);
           Board.winShown = true;
           Board.winAlertDone = false;
           Board.pendingSelect = false;

           // hide the cursor
           Board.cursor.kind = -1;
           Board.cursor.offset = 0;
           Board.cursor.index = 0;

           FenriNo_2.board.onWin();
        }
    }

    public static void drawFromStock() {
       if(Board.cursor.offset == 0) {
            // scroll the column up
            Board.tableauStart[Board.cursor.index][0] -= 10;

            if(Board.tableauStart[Board.cursor.index][0] < 1) {
                Board.tableauStart[Board.cursor.index][0] = 1;
            }

            Board.tableauFlags[Board.cursor.index][1] = true;

            if(Board.tableauStart[Board.cursor.index][0] == 1) {
                Board.tableauStart[Board.cursor.index][0] --;
                Board.tableauFlags[Board.cursor.index][0] = false;
                Board.setBusy(true);
            }
        } else {
            // scroll the column down
            if(!Board.tableauFlags[Board.cursor.index][0]) {
                Board.tableauStart[Board.cursor.index][0] += 11;
                Board.tableauFlags[Board.cursor.index][0] = true;
            } else {
                Board.tableauStart[Board.cursor.index][0] += 10;
            }

            // cap the max tableau offset
            if(Board.tableauStart[Board.cursor.index][0] + 12 -
            2 > Board.slotIndex(3, Board.cursor.index)) {
                Board.tableauStart[Board.cursor.index][0] =
                Board.slotIndex(3, Board.cursor.index) - 12 +
                2;
            }

            // if maxed, turn off scrolling
            if(Board.tableauStart[Board.cursor.index][0] + 12 -
            2 == Board.slotIndex(3, Board.cursor.index)) {
                Board.tableauFlags[Board.cursor.index][1] = false;
                Board.setBusy(true);
            }
        }

        Board.dirty.columnDirty[Board.cursor.index] = true;
    }

    public static void handleTap() {
       // lift up card(s) for move, set selection
       if(Board.cursor.kind == 3) {
          // if tableau is in scrolling mode,
          // adjust offset so that cursor matches actual destination
          if(Board.tableauFlags[Board.cursor.index][0]) {
             targetRow = Board.cursor.offset + Board.tableauStart[Board.cursor.index][0] -
             1;
          } else {
             targetRow = Board.cursor.offset;
          }

          // don't allow when pile is empty
          if(Board.tableauPiles[0][Board.cursor.index] == -1) {
             FenriNo_2.playAlert(AlertType.ALARM);

          // don't allow selection of face down cards
          } else if(!Board.cards[Board.tableauPiles[targetRow][Board.cursor.index]].faceUp) {
             // only the top card can be flipped
             if(targetRow == Board.slotIndex(3, Board.cursor.index)) {
                // flip top cards
                Board.cards[Board.tableauPiles[targetRow][Board.cursor.index]].faceUp = true;
                Board.dirty.columnDirty[Board.cursor.index] = true;
             } else {

                FenriNo_2.playAlert(AlertType.ERROR);
             }

          // select move
          } else {

             // keep track of number of cards in move
             Board.drawCount = 0;

             // flag the selected cards
             pileIndex = targetRow;
             while(pileIndex <= Board.slotIndex(3, Board.cursor.index)) {
                Board.cards[Board.tableauPiles[pileIndex][Board.cursor.index]].highlighted = true;
                Board.drawCount ++;
                pileIndex ++;
             }

             // set the selection data
             Board.selection.kind = 3;
             Board.selection.offset = targetRow;
             Board.selection.index = Board.cursor.index;
             Board.dirty.columnDirty[Board.cursor.index] = true;
          }
       // pull a card from the stock if possible or return waste to stock
       } else if(Board.cursor.kind == 0) {
          // cannot allow draw operation while other actions are in progress
          Board.setBusy(false);

          // where to read stock cards from
          srcIndex = Board.slotIndex(0, 0);
          // don't paste directly over existing waste cards
          wasteCount = Board.slotIndex(1, 0);

          if(Board.stockPiles[0] != -1) {
             if(Board.wastePiles[0] != -1) {
                wasteCount ++;
             }
             // normal draw mode is 1
             Board.visibleCount = 1;
             if(Board.soundEnabled && srcIndex >= 2) {
                Board.visibleCount = 3;
             } else if(Board.soundEnabled && srcIndex == 1) {
                Board.visibleCount = 2;
             }

             // top stock cards are always last in
             stockIndex = 0;
             while(stockIndex < Board.visibleCount) {
                Board.wastePiles[wasteCount + stockIndex] = Board.stockPiles[srcIndex - stockIndex];
                Board.stockPiles[srcIndex - stockIndex] = -1;
                Board.cards[Board.wastePiles[wasteCount + stockIndex]].faceUp = true;
                stockIndex ++;
             }
          } else if(Board.wastePiles[0] != -1) {
             // put waste back, top waste card becomes top stock card
             wasteIndex = wasteCount;
             stockIndex = 0;
             while(stockIndex <= wasteCount) {
                Board.stockPiles[stockIndex] = Board.wastePiles[wasteIndex];
                Board.wastePiles[wasteIndex] = -1;
                Board.cards[Board.stockPiles[stockIndex]].faceUp = false;
                wasteIndex --;
                stockIndex ++;
             }
          } else {
             FenriNo_2.playAlert(AlertType.ERROR);
          }
          // move the cursor to the top of the stock
          Board.cursor.offset = Board.slotIndex(0, 0);
          Board.cursor.index = 0;
          Board.setBusy(true);
          Board.dirty.boardDirty = true;
          Board.dirty.statusDirty = true;

       // lift up top card(s) for move
       } else if(Board.cursor.kind == 1) {
          // don't allow when stack is empty
          if(Board.wastePiles[0] == -1) {
             FenriNo_2.playAlert(AlertType.ERROR);

          // select the card under the cursor
          } else {
             Board.cards[Board.wastePiles[Board.cursor.offset]].highlighted = true;
             Board.drawCount = 1;

             // set the selection data
             Board.selection.kind = 1;
             Board.selection.offset = Board.cursor.offset;
             Board.selection.index = 0;

             Board.dirty.statusDirty = true;
          }

       // raise up card(s) for move
       } else if(Board.cursor.kind == 2) {
          // don't allow when pile is empty
          if(Board.foundationPiles[0][Board.cursor.index] == -1) {
             FenriNo_2.playAlert(AlertType.ERROR);

          } else {
             // select the card
             Board.cards[Board.foundationPiles[Board.cursor.offset][Board.cursor.index]].highlighted = true;
             Board.drawCount = 1;

             // set the selection data
             Board.selection.kind = 2;
             Board.selection.offset = Board.cursor.offset;
             Board.selection.index = Board.cursor.index;
             Board.dirty.suitDirty[Board.cursor.index] = true;
          }
       }
    }

    public static void handleMove() {
       prevType = Board.cursor.kind;
       prevRow = Board.cursor.offset;
       prevCol = Board.cursor.index;
       selType = Board.selection.kind;
       selRow = Board.selection.offset;
       selCol = Board.selection.index;

       // for tableau in scrolling mode, convert cursor offset to pile row
       if(Board.cursor.kind == 3 && Board.tableauFlags[Board.cursor.index][0]) {
          prevRow = Board.cursor.offset + Board.tableauStart[Board.cursor.index][0] - 1;
       }

       // Unhilite if cursor is at same place as selection
       if((prevType == selType) && (prevRow == selRow) && (prevCol == selCol)) {
          moved = false;

          // try to send selected card to foundations if single card
          if(selType != 2 && Board.drawCount == 1) {
             if(selType == 3) {
                needRank = Board.cards[Board.tableauPiles[selRow][selCol]].rank - 1;
                needSuit = Board.cards[Board.tableauPiles[selRow][selCol]].suit;
             } else {
                needRank = Board.cards[Board.wastePiles[selRow]].rank - 1;
                needSuit = Board.cards[Board.wastePiles[selRow]].suit;
             }

             // Ace goes into first empty foundation slot
             if(needRank == -1) {
                slot = 0;
                moved = false;
                destCol = 0;

                while(slot <= 3 && !moved) {
                   if(Board.foundationPiles[destCol][slot] == -1) {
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
                   destCol = Board.slotIndex(2, slot);
                   if(Board.foundationPiles[destCol][slot] != -1 && Board.cards[Board.foundationPiles[destCol][slot]].rank == needRank &&
                   Board.cards[Board.foundationPiles[destCol][slot]].suit == needSuit) {
                      moved = true;
                   }
                   if(!moved) {
                      slot ++;
                   }
                }

                destCol ++;
             }
          }

          // unhilite the hilited pile
          if(selType == 3) {
             destRow = selRow;
             while(destRow < selRow + Board.drawCount) {
                Board.cards[Board.tableauPiles[destRow][selCol]].highlighted = false;
                destRow ++;
             }
             Board.dirty.columnDirty[selCol] = true;
          } else if(selType == 2) {
             Board.cards[Board.foundationPiles[selRow][selCol]].highlighted = false;
             Board.dirty.suitDirty[selCol] = true;
          } else if(selType == 1){
             Board.cards[Board.wastePiles[selRow]].highlighted = false;
             Board.dirty.statusDirty = true;
          }

          // unset the selection data
          Board.selection.kind = -1;
          Board.selection.offset = 0;
          Board.selection.index = 0;
          Board.drawCount = 0;

          if(moved) {
             // no moves possible while we are flipping tableau cards
             Board.setBusy(false);

             // foundation card
             if(selType == 3) {
                // move the tableau card onto the foundation
                Board.foundationPiles[destCol][slot] = Board.tableauPiles[selRow][selCol];
                Board.tableauPiles[selRow][selCol] = -1;
                Board.flipTop(prevCol);
                Board.cursor.offset = Board.slotIndex(3, prevCol);
                if(Board.cursor.offset > 11) {
                   Board.cursor.offset = 11;
                }
             } else if(selType == 1) {
                // move the waste card onto the foundation
                Board.foundationPiles[destCol][slot] = Board.wastePiles[selRow];
                Board.wastePiles[selRow] = -1;
                if(Board.visibleCount >= 2){
                   Board.visibleCount--;
                }
                Board.cursor.offset = Board.slotIndex(1, 0);
             }

             Board.setBusy(true);
             Board.dirty.suitDirty[slot] = true;
          }

       // same tableau column: deselect and reject the move
       } else if(prevType == 3 && selType == 3 && prevCol == selCol) {
          // unhilite anyway
          if(Board.tableauPiles[prevRow][prevCol] != -1 &&
          (Board.cards[Board.tableauPiles[prevRow][prevCol]].highlighted)) {
             destRow = selRow;
             while(destRow < selRow + Board.drawCount) {
                Board.cards[Board.tableauPiles[destRow][selCol]].highlighted = false;
                destRow ++;
             }
             Board.dirty.columnDirty[selCol] = true;
             Board.selection.kind = -1;
             Board.selection.offset = 0;
             Board.selection.index = 0;
             Board.drawCount = 0;
          }

          FenriNo_2.playAlert(AlertType.ERROR);

       // stock and waste cannot receive cards
       } else if(prevType == 0 || prevType == 1) {
          FenriNo_2.playAlert(AlertType.ERROR);

       // first foundations
       } else if(prevType == 2) {
          if(Board.drawCount > 1) {
             FenriNo_2.playAlert(AlertType.ERROR);
          // move at most one card from waste to foundations at a time
          } else if(selType == 1) {
             // find [Rank] and [Suit] required for card on top of waste pile
             needRank = Board.cards[Board.wastePiles[selRow]].rank - 1;
             needSuit = Board.cards[Board.wastePiles[selRow]].suit;
             moved = false;

             // fill in from Ace
             if(needRank == -1) {
                if(Board.foundationPiles[0][prevCol] == -1) {
                   moved = true;
                   destRow = 0;
                }

             // continue the suit
             } else {
                if(Board.foundationPiles[0][prevCol] != -1 &&
                Board.cards[Board.foundationPiles[prevRow][prevCol]].rank == needRank &&
                Board.cards[Board.foundationPiles[prevRow][prevCol]].suit == needSuit) {
                   moved = true;
                   destRow = prevRow + 1;
                }
             }

             if(!moved) {
                FenriNo_2.playAlert(AlertType.ERROR);
             } else {
                // move the card
                Board.cards[Board.wastePiles[selRow]].highlighted = false;

                // unset the selection data
                Board.selection.kind = -1;
                Board.selection.offset = 0;
                Board.selection.index = 0;
                Board.drawCount = 0;

                // no moves possible while we are flipping tableau cards
                Board.setBusy(false);

                // move the card
                Board.foundationPiles[destRow][prevCol] = Board.wastePiles[selRow];
                Board.wastePiles[selRow] = -1;

                // move the cursor
                Board.cursor.offset = destRow;

                // restore move capability
                Board.setBusy(true);

                if(Board.visibleCount >= 2) {
                   Board.visibleCount --;
                }

                Board.dirty.suitDirty[prevCol] = true;
                Board.dirty.statusDirty = true;
             }

          // move at most one card from tableau to foundations at a time
          } else if(selType == 3) {
             // find [Rank] and [Suit] required for card on top of foundation pile
             needRank = Board.cards[Board.tableauPiles[selRow][selCol]].rank - 1;
             needSuit = Board.cards[Board.tableauPiles[selRow][selCol]].suit;
             moved = false;

             // fill in from Ace
             if(needRank == -1) {
                if(Board.foundationPiles[0][prevCol] == -1) {
                   moved = true;
                   destRow = 0;
                }

             // continue the suit
             } else {
                if(Board.foundationPiles[0][prevCol] != -1 &&
                Board.cards[Board.foundationPiles[prevRow][prevCol]].rank == needRank &&
                Board.cards[Board.foundationPiles[prevRow][prevCol]].suit == needSuit) {
                   moved = true;
                   destRow = prevRow + 1;
                }
             }

             if(!moved) {
                FenriNo_2.playAlert(AlertType.ERROR);
             } else {
                // move the card
                Board.cards[Board.tableauPiles[selRow][selCol]].highlighted = false;

                // unset the selection data
                Board.selection.kind = -1;
                Board.selection.offset = 0;
                Board.selection.index = 0;
                Board.drawCount = 0;

                // no moves possible while we are flipping tableau cards
                Board.setBusy(false);

                // move the card
                Board.foundationPiles[destRow][prevCol] = Board.tableauPiles[selRow][selCol];
                Board.tableauPiles[selRow][selCol] = -1;

                // move the cursor
                Board.cursor.offset = destRow;

                // restore move capability
                Board.setBusy(true);

                Board.flipTop(selCol);

                // set the suit dirty
                Board.dirty.suitDirty[prevCol] = true;
                Board.dirty.columnDirty[selCol] = true;
             }

          } else if(selType == 2) {
             // no foundation swaps allowed
             FenriNo_2.playAlert(AlertType.ERROR);
          }

       // third section, tableaus
       } else if(prevType == 3) {
          // can only go onto top of a card pile
          if(prevRow == Board.slotIndex(3, prevCol)) {
             // a face down top card cannot receive cards
             if(Board.tableauPiles[prevRow][prevCol] != -1 &&
             !Board.cards[Board.tableauPiles[prevRow][prevCol]].faceUp) {
                FenriNo_2.playAlert(AlertType.ERROR);
                return;
             }

             // foundation to tableau
             if(selType == 2) {
                // find [Rank] and [Suit] required for card on target pile
                needRank = Board.cards[Board.foundationPiles[selRow][selCol]].rank + 1;
                needSuit = Board.cards[Board.foundationPiles[selRow][selCol]].suit;
                moved = false;

                // start pile with King
                if(needRank == 13) {
                   if(Board.tableauPiles[0][prevCol] == -1) {
                      moved = true;
                      destRow = 0;
                   }

                // continue in descending order with alternate colors
                } else {
                   if(Board.tableauPiles[0][prevCol] != -1 &&
                   Board.cards[Board.tableauPiles[prevRow][prevCol]].rank == needRank &&
                   (Board.cards[Board.tableauPiles[prevRow][prevCol]].suit <= 1 && needSuit >= 2 ||
                   Board.cards[Board.tableauPiles[prevRow][prevCol]].suit >= 2 && needSuit <= 1)) {
                      moved = true;
                      destRow = prevRow + 1;
                   }
                }

                if(!moved) {
                   FenriNo_2.playAlert(AlertType.ERROR);
                } else {
                   // move the card
                   Board.cards[Board.foundationPiles[selRow][selCol]].highlighted = false;

                   // unset the selection data
                   Board.selection.kind = -1;
                   Board.selection.offset = 0;
                   Board.selection.index = 0;
                   Board.drawCount = 0;

                   // no moves possible while we are flipping tableau cards
                   Board.setBusy(false);

                   // move the card
                   Board.tableauPiles[destRow][prevCol] = Board.foundationPiles[selRow][selCol];
                   Board.foundationPiles[selRow][selCol] = -1;

                   Board.flipTop(prevCol);

                   // move the cursor
                   Board.cursor.offset = Board.slotIndex(3, prevCol);
                   if(Board.cursor.offset > 11) {
                      Board.cursor.offset = 11;
                   }

                   // restore move capability
                   Board.setBusy(true);

                   // set the suit dirty
                   Board.dirty.suitDirty[selCol] = true;
                   Board.dirty.columnDirty[prevCol] = true;
                }
             }

             // waste to tableau
             if(selType == 1) {
                // find [Rank] and [Suit] required for card on target pile
                needRank = Board.cards[Board.wastePiles[selRow]].rank + 1;
                needSuit = Board.cards[Board.wastePiles[selRow]].suit;
                moved = false;

                // start pile with King
                if(needRank == 13) {
                   if(Board.tableauPiles[0][prevCol] == -1) {
                      moved = true;
                      destRow = 0;
                   }

                // continue in descending order with alternate colors
                } else {
                   if(Board.tableauPiles[0][prevCol] != -1 &&
                   Board.cards[Board.tableauPiles[prevRow][prevCol]].rank == needRank &&
                   (Board.cards[Board.tableauPiles[prevRow][prevCol]].suit <= 1 && needSuit >= 2 ||
                   Board.cards[Board.tableauPiles[prevRow][prevCol]].suit >= 2 && needSuit <= 1)) {
                      moved = true;
                      destRow = prevRow + 1;
                   }
                }

                if(!moved) {
                   FenriNo_2.playAlert(AlertType.ERROR);
                } else {
                   // move the card
                   Board.cards[Board.wastePiles[selRow]].highlighted = false;

                   // unset the selection data
                   Board.selection.kind = -1;
                   Board.selection.offset = 0;
                   Board.selection.index = 0;
                   Board.drawCount = 0;

                   // no moves possible while we are flipping tableau cards
                   Board.setBusy(false);

                   // move the card
                   Board.tableauPiles[destRow][prevCol] = Board.wastePiles[selRow];
                   Board.wastePiles[selRow] = -1;

                   Board.flipTop(prevCol);

                   // move the cursor
                   Board.cursor.offset = Board.slotIndex(3, prevCol);
                   if(Board.cursor.offset > 11) {
                      Board.cursor.offset = 11;
                   }

                   // restore move capability
                   Board.setBusy(true);

                   if(Board.visibleCount >= 2) {
                      Board.visibleCount --;
                   }

                   Board.dirty.statusDirty = true;
                   Board.dirty.columnDirty[prevCol] = true;
                }
             }

             // tableau to tableau
             if(selType == 3) {
                // find [Rank] and [Suit] required for card on target pile
                needRank = Board.cards[Board.tableauPiles[selRow][selCol]].rank + 1;
                needSuit = Board.cards[Board.tableauPiles[selRow][selCol]].suit;
                moved = false;

                // start pile with King
                if(needRank == 13) {
                   if(Board.tableauPiles[0][prevCol] == -1) {
                      moved = true;
                      destRow = 0;
                   }

                // continue in descending order with alternate colors
                } else {
                   if(Board.tableauPiles[0][prevCol] != -1 &&
                   Board.cards[Board.tableauPiles[prevRow][prevCol]].rank == needRank &&
                   (Board.cards[Board.tableauPiles[prevRow][prevCol]].suit <= 1 && needSuit >= 2 ||
                   Board.cards[Board.tableauPiles[prevRow][prevCol]].suit >= 2 && needSuit <= 1)) {
                      moved = true;
                      destRow = prevRow + 1;
                   }
                }

                if(moved) {
                   // unhover the multi moved cards
                   loopIndex = selRow;
                   while(loopIndex < selRow + Board.drawCount) {
                      Board.cards[Board.tableauPiles[loopIndex][selCol]].highlighted = false;
                      loopIndex ++;
                   }

                   // no moves possible while we are flipping tableau cards
                   Board.setBusy(false);

                   // move the cards
                   loopIndex = selRow;
                   while(loopIndex < selRow + Board.drawCount) {
                      Board.tableauPiles[destRow][prevCol] = Board.tableauPiles[loopIndex][selCol];
                      Board.tableauPiles[loopIndex][selCol] = -1;
                      destRow ++;
                      loopIndex ++;
                   }

                   Board.flipTop(prevCol);
                   Board.flipTop(selCol);

                   // move the cursor
                   Board.cursor.offset = Board.slotIndex(3, prevCol);
                   if(Board.cursor.offset > 11) {
                      Board.cursor.offset = 11;
                   }

                   // restore move capability
                   Board.setBusy(true);

                   // unset the selection data
                   Board.selection.kind = -1;
                   Board.selection.offset = 0;
                   Board.selection.index = 0;
                   Board.drawCount = 0;

                   // set the columns dirty
                   Board.dirty.columnDirty[selCol] = true;
                   Board.dirty.columnDirty[prevCol] = true;
                } else {
                   FenriNo_2.playAlert(AlertType.ERROR);
                }
             }

          // only the top of a pile can receive cards
          } else {
             FenriNo_2.playAlert(AlertType.ERROR);
          }
       }

       checkWin();
    }
}
