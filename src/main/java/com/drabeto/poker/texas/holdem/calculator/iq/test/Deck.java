package com.drabeto.poker.texas.holdem.calculator.iq.test;

// Deck class is self explantory
public class Deck {
	
	// Number of cards in a deck
	private static final int DECK_SIZE = 52;
	
	// A card index to help return the next available card if the deck has been used poorly
	private int cardIndex = 0;
	
	// The deck as an array so we can shuffle and choose a card from given index
	private Card[] theDeck = new Card[DECK_SIZE];
	
	// Constructor - Creates the deck by default ordered
	public Deck() {

		// Order deck in order
		resetOrderedDeck();
	}

	/**
	 * Refills all 52 slots in mapIntToCard order and rewinds the draw position, so the next
	 * drawCard starts from the top again.
	 */
	public void resetOrderedDeck() {
		
		// Reset card index
		cardIndex = 0;
		
		// For the deck size
		for(int i=0; i<DECK_SIZE; i++) {
			// Create a card
			Card card = mapIntToCard(i);
			// Insert the card as an element to the deck array
			theDeck[i] = card;
		}
	}
	
	// Draws the next card from the deck
	// If the deck has been used "incorrectly" then it retuns the next available card from
	// the spesific index
	public Card drawCard() {
		// Gets the next card available using the cardIndex
		return theDeck[cardIndex++];
	}
	
	// Swaps each element of the array "theDeck" with an element at a random index at or after it
	public void shuffle() {
		// Loop over every single element of the deck
		for(int i=0; i<DECK_SIZE; i++) {
			// Math.random() returns a value in [0, 1), so the cast gives an index from i to 51, which
			// makes every order equally likely. It may equal i, which leaves that card in place.
			// Shuffling does not change cardIndex.
			int randomSwapIndex = i + (int) (Math.random() * (DECK_SIZE - i));
			// Exchange values -- Swap elements
			Card tmp = theDeck[i];
			// Swapping rather than overwriting keeps the array a permutation, so each of the 52
			// cards stays in it exactly once.
			theDeck[i] = theDeck[randomSwapIndex];
			theDeck[randomSwapIndex] = tmp;
		}
	}
	
	// Overriding toSting method to describe how we want the information about the Deck being reported
	public String toString() {
		// Builds one space-separated string of all 52 cards, with a trailing space after the last.
		String s = "";
		// loop over the cards in the deck and add the string version of them to "s"
		for(int i=0; i<DECK_SIZE; i++) {
			s += theDeck[i].toString() + " ";
		}
		return s; // return the string
	}

    /**
     * Converts an integer (0-51) to a card; any other value gives the club ace.
     */
	public static Card mapIntToCard(int i) {
		// Suits run in blocks of 13: clubs 0-12, diamonds 13-25, hearts 26-38, spades 39-51, each
		// from ace to king. So i / 13 gives the suit and i % 13 the rank. For example, 40 gives 40
		// / 13 = 3 (spades) and 40 % 13 = 1 (two).
		Card card = null; // initialize card
		// Switch goes through the index (0-51) and returns the corresponding card
		 switch(i) {
		    case 0:
		    	card = Card.CLUB_ACE;
		      break;
		    case 1:
		    	card = Card.CLUB_TWO;
		      break;
		    case 2:
		    	card = Card.CLUB_THREE;
		      break;
		    case 3:
		    	card = Card.CLUB_FOUR;
		      break;
		    case 4:
		    	card = Card.CLUB_FIVE;
		      break;
		    case 5:
		    	card = Card.CLUB_SIX;
		      break;
		    case 6:
		    	card = Card.CLUB_SEVEN;
		      break;
		    case 7:
		    	card = Card.CLUB_EIGHT;
		      break;
		    case 8:
		    	card = Card.CLUB_NINE;
		      break;
		    case 9:
		    	card = Card.CLUB_TEN;
		      break;
		    case 10:
		    	card = Card.CLUB_JACK;
		      break;
		    case 11:
		    	card = Card.CLUB_QUEEN;
		      break;
		    case 12:
		    	card = Card.CLUB_KING;
  		      break;
		    case 13:
		    	card = Card.DIAMOND_ACE;
		      break;
		    case 14:
		    	card = Card.DIAMOND_TWO;
		      break;
		    case 15:
		    	card = Card.DIAMOND_THREE;
		      break;
		    case 16:
		    	card = Card.DIAMOND_FOUR;
		      break;
		    case 17:
		    	card = Card.DIAMOND_FIVE;
		      break;
		    case 18:
		    	card = Card.DIAMOND_SIX;
		      break;
		    case 19:
		    	card = Card.DIAMOND_SEVEN;
		      break;
		    case 20:
		    	card = Card.DIAMOND_EIGHT;
		      break;
		    case 21:
		    	card = Card.DIAMOND_NINE;
		      break;
		    case 22:
		    	card = Card.DIAMOND_TEN;
		      break;
		    case 23:
		    	card = Card.DIAMOND_JACK;
		      break;
		    case 24:
		    	card = Card.DIAMOND_QUEEN;
		      break;
		    case 25:
		    	card = Card.DIAMOND_KING;
		      break;
		    case 26:
		    	card = Card.HEART_ACE;
		      break;
		    case 27:
		    	card = Card.HEART_TWO;
		      break;
		    case 28:
		    	card = Card.HEART_THREE;
		      break;
		    case 29:
		    	card = Card.HEART_FOUR;
		      break;
		    case 30:
		    	card = Card.HEART_FIVE;
		      break;
		    case 31:
		    	card = Card.HEART_SIX;
		      break;
		    case 32:
		    	card = Card.HEART_SEVEN;
		      break;
		    case 33:
		    	card = Card.HEART_EIGHT;
		      break;
		    case 34:
		    	card = Card.HEART_NINE;
		      break;
		    case 35:
		    	card = Card.HEART_TEN;
		      break;
		    case 36:
		    	card = Card.HEART_JACK;
		      break;
		    case 37:
		    	card = Card.HEART_QUEEN;
		      break;
		    case 38:
		    	card = Card.HEART_KING;
		      break;
		    case 39:
		    	card = Card.SPADE_ACE;
		      break;
		    case 40:
		    	card = Card.SPADE_TWO;
		      break;
		    case 41:
		    	card = Card.SPADE_THREE;
		      break;
		    case 42:
		    	card = Card.SPADE_FOUR;
		      break;
		    case 43:
		    	card = Card.SPADE_FIVE;
		      break;
		    case 44:
		    	card = Card.SPADE_SIX;
		      break;
		    case 45:
		    	card = Card.SPADE_SEVEN;
		      break;
		    case 46:
		    	card = Card.SPADE_EIGHT;
		      break;
		    case 47:
		    	card = Card.SPADE_NINE;
		      break;
		    case 48:
		    	card = Card.SPADE_TEN;
		      break;
		    case 49:
		    	card = Card.SPADE_JACK;
		      break;
		    case 50:
		    	card = Card.SPADE_QUEEN;
		      break;
		    case 51:
		    	card = Card.SPADE_KING;
		      break;
		    // Any index outside 0-51, negative ones included, yields the club ace. A bad index
		    // therefore gives a duplicate card, never null.
		    default:
		    	card = Card.CLUB_ACE;
		      break;
		} 
		return card;
	}

    /**
     * The opposite of mapIntToCard, converts a card back to its integer value.
     */
	public static int mapCardToInt(Card card) {
		// This inverts mapIntToCard only while the Card constants are declared in that same club,
		// diamond, heart, spade and ace-to-king order. A null card throws NullPointerException.
		return card.ordinal();
	}
	
	/**
	 * The result has the same length as the input, and element i is the translation of input i.
	 */
	public static int[] translateAndengineIntsToCalculatorInts(int[] andengineInts) {
		int[] calculatorInts = new int[andengineInts.length];
		// For every andengine int you find, translate it to correspond to what the calculator understands
		for(int i=0; i<andengineInts.length; i++) {
			calculatorInts[i] = translateAndengineIntToCalculatorInt(andengineInts[i]);
		}
		return calculatorInts;
	}
	
	// Here's the switch mapping
	// rank (int % 13): 0 1  2  3  4  5  6  7  8  9  10 11 12 - A 2 3 4 5 6 7 8 9 10 J Q K
	// rank value:      0 48 44 40 36 32 28 24 20 16 12 8  4
	// suit line (int / 13): 0 1 2 3 adds 3 2 1 0
	public static int translateAndengineIntToCalculatorInt(int andengineInt) {
		// Calculator ints go by rank from high to low, four per rank: ace 0-3, king 4-7, down to
		// two 48-51. Within a rank the order is spade +0, heart +1, diamond +2, club +3. For
		// example, 40 (spade two) gives rank value 48 plus 0, which is 48.
		int calculatorInt = 0;
		// Java's % and / truncate toward zero, so a negative input can give a negative rank or
		// line, and a negative one hits its default case.
		int number = andengineInt % 13;
		int line = andengineInt / 13;
		// Assign number 
		switch (number) {
		case 0:
			calculatorInt = 0;
			break;
		case 1:
			calculatorInt = 48;
			break;
		case 2:
			calculatorInt = 44;
			break;
		case 3:
			calculatorInt = 40;
			break;
		case 4:
			calculatorInt = 36;
			break;
		case 5:
			calculatorInt = 32;
			break;
		case 6:
			calculatorInt = 28;
			break;
		case 7:
			calculatorInt = 24;
			break;
		case 8:
			calculatorInt = 20;
			break;
		case 9:
			calculatorInt = 16;
			break;
		case 10:
			calculatorInt = 12;
			break;
		case 11:
			calculatorInt = 8;
			break;
		case 12:
			calculatorInt = 4;
			break;
		// Reached only for negative inputs, since a non-negative value % 13 is always 0-12.
		default:
			calculatorInt = 0;
			break;
		}
		// Add the suit offset, in reverse order of the lines
		switch (line) {
		case 0:
			calculatorInt += 3;
			break;
		case 1:
			calculatorInt += 2;
			break;
		case 2:
			calculatorInt += 1;
			break;
		case 3:
			calculatorInt += 0;
			break;
		// Lines above 3 (inputs 52 and up) and negative lines add nothing. The result then equals
		// a spade value.
		default:
			break;
		}
		return calculatorInt;
	}
	
	// Translate from Calculator Integer to Andengine card type so the calculator results can be analyzed properly :)
	public static Card translateCalculatorIntToAndengineCard(int calculatorInt) {
		// For each calculatorInt return the right andengineCard; anything else is the spade ace
		Card andengineCard;
		// This inverts translateAndengineIntToCalculatorInt. A value of 0 is a real spade ace (ace
		// 0 + spade 0), and every value outside 1-51 also returns it.
		switch (calculatorInt) {
		case 1:
			andengineCard = Card.HEART_ACE;
			break;
		case 2:
			andengineCard = Card.DIAMOND_ACE;
			break;
		case 3:
			andengineCard = Card.CLUB_ACE;
			break;
		case 4:
			andengineCard = Card.SPADE_KING;
			break;
		case 5:
			andengineCard = Card.HEART_KING;
			break;
		case 6:
			andengineCard = Card.DIAMOND_KING;
			break;
		case 7:
			andengineCard = Card.CLUB_KING;
			break;
		case 8:
			andengineCard = Card.SPADE_QUEEN;
			break;
		case 9:
			andengineCard = Card.HEART_QUEEN;
			break;
		case 10:
			andengineCard = Card.DIAMOND_QUEEN;
			break;
		case 11:
			andengineCard = Card.CLUB_QUEEN;
			break;
		case 12:
			andengineCard = Card.SPADE_JACK;
			break;
		case 13:
			andengineCard = Card.HEART_JACK;
			break;
		case 14:
			andengineCard = Card.DIAMOND_JACK;
			break;
		case 15:
			andengineCard = Card.CLUB_JACK;
			break;
		case 16:
			andengineCard = Card.SPADE_TEN;
			break;
		case 17:
			andengineCard = Card.HEART_TEN;
			break;
		case 18:
			andengineCard = Card.DIAMOND_TEN;
			break;
		case 19:
			andengineCard = Card.CLUB_TEN;
			break;
		case 20:
			andengineCard = Card.SPADE_NINE;
			break;
		case 21:
			andengineCard = Card.HEART_NINE;
			break;
		case 22:
			andengineCard = Card.DIAMOND_NINE;
			break;
		case 23:
			andengineCard = Card.CLUB_NINE;
			break;
		case 24:
			andengineCard = Card.SPADE_EIGHT;
			break;
		case 25:
			andengineCard = Card.HEART_EIGHT;
			break;
		case 26:
			andengineCard = Card.DIAMOND_EIGHT;
			break;
		case 27:
			andengineCard = Card.CLUB_EIGHT;
			break;
		case 28:
			andengineCard = Card.SPADE_SEVEN;
			break;
		case 29:
			andengineCard = Card.HEART_SEVEN;
			break;
		case 30:
			andengineCard = Card.DIAMOND_SEVEN;
			break;
		case 31:
			andengineCard = Card.CLUB_SEVEN;
			break;
		case 32:
			andengineCard = Card.SPADE_SIX;
			break;
		case 33:
			andengineCard = Card.HEART_SIX;
			break;
		case 34:
			andengineCard = Card.DIAMOND_SIX;
			break;
		case 35:
			andengineCard = Card.CLUB_SIX;
			break;
		case 36:
			andengineCard = Card.SPADE_FIVE;
			break;
		case 37:
			andengineCard = Card.HEART_FIVE;
			break;
		case 38:
			andengineCard = Card.DIAMOND_FIVE;
			break;
		case 39:
			andengineCard = Card.CLUB_FIVE;
			break;
		case 40:
			andengineCard = Card.SPADE_FOUR;
			break;
		case 41:
			andengineCard = Card.HEART_FOUR;
			break;
		case 42:
			andengineCard = Card.DIAMOND_FOUR;
			break;
		case 43:
			andengineCard = Card.CLUB_FOUR;
			break;
		case 44:
			andengineCard = Card.SPADE_THREE;
			break;
		case 45:
			andengineCard = Card.HEART_THREE;
			break;
		case 46:
			andengineCard = Card.DIAMOND_THREE;
			break;
		case 47:
			andengineCard = Card.CLUB_THREE;
			break;
		case 48:
			andengineCard = Card.SPADE_TWO;
			break;
		case 49:
			andengineCard = Card.HEART_TWO;
			break;
		case 50:
			andengineCard = Card.DIAMOND_TWO;
			break;
		case 51:
			andengineCard = Card.CLUB_TWO;
			break;
		default:
			andengineCard = Card.SPADE_ACE;
			break;
		}
		return andengineCard;
	}
}
