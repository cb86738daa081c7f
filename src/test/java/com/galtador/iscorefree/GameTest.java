/*
 * Checks how Game saves, loads and resets, using the shared game that AppSteps replaces before
 * each test. The save test sets a name, a photo, scores and two turns, writes the file, reads it
 * into a new Game by the same file name and compares the fields. The reset test changes a name and
 * a team label, then expects recreateGame to restore four blank players with ids 0 to 3 and the
 * default team labels.
 */
package com.galtador.iscorefree;

import android.graphics.Bitmap;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GameTest extends AppSteps {

    @Test
    public void aSavedGameLoadsBackWhole() {
        Game game = Game.currentGame();
        game.player.get(0).name = "ann";
        game.startGame();
        // The loaded photo is expected to be 20 wide, which is the shorter side of this 30 by 20
        // picture.
        game.player.get(2).setPhoto(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        game.player.get(1).roundScore = 4;
        // Player 1 missed a call of 4 (sign -1). The first saved round is expected to hold 4 times
        // -1, which is -4, for that player.
        game.player.get(1).sign = -1;
        game.player.get(1).totalScore = -4;
        // Two turns give two rounds in history, with ids 0 and 1 as checked below.
        game.nextTurn();
        game.nextTurn();
        game.save();

        Game loaded = new Game();
        loaded.loadWithName("game_400_" + game.startTime.getTime() + ".json");

        assertEquals(game.startTime, loaded.startTime);
        assertEquals(game.team, loaded.team);
        // The name was set as "ann", and getName is expected to return it in capitals.
        assertEquals("ANN", loaded.player.get(0).getName());
        for (int i = 0; i < 4; i++) {
            assertEquals(game.player.get(i).id, loaded.player.get(i).id);
            assertEquals(game.player.get(i).totalScore, loaded.player.get(i).totalScore);
        }
        assertEquals(20, loaded.player.get(2).getPhoto().getWidth());
        // Player 3 never had a photo, so it is still null after loading.
        assertNull(loaded.player.get(3).getPhoto());
        assertEquals(2, loaded.history.size());
        Game.Round first = loaded.history.get(0);
        assertEquals(Arrays.asList(0, -4, 0, 0), first.roundScore);
        assertEquals(Arrays.asList(0, -4, 0, 0), first.totalScore);
        assertEquals(game.history.get(0).dealerId, first.dealerId);
        assertEquals(1, loaded.history.get(1).id);
    }

    @Test
    public void recreateGameGivesFourBlankPlayersAndTheTwoTeams() {
        Game game = Game.currentGame();
        game.player.get(3).name = "dan";
        game.team.set(0, "Reds");

        game.recreateGame();

        assertEquals(4, game.player.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(i, game.player.get(i).id);
            assertEquals("", game.player.get(i).getName());
        }
        assertEquals(Arrays.asList("Team 1", "Team 2"), game.team);
    }
}
