/*
 * Checks PyramidRule alone, with statuses naming a pyramid row and column, such as "34" for row 3,
 * column 4. A card counts as covered while the cards below it still stand. takeCard removes an
 * uncovered king alone or an uncovered pair summing to 13.
 */
package org.eldano.sugepan.pyramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eldano.sugepan.card.Card;
import org.junit.Test;

public class PyramidRuleTest {
	private final PyramidRule rule = new PyramidRule();

	/** Gives the card of this suit and rank the status sts. */
	private Card put(char suit, int num, String sts) {
		Card card = rule.getCard(rule.getCardIndex(suit, num));
		card.setSts(sts);
		return card;
	}

	@Test
	public void coveredCardsAndWrongSumsStayWhileKingsAndPairsOfThirteenGo() {
		// The king at "34" is covered by "44" and "45", which hold a six and a seven.
		Card king = put(Card.S, 13, "34");
		Card left = put(Card.H, 6, "44");
		Card right = put(Card.C, 7, "45");
		Card hand = put(Card.D, 6, rule.HANDCARD);
		Card bottom = put(Card.D, 1, "66");
		assertTrue(rule.isOverlap(king));
		assertFalse(rule.isOverlap(hand));
		assertFalse(rule.isOverlap(bottom));
		// A blank second status takes one card; here it fails because the king is still covered.
		assertFalse(rule.takeCard("34", " "));
		assertFalse(rule.takeCard("44", rule.HANDCARD));
		assertFalse(rule.takeCard("34", "45"));
		assertEquals("34", king.getSts());

		// Six plus seven is 13, so both go and the king above them becomes uncovered.
		assertTrue(rule.takeCard("44", "45"));
		assertEquals(rule.TAKECARD, left.getSts());
		assertEquals(rule.TAKECARD, right.getSts());
		assertFalse(rule.isOverlap(king));
		assertTrue(rule.takeCard("34", " "));
		assertEquals(rule.TAKECARD, king.getSts());
		assertEquals(rule.HANDCARD, hand.getSts());
	}

	@Test
	public void theGameIsFinishedOnceNoPyramidCardIsLeft() {
		put(Card.H, 1, rule.HANDCARD);
		put(Card.H, 2, rule.TAKECARD);
		assertTrue(rule.isFinish());
		put(Card.S, 13, "00");
		assertFalse(rule.isFinish());
		assertTrue(rule.takeCard("00", " "));
		assertTrue(rule.isFinish());
	}
}
