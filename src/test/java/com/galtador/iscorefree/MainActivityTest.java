/*
 * Each test starts the app fresh, presses Play, and keeps the score screen, the shared game and
 * the dealer seat as they were before any round. The tests use AppSteps helpers to start rounds,
 * type calls in turn order, mark seats made or missed and press End. Results are read from player
 * totals, tile views and the latest dialog, which message and ok read and confirm. Seat (dealer +
 * i) % 4 is the i-th player to call.
 */
package com.galtador.iscorefree;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The score screen, opened with Play from the team screen.
 */
public class MainActivityTest extends AppSteps {
    private static final int[] ALL_MADE = {1, 1, 1, 1};

    private MainActivity main;
    private Game game;
    private int dealer;

    @Before
    public void openScoreScreen() {
        main = play(startApp());
        game = Game.currentGame();
        dealer = game.dealer;
    }

    private String message() {
        // android.R.id.message is the framework's id for an alert dialog's message text.
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void ok() {
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The pause lets the screen react to the confirmation before the next step.
        idle(1000);
    }

    private int[] totals() {
        int[] totals = new int[4];
        for (int i = 0; i < 4; i++)
            totals[i] = game.player.get(i).totalScore;
        return totals;
    }

    private Button button(int id) {
        return (Button) main.findViewById(id);
    }

    @Test
    public void scoreScreenOpensWithTheTilesRoundTheTableFromAfterTheDealer() {
        // Advancing the main looper lets layout and delayed posts run before tile positions are
        // read.
        idle(1000);
        View table = (View) tile(main, 0).getParent();
        // For example, with dealer 2 the slots take seats 3, 0, 1 and 2, so the dealer sits at the
        // bottom left.
        for (int slot = 0; slot < 4; slot++) {
            // slots: top left, top right, bottom right, bottom left
            PlayerView seat = tile(main, (dealer + slot + 1) % 4);
            assertTrue(seat.getWidth() > 0 && seat.getHeight() > 0);
            // Slots 1 and 2 are in the right half, slots 2 and 3 in the bottom half.
            assertEquals(slot == 1 || slot == 2, seat.getLeft() > table.getWidth() / 2);
            assertEquals(slot >= 2, seat.getTop() > table.getHeight() / 2);
        }
    }

    @Test
    public void startAsksEachCallInTurnFromAfterTheDealerToTheDealer() {
        click(main, R.id.btnStart);
        assertEquals(View.VISIBLE, main.findViewById(R.id.etNumber).getVisibility());
        for (int i = 1; i <= 4; i++) {
            int asked = (dealer + i) % 4;
            // Only the seat being asked is fully opaque, and the other tiles are expected at alpha
            // 0.
            for (int seat = 0; seat < 4; seat++)
                assertEquals(seat == asked ? 1f : 0f, tile(main, seat).getAlpha(), 0f);
            // The calls 3, 4, 5 and 6 are given in turn, and each one lands on the roundScore of
            // the player asked.
            call(main, String.valueOf(i + 2));
            assertEquals(i + 2, game.player.get(asked).roundScore);
        }
        assertEquals(View.INVISIBLE, main.findViewById(R.id.etNumber).getVisibility());
        for (int seat = 0; seat < 4; seat++)
            assertEquals(1f, tile(main, seat).getAlpha(), 0f);
        // End stays disabled until the seats are marked made or missed.
        assertFalse(button(R.id.btnEnd).isEnabled());
    }

    @Test
    public void aCallUnderThePlayersLowestIsAskedAgain() {
        // The second and third callers get totals of 30 and 40. The lowest calls then accepted are
        // 2 at a total of 0, 3 at 30 and 4 at 40.
        game.player.get((dealer + 2) % 4).totalScore = 30;
        game.player.get((dealer + 3) % 4).totalScore = 40;
        click(main, R.id.btnStart);

        // An empty call is refused with the same message as a call that is too low.
        call(main, "");
        assertEquals(main.getString(R.string.message_wrongvalue_2), message());
        call(main, "1");
        assertEquals(main.getString(R.string.message_wrongvalue_2), message());
        ok();
        call(main, "2");
        call(main, "2");
        assertEquals(main.getString(R.string.message_wrongvalue_3), message());
        call(main, "3");
        call(main, "3");
        assertEquals(main.getString(R.string.message_wrongvalue_4), message());
        // After a refusal the same seat is still the one being asked.
        assertEquals(1f, tile(main, (dealer + 3) % 4).getAlpha(), 0f);
        call(main, "4");
        call(main, "2");

        // Each seat keeps its first call that was accepted.
        assertEquals(2, game.player.get((dealer + 1) % 4).roundScore);
        assertEquals(3, game.player.get((dealer + 2) % 4).roundScore);
        assertEquals(4, game.player.get((dealer + 3) % 4).roundScore);
        assertEquals(2, game.player.get(dealer).roundScore);
    }

    @Test
    public void callsUnderElevenEndTheRoundWithNothingScored() {
        // Four calls of 2 add up to 8, which is under 11, so the round ends with a dialog whose
        // message is empty.
        click(main, R.id.btnStart);
        for (int i = 0; i < 4; i++)
            call(main, "2");
        assertEquals("", message());
        ok();

        assertEquals(0, totals()[0] | totals()[1] | totals()[2] | totals()[3]);
        // Even with nothing scored, the deal passes to the next seat.
        assertEquals((dealer + 1) % 4, game.dealer);
        assertTrue(button(R.id.btnStart).isEnabled());
    }

    @Test
    public void endAddsEachCallWithItsSignAndMovesTheDeal() {
        // The calls by seat are 4, 3, 2 and 2. Seats 0 to 2 are marked made and seat 3 is left
        // unmarked, so End is still disabled.
        round(main, new int[]{4, 3, 2, 2}, new int[]{1, 1, 1, 0});
        assertFalse(button(R.id.btnEnd).isEnabled());
        // Marking a seat made swaps its plus button to the green icon.
        assertEquals(R.drawable.ic_add_circle_outline_green_36dp,
                shadowOf(tile(main, 0).ibPlus.getDrawable()).getCreatedFromResId());
        tile(main, 3).ibMinus.performClick();
        assertEquals(R.drawable.ic_remove_circle_outline_red_36dp,
                shadowOf(tile(main, 3).ibMinus.getDrawable()).getCreatedFromResId());
        assertTrue(button(R.id.btnEnd).isEnabled());

        click(main, R.id.btnEnd);

        assertEquals(4, totals()[0]);
        assertEquals(3, totals()[1]);
        assertEquals(2, totals()[2]);
        // Made seats add their call; seat 3 missed its call of 2 and gets -2.
        assertEquals(-2, totals()[3]);
        assertEquals("-2", tile(main, 3).tvTotalScore.getText().toString());
        assertEquals((dealer + 1) % 4, game.dealer);
        // End saves the game under game_400_<start ms>.json in app storage.
        assertTrue(new File(main.getFilesDir(), "game_400_" + game.startTime.getTime() + ".json").exists());
    }

    @Test
    public void madeCallsOverThirteenTricksAreRefusedAndMissedOnesDoNotCount() {
        // 10 and 10 are 5 tricks each: 5 + 5 + 2 + 2 = 14
        round(main, new int[]{10, 10, 2, 2}, ALL_MADE);
        // With every call made, the tricks add up to 14, which is over 13. End shows the
        // high-score message and adds nothing.
        click(main, R.id.btnEnd);
        assertEquals(main.getString(R.string.message_scorehigh), message());
        assertEquals(0, totals()[0]);

        // Marking seat 1 missed drops its 5 tricks from the count, leaving 5 + 2 + 2 = 9. End then
        // scores +10 for seat 0 and -10 for seat 1.
        tile(main, 1).ibMinus.performClick();
        click(main, R.id.btnEnd);
        assertEquals(10, totals()[0]);
        assertEquals(-10, totals()[1]);
    }

    @Test
    public void aTeamWinsAtFortyOneOnlyWithItsPartnerAtZeroOrMore() {
        // Seats 1 and 3 are partners on team index 1, starting at 38 and -3.
        game.player.get(1).totalScore = 38;
        game.player.get(3).totalScore = -3;
        // Seat 1 makes 3 and reaches 41, but seat 3 misses 2 and falls to -5, so there is no win
        // yet.
        round(main, new int[]{3, 3, 3, 2}, new int[]{1, 1, 1, -1});
        Dialog afterFirst = latestDialog();
        click(main, R.id.btnEnd);
        assertEquals(41, totals()[1]);
        // The latest dialog is unchanged, which shows End opened no win dialog.
        assertEquals(afterFirst, latestDialog());

        // Seat 3 makes 5, so -5 + 5 = 0, and seat 1 reaches 45, so the team wins.
        round(main, new int[]{2, 4, 2, 5}, ALL_MADE);
        click(main, R.id.btnEnd);
        assertEquals(0, totals()[3]);
        TextView title = (TextView) latestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(game.team.get(1) + " wins!", title.getText().toString());
        String p2 = game.player.get(1).getName(), p4 = game.player.get(3).getName();
        assertEquals(p2 + " and " + p4 + " are winners!", message());
        ok();
        // Confirming the win closes the score screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void dealerButtonPassesTheDealWithoutScoring() {
        click(main, R.id.btnNextDealer);
        // The deal moves on one seat and every total stays 0.
        assertEquals((dealer + 1) % 4, game.dealer);
        assertEquals(0, totals()[0] | totals()[1] | totals()[2] | totals()[3]);
        assertTrue(button(R.id.btnStart).isEnabled());
    }

    @Test
    public void editShowsAndHidesTheTilesEditButtons() {
        // All marks are 0, so the round is left open while editing is switched on.
        round(main, new int[]{3, 3, 3, 2}, new int[]{0, 0, 0, 0});
        click(main, R.id.btnEdit);
        // The button's label switches between edit and done.
        assertEquals(main.getString(R.string.btn_done), button(R.id.btnEdit).getText().toString());
        assertEquals(View.VISIBLE, tile(main, 2).ibEditRoundScore.getVisibility());
        assertEquals(View.VISIBLE, tile(main, 2).ibEditTotalScore.getVisibility());
        click(main, R.id.btnEdit);
        assertEquals(main.getString(R.string.btn_edit), button(R.id.btnEdit).getText().toString());
        // Pressing it again hides the tile's round edit button.
        assertEquals(View.INVISIBLE, tile(main, 2).ibEditRoundScore.getVisibility());
    }

    @Test
    public void backClosesTheScoreScreen() {
        click(main, R.id.btnBack);
        // Back finishes the score screen.
        assertTrue(main.isFinishing());
    }
}
