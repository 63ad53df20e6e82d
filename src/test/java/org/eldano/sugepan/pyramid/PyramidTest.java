/*
 * Drives the real Pyramid activity under Robolectric through taps, the Menu button and Back. It
 * checks rule state, drawn pixels and the "record" preferences. The fields build one resumed,
 * visible activity per test and take its portrait layout: banner, board, two strips and Menu
 * button. Helpers turn a row and column, the pile or the hand into taps, rig the deal with place,
 * draw frames on demand and put a counting wrapper into the interstitial field.
 */
package org.eldano.sugepan.pyramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.time.Duration;

import org.eldano.sugepan.card.Card;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PyramidTest {
	private ActivityController<Pyramid> controller = Robolectric.buildActivity(Pyramid.class).setup().visible();
	private Pyramid activity = controller.get();
	private LinearLayout layout = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	private PyramidView view = (PyramidView) layout.getChildAt(1);
	/**
	 * This is the first game's rule; a new game puts a fresh rule into view.pyramid.
	 */
	private PyramidRule rule = view.pyramid;

	/** Taps the upper half of pyramid card (row, col), the part that no lower row covers. */
	private void tapCard(int row, int col) {
		// Each row starts 20 pixels further left (41 / 2 is 20 in integer division) and columns
		// are 41 apart. On a board 480 wide, card (6, 0) starts at 240 - 2 - 140 = 98, and the tap
		// lands at 118.
		int x = view.width / 2 - 2 - 41 / 2 * (row + 1) + 41 * col;
		tap(x + 20, Position.Y[row] + 15);
	}

	private void tapPile() {
		tap(243 + 20, 330 + 30);
	}

	private void tapHand() {
		tap(199 + 20, 330 + 30);
	}

	private void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Swaps faces so that the top card with status sts shows the given suit and rank. */
	private Card place(char suit, int num, String sts) {
		Card card = rule.getTopCard(sts);
		// The two cards trade faces, so each suit and rank still appears once. The card's old face
		// is read before it is overwritten, and other keeps its status. For example, place(Card.C,
		// 1, "pile") makes the ace of clubs the next card dealt.
		Card other = rule.getCard(rule.getCardIndex(suit, num));
		other.setCard(card.getSuit(), card.getNum(), other.getSts());
		card.setCard(suit, num, sts);
		return card;
	}

	/** Draws the board as a frame does on a device (the host here runs no frames of its own). */
	private Bitmap frame() {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Opens the options menu with the Menu button and picks the item. */
	private void menu(int id) {
		// Child 4 is the Menu button. The ids used are 0 new game, 1 record, 2 help, 3 version and
		// 4 background colour.
		layout.getChildAt(4).performClick();
		shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0);
	}

	private SharedPreferences record() {
		return activity.getSharedPreferences("record", 0);
	}

	private String menuDialog(int id) {
		menu(id);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Counts the interstitial requests and showings that Pyramid makes. */
	static class CountingAd extends InterstitialAd {
		final InterstitialAd real;
		int loads, shows;

		CountingAd(InterstitialAd real) {
			// The base constructor does nothing with its context. Every call is passed on to real,
			// which keeps any listener already set on it.
			super(null);
			this.real = real;
		}

		public void loadAd(AdRequest request) {
			loads++;
			real.loadAd(request);
		}

		public boolean isLoaded() {
			return real.isLoaded();
		}

		public void show() {
			shows++;
			real.show();
		}
	}

	private CountingAd countAds() throws Exception {
		// Once the wrapper is swapped in, Pyramid's later calls through its private field reach
		// the counter.
		Field field = Pyramid.class.getDeclaredField("interstitialAd");
		field.setAccessible(true);
		CountingAd ad = new CountingAd((InterstitialAd) field.get(activity));
		field.set(activity, ad);
		return ad;
	}

	private long nextTaskIn() {
		long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
		// A zero time is taken to mean nothing is queued. Otherwise the delay is returned: a task
		// due at 1100 ms with the clock at 1000 gives 100.
		return next == 0 ? Long.MAX_VALUE : next - SystemClock.uptimeMillis();
	}

	@Test
	public void startShowsBannerBoardTwoStripsAndMenuButtonAndTicksWhileResumed() {
		assertEquals(5, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof AdView);
		assertTrue(((LinearLayout) layout.getChildAt(2)).getChildCount() > 0);
		assertTrue(((LinearLayout) layout.getChildAt(3)).getChildCount() > 0);
		Button menuBtn = (Button) layout.getChildAt(4);
		assertEquals("Menu", menuBtn.getText());
		// Rows 0 to 6 hold row+1 cards each, 28 in all.
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j <= i; j++) {
				assertTrue(rule.getTopCard(i + "" + j) != null);
			}
		}
		assertEquals(view.COLOR_GREEN, ((ColorDrawable) view.getBackground()).getColor());
		menuBtn.performClick();
		assertEquals(5, shadowOf(activity).getOptionsMenu().size());

		// While resumed, a task is due within 100 ms, so the board keeps ticking; after pause,
		// none comes that soon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(nextTaskIn() <= 100);
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(nextTaskIn() > 100);
	}

	@Test
	public void tappingThePileDealsToTheHandAndRecyclesWhenEmpty() {
		Card first = place(Card.C, 1, "pile");
		tapPile();
		assertSame(first, rule.getBottomCard(rule.HANDCARD));
		Bitmap face = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cluba);
		// The hand's pixel matches pixel (20, 30) of the cluba image, so the dealt card is drawn
		// face up there.
		assertEquals(face.getPixel(20, 30), frame().getPixel(199 + 20, 330 + 30));
		// The pile holds 52 - 28 = 24 cards; one is dealt, so 23 more taps empty it.
		for (int i = 1; i < 24; i++) {
			tapPile();
		}
		assertNull(rule.getTopCard("pile"));
		// Tapping the empty pile moves the hand back onto it, so the next tap deals the first card
		// again.
		tapPile();
		assertNull(rule.getTopCard(rule.HANDCARD));
		tapPile();
		assertSame(first, rule.getTopCard(rule.HANDCARD));
	}

	@Test
	public void tappingAnUncoveredKingRemovesIt() {
		Card king = place(Card.S, 13, "60");
		tapCard(6, 0);
		assertEquals(rule.TAKECARD, king.getSts());
		Card handKing = place(Card.H, 13, "pile");
		tapPile();
		tapHand();
		assertEquals(rule.TAKECARD, handKing.getSts());
	}

	@Test
	public void aPairOfThirteenLeavesButCoveredCardsAndWrongSumsStay() {
		Card six = place(Card.H, 6, "60");
		Card seven = place(Card.C, 7, "61");
		Card five = place(Card.D, 5, "62");
		Card eight = place(Card.S, 8, "50");
		// The eight at "50" is still covered by "60" and "61", so this tap does nothing. Five plus
		// six is 11, so both stay.
		tapCard(5, 0);
		tapCard(6, 2);
		tapCard(6, 0);
		assertEquals("50", eight.getSts());
		assertEquals("62", five.getSts());
		assertEquals("60", six.getSts());
		tapCard(6, 0);
		tapCard(6, 1);
		assertEquals(rule.TAKECARD, six.getSts());
		assertEquals(rule.TAKECARD, seven.getSts());
		// With six and seven gone, the eight is uncovered and pairs with the five for 13.
		tapCard(5, 0);
		tapCard(6, 2);
		assertEquals(rule.TAKECARD, eight.getSts());
		assertEquals(rule.TAKECARD, five.getSts());
	}

	@Test
	public void clearingThePyramidShowsCongratulationsAndCountsOneWin() {
		place(Card.S, 13, "60");
		// Every card except the king and the pile is marked taken, so tapping the king clears the
		// pyramid.
		for (int i = 0; i < rule.getCardCnt(); i++) {
			String sts = rule.getCard(i).getSts();
			if (!sts.equals("60") && !sts.equals("pile")) {
				rule.getCard(i).setSts(rule.TAKECARD);
			}
		}
		tapCard(6, 0);
		assertEquals(Color.rgb(255, 215, 0), frame().getPixel(view.getWidth() / 2, view.getHeight() / 2));
		frame();
		assertEquals(1, record().getInt("win", 0));
	}

	@Test
	public void newGameCountsALossAndShowsTheInterstitialEveryThirdGame() throws Exception {
		CountingAd ad = countAds();
		menu(0);
		// The fresh rule's pile spans 24 adjacent indices, and the abandoned game counts as a
		// loss.
		assertNotSame(rule, view.pyramid);
		assertEquals(24, view.pyramid.getBottomCardIndex("pile") - view.pyramid.getTopCardIndex("pile") + 1);
		assertEquals(1, record().getInt("lose", 0));
		assertEquals(0, ad.shows);
		assertEquals(1, ad.loads);
		// One win plus the loss from this second new game makes three games, and that brings up
		// the interstitial.
		record().edit().putInt("win", 1).commit();
		menu(0);
		assertEquals(2, record().getInt("lose", 0));
		assertEquals(1, ad.shows);
	}

	@Test
	public void recordShowsTheRateAndDeleteKeepsTheColour() {
		assertTrue(menuDialog(1).contains("0%"));
		record().edit().putInt("win", 2).putInt("lose", 1).putInt("color", 3).commit();
		String message = menuDialog(1);
		// Two wins out of three games is 66.6%, shown cut down to 66%.
		assertTrue(message, message.contains("Wins：2") && message.contains("Losses：1") && message.contains("66%"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, record().getInt("win", -1));
		assertEquals(0, record().getInt("lose", -1));
		assertEquals(3, record().getInt("color", -1));
	}

	@Test
	public void helpShowsIntroductionRulesAndMenu() {
		String message = menuDialog(2);
		for (int id : new int[] { R.string.introduction_value, R.string.how_to_play_value1, R.string.how_to_play_value3,
				R.string.explanation_menu_value1, R.string.explanation_menu_value4 }) {
			assertTrue(message.contains(activity.getString(id)));
		}
	}

	@Test
	public void versionShowsNameAndVersion() {
		assertTrue(menuDialog(3).startsWith("Pyramid　Ver.1.0"));
	}

	@Test
	public void backgroundColourIsPickedSavedAndKept() {
		record().edit().putInt("color", 2).commit();
		menu(4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(5);
		assertEquals(5, record().getInt("color", -1));
		assertEquals(view.COLOR_BLUE, ((ColorDrawable) view.getBackground()).getColor());
		// A freshly built activity reads colour 5 at start and paints its board blue.
		Pyramid restarted = Robolectric.buildActivity(Pyramid.class).setup().get();
		View board = ((LinearLayout) ((ViewGroup) restarted.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals(view.COLOR_BLUE, ((ColorDrawable) board.getBackground()).getColor());
	}

	@Test
	public void backShowsTheInterstitialAndRequestsTheNext() throws Exception {
		CountingAd ad = countAds();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, ad.shows);
		assertEquals(1, ad.loads);
		// show marks the ad used, so isLoaded being true means the single counted load came after
		// the showing.
		assertTrue(ad.isLoaded());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rotationKeepsTheGameAndPutsTheBoardOverTheBanner() {
		Card top = rule.getTopCard("00");
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(activity.getResources().getConfiguration());
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
		frame();
		// The activity survives the change, so the dealt cards are untouched; landscape puts the
		// board first with weight 5, and portrait gives it weight 9.
		assertSame(activity, controller.get());
		assertSame(top, view.pyramid.getTopCard("00"));
		assertTrue(view.width > view.height);
		assertEquals(2, layout.getChildCount());
		assertSame(view, layout.getChildAt(0));
		assertEquals(5f, ((LinearLayout.LayoutParams) view.getLayoutParams()).weight, 0);
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange(activity.getResources().getConfiguration());
		frame();
		assertEquals(9f, ((LinearLayout.LayoutParams) view.getLayoutParams()).weight, 0);
	}
}
