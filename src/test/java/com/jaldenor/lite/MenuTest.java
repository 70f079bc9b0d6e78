/*
 * Drives the menu, option and file jobs of MainBoard under Robolectric. menu() opens the six-icon
 * menu with Back and clicks an icon by its index, given by the NEW to EXIT constants, and ok()
 * presses a dialog's positive button. options() runs ClassOption from the intent MainBoard started
 * and hands its result back, while assertOptions reads the current options from that same intent.
 * Saves and config.txt are written into the game folder through Host before Host.start, so each
 * start sees a known state.
 */
package com.jaldenor.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu, option and file jobs, played through MainBoard as a player would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

	/**
	 * Indices of the icons among MainOption's children, in order; the menu is expected to hold
	 * six.
	 */
	private static final int NEW = 0, SAVE = 1, LOAD = 2, USER = 3, ABOUT = 4, EXIT = 5;

	/**
	 * A single 1 at (0,0), with previews a, b and c down column 4.
	 */
	private static final String[] ONE_BALL = {
		"1........", ".........", ".........", ".........", "....a....",
		".........", "....b....", ".........", "....c...."};

	/**
	 * Two 2s at opposite corners, with the same previews as ONE_BALL.
	 */
	private static final String[] TWO_BALLS = {
		"2........", ".........", ".........", ".........", "....a....",
		".........", "....b....", ".........", "....c...2"};

	/** Back, then a click on one of the menu's icons, and the dialog it opens. */
	private static AlertDialog menu(MainBoard game, int icon) {
		// Back comes first because the icons exist only while the menu is open; a second Back
		// would close it.
		game.onBackPressed();
		((LinearLayout) game.findViewById(R.id.MainOption)).getChildAt(icon).performClick();
		Host.run(game, 200);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok(MainBoard game, AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(game, 200);
	}

	private static void type(AlertDialog dialog, String text) {
		((EditText) shadowOf(dialog).getView()).setText(text);
	}

	/** The option button, and the intent that starts ClassOption. */
	private static Intent optionIntent(MainBoard game) {
		// MainBoard starts ClassOption for a result, and the intent it starts with carries the
		// current options as extras.
		game.findViewById(R.id.ImgOption).performClick();
		Host.run(game, 100);
		return shadowOf(game).getNextStartedActivityForResult().intent;
	}

	/** The options screen with both seek bars at their lowest and the box unticked, closed by button (0 for Back). */
	private static void options(MainBoard game, int button) {
		Intent asked = optionIntent(game);
		// Built from the same intent, the screen starts with MainBoard's values. The lowest bar
		// positions are expected to give a delay of 10 and a guide time of 5, and the box click
		// turns sound off from its default of on.
		ClassOption option = Robolectric.buildActivity(ClassOption.class, asked).setup().get();
		((SeekBar) option.findViewById(R.id.seekBarDelayTime)).setProgress(0);
		((SeekBar) option.findViewById(R.id.seekBarGuideTime)).setProgress(0);
		((CheckBox) option.findViewById(R.id.checkBox)).performClick();
		if (button == 0) option.onBackPressed();
		else option.findViewById(button).performClick();
		assertTrue(option.isFinishing());
		// receiveResult delivers ClassOption's result code and data to MainBoard, as the platform
		// would after the screen finishes.
		shadowOf(game).receiveResult(asked, shadowOf(option).getResultCode(), shadowOf(option).getResultIntent());
		Host.run(game, 100);
	}

	private static void assertOptions(MainBoard game, long delay, int guide, boolean sound) {
		Intent asked = optionIntent(game);
		assertEquals(delay, asked.getLongExtra("OPTION_DELAY_TIME", 0));
		assertEquals(guide, asked.getIntExtra("OPTION_GUIDE_TIME", 0));
		// The fallback is !sound, so a missing extra fails this assert.
		assertEquals(sound, asked.getBooleanExtra("OPTION_SOUND", !sound));
	}

	/** The rows of the high score table that a tap on the high score label shows. */
	private static String table(MainBoard game) {
		// A tap on the high score label opens the table dialog.
		game.findViewById(R.id.LbHighScore).performClick();
		Host.run(game, 100);
		TableLayout table = (TableLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			// The four cells of a row are joined as "rank|name|score|time", with a newline after
			// the fourth.
			for (int j = 0; j < row.getChildCount(); j++)
				s.append(((TextView) row.getChildAt(j)).getText().toString().trim()).append(j < 3 ? "|" : "\n");
		}
		return s.toString();
	}

	@Test
	public void optionsApplyOnOkAndNotOnCancelOrBack() throws Exception {
		Host.writeSave("autoSave.sav", 0, 0, 0, ONE_BALL);
		MainBoard game = Host.start();
		// The defaults are expected to be a delay of 50, a guide time of 15 and sound on.
		assertOptions(game, 50, 15, true);
		options(game, R.id.btOptionOk);
		assertOptions(game, 10, 5, false);
		// The delay of 10 is also expected to show as the board's frame rate.
		assertEquals(10, Host.board(game).getFrameRate());
		Host.tap(game, 0, 0);
		Host.tap(game, 8, 0);
		Host.run(game, 1000);
		assertEquals(1, Host.board(game).getA(8, 0));
		// Sound is off, so the move records no sound.
		assertTrue(Host.sounds.isEmpty());

		Host.writeSave("autoSave.sav", 0, 0, 0, ONE_BALL);
		game = Host.start();
		// Cancel, and then Back, each leave the defaults in place.
		options(game, R.id.btOptionCancel);
		assertOptions(game, 50, 15, true);
		options(game, 0);
		assertOptions(game, 50, 15, true);
	}

	@Test
	public void backTogglesMenuAndNewStartsOver() throws Exception {
		// Score 30, high score 30 and 5000 on the time line.
		Host.writeSave("autoSave.sav", 30, 30, 5000, TWO_BALLS);
		MainBoard game = Host.start();
		LinearLayout icons = (LinearLayout) game.findViewById(R.id.MainOption);
		game.onBackPressed();
		// Back opens the menu with six icons, and a second Back empties it.
		assertEquals(6, icons.getChildCount());
		game.onBackPressed();
		assertEquals(0, icons.getChildCount());

		// New is expected to deal five balls and three previews, reset the score and clock, and
		// close the menu.
		menu(game, NEW);
		String rows = Host.rows(game);
		assertEquals(5, rows.replaceAll("[^1-9]", "").length());
		assertEquals(3, rows.replaceAll("[^a-g]", "").length());
		assertEquals("000000", Host.label(game, R.id.LbLog));
		assertEquals("00:00:00", Host.label(game, R.id.LbTime));
		assertEquals(0, icons.getChildCount());
	}

	@Test
	public void saveWritesNamedFileWithSavExtension() throws Exception {
		Host.writeSave("autoSave.sav", 30, 30, 5000, TWO_BALLS);
		MainBoard game = Host.start();
		AlertDialog save = menu(game, SAVE);
		// The save dialog offers "save1.sav" as the default name.
		assertEquals("save1.sav", ((EditText) shadowOf(save).getView()).getText().toString());
		// The typed name gets ".sav" appended, so the file is mine.sav.
		type(save, "mine");
		ok(game, save);
		List<String> lines = Files.readAllLines(new File(Host.folder(), "mine.sav").toPath());
		// Two score lines, 81 cells and the time line make 84 lines.
		assertEquals(84, lines.size());
		assertEquals("30", lines.get(0));
		assertEquals("2", lines.get(2));
		assertEquals("-1", lines.get(2 + 4 * 9 + 4));
	}

	@Test
	public void loadReadsPickedFileOrSaysThereIsNone() throws Exception {
		MainBoard game = Host.start();
		menu(game, LOAD);
		// No .sav file is expected in the game folder yet, so the toast reports none.
		assertEquals("No save file found!", ShadowToast.getTextOfLatestToast());

		Host.writeSave("one.sav", 10, 10, 0, ONE_BALL);
		Host.writeSave("two.sav", 20, 20, 0, TWO_BALLS);
		AlertDialog load = menu(game, LOAD);
		CharSequence[] items = shadowOf(load).getItems();
		// The list order is not fixed, so the item is picked by its name.
		shadowOf(load).clickOnItem(items[0].equals("two.sav") ? 0 : 1);
		ok(game, load);
		assertEquals(String.join("\n", TWO_BALLS) + "\n", Host.rows(game));
		assertEquals("000020", Host.label(game, R.id.LbLog));
	}

	@Test
	public void playerNameIsKeptAndShownAtTheEnd() throws Exception {
		MainBoard game = Host.start();
		AlertDialog user = menu(game, USER);
		// The name is expected as the first line of user.txt and in the end dialog of a later
		// game.
		type(user, "Ann Lee");
		ok(game, user);
		assertEquals("Ann Lee", Files.readAllLines(new File(Host.folder(), "user.txt").toPath()).get(0));

		Host.writeSave("autoSave.sav", 0, 0, 0, Host.fullBoard());
		game = Host.start();
		assertTrue(shadowOf(Host.endGame(game)).getMessage().toString().contains("Ann Lee"));
	}

	@Test
	public void aboutShowsHelpAndHowToPlayPage() throws Exception {
		MainBoard game = Host.start();
		AlertDialog about = menu(game, ABOUT);
		ImageView help = (ImageView) shadowOf(about).getView();
		// About shows the help image.
		assertEquals(R.drawable.help_200, shadowOf(help.getDrawable()).getCreatedFromResId());
		// The neutral button opens the how-to-play page.
		about.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.run(game, 100);
		WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		String url = game.getString(R.string.about_text_urlhowtoplay);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// open throws if the page's asset file is missing.
		game.getAssets().open(url.substring("file:///android_asset/".length())).close();
	}

	@Test
	public void exitWritesFilesAndNextStartRestoresGame() throws Exception {
		Host.writeSave("autoSave.sav", 30, 40, 5000, TWO_BALLS);
		MainBoard game = Host.start();
		// Confirming exit finishes the activity and writes config.txt; the next start restores the
		// board, the score of 30 and the high score of 40.
		ok(game, menu(game, EXIT));
		assertTrue(game.isFinishing());
		assertTrue(new File(Host.folder(), "config.txt").isFile());

		game = Host.start();
		assertEquals(String.join("\n", TWO_BALLS) + "\n", Host.rows(game));
		assertEquals("000030", Host.label(game, R.id.LbLog));
		assertEquals("000040", Host.label(game, R.id.LbHighScore));
	}

	@Test
	public void highScoreTableShowsDefaultsOnFreshInstall() {
		MainBoard game = Host.start();
		// On a fresh install the table is expected to hold ten default rows.
		String[] rows = table(game).split("\n");
		assertEquals(10, rows.length);
		assertEquals("1|Avery|1000|01:00:00", rows[0]);
		assertEquals("10|Quinn|210|00:10:00", rows[9]);
	}

	@Test
	public void configLinesKeepSpacedNamesAndDefaultTheTime() throws Exception {
		String[] config = {"0", "50", "", "", "", "", "", "", "", "", "", "", "0", "5", "5", "5", "5", "15", "0"};
		for (int i = 2; i < 12; i++)
			config[i] = "P" + i + " " + (100 - i) + ":60000";
		// A name with spaces is kept whole, and 120000 ms is shown as 00:02:00.
		config[2] = "Mary Ann Lee 990:120000";
		// An entry with no time part is expected to show 01:00:00.
		config[3] = "Bo 980";
		Host.writeConfig(config);
		String[] rows = table(Host.start()).split("\n");
		assertEquals("1|Mary Ann Lee|990|00:02:00", rows[0]);
		assertEquals("2|Bo|980|01:00:00", rows[1]);
	}

	@Test
	public void emptyConfigIsReplacedByDefaults() throws Exception {
		// An empty config.txt gives the default table and is rewritten with a non-empty first
		// line.
		Host.writeConfig("");
		String[] rows = table(Host.start()).split("\n");
		assertEquals("1|Avery|1000|01:00:00", rows[0]);
		assertFalse(Files.readAllLines(new File(Host.folder(), "config.txt").toPath()).get(0).isEmpty());
	}

	@Test
	public void highScoreInTheMiddlePushesTheRestDown() throws Exception {
		// A score of 700 falls between the defaults 775 and 685, so it takes fifth place and the
		// rows below it move down one.
		Host.writeSave("autoSave.sav", 700, 0, 0, Host.fullBoard());
		MainBoard game = Host.start();
		ok(game, Host.endGame(game));
		String[] rows = table(game).split("\n");
		assertEquals("4|Devon|775|00:45:00", rows[3]);
		assertTrue(rows[4], rows[4].startsWith("5|Guest|700|"));
		assertEquals("6|Emery|685|00:40:00", rows[5]);
		// The default tenth row drops off, and the former ninth row becomes tenth.
		assertEquals("10|Morgan|320|00:15:00", rows[9]);
	}

	@Test
	public void saveWithoutTimeLineLoadsWithNoPlayTime() throws Exception {
		// A negative time leaves out the time line, so the clock is expected to show 00:00:00.
		Host.writeSave("autoSave.sav", 30, 30, -1, TWO_BALLS);
		MainBoard game = Host.start();
		assertEquals(String.join("\n", TWO_BALLS) + "\n", Host.rows(game));
		assertEquals("00:00:00", Host.label(game, R.id.LbTime));
	}

	@Test
	public void brokenSaveStartsANewGame() throws Exception {
		// A save with only three lines is expected to give a new game, with three previews and a
		// score of 0.
		Files.write(new File(Host.folder(), "autoSave.sav").toPath(), "30\n40\n2\n".getBytes());
		MainBoard game = Host.start();
		assertEquals(3, Host.rows(game).replaceAll("[^a-g]", "").length());
		assertEquals("000000", Host.label(game, R.id.LbLog));

		// Loading a save whose cell line is not a number is expected to leave the score at 0.
		Files.write(new File(Host.folder(), "bad.sav").toPath(), "50\n50\nx\n".getBytes());
		ok(game, menu(game, LOAD));
		assertEquals("000000", Host.label(game, R.id.LbLog));
	}

	@Test
	public void lowestOptionsSurviveARestart() throws Exception {
		MainBoard game = Host.start();
		// The lowest options, confirmed and then written on exit, are expected to come back at the
		// next start.
		options(game, R.id.btOptionOk);
		ok(game, menu(game, EXIT));
		assertOptions(Host.start(), 10, 5, false);
	}
}
