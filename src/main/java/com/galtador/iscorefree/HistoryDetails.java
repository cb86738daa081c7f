/*
 * Shows the full scoresheet of one saved game. onCreate rebuilds the file name from the start time
 * passed in the intent, loads it into a new Game, and hands it to the adapter. The adapter turns
 * the game into a flat list of lines: a header, each round in turn, a totals line after every
 * fifth round, and one more totals line after the last round when the count is not a multiple of
 * five. Each line is drawn by a DetailView.
 */
package com.galtador.iscorefree;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistoryDetails extends AppCompatActivity {

    enum ELineType {
        TYPE_HEAD,
        TYPE_ROUND,
        TYPE_TOTAL
    }

    /**
     * round is used directly as an index into game.history.
     */
    class SLine {
        ELineType type;
        int round;

        SLine(ELineType type, int round) {
            this.type = type;
            this.round = round;
        }
    }

    class Adapter implements ListAdapter {

        List<SLine> lines = new ArrayList<>();
        Game game;

        Adapter(Game g) {
            lines.add(new SLine(ELineType.TYPE_HEAD, 0));
            for (Game.Round r : g.history) {
                lines.add(new SLine(ELineType.TYPE_ROUND, r.id));
                // Example with 7 rounds, ids 0 to 6: header, rounds 0 to 4, totals at 4, rounds 5
                // and 6, totals at 6, for 10 lines in all.
                if ((r.id + 1) % 5 == 0)
                    lines.add(new SLine(ELineType.TYPE_TOTAL, r.id));
            }
            // With no rounds, 0 % 5 is 0, so only the header line shows. With 10 rounds, the loop
            // has already added the totals after id 9.
            if (g.history.size() % 5 != 0)
                lines.add(new SLine(ELineType.TYPE_TOTAL, g.history.size() - 1));
            this.game = g;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Every line is disabled, so no row reacts to taps.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Observers are ignored because the lines are fixed when the adapter is built.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            return lines.size();
        }

        @Override
        public Object getItem(int position) {
            return lines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // With one view type, any recycled view passed in is a DetailView.
            DetailView v;
            if (convertView == null)
                v = new DetailView(parent.getContext());
            else
                v = (DetailView) convertView;

            SLine line = lines.get(position);
            switch (line.type) {
                case TYPE_HEAD: v.setHead(game); break;
                // Using the round id as a list index holds because nextTurn numbers rounds from 0
                // after startGame clears the history.
                case TYPE_ROUND: v.setRound(game.history.get(line.round)); break;
                case TYPE_TOTAL: v.setTotal(game.history.get(line.round)); break;
            }
            return v;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            // Never empty, because the header line is always present.
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_details);

        // The "game" extra is the start time in milliseconds; when it is absent, 0 gives
        // game_400_0.json.
        long gameTime = getIntent().getLongExtra("game", 0);
        String fileName = String.format(Locale.US, "game_400_%d.json", gameTime);
        File myDir = IScoreApplication.context.getFilesDir();
        String fullPath = myDir.getAbsolutePath() + "/" + fileName;
        // A separate Game is used so the shared current game is not changed. Its history starts
        // empty, which matters because loadWithName appends rounds.
        Game game = new Game();
        game.loadWithName(fullPath);

        Adapter adapter = new Adapter(game);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
    }

    public void back(View view) {
        finish();
    }
}
