/*
 * Builds the history list from the saved game files in app storage. Each file whose name matches
 * the game_400_*.json pattern is loaded into a fresh Game, and the list is sorted by start time,
 * newest first. The list is shown through an ArrayAdapter of reused HistoryView rows. A tap sends
 * the chosen game's start time, in milliseconds, to HistoryDetails under the "game" extra, and
 * that time is what identifies the file to read back.
 */
package com.galtador.iscorefree;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The saved games, newest first; tapping one opens its round-by-round details.
 */
public class HistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // Game.save writes each game to game_400_<start time>.json in app storage.
        final List<Game> games = new ArrayList<>();
        // Any other file in the files directory is skipped by the name test below.
        for (File f : IScoreApplication.context.getFilesDir().listFiles()) {
            if (f.getName().startsWith("game_400_") && f.getName().endsWith(".json")) {
                Game game = new Game();
                game.loadWithName(f.getName());
                games.add(game);
            }
        }
        // Comparing b with a reverses the natural order. For example, start times 100 and 200 are
        // listed as 200, then 100.
        Collections.sort(games, new Comparator<Game>() {
            @Override
            public int compare(Game a, Game b) {
                return b.startTime.compareTo(a.startTime);
            }
        });

        ListView list = (ListView) findViewById(R.id.list);
        // Resource id 0 is passed because getView builds each row itself and never inflates a
        // layout.
        list.setAdapter(new ArrayAdapter<Game>(this, 0, games) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                HistoryView v;
                // A recycled row can be cast back safely, since this adapter only ever hands out
                // HistoryView rows.
                if (convertView == null)
                    v = new HistoryView(parent.getContext());
                else
                    v = (HistoryView) convertView;
                v.setGame(getItem(position));
                return v;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(HistoryActivity.this, HistoryDetails.class);
                // games is the same sorted list the adapter shows, so the tapped position points
                // to the game in that row.
                i.putExtra("game", games.get(position).startTime.getTime());
                startActivity(i);
            }
        });
    }

    public void back(View view) {
        finish();
    }
}
