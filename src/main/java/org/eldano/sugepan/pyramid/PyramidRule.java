/*
 * Decides which pyramid solitaire cards may be removed, using the text status each Card carries:
 * two digits for a pyramid row and slot, HANDCARD for the turned-up hand, "pile" for the draw pile
 * and TAKECARD for removed cards. takeCard is the entry point, and it relies on isOverlap to
 * reject cards still covered by the row below.
 */
package org.eldano.sugepan.pyramid;

import org.eldano.sugepan.card.Card;
import org.eldano.sugepan.card.Deck;

// ピラミッドのルールクラス
public class PyramidRule extends Deck {
	final String TAKECARD = "takecard", HANDCARD = "handcard";
	
	// カードを取る
	boolean takeCard(String sts1, String sts2) {
		boolean ret = false;
		Card card1 = getBottomCard(sts1);
		Card card2 = getBottomCard(sts2);
		
		if (card1 != null) {
			if (canTakeCard(card1)) {
				takeup(card1);
				ret = true;
			}
		}
		
		if (card2 != null) {
			if (canTakeCard(card2)) {
				takeup(card2);
				ret = true;
			}
		}
		
		if (card1 != null && card2 != null) {
			if (canTakeCard(card1, card2)) {
				takeup(card1, card2);
				ret = true;
			}
		}
		
		return ret;
	}
	
	private void takeup(Card card) {
		if (card != null) {
			card.setSts(TAKECARD);
		}
	}
	
	private void takeup(Card card1, Card card2) {
		if (card1 != null && card2 != null) {
			card1.setSts(TAKECARD);
			card2.setSts(TAKECARD);
		}
	}
	
	private boolean canTakeCard(Card card) {
		if (card != null && card.getNum() == 13 && isOverlap(card) == false) {
			return true;
		}
		
		return false;
	}
	
	private boolean canTakeCard(Card card1, Card card2) {
		if (card1.getNum() + card2.getNum() == 13 && isOverlap(card1) == false && isOverlap(card2) == false) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * A card at row step, slot no is covered by slots no and no+1 of the next row, so status "23"
	 * looks at "33" and "34"; hand cards never count as covered.
	 */
	boolean isOverlap(Card card) {
		boolean ret = false;
		
		if (!card.getSts().equals(HANDCARD) && card.getSts().charAt(0) != '7') {
			int step = Character.digit(card.getSts().charAt(0), 10);
			int no = Character.digit(card.getSts().charAt(1), 10);
			
			String str1 = String.valueOf(step + 1) + String.valueOf(no);
			String str2 = String.valueOf(step + 1) + String.valueOf(no + 1);
			
			if (getTopCard(str1) != null || getTopCard(str2) != null) {
				ret = true;
			}
		}
		
		return ret;
	}
	
	// すべて終わったか
	boolean isFinish() {
		boolean ret = true;
		
		for (int i = 0; i < getCardCnt(); i ++) {
			String sts = getCard(i).getSts();
			if (!sts.equals(TAKECARD) && !sts.equals(HANDCARD) && !sts.equals("pile")) {
				ret = false;
				break;
			}
		}
		
		return ret;
	}
}
