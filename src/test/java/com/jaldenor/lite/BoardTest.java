/*
 * Checks Board's rules without any view: finding a path around walls, scoring lines and combos,
 * where a covered preview lands, and when the game ends. Each test builds a board from text rows
 * with board(), then plays moves through move(). move() sets the start and end points, calls
 * moveBall, and on success writes the saved colour into the end cell and zeroes the win path step.
 */
package com.jaldenor.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the board jobs rest on, through Board's public calls. */
public class BoardTest {

	/** Rows of cells: a digit a ball, '.' free, a-g a preview. */
	private static Board board(String... rows) {
		Board board = new Board();
		for (int y = 0; y < 9; y++)
			for (int x = 0; x < 9; x++) {
				// Missing rows count as free, so a test lists only the top rows it needs.
				char c = y < rows.length ? rows[y].charAt(x) : '.';
				// A digit goes in as its value, '.' as 0 and a-g as -1 to -7; for example 'c'
				// gives -(2 + 1) = -3.
				board.setA(x, y, c == '.' ? 0 : c >= 'a' ? -(c - 'a' + 1) : c - '0');
			}
		return board;
	}

	/** Moves a ball and puts it down at its end, as the view does when its path ends. */
	private static boolean move(Board board, int fromX, int fromY, int toX, int toY) {
		board.setStrPoint(fromX, fromY);
		board.setEndPoint(toX, toY);
		// A false result means no path, and the ball is then not put down.
		if (!board.moveBall()) return false;
		board.setA(toX, toY, board.getSaveColorStr());
		board.setWinPathStep(0);
		return true;
	}

	@Test
	public void pathGoesAroundAWallButNotThroughIt() {
		Board open = board(
			"1.2......",
			"..3......");
		assertTrue(move(open, 0, 0, 4, 0));
		// The 2 and 3 block the straight way, so the path has to go down and around and needs more
		// than the four straight steps.
		assertTrue(open.getCurPathStep() > 4);

		Board closed = board(
			"1.2......",
			"..3......",
			"444......");
		// The 4s in row 2 close the only way round, so the failed move leaves the 1 at (0,0).
		assertFalse(move(closed, 0, 0, 4, 0));
		assertEquals(1, closed.getA(0, 0));
	}

	@Test
	public void longerLinesScoreMoreAndCombosCountUp() {
		Board board = board(
			"11111.1..",
			".........",
			".........",
			"2222.....",
			"........2");
		// Moving the lone 1 from column 6 to 5 joins the five 1s into a line of six, so the test
		// expects 6 cells and 6 * 2 = 12 points.
		assertTrue(move(board, 6, 0, 5, 0));
		assertTrue(board.checkScore(5, 0));
		assertEquals(6, board.getWinPathStep());
		assertEquals(6 * 2, board.getCurScore());

		// The 2 from (8,4) fills (4,3) and makes a line of five 2s, so the total is expected to
		// reach 12 + 5 * 2 = 22.
		assertTrue(move(board, 8, 4, 4, 3));
		assertTrue(board.checkScore(4, 3));
		assertEquals(12 + 5 * 2, board.getCurScore());
	}

	@Test
	public void linesInTwoDirectionsThroughOneCellScoreTogether() {
		Board board = board(
			"....3....",
			"....3....",
			"....3....",
			"....3....",
			"3333.....",
			".........",
			".........",
			".........",
			"........3");
		// The 3 fills (4,4), where a column of four and a row of four meet, so the test expects 9
		// cells and 9 * 5 = 45 points.
		assertTrue(move(board, 8, 8, 4, 4));
		assertTrue(board.checkScore(4, 4));
		assertEquals(9, board.getWinPathStep());
		assertEquals(9 * 5, board.getCurScore());
		assertEquals(33, board.getA(4, 0));
		assertEquals(33, board.getA(0, 4));
	}

	@Test
	public void coveredPreviewLandsElsewhere() {
		Board board = board(
			"1...a....",
			"....b....",
			"....c....");
		// The 1 lands on preview a at (4,0), so that preview has to be placed elsewhere.
		assertTrue(move(board, 0, 0, 4, 0));
		board.displayNextBalls();
		assertEquals(1, board.getA(4, 0));
		assertEquals(42, board.getA(4, 1));
		assertEquals(43, board.getA(4, 2));
		int x = board.getNextBallPointX(0), y = board.getNextBallPointY(0);
		assertFalse(x == 4 && y == 0);
		assertEquals(41, board.getA(x, y));
	}

	@Test
	public void gameEndsWhenThreeOrFewerCellsAreFree() {
		// Each full row holds nine balls, so no row repeats a free cell.
		String full = "123456712";
		// With rows 0 to 7 full, the last row leaves four cells free.
		String[] rows = {full, full, full, full, full, full, full, full, "1234.6..."};
		Board board = board(rows);
		assertTrue(board.prepareNextBalls());
		assertFalse(board.getWinGame());

		// Row 8 now leaves two cells free and row 7 one, so three cells are free and
		// prepareNextBalls is expected to end the game.
		rows[8] = "1234567..";
		rows[7] = "12345671.";
		board = board(rows);
		assertFalse(board.prepareNextBalls());
		assertTrue(board.getWinGame());
	}
}
