package com.jaldenor.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The board jobs, played through MainBoard as a player would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	@Test
	public void startGivesNewGameAndFiles() {
		MainBoard game = Host.start();
		String rows = Host.rows(game);
		assertEquals(5, rows.replaceAll("[^1-9]", "").length());
		assertEquals(3, rows.replaceAll("[^a-g]", "").length());
		assertEquals("000000", Host.label(game, R.id.LbLog));
		String clock = Host.label(game, R.id.LbTime);
		Host.run(game, 1500);
		assertNotEquals(clock, Host.label(game, R.id.LbTime));
		assertTrue(new File(Host.folder(), "config.txt").isFile());
		assertTrue(new File(Host.folder(), "user.txt").isFile());
	}
}
