package com.jaldenor.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of a run, as a phone would do it: sounds that open, a frame drawn after each
 * step of the main looper, and taps on board cells.
 */
class Host {
	/** The data sources of the sounds the game asked for, in order. */
	static final List<String> sounds = new ArrayList<String>();
	private static Bitmap frame;

	static MainBoard start() {
		sounds.clear();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			sounds.add(ds.toString());
			return new ShadowMediaPlayer.MediaInfo();
		});
		MainBoard.profileName = "Guest";
		MainBoard.optionMainAutoRemove = false;
		MainBoard game = Robolectric.buildActivity(MainBoard.class).setup().get();
		run(game, 200);
		return game;
	}

	/** Idles the main looper in small steps for ms of the game's clock, drawing a frame each step. */
	static void run(android.app.Activity activity, long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		View decor = activity.getWindow().getDecorView();
		while (SystemClock.uptimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight())
				frame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(frame));
		}
	}

	/** Waits for the AutoPlayer's background search to post its result. */
	static void runUntil(android.app.Activity activity, java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			run(activity, 25);
		}
	}

	static AnimatedView board(MainBoard game) {
		return (AnimatedView) game.findViewById(R.id.ImgView);
	}

	static String label(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A tap at the centre of cell (x, y), then the frames that follow it. */
	static void tap(MainBoard game, int x, int y) {
		int pitch = (int) (53 * ClippingImage.sScale);
		float px = x * pitch + pitch / 2, py = y * pitch + pitch / 2;
		long now = SystemClock.uptimeMillis();
		AnimatedView view = board(game);
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
		run(game, 100);
	}

	static File folder() {
		File folder = new File(Environment.getExternalStorageDirectory(), "AutoLine98");
		folder.mkdirs();
		return folder;
	}

	/** A board one move from its end: (0,0) moves to (1,0), then the previews fill all but three cells. */
	static String[] fullBoard() {
		String[] rows = new String[9];
		for (int y = 0; y < 9; y++) {
			rows[y] = "";
			for (int x = 0; x < 9; x++)
				rows[y] += (x + 2 * y) % 7 + 1;
		}
		rows[0] = "1." + rows[0].substring(2);
		rows[6] = rows[6].substring(0, 8) + "a";
		rows[7] = rows[7].substring(0, 7) + "b.";
		rows[8] = rows[8].substring(0, 7) + "c.";
		return rows;
	}

	/** Plays the last move of fullBoard() and returns the end dialog. */
	static AlertDialog endGame(MainBoard game) {
		tap(game, 0, 0);
		tap(game, 1, 0);
		run(game, 1500);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Writes a save file as writeSaveFile does, without the time line when time is negative; rows[y] holds nine cells, a digit or '.' (0) or a-g (preview -1..-7). */
	static void writeSave(String name, int score, int high, long time, String... rows) throws IOException {
		StringBuilder s = new StringBuilder().append(score).append('\n').append(high).append('\n');
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++) {
				char c = rows[y].charAt(x);
				s.append(c == '.' ? 0 : c >= 'a' ? -(c - 'a' + 1) : c - '0').append('\n');
			}
		if (time >= 0) s.append(time).append('\n');
		FileWriter writer = new FileWriter(new File(folder(), name));
		writer.write(s.toString());
		writer.close();
	}

	/** Writes config.txt, one line a value, as writeConfigFile does. */
	static void writeConfig(String... lines) throws IOException {
		FileWriter writer = new FileWriter(new File(folder(), "config.txt"));
		writer.write(String.join("\n", lines) + "\n");
		writer.close();
	}

	/** The board as rows of cells, in writeSave's letters. */
	static String rows(MainBoard game) {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				int v = board(game).getA(x, y);
				s.append(v == 0 ? '.' : v < 0 ? (char) ('a' - v - 1) : (char) ('0' + v % 10));
			}
			s.append('\n');
		}
		return s.toString();
	}
}
