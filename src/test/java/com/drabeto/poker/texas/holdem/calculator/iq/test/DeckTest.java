/*
 * Checks the card deck: the ordered deck starts at the club ace and ends at the spade king, and
 * drawing takes cards from the top. A shuffle must keep all 52 cards and put any card on top about
 * equally often. Cards and their indexes must convert both ways. The deck's card numbering and the
 * calculator's numbering must also map one to one.
 */
package com.drabeto.poker.texas.holdem.calculator.iq.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.EnumSet;
import java.util.Set;

import org.junit.Test;

public class DeckTest {

	@Test
	public void orderedDeckDrawsAndPrintsInCardOrder() {
		Deck deck = new Deck();
		// Each card name is followed by a space, including the last one, as the end check shows.
		assertTrue(deck.toString().startsWith("CLUB_ACE CLUB_TWO CLUB_THREE "));
		assertTrue(deck.toString().endsWith("SPADE_QUEEN SPADE_KING "));
		assertEquals(Card.CLUB_ACE, deck.drawCard());
		assertEquals(Card.CLUB_TWO, deck.drawCard());
		// A reset brings back the full ordered deck after cards were drawn.
		deck.resetOrderedDeck();
		assertEquals(Card.CLUB_ACE, deck.drawCard());
	}

	@Test
	public void shuffledDeckHoldsEveryCardOnce() {
		Deck deck = new Deck();
		deck.shuffle();
		Set<Card> drawn = EnumSet.noneOf(Card.class);
		for (int i = 0; i < 52; i++) {
			drawn.add(deck.drawCard());
		}
		assertEquals(52, drawn.size());
		// every card is as likely on top: the second card comes up about 1 in 52, not 1 in 38
		int secondOnTop = 0;
		// The expected count is 100000/52, about 1923. A biased shuffle giving 1 in 38 would land
		// near 2632, so a limit of 2200 separates the two with margin.
		for (int i = 0; i < 100000; i++) {
			// The reset before each shuffle makes every trial start from the same ordered deck.
			deck.resetOrderedDeck();
			deck.shuffle();
			if (deck.drawCard() == Card.CLUB_TWO) {
				secondOnTop++;
			}
		}
		assertTrue(secondOnTop + " of 100000", secondOnTop < 2200);
	}

	@Test
	public void cardsAndIntsConvertBothWays() {
		for (int i = 0; i < 52; i++) {
			assertEquals(i, Deck.mapCardToInt(Deck.mapIntToCard(i)));
		}
		// In this ordering the spades start at 39 with the ace, so index 40 is the spade two.
		assertEquals(Card.SPADE_TWO, Deck.mapIntToCard(40));
		// Index 52 lies past the last card and is expected to give the club ace again.
		assertEquals(Card.CLUB_ACE, Deck.mapIntToCard(52));
	}

	@Test
	public void andengineAndCalculatorIntsConvertBothWays() {
		int[] all = new int[52];
		for (int i = 0; i < 52; i++) {
			all[i] = i;
		}
		// All 52 deck indexes are translated in one call, and the loop checks each result against
		// its single-card inverse.
		int[] calculator = Deck.translateAndengineIntsToCalculatorInts(all);
		Set<Integer> seen = new java.util.HashSet<Integer>();
		for (int i = 0; i < 52; i++) {
			seen.add(calculator[i]);
			assertEquals(Deck.mapIntToCard(i), Deck.translateCalculatorIntToAndengineCard(calculator[i]));
		}
		// No two deck indexes may share a calculator number, or the mapping would not be
		// reversible.
		assertEquals(52, seen.size());
		assertEquals(48, Deck.translateAndengineIntToCalculatorInt(40));
		assertEquals(3, Deck.translateAndengineIntToCalculatorInt(0));
		// 99 is outside the deck's 0 to 51 range, yet it is still expected to give a card.
		assertEquals(Card.SPADE_ACE, Deck.translateCalculatorIntToAndengineCard(99));
	}
}
