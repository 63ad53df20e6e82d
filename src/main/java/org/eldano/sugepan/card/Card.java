/*
 * Holds one playing card as a suit letter, a rank and a free-form status string; setCard keeps the
 * values only when both suit and rank are accepted, and otherwise blanks all three fields.
 */
package org.eldano.sugepan.card;

public class Card {
	public static final char H = 'H';
	public static final char C = 'C';
	public static final char S = 'S';
	public static final char D = 'D';
	public static final char J = 'J';
	public static final int NUM_JOKER = 99;

	private char suit = ' ';
	private int num = 0;
	private String sts = " ";

	public boolean setCard(char pSuit, int pNum, String pSts) {
		boolean ret = false;
		
		if (setSuit(pSuit) && setNum(pNum)) {
			setSts(pSts);
			ret = true;
		} else {
			suit = ' ';
			num = 0;
			sts = " ";
		}
		return ret;
	}

	public boolean setSuit(char pSuit) {
		boolean ret = false;
		if (pSuit == H || pSuit == C | pSuit == S | pSuit == D || pSuit == J) {
			suit = pSuit;
			ret = true;
		}
		return ret;
	}

	public boolean setNum(int pNum) {
		// Only ranks 1 to 13 and NUM_JOKER are stored; any other value leaves num unchanged and
		// returns false.
		if (pNum >= 1 && pNum <= 13 || pNum == NUM_JOKER) {
			num = pNum;
			return true;
		} else {
			return false;
		}
	}

	public void setSts(String pSts) {
		sts = pSts;
	}

	public char getSuit() {
		return suit;
	}

	public int getNum() {
		return num;
	}

	public String getSts() {
		return sts;
	}

	public void print() {
		System.out.println(suit + "," + num + "," + sts);
	}
}
