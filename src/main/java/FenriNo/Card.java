package FenriNo;

// One FenriNo Card

public class Card {
   // card value, 0 = Ace ... 12 = King
   public int rank;

   // suits 0-1 and 2-3 are the two colours
   public int suit;

   // true if face up false otherwise
   public boolean faceUp = false;

   // used for card selection
   public boolean selected = false;

   // used for card highlighting
   public boolean highlighted = false;

   // used during dealing
   public boolean placed = false;
}
