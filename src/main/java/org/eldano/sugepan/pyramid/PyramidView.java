/*
 * Draws the pyramid solitaire table and turns touches into moves on a PyramidRule. The constructor
 * loads card bitmaps by suit and rank, then init deals 28 cards into a seven-row triangle and
 * records each slot's screen Position. A touch on the hand, the pile or an uncovered pyramid card
 * fills takeCard1 and then takeCard2, and after every touch event the picks are handed to
 * takeCard. onDraw swaps width and height when the orientation changes, recomputes the layout with
 * resetPosition, paints the cards and the selection highlight, and shows the win image.
 */
package org.eldano.sugepan.pyramid;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.eldano.sugepan.card.Card;

public class PyramidView extends View {
	final int COLOR_GREEN = Color.rgb(0, 112, 66), COLOR_BLACK = Color.rgb(0, 0, 0), COLOR_PINK = Color.rgb(241, 141, 153), COLOR_RED = Color.rgb(208, 0, 73),
			COLOR_PURPLE = Color.rgb(136, 30, 56), COLOR_BLUE = Color.rgb(64, 0, 178), COLOR_YELLOW = Color.rgb(238, 151, 2), COLOR_BROWN = Color.rgb(100, 58, 27);
	
	PyramidRule pyramid;
	/**
	 * Each array is indexed by Card.getNum() from 1 to 13; slot 0 is left empty.
	 */
	private Bitmap[] club = new Bitmap[14], dia = new Bitmap[14], heart = new Bitmap[14], spade = new Bitmap[14];
	private Bitmap[] back = new Bitmap[4];
	private int touchX = 0, touchY = 0, touchAction = -999;
	/**
	 * Current picks: takeCard1 is filled first and takeCard2 second, and both are null when
	 * nothing is selected.
	 */
	private Card takeCard1, takeCard2;
	/**
	 * Indexed [row][slot]; only entries with slot <= row are filled.
	 */
	private Position[][] posPyramid = new Position[7][7];
	private Position posPile, posHand;
	/**
	 * Set on the first frame that sees a finished game, so the win count is written once per game.
	 */
	private boolean finish;
	private Bitmap congMsg;
	private Bitmap currentBack;
	/**
	 * Display size read at construction, swapped by onDraw whenever it no longer matches the
	 * orientation.
	 */
	int width, height;
	/**
	 * Measured once in init from the "00" card's bitmap and used by resetPosition and isClick for
	 * every card.
	 */
	private int card_width, card_height;
	
	public PyramidView(Context context) {
		super(context);
		
		Resources res = context.getResources();
		club[1] = BitmapFactory.decodeResource(res, R.drawable.cluba);
		club[2] = BitmapFactory.decodeResource(res, R.drawable.club2);
		club[3] = BitmapFactory.decodeResource(res, R.drawable.club3);
		club[4] = BitmapFactory.decodeResource(res, R.drawable.club4);
		club[5] = BitmapFactory.decodeResource(res, R.drawable.club5);
		club[6] = BitmapFactory.decodeResource(res, R.drawable.club6);
		club[7] = BitmapFactory.decodeResource(res, R.drawable.club7);
		club[8] = BitmapFactory.decodeResource(res, R.drawable.club8);
		club[9] = BitmapFactory.decodeResource(res, R.drawable.club9);
		club[10] = BitmapFactory.decodeResource(res, R.drawable.club10);
		club[11] = BitmapFactory.decodeResource(res, R.drawable.clubj);
		club[12] = BitmapFactory.decodeResource(res, R.drawable.clubq);
		club[13] = BitmapFactory.decodeResource(res, R.drawable.clubk);
		dia[1] = BitmapFactory.decodeResource(res, R.drawable.diaa);
		dia[2] = BitmapFactory.decodeResource(res, R.drawable.dia2);
		dia[3] = BitmapFactory.decodeResource(res, R.drawable.dia3);
		dia[4] = BitmapFactory.decodeResource(res, R.drawable.dia4);
		dia[5] = BitmapFactory.decodeResource(res, R.drawable.dia5);
		dia[6] = BitmapFactory.decodeResource(res, R.drawable.dia6);
		dia[7] = BitmapFactory.decodeResource(res, R.drawable.dia7);
		dia[8] = BitmapFactory.decodeResource(res, R.drawable.dia8);
		dia[9] = BitmapFactory.decodeResource(res, R.drawable.dia9);
		dia[10] = BitmapFactory.decodeResource(res, R.drawable.dia10);
		dia[11] = BitmapFactory.decodeResource(res, R.drawable.diaj);
		dia[12] = BitmapFactory.decodeResource(res, R.drawable.diaq);
		dia[13] = BitmapFactory.decodeResource(res, R.drawable.diak);
		heart[1] = BitmapFactory.decodeResource(res, R.drawable.hearta);
		heart[2] = BitmapFactory.decodeResource(res, R.drawable.heart2);
		heart[3] = BitmapFactory.decodeResource(res, R.drawable.heart3);
		heart[4] = BitmapFactory.decodeResource(res, R.drawable.heart4);
		heart[5] = BitmapFactory.decodeResource(res, R.drawable.heart5);
		heart[6] = BitmapFactory.decodeResource(res, R.drawable.heart6);
		heart[7] = BitmapFactory.decodeResource(res, R.drawable.heart7);
		heart[8] = BitmapFactory.decodeResource(res, R.drawable.heart8);
		heart[9] = BitmapFactory.decodeResource(res, R.drawable.heart9);
		heart[10] = BitmapFactory.decodeResource(res, R.drawable.heart10);
		heart[11] = BitmapFactory.decodeResource(res, R.drawable.heartj);
		heart[12] = BitmapFactory.decodeResource(res, R.drawable.heartq);
		heart[13] = BitmapFactory.decodeResource(res, R.drawable.heartk);
		spade[1] = BitmapFactory.decodeResource(res, R.drawable.spadea);
		spade[2] = BitmapFactory.decodeResource(res, R.drawable.spade2);
		spade[3] = BitmapFactory.decodeResource(res, R.drawable.spade3);
		spade[4] = BitmapFactory.decodeResource(res, R.drawable.spade4);
		spade[5] = BitmapFactory.decodeResource(res, R.drawable.spade5);
		spade[6] = BitmapFactory.decodeResource(res, R.drawable.spade6);
		spade[7] = BitmapFactory.decodeResource(res, R.drawable.spade7);
		spade[8] = BitmapFactory.decodeResource(res, R.drawable.spade8);
		spade[9] = BitmapFactory.decodeResource(res, R.drawable.spade9);
		spade[10] = BitmapFactory.decodeResource(res, R.drawable.spade10);
		spade[11] = BitmapFactory.decodeResource(res, R.drawable.spadej);
		spade[12] = BitmapFactory.decodeResource(res, R.drawable.spadeq);
		spade[13] = BitmapFactory.decodeResource(res, R.drawable.spadek);
		
		back[0] = BitmapFactory.decodeResource(res, R.drawable.back1);
		back[1] = BitmapFactory.decodeResource(res, R.drawable.back2);
		back[2] = BitmapFactory.decodeResource(res, R.drawable.back3);
		back[3] = BitmapFactory.decodeResource(res, R.drawable.back4);
		
		congMsg = BitmapFactory.decodeResource(res, R.drawable.congratulations);
		
		// setBGColor casts the context to Pyramid, so the view must be created with that activity
		// as its context.
		setBGColor();
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = windowManager.getDefaultDisplay();
		width = disp.getWidth();
		height = disp.getHeight();
		
		init();
	}
	
	/**
	 * Starts a new game: a fresh shuffled rule, one card dealt to each pyramid slot under its
	 * row-and-slot status, then the pile and hand positions.
	 */
	void init() {
		pyramid = null;
		pyramid = new PyramidRule();
		pyramid.shuffle();
		
		// A row of i+1 cards starts half its width left of the centre; with a card width of 99 and
		// space 1, row 2 starts at left - 150 and each further slot is 100 to the right.
		int left = width / 2 - 2;
		int space = 1;
		for (int i = 0; i < 7; i ++) {
			for (int j = 0; j <= i; j ++) {
				String stepstr = String.valueOf(i), nostr = String.valueOf(j);
				pyramid.deal(stepstr + nostr);
				Card card = pyramid.getTopCard(stepstr + nostr);
				posPyramid[i][j] = new Position(left - (getImage(card).getWidth() + space) / 2 * (i + 1) + (getImage(card).getWidth() + space) * j, Position.Y[i],
						pyramid.getTopCardIndex(stepstr + nostr), stepstr + nostr);
			}
		}
		// Every card bitmap is taken to share the size of the one dealt to "00".
		card_width = getImage(pyramid.getTopCard("00")).getWidth();
		card_height = getImage(pyramid.getTopCard("00")).getHeight();
		
		int drawPx = card_height * 2;
		int x, y;
		// 横に2つ並びで画面が足りなければ、縦に並べる
		if (posPyramid[6][6].getY() + drawPx > height - card_height) {
			x = posPyramid[6][6].getX();
			y = 1;
		}
		// 横に2つ並びで画面が足りれば、横に並べる
		else {
			x = posPyramid[5][5].getX();
			y = posPyramid[6][6].getY() + drawPx;
		}
		
		posPile = new Position(x, y, pyramid.getTopCardIndex("pile"), "pile");
		
		// Picks one of the four back images at random for this game.
		int backi = (int) (Math.random() * 4);
		currentBack = back[backi];
		// The hand sits left of the pile by one card width plus a tenth, for example 110 pixels
		// for a 100-pixel card.
		x = x - card_width - card_width / 10;
		posHand = new Position(x, y, -1, pyramid.HANDCARD);
		posHand.setExist(false);
		
		takeCard1 = null;
		takeCard2 = null;
		
		finish = false;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		touchAction = event.getAction();
		
		switch (touchAction) {
			case MotionEvent.ACTION_DOWN:
				// 手札をとる
				if (isClick(touchX, touchY, posHand)) {
					if (takeCard1 == null) {
						takeCard1 = pyramid.getTopCard(pyramid.HANDCARD);
					} else {
						takeCard2 = pyramid.getTopCard(pyramid.HANDCARD);
					}
				}
				// 山札をめくる
				else if (isClick(touchX, touchY, posPile)) {
					// When deal returns -1, every card whose status matches HANDCARD is put back
					// to "pile"; any other result marks the hand slot as present so it can be
					// tapped.
					if (pyramid.deal(pyramid.HANDCARD) == -1) {
						for (int i = 0; i < pyramid.getCardCnt(); i ++) {
							if (pyramid.getCard(i).getSts() == pyramid.HANDCARD) {
								pyramid.getCard(i).setSts("pile");
							}
						}
					} else {
						posHand.setExist(true);
					}
					
					// Turning the pile drops any pending selection.
					takeCard1 = null;
					takeCard2 = null;
				}
				// ピラミッドのカードの処理
				for (int i = 6; i >=0; i --) {
					for (int j = 0; j <= i; j ++) {
						if (isClick(touchX, touchY, posPyramid[i][j])) {
							Card card = pyramid.getTopCard(String.valueOf(i) + String.valueOf(j));
							if (card != null && !pyramid.isOverlap(card)) {
								if (takeCard1 == null) {
									takeCard1 = card;
								} else {
									takeCard2 = card;
								}
								i = -1;
							}
						}
					}
				}
				
				break;
			default:
			break;
		}
		
		// 1枚目が取れるかチェック
		if (takeCard1 != null) {
			// キングの処理、takeCard2を " " としてチェックする
			if (takeCard2 == null) {
				// A single pick is cleared only if takeCard removed something; otherwise it stays
				// highlighted, waiting for a second pick.
				if (pyramid.takeCard(takeCard1.getSts(), " ")) {
					takeCard1 = null;
				}
			} else {
				// A pair attempt clears both picks whether or not anything was removed, so a wrong
				// pair just resets the selection.
				pyramid.takeCard(takeCard1.getSts(), takeCard2.getSts());
				takeCard1 = null;
				takeCard2 = null;
			}
		}
		
		return true;
	}
	
	protected void onDraw(Canvas canvas) {
		// The size is swapped only when it disagrees with the current orientation, so the ad
		// layout call runs once per change.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (width < height) {
				int temp = width;
				width = height;
				height = temp;
				
				((Pyramid) getContext()).setAdMobLandScape();
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (width > height) {
				int temp = width;
				width = height;
				height = temp;
				
				((Pyramid) getContext()).setAdMobPortrait();
			}
		}
		
		// Positions are rebuilt every frame from the possibly swapped width and height.
		resetPosition();
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(0x80, 0xff, 0x00, 0x00));// 半透明の赤
		
			for (int i = 0; i < 7; i ++) {
				for (int j = 0; j <= i; j ++) {
					String stsstr = String.valueOf(i) + String.valueOf(j);
					// Only each slot's top card is drawn, and emptied slots are skipped.
					if (pyramid.getTopCard(stsstr) != null) {
						canvas.drawBitmap(getImage(pyramid.getTopCard(stsstr)), posPyramid[i][j].getX(), posPyramid[i][j].getY(), null);
					}
				}
			}
			
			// The pile is shown as a single back image while any card remains in it.
			if (pyramid.getTopCard("pile") != null) {
				canvas.drawBitmap(currentBack, posPile.getX(), posPile.getY(), null);
			}
			if (pyramid.getTopCard(pyramid.HANDCARD) != null) {
				// The hand shows the card getBottomCard returns, the same card takeCard tests for
				// that status.
				canvas.drawBitmap(getImage(pyramid.getBottomCard(pyramid.HANDCARD)), posHand.getX(), posHand.getY(), null);
			}
			
			if (takeCard1 != null) {
				if (takeCard1.getSts() == pyramid.HANDCARD) {
					int cardwidth = getImage(takeCard1).getWidth(), cardheight = getImage(takeCard1).getHeight();
					canvas.drawRoundRect(new RectF(posHand.getX(), posHand.getY(), posHand.getX() + cardwidth, posHand.getY() + cardheight), 5, 5, paint);
				} else {
					// A pyramid pick's status holds its row and slot digits, so "52" highlights
					// posPyramid[5][2].
					int step = takeCard1.getSts().charAt(0) - '0';
					int no = takeCard1.getSts().charAt(1) - '0';
					int cardwidth = getImage(takeCard1).getWidth(), cardheight = getImage(takeCard1).getHeight();
					canvas.drawRoundRect(new RectF(posPyramid[step][no].getX(), posPyramid[step][no].getY(), posPyramid[step][no].getX() + cardwidth, posPyramid[step][no].getY() + cardheight), 5, 5, paint);
				}
			}
			
			// 勝利メッセージを表示
			if (pyramid.isFinish()) {
				// Centres the win image on the view, taking it as 400 by 500 pixels.
				int x = (this.getWidth() - 400) / 2;
				int y = (this.getHeight() - 500) / 2;
				canvas.drawBitmap(congMsg, x, y, null);
				
				if (!finish) {
					((Pyramid) getContext()).writeWinCount();
				}
				
				finish = true;
			}
	}
	
	/**
	 * Recomputes slot, pile and hand positions from the current width and height, using the card
	 * size measured in init.
	 */
	private void resetPosition() {
		int left = width / 2 - 2;
		int space = 1;
		for (int i = 0; i < 7; i ++) {
			for (int j = 0; j <= i; j ++) {
				posPyramid[i][j].setX(left - (card_width + space) / 2 * (i + 1) + (card_width + space) * j);
				posPyramid[i][j].setY(Position.Y[i]);
			}
		}
		
		int drawPx = card_height * 2;
		int x, y;
		// 横に2つ並びで画面が足りなければ、縦に並べる
		if (posPyramid[6][6].getY() + card_height * 3 > height - card_height) {
			x = posPyramid[6][6].getX();
			y = 1;
		}
		// 横に2つ並びで画面が足りれば、横に並べる
		else {
			x = posPyramid[5][5].getX();
			y = posPyramid[6][6].getY() + drawPx;
		}
		
		// Pile and hand Positions are created anew each time, so their state is built from scratch
		// on every frame.
		posPile = new Position(x, y, pyramid.getTopCardIndex("pile"), "pile");
		
		x = x - card_width - card_width / 10;
		posHand = new Position(x, y, -1, pyramid.HANDCARD);
	}
	
	/**
	 * Chooses the array by suit letter C, D, H or S and the bitmap by rank; any other suit returns
	 * null.
	 */
	private Bitmap getImage(Card card) {
		Bitmap ret = null;
		
		switch (card.getSuit()) {
			case 'C':
				ret = club[card.getNum()];
			break;
			case 'D':
				ret = dia[card.getNum()];
			break;
			case 'H':
				ret = heart[card.getNum()];
			break;
			case 'S':
				ret = spade[card.getNum()];
			break;
		}
		
		return ret;
	}
	
	/**
	 * The test is strict on all four edges, uses the shared card size, and never matches a
	 * Position whose isExist is false.
	 */
	private boolean isClick(int touchX, int touchY, Position pos) {
		return pos.getX() < touchX && touchX < (pos.getX() + card_width) && pos.getY() < touchY && touchY < (pos.getY() + card_height) && pos.isExist();
	}
	
	/**
	 * Reads a colour index from the Pyramid activity; 0 to 7 each pick a colour, and any other
	 * value keeps green.
	 */
	public void setBGColor() {
		int bgColor = COLOR_GREEN;
		switch (((Pyramid) getContext()).readBGColor()) {
			case 0 :
				bgColor = COLOR_GREEN;
			break;
			case 1 :
				bgColor = COLOR_BLACK;
			break;
			case 2 :
				bgColor = COLOR_PINK;
			break;
			case 3 :
				bgColor = COLOR_RED;
			break;
			case 4 :
				bgColor = COLOR_PURPLE;
			break;
			case 5 :
				bgColor = COLOR_BLUE;
			break;
			case 6 :
				bgColor = COLOR_YELLOW;
			break;
			case 7 :
				bgColor = COLOR_BROWN;
			break;
		}
		
		setBackgroundColor(bgColor);
	}
}
