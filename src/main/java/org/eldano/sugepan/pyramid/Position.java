/*
 * Mutable record of a screen coordinate, a card index, a status string and an exist flag, with the
 * shared constants Y and STACK_DIFF.
 */
package org.eldano.sugepan.pyramid;

class Position {
	
	
	final static int STACK_DIFF = 30;
	static final int[] Y = {
		30,
		60,
		90,
		120,
		150,
		180,
		210,
	};

	int x;
	int y;
	int index;
	String sts;
	boolean exist;
	
	Position(int x, int y, int index, String sts){
		setX(x);
		setY(y);
		setIndex(index);
		setSts(sts);
		// New positions always start as existing.
		setExist(true);
	}
	
	/**
	 * Copies coordinates, index and status but leaves exist as it was.
	 */
	void setAll(Position pos){
		setX(pos.getX());
		setY(pos.getY());
		setIndex(pos.getIndex());
		setSts(pos.getSts());
	}
	
	int getX() {
		return x;
	}
	void setX(int x) {
		this.x = x;
	}
	int getY() {
		return y;
	}
	void setY(int y) {
		this.y = y;
	}
	int getIndex() {
		return index;
	}
	void setIndex(int index) {
		this.index = index;
	}
	String getSts() {
		return sts;
	}
	void setSts(String sts) {
		this.sts = sts;
	}
	
	boolean isExist() {
		return exist;
	}
	void setExist(boolean exist) {
		this.exist = exist;
	}
}
