/*
 * Plays MainBoard end to end under Robolectric, with Host playing the phone's part. A save written
 * to the game folder before Host.start sets the board, Host.tap sends touches to cells, and
 * Host.run advances the main looper and draws frames so that animations and timers move on. Boards
 * are given and read as nine text rows, with digits for balls, '.' for free cells and a-g for
 * previews. Most tests start from autoSave.sav, so each one writes that file before starting.
 */
package com.jaldenor.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The board jobs, played through MainBoard as a player would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/** A ball at (0,0) walled in by two others, a free ball at (4,4), three previews. */
	private static final String[] WALLED = {
		"12.......",
		"3........",
		".........",
		"....a....",
		"....4....",
		".....b...",
		".........",
		"......c..",
		"........."};

	/** Four 1s in row 0 and a 1 at its end; four 2s in row 4 that the preview b completes; a 5 to move. */
	private static final String[] LINES = {
		"1111....1",
		".........",
		".........",
		".........",
		"2222b....",
		".........",
		"......5..",
		".........",
		"......c.d"};

	private static int count(String rows, String cells) {
		// Deletes every character outside the regex class and counts what is left; for example
		// "1-9" over "12.a\n" keeps "12" and gives 2.
		return rows.replaceAll("[^" + cells + "]", "").length();
	}

	private static void click(MainBoard game, int id) {
		game.findViewById(id).performClick();
		// Waits 100 ms after the click so that posted work and toasts have happened before the
		// asserts.
		Host.run(game, 100);
	}

	private static String sound(int id) {
		// Builds the same data source string that Host records from the media player, so a raw
		// resource id can be compared with the entries in Host.sounds.
		return DataSource.toDataSource("android.resource://com.jaldenor.lite/" + id).toString();
	}

	@Test
	public void startGivesNewGameAndFiles() {
		MainBoard game = Host.start();
		String rows = Host.rows(game);
		// A new game is expected to start with five balls and three previews.
		assertEquals(5, count(rows, "1-9"));
		assertEquals(3, count(rows, "a-g"));
		assertEquals("000000", Host.label(game, R.id.LbLog));
		String clock = Host.label(game, R.id.LbTime);
		Host.run(game, 1500);
		// After 1.5 s of looper time the clock label is expected to have moved on.
		assertNotEquals(clock, Host.label(game, R.id.LbTime));
		assertTrue(new File(Host.folder(), "config.txt").isFile());
		assertTrue(new File(Host.folder(), "user.txt").isFile());

		// After recreate, the clock is expected to stand still, as the equal labels below check.
		game.recreate();
		clock = Host.label(game, R.id.LbTime);
		Host.run(game, 1500);
		assertEquals(clock, Host.label(game, R.id.LbTime));
	}

	@Test
	public void moveTravelsOnlyAlongFreePathAndLandsPreviews() throws Exception {
		Host.writeSave("autoSave.sav", 0, 0, 0, WALLED);
		MainBoard game = Host.start();
		// The ball at (0,0) is walled in by the 2 at (1,0) and the 3 at (0,1), so this move must
		// fail and leave (8,8) free.
		Host.tap(game, 0, 0);
		Host.tap(game, 8, 8);
		Host.run(game, 1000);
		// The cell is compared modulo 10, the same way Host.rows prints a cell.
		assertEquals(1, Host.board(game).getA(0, 0) % 10);
		assertEquals(0, Host.board(game).getA(8, 8));

		// The 4 at (4,4) is free to reach (8,8). After the move, previews a, b and c are expected
		// to become balls 1, 2 and 3 in place, and three new previews to appear.
		Host.tap(game, 4, 4);
		Host.tap(game, 8, 8);
		Host.run(game, 1500);
		AnimatedView board = Host.board(game);
		assertEquals(4, board.getA(8, 8));
		// The checked value is at most 0 because the emptied cell may be free or may hold one of
		// the new previews.
		assertTrue(board.getA(4, 4) <= 0);
		assertEquals(1, board.getA(4, 3));
		assertEquals(2, board.getA(5, 5));
		assertEquals(3, board.getA(6, 7));
		assertEquals(3, count(Host.rows(game), "a-g"));
	}

	@Test
	public void linesOfFiveVanishAndScore() throws Exception {
		Host.writeSave("autoSave.sav", 0, 0, 0, LINES);
		MainBoard game = Host.start();
		// The 1 at (8,0) moves to (4,0) and completes five 1s in row 0, so the row is expected to
		// empty and the score to become 5.
		Host.tap(game, 8, 0);
		Host.tap(game, 4, 0);
		Host.run(game, 1500);
		String rows = Host.rows(game);
		assertEquals(".........", rows.substring(0, 9));
		assertEquals("000005", Host.label(game, R.id.LbLog));
		assertEquals(3, count(rows, "a-g"));

		// The 5 moves from (6,6) to (6,5). Preview b at (4,4) then becomes a 2 and completes row
		// 4, which is expected to clear and bring the score to 10.
		Host.tap(game, 6, 6);
		Host.tap(game, 6, 5);
		Host.run(game, 2000);
		rows = Host.rows(game);
		// Each row of the rows string takes ten characters (nine cells and a newline), so row 4 is
		// characters 40 to 48.
		assertEquals(0, count(rows.substring(40, 49), "1-9"));
		assertEquals("000010", Host.label(game, R.id.LbLog));
		assertEquals(3, count(rows, "a-g"));
	}
	@Test
	public void fullBoardEndsGameAndEntersHighScore() throws Exception {
		// fullBoard is one move from its end, and the score of 1200 is expected to reach the end
		// dialog and the table.
		Host.writeSave("autoSave.sav", 1200, 0, 0, Host.fullBoard());
		MainBoard game = Host.start();
		AlertDialog end = Host.endGame(game);
		String message = shadowOf(end).getMessage().toString();
		assertTrue(message, message.contains("Guest") && message.contains("1200") && message.contains(Host.label(game, R.id.LbTime)));
		// The positive button of the end dialog opens the high score table, and its first row is
		// expected to hold the new entry.
		end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(game, 100);
		AlertDialog table = ShadowAlertDialog.getLatestAlertDialog();
		assertNotEquals(end, table);
		TableRow first = (TableRow) ((TableLayout) shadowOf(table).getView()).getChildAt(0);
		assertEquals("Guest", ((TextView) first.getChildAt(1)).getText().toString().trim());
		assertEquals("1200", ((TextView) first.getChildAt(2)).getText().toString().trim());

		// After the game ends, undo only shows the end toast.
		click(game, R.id.ImgUndo);
		assertEquals(game.getString(R.string.all_toast_end), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void undoRestoresBoardAndScore() throws Exception {
		Host.writeSave("autoSave.sav", 0, 0, 0, LINES);
		MainBoard game = Host.start();
		// Nothing has been played yet, so undo first reports that there is nothing to undo.
		click(game, R.id.ImgUndo);
		assertEquals(game.getString(R.string.undo_toast_nothing), ShadowToast.getTextOfLatestToast());
		String before = Host.rows(game);

		Host.tap(game, 8, 0);
		Host.tap(game, 4, 0);
		Host.run(game, 1500);
		click(game, R.id.ImgUndo);
		Host.run(game, 200);
		assertEquals(before, Host.rows(game));
		assertEquals("000000", Host.label(game, R.id.LbLog));

		Host.tap(game, 8, 0);
		Host.tap(game, 4, 0);
		Host.run(game, 1500);
		// ImgPreView is expected to roll the move back the same way undo does.
		click(game, R.id.ImgPreView);
		Host.run(game, 200);
		assertEquals(before, Host.rows(game));
		assertEquals("000000", Host.label(game, R.id.LbLog));
	}

	@Test
	public void autoPlaysAMove() throws Exception {
		Host.writeSave("autoSave.sav", 0, 0, 0, LINES);
		MainBoard game = Host.start();
		String before = Host.rows(game);
		// Auto starts a background search, so runUntil keeps sleeping and idling until its move
		// changes the board.
		click(game, R.id.ImgAuto);
		Host.runUntil(game, () -> !Host.rows(game).equals(before));
		// A second click on auto is expected to show the fast toast.
		click(game, R.id.ImgAuto);
		assertEquals(game.getString(R.string.auto_toast_fast), ShadowToast.getTextOfLatestToast());
		Host.run(game, 2000);
		assertNotEquals("000000", Host.label(game, R.id.LbLog));
	}

	@Test
	public void hintDrawsGuideLineAfterGuideTime() throws Exception {
		Host.writeSave("autoSave.sav", 0, 0, 0, LINES);
		MainBoard game = Host.start();
		// No guide line is expected after 14 s of idling, and one is expected within the next 1.5
		// s plus the wait in runUntil.
		Host.run(game, 14000);
		assertEquals(0, Host.board(game).getGuideLineStep());
		Host.run(game, 1500);
		Host.runUntil(game, () -> Host.board(game).getGuideLineStep() > 0);
		assertTrue(Host.board(game).getGuideLineStep() > 0);
	}

	@Test
	public void deleteEmptiesTheTappedBall() throws Exception {
		Host.writeSave("autoSave.sav", 0, 0, 0, LINES);
		MainBoard game = Host.start();
		String before = Host.rows(game);
		// In delete mode a tap on the free cell (4,2) changes nothing, and a tap on the 5 at (6,6)
		// empties it.
		click(game, R.id.ImgDelete);
		Host.tap(game, 4, 2);
		Host.run(game, 1000);
		assertEquals(before, Host.rows(game));
		Host.tap(game, 6, 6);
		Host.run(game, 1000);
		assertEquals(0, Host.board(game).getA(6, 6));
	}

	@Test
	public void deleteWaitsForARunningMove() throws Exception {
		Host.writeSave("autoSave.sav", 0, 0, 0, LINES);
		MainBoard game = Host.start();
		// Delete is clicked without idling while the 5 travels from (6,6) to (0,1). The tap on
		// (0,0) is expected to have no effect, so both balls remain.
		Host.tap(game, 6, 6);
		Host.tap(game, 0, 1);
		game.findViewById(R.id.ImgDelete).performClick();
		Host.tap(game, 0, 0);
		Host.run(game, 1500);
		assertEquals(5, Host.board(game).getA(0, 1));
		assertEquals(1, Host.board(game).getA(0, 0));
	}

	@Test
	public void swapExchangesColours() throws Exception {
		Host.writeSave("autoSave.sav", 0, 0, 0, LINES);
		MainBoard game = Host.start();
		// In swap mode the 2 at (0,4) and the 5 at (6,6) are expected to exchange colours.
		click(game, R.id.ImgSwap);
		Host.tap(game, 0, 4);
		Host.tap(game, 6, 6);
		Host.run(game, 1000);
		assertEquals(5, Host.board(game).getA(0, 4));
		assertEquals(2, Host.board(game).getA(6, 6));
	}

	@Test
	public void soundsPlayOnlyWhileSoundIsOn() throws Exception {
		// The array is cloned so that the shared LINES rows stay as they are for other tests.
		String[] rows = LINES.clone();
		rows[7] = "5........";
		// The 5 at (0,7) and the 6 at (1,8) wall in (0,8), so the first move is refused with the
		// can't-move sound, and the move to (4,0) then plays the move and destroy sounds.
		rows[8] = ".6....c.d";
		Host.writeSave("autoSave.sav", 0, 0, 0, rows);
		MainBoard game = Host.start();
		Host.tap(game, 8, 0);
		Host.tap(game, 0, 8);
		assertEquals(sound(R.raw.cantmove), Host.sounds.get(0));
		Host.tap(game, 4, 0);
		Host.run(game, 1500);
		assertEquals(sound(R.raw.move), Host.sounds.get(1));
		assertEquals(sound(R.raw.destroy), Host.sounds.get(2));

		// Writes a full config.txt, one value a line, and with these values the game is expected
		// to play no sound.
		String[] config = {"0", "50", "", "", "", "", "", "", "", "", "", "", "0", "5", "5", "5", "5", "15", "1"};
		for (int i = 2; i < 12; i++)
			config[i] = "Player " + (100 - i) + ":60000";
		Host.writeConfig(config);
		game = Host.start();
		Host.tap(game, 8, 0);
		Host.tap(game, 0, 8);
		Host.tap(game, 4, 0);
		Host.run(game, 1500);
		// Host.start clears the list, so any sound here would come only from this second game.
		assertEquals(0, Host.sounds.size());
	}
}
