/*
 * Wraps an ordered list of cards that callers read from top (index 0) to bottom, with lookups by
 * suit and rank or by status. Index errors are caught, so a bad index comes back as null or false
 * instead of an exception.
 */
package org.eldano.sugepan.card;

import java.util.ArrayList;
import java.util.List;

public class CardList {
	protected List<Card> list = new ArrayList<Card>();


	public Card removeCard(int idx) {
		Card card = null;
			try {
				card = list.remove(idx);
			} catch (Exception e) {}
		return card;
	}

	public boolean addCard(Card card) {
		boolean bAdd = false;
		try {
			list.add(card);
			bAdd = true;
		} catch (Exception e) {}
		return bAdd;
	}

	public boolean addCard(int idx, Card card) {
		boolean bAdd = false;
			try {
				list.add(idx, card);
				bAdd = true;
			} catch (Exception e) {}
		return bAdd;
	}

	public int getCardCnt() {
		return list.size();
	}

	public Card getCard(int idx) {
		Card card = null;
			try {
				card = list.get(idx);
			} catch (Exception e) {}
		return card;
	}

	/**
	 * Returns the first position holding both the suit and the rank, or -1 when no card matches.
	 */
	public int getCardIndex(char suit, int num) {
		int cnt = getCardCnt();
		int ret = -1;
		for (int i = 0; i < cnt; i++) {
			if (getCard(i).getSuit() == suit && getCard(i).getNum() == num) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * Scans from index 0, so the top card with a given status is the one at the lowest matching
	 * index; null if none has it.
	 */
	public Card getTopCard(String sts) {
		Card card = null;
		int i = 0;
		for (i = 0; i < getCardCnt(); i++) {
			if (getCard(i).getSts().equals(sts)) {
				card = getCard(i);
				break;
			}
		}
		return card;
	}

	public int getTopCardIndex(String sts) {
		int i = 0;
		int ret = -1;
		for (i = 0; i < getCardCnt(); i++) {
			if (getCard(i).getSts().equals(sts)) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * Works like getTopCard but scans from the end, returning the card at the highest matching
	 * index.
	 */
	public Card getBottomCard(String sts) {
		Card card = null;
		for (int i = getCardCnt() - 1; i >= 0; i--) {
			if (getCard(i).getSts().equals(sts)) {
				card = getCard(i);
				break;
			}
		}
		return card;
	}

	public int getBottomCardIndex(String sts) {
		int ret = -1;
		for (int i = getCardCnt() - 1; i >= 0; i--) {
			if (getCard(i).getSts().equals(sts)) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	public void print() {
		for (int i = 0; i < getCardCnt(); i++) {
			System.out.print("i = " + i + ":");
			getCard(i).print();
		}
	}
}
