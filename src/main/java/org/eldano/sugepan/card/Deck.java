/*
 * Builds a 52-card list from the first four suit letters, each card starting with status PILE.
 * Cards are dealt by changing their status, not by removing them. The first PILE card from the top
 * is always the next to deal, so dealt cards stay in front of the remaining pile.
 */
package org.eldano.sugepan.card;

public class Deck extends CardList {
	public final String PILE = "pile";
	public final char[] suit = { Card.H, Card.C, Card.D, Card.S, Card.J };

	public Deck() {
		for (int i = 0; i < 4; i++) {
			for (int j = 1; j <= 13; j++) {
				Card card = new Card();
				card.setCard(suit[i], j, PILE);
				addCard(card);
			}
		}
	}
	public Deck(String withJokers){
		for (int i = 0; i < 4; i++) {
			for (int j = 1; j <= 13; j++) {
				Card card = new Card();
				card.setCard(suit[i], j, PILE);
				addCard(card);
			}
		}
		Card card = new Card();
		card.setCard(Card.J, Card.NUM_JOKER, PILE);
		addCard(card);
		card = new Card();
		card.setCard(Card.J, Card.NUM_JOKER, PILE);
		addCard(card);
	}

	public void shuffle() {
		int rndArray[] = new int[0x36];
		for (int i = 1; i < rndArray.length; i++) {
			rndArray[i] = i;
		}

		int minIdx = getTopCardIndex(PILE);

		int max = getCardCnt() - 1;

		for (int i = max; i >= minIdx; i--) {
			// Picks an index from minIdx up to but not including i; for example, minIdx 0 and i 51
			// give 0 to 50.
			int randIdx = (int) (Math.random() * (i - minIdx) + minIdx);
			addCard(rndArray[randIdx], removeCard(i));
			rndArray[randIdx] = rndArray[i];
		}
	}

	public int deal(String newSts) {
		int idx = getTopCardIndex(PILE);
		if (idx == -1) {
			idx = -1;
		} else {
			// Only the status changes, so the next call finds the following PILE card.
			Card card = getCard(idx);
			card.setSts(newSts);
		}
		return idx;
	}

	public int deal(String newSts, char suit, int num) {
		int ret = -1;
		int idx = getTopCardIndex(PILE);

		if (idx != -1) {
			Card card = new Card();
			for (int i = idx; i < getCardCnt(); i++) {
				if (getCard(i).getSuit() == suit
						&& getCard(i).getNum() == num) {
					// Pulls the requested card out of the pile and reinserts it at the top pile
					// position; with the pile starting at 5 and the card at 9, it ends at 5 and 5
					// is returned.
					card = removeCard(i);
					card.setSts(newSts);
					addCard(idx, card);
					ret = idx;
					break;
				}
			}
		} else {
			ret = -1;
		}
		return ret;
	}

	public int deal(String newSts, char suit) {
		int ret = -1;
		int idx = getTopCardIndex(PILE);

		if (idx != -1) {
			Card card = new Card();
			for (int i = idx; i < getCardCnt(); i++) {
				if (getCard(i).getSuit() == suit) {
					card = removeCard(i);
					card.setSts(newSts);
					addCard(idx, card);
					ret = idx;
					break;
				}
			}
		} else {
			ret = -1;
		}
		return ret;
	}

	public int deal(String newSts, int num) {
		int ret = -1;
		int idx = getTopCardIndex(PILE);

		if (idx != -1) {
			Card card = new Card();
			for (int i = idx; i < getCardCnt(); i++) {
				if (getCard(i).getNum() == num) {
					card = removeCard(i);
					card.setSts(newSts);
					addCard(idx, card);
					ret = idx;
					break;
				}
			}
		} else {
			ret = -1;
		}
		return ret;
	}
}
