/*
 * Shows one player's score tile: photo, name, round score and total score in team-coloured
 * circles, plus two buttons that mark the round score as positive or negative. initWithPlayer
 * binds a Game.Player and fills the texts, and setScore writes a new round score into that player
 * and redraws. A plus or minus tap records the choice in pmbalance and player.sign, redraws, and
 * tells the MainActivity in parent. nextTurn clears the round display and the choice between
 * rounds.
 */
package com.galtador.iscorefree;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class PlayerView extends RelativeLayout {
    ImageView ivRoundCircle;
    ImageView ivTotalCircle;

    TextView tvRoundScore;
    TextView tvTotalScore;

    ImageButton ibEditRoundScore;
    ImageButton ibEditTotalScore;

    ImageView ivPlayerPicture;
    ImageView ivPlayerCircle;
    ImageView ivNameBack;
    TextView tvPlayerName;
    ImageButton ibMinus;
    ImageButton ibPlus;


    /**
     * Told through scoreUpdated after each plus or minus tap, but only when non-null.
     */
    MainActivity parent;
    /**
     * Null until initWithPlayer runs; updateScore and setScore allow that, nextTurn does not.
     */
    Game.Player player;

    /**
     * The chosen sign for this round: 1 after plus, -1 after minus, 0 when neither.
     */
    int pmbalance = 0;

    public PlayerView(Context context) {
        super(context);
        initView(context);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_player, this, true);
        ivRoundCircle = (ImageView) findViewById(R.id.ivRoundCircle);
        ivTotalCircle = (ImageView) findViewById(R.id.ivTotalCircle);

        tvRoundScore = (TextView) findViewById(R.id.tvRoundScore);
        tvTotalScore = (TextView) findViewById(R.id.tvTotalScore);

        ibEditRoundScore = (ImageButton) findViewById(R.id.ibEditRoundScore);
        ibEditTotalScore = (ImageButton) findViewById(R.id.ibEditTotalScore);

        ivPlayerPicture = (ImageView) findViewById(R.id.ivPlayerPicture);
        ivPlayerCircle = (ImageView) findViewById(R.id.ivPlayerCircle);
        ivNameBack = (ImageView) findViewById(R.id.ivNameBack);
        tvPlayerName = (TextView) findViewById(R.id.tvPlayerName);
        ibMinus = (ImageButton) findViewById(R.id.ibMinus);
        ibPlus = (ImageButton) findViewById(R.id.ibPlus);

        // Disabled buttons get no clicks, so the handlers below run only once other code enables
        // them.
        ibMinus.setEnabled(false);
        ibPlus.setEnabled(false);

        ibEditRoundScore.setVisibility(INVISIBLE);
        ibEditTotalScore.setVisibility(INVISIBLE);

        ibPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only moves the choice to plus: from -1 or 0 it becomes 1, and a second
                // plus tap leaves it at 1.
                if (pmbalance < 1)
                    pmbalance = 1;

                updateScore();
                if (parent != null)
                    parent.scoreUpdated();
                if (player != null)
                    player.sign = 1;
            }
        });
        ibMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pmbalance > -1)
                    pmbalance = -1;

                updateScore();
                if (parent != null)
                    parent.scoreUpdated();
                if (player != null)
                    player.sign = -1;
            }
        });
    }

    /**
     * A round score of 0 shows as blank, while a total of 0 still shows as 0; with no player both
     * are blank.
     */
    private void updateScore() {
        if (player==null || player.roundScore==0)
            tvRoundScore.setText("");
        else
            tvRoundScore.setText(String.format(Locale.US, "%d", player.roundScore));

        if (player==null)
            tvTotalScore.setText("");
        else
            tvTotalScore.setText(String.format(Locale.US, "%d", player.totalScore));

        // Each icon lights only for its own sign: at -1 minus turns red and plus stays white, at 1
        // plus turns green, at 0 both are white.
        if (pmbalance >= 0)
            ibMinus.setImageResource(R.drawable.ic_remove_circle_outline_white_36dp);
        else
            ibMinus.setImageResource(R.drawable.ic_remove_circle_outline_red_36dp);

        if (pmbalance <= 0)
            ibPlus.setImageResource(R.drawable.ic_add_circle_outline_white_36dp);
        else
            ibPlus.setImageResource(R.drawable.ic_add_circle_outline_green_36dp);
    }

    /**
     * Sets the player's sign back to 0 but keeps pmbalance, so the lit button stays lit.
     */
    public void setScore(int score) {
        if (player!=null) {
            player.roundScore = score;
            player.sign = 0;
        }
        updateScore();
    }

    /**
     * Sizes follow the width alone and height is not read; for width 400 the round circle is 160,
     * the total circle 116, the player circle 200, each button 88 and the name banner 320 by 96.
     */
    public void adaptForSize(int width, int height) {
        ViewGroup.LayoutParams lp = ivRoundCircle.getLayoutParams();
        lp.height = lp.width = (int) (width * 0.4);
        ivRoundCircle.setLayoutParams(lp);

        lp = ivTotalCircle.getLayoutParams();
        lp.height = lp.width = (int) (width * 0.29);
        ivTotalCircle.setLayoutParams(lp);

        lp = ivPlayerCircle.getLayoutParams();
        lp.height = lp.width = width / 2;
        ivPlayerCircle.setLayoutParams(lp);

        lp = ibMinus.getLayoutParams();
        lp.height = lp.width = (int) (width * 0.22);
        ibMinus.setLayoutParams(lp);

        lp = ibPlus.getLayoutParams();
        lp.height = lp.width = (int) (width * 0.22);
        ibPlus.setLayoutParams(lp);

        // The cast throws ClassCastException unless ivNameBack sits in a RelativeLayout in
        // item_player.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ivNameBack.getLayoutParams();
        rlp.width = width * 4 / 5;
        rlp.height = width * 6 / 25;
        // The negative margin, -48 for width 400, shifts the banner up by half its own height.
        rlp.topMargin = -rlp.height / 2;
        ivNameBack.setLayoutParams(rlp);

        requestLayout();
    }

    /**
     * Team 0 gets the first image set; any other value, not only 1, gets the second.
     */
    public void setTeam(int team) {
        if (team == 0) {
            ivRoundCircle.setImageResource(R.drawable.score_back1);
            ivPlayerCircle.setImageResource(R.drawable.circle1_64);
            ivNameBack.setImageResource(R.drawable.name_back1);
            ivTotalCircle.setImageResource(R.drawable.score_back1);
        } else {
            ivRoundCircle.setImageResource(R.drawable.score_back2);
            ivPlayerCircle.setImageResource(R.drawable.circle2_64);
            ivNameBack.setImageResource(R.drawable.name_back2);
            ivTotalCircle.setImageResource(R.drawable.score_back2);
        }
    }

    /**
     * The player must be non-null. Unlike updateScore this writes a round score of 0 as 0, not
     * blank, and it leaves pmbalance and the icons unchanged.
     */
    public void initWithPlayer(Game.Player player){
        this.player = player;
        Bitmap image = player.getPhoto();
        if (image != null) {
            ivPlayerPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivPlayerPicture.setImageBitmap(image);
        } else {
            ivPlayerPicture.setScaleType(ImageView.ScaleType.CENTER);
            ivPlayerPicture.setImageResource(R.drawable.profile);
        }

        tvPlayerName.setText(player.getName());
        tvRoundScore.setText(String.format(Locale.US, "%d", player.roundScore));
        tvTotalScore.setText(String.format(Locale.US, "%d", player.totalScore));
    }

    /**
     * Reads player.totalScore, so initWithPlayer must have run first; the player's roundScore and
     * sign are left as they are.
     */
    public void nextTurn(){
        ibPlus.setImageResource(R.drawable.ic_add_circle_outline_white_36dp);
        ibMinus.setImageResource(R.drawable.ic_remove_circle_outline_white_36dp);
        tvRoundScore.setText("");
        tvTotalScore.setText(String.format(Locale.US, "%d", player.totalScore));
        pmbalance = 0;
    }
}
