/*
 * Starts the game fresh and runs three seconds of looper time. It then saves what the window draws
 * as a PNG under target and prints the score, high score, clock and board rows, so that a run can
 * be looked at by eye. It asserts nothing.
 */
package com.jaldenor.lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: MainBoard in Robolectric for three seconds, a screenshot in target/screen.png, and
 * the labels and the board printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		MainBoard game = Host.start();
		Host.run(game, 3000);

		View decor = game.getWindow().getDecorView();
		// Needs a laid-out decor view, because createBitmap rejects a zero width or height.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		// PNG is lossless, so the quality value of 100 has no effect.
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println("Score: " + Host.label(game, R.id.LbLog));
		System.out.println("High score: " + Host.label(game, R.id.LbHighScore));
		System.out.println("Time: " + Host.label(game, R.id.LbTime));
		System.out.print(Host.rows(game));
	}
}
