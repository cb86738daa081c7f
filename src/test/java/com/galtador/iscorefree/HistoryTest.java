/*
 * Drives the app through AppSteps: it plays whole games from the team screen, leaves them, and
 * checks the history list and details screen built from the saved files. playAndEnd plays rounds
 * where the calls 3, 3, 3 and 2 are all made, then goes back and returns the game's start time.
 * That start time names the game's file and is the key the details screen receives. A second test
 * writes a seven-round game directly and checks the title rows and total rows of the details
 * table, and that the divider line shows only above totals.
 */
package com.galtador.iscorefree;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saved games: the history screen from the team screen, and a game's round-by-round details.
 */
public class HistoryTest extends AppSteps {
    /**
     * A +1 mark for each seat means every call is made.
     */
    private static final int[] ALL_MADE = {1, 1, 1, 1};

    private static ListView list(android.app.Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * callBySeat is indexed by seat, so seats 0 to 2 call 3 and seat 3 calls 2. For example, after
     * two rounds the totals are 6, 6, 6 and 4.
     */
    private static long playAndEnd(TeamsActivity teams, int rounds) {
        MainActivity main = play(teams);
        for (int i = 0; i < rounds; i++) {
            round(main, new int[]{3, 3, 3, 2}, ALL_MADE);
            click(main, R.id.btnEnd);
        }
        click(main, R.id.btnBack);
        // This start time is the one in the saved file's name game_400_<time>.json and in the
        // "game" extra.
        return Game.currentGame().startTime.getTime();
    }

    @Test
    public void playedGamesAreListedNewestFirstAndOpenTheirDetails() throws Exception {
        String[] names = {"ann", "bob", "cid", "dan"};
        for (int i = 0; i < 4; i++)
            Game.currentGame().player.get(i).name = names[i];
        TeamsActivity teams = startApp();
        click(teams, R.id.btnHistory);
        // Nothing has been played yet, so no file matches and the list is empty.
        assertEquals(0, list(next(teams, HistoryActivity.class)).getCount());

        long first = playAndEnd(teams, 2);
        // The pause gives the second game a later start time than the first, so the newest-first
        // order can be checked.
        Thread.sleep(5);
        long second = playAndEnd(teams, 1);
        click(teams, R.id.btnHistory);
        HistoryActivity history = next(teams, HistoryActivity.class);

        ListAdapter games = list(history).getAdapter();
        assertEquals(2, games.getCount());
        // Passing null for convertView builds fresh rows, so both rows can be inspected at the
        // same time.
        View newer = games.getView(0, null, list(history));
        View older = games.getView(1, null, list(history));
        // The newer game had one round, in which seat 0 made 3.
        assertEquals("3", text(newer, R.id.tvScore1));
        assertEquals("CID", text(older, R.id.tvName3));
        // The older game had two rounds: seat 2 scored 3 + 3 = 6 and seat 3 scored 2 + 2 = 4.
        assertEquals("6", text(older, R.id.tvScore3));
        assertEquals("4", text(older, R.id.tvScore4));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).format(first),
                text(older, R.id.tvDateTime));

        // Position 1 is the older game, because the list is sorted newest first.
        shadowOf(list(history)).performItemClick(1);
        HistoryDetails details = next(history, HistoryDetails.class);
        assertEquals(first, details.getIntent().getLongExtra("game", 0));
        ListAdapter table = list(details).getAdapter();
        // Two rounds give four rows: the name header, round 1, round 2 and the total.
        assertEquals(4, table.getCount());
        assertEquals("BOB", text(table.getView(0, null, list(details)), R.id.tvCol2));
        assertEquals("TOTAL", text(table.getView(3, null, list(details)), R.id.tvTitle));
        // Seat 0's total over the two rounds is 3 + 3 = 6.
        assertEquals("6", text(table.getView(3, null, list(details)), R.id.tvCol1));
        assertTrue(second > first);

        click(history, R.id.btnBack);
        assertTrue(history.isFinishing());
    }

    @Test
    public void detailsShowATotalAfterEveryFifthRoundAndAfterTheLast() {
        Game game = Game.currentGame();
        game.startGame();
        // Each pass gives player i % 4 a made round of 2 and records a turn, which makes seven
        // rounds. Player 0 scores in rounds 1 and 5.
        for (int i = 0; i < 7; i++) {
            Game.Player p = game.player.get(i % 4);
            p.roundScore = 2;
            p.sign = 1;
            p.totalScore += 2;
            game.nextTurn();
        }
        game.save();

        Intent intent = new Intent().putExtra("game", game.startTime.getTime());
        // Starting the screen directly with the extra does the same as a tap on the history list.
        HistoryDetails details = Robolectric.buildActivity(HistoryDetails.class, intent).setup().get();

        ListAdapter table = list(details).getAdapter();
        // A total row follows round 5 and another follows the last round. The header row's title
        // is empty.
        String[] titles = {"", "ROUND 1", "ROUND 2", "ROUND 3", "ROUND 4", "ROUND 5", "TOTAL", "ROUND 6", "ROUND 7", "TOTAL"};
        assertEquals(titles.length, table.getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = table.getView(i, null, list(details));
            assertEquals(titles[i], text(row, R.id.tvTitle));
            assertEquals(titles[i].equals("TOTAL") ? View.VISIBLE : View.GONE, row.findViewById(R.id.topline).getVisibility());
        }
        // Row 5 is round 5, where player 0 (pass i = 4) scored 2.
        assertEquals("2", text(table.getView(5, null, list(details)), R.id.tvCol1));
        // Row 6 is the total after five rounds. Player 3 scored only once (pass i = 3), giving 2.
        assertEquals("2", text(table.getView(6, null, list(details)), R.id.tvCol4));
        // Row 9 is the final total. Player 0 scored in rounds 1 and 5, giving 2 + 2 = 4.
        assertEquals("4", text(table.getView(9, null, list(details)), R.id.tvCol1));
    }
}
