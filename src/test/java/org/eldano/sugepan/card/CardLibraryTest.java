/*
 * Exercises Deck and Card on their own: shuffling, the four deal forms, setCard's checks and the
 * status lookups. Each test builds its own Deck, so no state carries between tests.
 */
package org.eldano.sugepan.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CardLibraryTest {
	@Test
	public void shuffleKeepsEachCardOnce() {
		Deck deck = new Deck();
		deck.shuffle();
		Set<String> cards = new HashSet<String>();
		for (int i = 0; i < deck.getCardCnt(); i++) {
			// The key is the suit followed by the rank. Two copies of a card would collapse into
			// one entry, so a size of 52 proves the shuffle neither lost nor repeated a card.
			cards.add(deck.getCard(i).getSuit() + "" + deck.getCard(i).getNum());
		}
		assertEquals(52, cards.size());
		assertEquals(52, deck.getCardCnt());
		Deck withJokers = new Deck("joker");
		withJokers.shuffle();
		assertEquals(54, withJokers.getCardCnt());
		assertEquals("pile", withJokers.getCard(withJokers.getCardIndex(Card.J, Card.NUM_JOKER)).getSts());
	}

	@Test
	public void eachDealFormReturnsTheDealtIndexAndMinusOneWhenThePileIsEmpty() {
		Deck deck = new Deck();
		assertEquals(0, deck.deal("a"));
		assertEquals(1, deck.deal("b", Card.S, 13));
		assertEquals(Card.S, deck.getCard(1).getSuit());
		int i = deck.deal("c", Card.D);
		assertEquals(Card.D, deck.getCard(i).getSuit());
		assertEquals("c", deck.getCard(i).getSts());
		// A second deal asking for the same suit returns a different card, so a dealt card is not
		// dealt again.
		assertNotSame(deck.getCard(i), deck.getCard(deck.deal("c", Card.D)));
		i = deck.deal("d", 5);
		assertEquals(5, deck.getCard(i).getNum());
		assertEquals("d", deck.getCard(i).getSts());
		assertNotSame(deck.getCard(i), deck.getCard(deck.deal("d", 5)));
		assertEquals(-1, deck.deal("e", 99));
		// Plain deals drain the pile until one returns -1; after that, every filtered form must
		// also report -1.
		while (deck.deal("f") != -1) {
		}
		assertEquals(-1, deck.deal("g", Card.H, 1));
		assertEquals(-1, deck.deal("g", Card.H));
		assertEquals(-1, deck.deal("g", 1));
	}

	@Test
	public void setCardRejectsABadSuitOrRank() {
		Card card = new Card();
		assertTrue(card.setCard(Card.H, 13, "s"));
		assertFalse(card.setCard('X', 1, "s"));
		// A refused call blanks the card, with suit ' ', rank 0 and status " ", instead of keeping
		// the heart king set just before. Ranks 0 and 14 show that only 1 to 13 pass.
		assertEquals(' ', card.getSuit());
		assertFalse(card.setCard(Card.H, 0, "s"));
		assertFalse(card.setCard(Card.H, 14, "s"));
		assertEquals(0, card.getNum());
		assertEquals(" ", card.getSts());
	}

	@Test
	public void statusLookUpsFindTopAndBottomOrNone() {
		Deck deck = new Deck();
		deck.getCard(3).setSts("x");
		deck.getCard(7).setSts("x");
		// Top is the lowest index holding the status and bottom the highest: here 3 and 7.
		assertSame(deck.getCard(3), deck.getTopCard("x"));
		assertSame(deck.getCard(7), deck.getBottomCard("x"));
		assertEquals(3, deck.getTopCardIndex("x"));
		assertEquals(7, deck.getBottomCardIndex("x"));
		assertNull(deck.getTopCard("y"));
		assertNull(deck.getBottomCard("y"));
		assertEquals(-1, deck.getBottomCardIndex("y"));
		assertEquals(14, deck.getCardIndex(Card.C, 2));
		assertEquals(-1, deck.getCardIndex(Card.J, 1));
	}
}
