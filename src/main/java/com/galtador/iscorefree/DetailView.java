/*
 * Defines a table row with a title cell and four column cells, plus a top line view, all inflated
 * from item_detail. It is filled one of three ways: a header with player names, one round's
 * scores, or a round's running totals. Each setter sets the line's visibility itself, so a
 * recycled row never keeps the state of its last use, and only total rows show the line.
 */
package com.galtador.iscorefree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class DetailView extends LinearLayout {
    private TextView[] tvCol;
    private TextView tvTitle;
    private View vBlackLine;

    public DetailView(Context context) {
        super(context);
        initView(context);
    }

    public DetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.item_detail, this, true);

        vBlackLine = findViewById(R.id.topline);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCol = new TextView[]{
                (TextView)findViewById(R.id.tvCol1),
                (TextView)findViewById(R.id.tvCol2),
                (TextView)findViewById(R.id.tvCol3),
                (TextView)findViewById(R.id.tvCol4),
                };
    }

    /**
     * Reads players 0 to 3, so the game needs at least four players.
     */
    void setHead(Game game) {
        vBlackLine.setVisibility(GONE);

        tvTitle.setText("");
        for (int i = 0; i < 4; i++)
            tvCol[i].setText(game.player.get(i).getName());
    }

    void setRound(Game.Round round) {
        vBlackLine.setVisibility(GONE);

        // Round ids start at 0, so id 0 shows as "ROUND 1".
        tvTitle.setText(String.format(Locale.getDefault(), "ROUND %d", (round.id + 1)));
        for (int i = 0; i < 4; i++)
            tvCol[i].setText(String.format(Locale.getDefault(), "%d", round.roundScore.get(i)));
    }

    /**
     * Shows the totals snapshot stored in the given round, not the players' live totals.
     */
    void setTotal(Game.Round round) {
        vBlackLine.setVisibility(VISIBLE);

        tvTitle.setText("TOTAL");
        for (int i = 0; i < 4; i++)
            tvCol[i].setText(String.format(Locale.getDefault(), "%d", round.totalScore.get(i)));
    }
}
