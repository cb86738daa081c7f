/*
 * Runs a four-player score screen as a small state machine driven by phase and subPhase. Phase 0
 * waits with the players seated; phase 1 shows one player at a time, starting after the dealer,
 * and reads a number from etNumber. Phase 2 enables the plus/minus and edit controls, and phase 3
 * resets the seats and falls back to phase 0. startPhase is the only place that rebuilds buttons,
 * layouts and animations for the current phase; actStart, numberDone and actEnd change phase or
 * subPhase and then call it. actEnd folds each player's roundScore times their view's pmbalance
 * into the shared Game totals, checks for a winning team and saves.
 */
package com.galtador.iscorefree;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MainActivity extends ActivityWithMenu {

    /**
     * Static, so a single scheduler thread is shared by every instance of this activity.
     */
    private static final ScheduledExecutorService worker =
            Executors.newSingleThreadScheduledExecutor();

    private Button btnEnd;
    private Button btnStart;
    private Button btnEdit;
    private Button btnNextDealer;
    private EditText etNumber;
    /**
     * Index i holds the view for Game player i (pv1..pv4 map to players 0..3), so playerView and
     * game.player can be indexed together.
     */
    private List<PlayerView> playerView = new ArrayList<>();
    /**
     * Seat i is the layout captured at creation for view i; the code later assigns seat i to the
     * player (dealer + i + 1) % playerCount, so seats are filled in turn order starting after the
     * dealer.
     */
    private List<RelativeLayout.LayoutParams> playerPosition = new ArrayList<>();
    /**
     * Decides which branch actEdit takes and whether startPhase must call stopEdit first.
     */
    private boolean scoreEditing = false;
    /**
     * Ensures the interstitial is shown at most once per activity instance, even when onAdClosed
     * loads another ad.
     */
    private boolean bannerShown = false;
    InterstitialAd mInterstitialAd;
    //
    // game phases (FSM states)
    //
    int phase = 0;              // phases are: 0=ready to start game, 1=enter numbers per player, 2=fill scores, 3=end round
    // sub-phases for some phases (internal state storage for sub-phase states loop)
    int subPhase = 0;           // sub-phase is: 0,1,2,3 (player numbers cycle) used for entering numbers per player

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The game is started before the views are wired, because initWithPlayer below reads
        // players from Game.currentGame().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The views are wired to game.player below, so startGame must run before the loop reaches
        // initWithPlayer.
        Game.currentGame().startGame();

        // get some controls
        btnStart = (Button)findViewById(R.id.btnStart);
        btnEnd = (Button)findViewById(R.id.btnEnd);
        btnNextDealer = (Button)findViewById(R.id.btnNextDealer);
        btnEdit = (Button)findViewById(R.id.btnEdit);
        etNumber = (EditText)findViewById(R.id.etNumber);

        // get display metrics
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // size up views
        playerView.add((PlayerView)findViewById(R.id.pv1));
        playerView.add((PlayerView)findViewById(R.id.pv2));
        playerView.add((PlayerView)findViewById(R.id.pv3));
        playerView.add((PlayerView)findViewById(R.id.pv4));

        for(int i=0; i<4; i++) {
            PlayerView pv = playerView.get(i);
            pv.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams params = pv.getLayoutParams();
            // Each view gets 40% of the screen width and a third of its height; on a 1080x1920
            // display that is 432x640.
            params.width = (int)(width * .4);
            params.height = height / 3;
            pv.setLayoutParams(params);
            pv.adaptForSize(params.width, params.height);

            // adjust team color
            if (i==0 || i==2)
                pv.setTeam(0);
            else
                pv.setTeam(1);

            // connect player to view
            pv.initWithPlayer(Game.currentGame().player.get(i));

            // Gives the view a reference back to this activity.
            pv.parent = this;

            // save empty border layout
            playerPosition.add((RelativeLayout.LayoutParams) playerView.get(i).getLayoutParams());
        }

        // at start
        phase = 0;
        subPhase = 0;
        startPhase();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));

        // When an ad loads, it is shown a second later unless one was already shown. After it
        // closes, another ad is requested, but bannerShown keeps this listener from showing it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() { // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!bannerShown) {
                            mInterstitialAd.show();
                            bannerShown = true;
                        }
                    }
                }, 1000);    // 1 sec.
            }
            @Override
            public void onAdClosed() { // Code to be executed when the interstitial ad is closed.
                requestNewInterstitial();
            }
        });
        // The first ad request is delayed by one second and posted on this thread's looper;
        // loading and display then go through the listener above.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                requestNewInterstitial();
            }
        }, 1000);    // 1 sec.
    }

    /**
     * Builds a request that marks the given device as a test device and starts loading. The
     * outcome arrives through the AdListener set in onCreate.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("E8FE0A3C84AC1AE6DF352EACBE8F26AF")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Toggles score editing; the button label is switched by startEdit and stopEdit.
     */
    public void actEdit(View view) {
        if (scoreEditing)
            stopEdit();
        else
            startEdit();
    }

    public void actBack(View view) {
        finish();
    }

    /**
     * Starts number entry with subPhase 0, which selects the first player after the dealer.
     */
    public void actStart(View view) {
        phase = 1;
        subPhase = 0;
        startPhase();
    }

    /**
     * Uses exactly the same scoring path as the End button.
     */
    public void actNextDealer(View view) {
        // if current dealer plays, count score
        // screen moves, dealer is the next
        actEnd(view);
    }

    /**
     * Sums each player's corrected roundScore × pmbalance product. For example, products 10, 3, 0
     * and -2 give 5 + 3 + 0 + 0 = 8, which is accepted. Products 27 and 6 give 9 + 6 = 15, which
     * is over 13, so the dialog is shown and no totals change.
     */
    public void actEnd(View view) {
        // count scores
        phase = 3;

        // copy scores TO Player
        Game game = Game.currentGame();
        int corScore = game.player.get(0).roundScore * playerView.get(0).pmbalance;
        int score = scoreCorrected(corScore);
        corScore = game.player.get(1).roundScore * playerView.get(1).pmbalance;
        score += scoreCorrected(corScore);
        corScore = game.player.get(2).roundScore * playerView.get(2).pmbalance;
        score += scoreCorrected(corScore);
        corScore = game.player.get(3).roundScore * playerView.get(3).pmbalance;
        score += scoreCorrected(corScore);
        if (score > 13) {
            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            alert.setTitle(R.string.title_scorehigh).setMessage(R.string.message_scorehigh)
                 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int whichButton) {
                         // no action, just back
                     }})
                 .setIcon(android.R.drawable.ic_dialog_alert).show();

            return;
        }
        // Totals take the raw product, not the corrected value: roundScore 5 with pmbalance -1
        // subtracts 5.
        for(int i=0; i<4; i++) {
            Game.Player player = game.player.get(i);
            player.totalScore += player.roundScore * playerView.get(i).pmbalance;
        }

        // check for winning
        if ((game.player.get(0).totalScore >= 41 && game.player.get(2).totalScore >= 0) ||
                (game.player.get(0).totalScore >= 0 && game.player.get(2).totalScore >= 41)) {
            // player 1 and 3 won
            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            alert.setTitle(String.format(Locale.getDefault(),"%s wins!", game.team.get(0)))
                    .setMessage(String.format(Locale.getDefault(),"%s and %s are winners!", game.player.get(0).getName(), game.player.get(2).getName()))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The activity finishes only when OK is pressed; the rest of actEnd
                            // has already run, so the round is saved before the dialog is
                            // dismissed.
                            MainActivity.this.finish();
                        }})
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        } else if ((game.player.get(1).totalScore >= 41 && game.player.get(3).totalScore >= 0) ||
                (game.player.get(1).totalScore >= 0 && game.player.get(3).totalScore >= 41)) {
            // player 2 and 4 won
            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            alert.setTitle(String.format(Locale.getDefault(),"%s wins!", game.team.get(1)))
                    .setMessage(String.format(Locale.getDefault(),"%s and %s are winners!", game.player.get(1).getName(), game.player.get(3).getName()))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            MainActivity.this.finish();
                        }})
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }

        // Both nextTurn calls come before startPhase, so the seating computed from game.dealer
        // reflects whatever nextTurn changed.
        Game.currentGame().nextTurn();

        for(int i=0; i<4; i++) {
            playerView.get(i).nextTurn();
        }

        // start next phase
        startPhase();

        // Saved after the totals and the turn have been advanced.
        game.save();
    }

    /**
     * Called from the etNumber editor action during phase 1. It validates the typed number for the
     * player being asked, stores it, and advances subPhase.
     */
    public void numberDone() {
        Game game = Game.currentGame();
        int playerCount = game.player.size();

        int number;
        try {
            // Empty or non-numeric text becomes 0, which every check below rejects.
            number = Integer.parseInt(etNumber.getText().toString());
        } catch (NumberFormatException e) {
            // empty or unparsable input is treated as a too low value
            number = 0;
        }
        // The player being asked is subPhase + 1 seats after the dealer. With dealer 2 and
        // subPhase 3, that is (2 + 3 + 1) % 4 = 2, so the dealer is asked last.
        int askedPlayerScore = game.player.get((game.dealer + subPhase + 1) % playerCount).totalScore;

        // if askedPlayerScore>=40 => don't allow 1,2,3
        if (askedPlayerScore >= 40 && number < 4) {
            // get keyboard management
            final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // On any rejection subPhase stays unchanged, so the same player is asked again and OK
            // puts focus back on etNumber.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            alert.setTitle(R.string.title_wrongvalue).setMessage(R.string.message_wrongvalue_4)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            etNumber.requestFocus();
                        }})
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        } else if (askedPlayerScore >= 30 && number < 3) {
            // get keyboard management
            final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            alert.setTitle(R.string.title_wrongvalue).setMessage(R.string.message_wrongvalue_3)
                 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int whichButton) {
                         etNumber.requestFocus();
                     }})
                 .setIcon(android.R.drawable.ic_dialog_alert).show();
        } else if (number < 2) {
            // get keyboard management
            final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            alert.setTitle(R.string.title_wrongvalue).setMessage(R.string.message_wrongvalue_2)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            etNumber.requestFocus();
                        }})
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        } else {
            // set "number" for elected player (position!)
            playerView.get((game.dealer + subPhase + 1) % playerCount).setScore(number);
            // subPhase counts accepted numbers, so it reaches 4 only after each of the four
            // players has a valid entry.
            subPhase++;     // prepare for next sub phase

            // start sub-Phases Animation
            // if 4 (numbers) were filled, move to 2
            // else 1000 mSec delay to 1
            if (subPhase == 4) {
                // move players to standard place
                for(int i=0; i<4; i++) {
                    // Reuses the phase-0 seating, so player (dealer + i + 1) % playerCount gets
                    // seat i again.
                    playerView.get((game.dealer + i + 1) % playerCount).setLayoutParams(playerPosition.get(i));
                }
                // do some more to restore game!
                etNumber.setVisibility(View.INVISIBLE);
                for(int i=0; i<4; i++) {
                    // Phase 1 set every other player's alpha to 0, so this restores visibility for
                    // all four.
                    playerView.get(i).setAlpha(1.0f);
                }
                // get keyboard management
                final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                // Totals the four round scores; below 11 the round cannot be played and is scored
                // at once.
                int score = game.player.get(0).roundScore;
                score += game.player.get(1).roundScore;
                score += game.player.get(2).roundScore;
                score += game.player.get(3).roundScore;
                if (score < 11) {
                    // too few in total: end the round

                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                    // While this dialog is open, phase stays 1 and subPhase stays 4, and no
                    // delayed startPhase is queued because of the return. OK restores alpha and
                    // runs actEnd(null), which does not use its view argument.
                    alert.setTitle(R.string.title_wrongvalue).setMessage("")
                         .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int whichButton) {
                                 for (int i = 0; i < 4; i++) {
                                     playerView.get(i).setAlpha(1.0f);
                                 }
                                 // and next
                                 actEnd(null);
                                 startPhase();
                             }})
                         .setIcon(android.R.drawable.ic_dialog_alert).show();
                    return;
                }
                // A full round of numbers moves to phase 2 with subPhase reset for the next round.
                subPhase = 0;
                phase = 2;

            }

            // start next sub-phase
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    startPhase();
                }
            }, 1000);    // 1 sec.
        }
    }

    /**
     * End is enabled only when all four views have a nonzero pmbalance; one zero keeps it
     * disabled.
     */
    public void scoreUpdated() {
        if (playerView.get(0).pmbalance != 0 && playerView.get(1).pmbalance != 0 && playerView.get(2).pmbalance != 0 && playerView.get(3).pmbalance != 0)
            btnEnd.setEnabled(true);
        else
            btnEnd.setEnabled(false);
    }

    /**
     * Leaves edit mode and disables all buttons first, so each phase case only re-enables what it
     * needs.
     */
    private void startPhase() {
        // possibly go out of score editing
        if (scoreEditing)
            stopEdit();

        // disable all buttons on startup
        btnStart.setEnabled(false);
        btnEnd.setEnabled(false);
        btnNextDealer.setEnabled(false);
        btnEdit.setEnabled(false);

        Game game = Game.currentGame();
        int playerCount = game.player.size();

        // The literal 0 and 1 bounds only supply property names. setupStartValues reads the view's
        // current left/top/right/bottom, and setupEndValues reads them again after layout, so the
        // view animates from old bounds to new.
        final float endRoundness = 1.0f;
        final int startposLeft = 0;
        final int startposTop = 0;
        final int startposRight = 0;
        final int startposBottom = 0;

        switch (phase){
        case 0:
            // ready to start
            for (int i = 0; i < 4; i++) {
                // Assigning the seat starts a relayout; the animation end values are read on the
                // next predraw, after that layout.
                playerView.get((game.dealer + i + 1) % playerCount).setLayoutParams(playerPosition.get(i));

                PropertyValuesHolder pvhLeft =
                        PropertyValuesHolder.ofInt("left", startposLeft, 1);
                PropertyValuesHolder pvhTop =
                        PropertyValuesHolder.ofInt("top", startposTop, 1);
                PropertyValuesHolder pvhRight =
                        PropertyValuesHolder.ofInt("right", startposRight, 1);
                PropertyValuesHolder pvhBottom =
                        PropertyValuesHolder.ofInt("bottom", startposBottom, 1);
                PropertyValuesHolder pvhRoundness =
                        PropertyValuesHolder.ofFloat("roundness", 0f, endRoundness);
                final Animator collapseExpandAnim = ObjectAnimator.ofPropertyValuesHolder(
                        playerView.get((game.dealer + i + 1) % playerCount), pvhLeft, pvhTop,
                        pvhRight, pvhBottom, pvhRoundness);

                // Captures the view's bounds before the new layout params take effect.
                collapseExpandAnim.setupStartValues();

                // Each animation waits for the next predraw of any of the four views so end values
                // are read after layout. Every listener removes itself and returns false,
                // cancelling that one frame so the view does not flash in its final place before
                // animating. The four views share one tree observer, so only the first listener
                // starts the animation: starting it puts the view back at its start values, which a
                // second setupEndValues would take as the end.
                playerView.get(0).getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                playerView.get(0).getViewTreeObserver().removeOnPreDrawListener(this);
                                if (!collapseExpandAnim.isStarted()) {
                                    collapseExpandAnim.setupEndValues();
                                    collapseExpandAnim.start();
                                }
                                return false;
                            }
                        });
                playerView.get(1).getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                playerView.get(1).getViewTreeObserver().removeOnPreDrawListener(this);
                                if (!collapseExpandAnim.isStarted()) {
                                    collapseExpandAnim.setupEndValues();
                                    collapseExpandAnim.start();
                                }
                                return false;
                            }
                        });
                playerView.get(2).getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                playerView.get(2).getViewTreeObserver().removeOnPreDrawListener(this);
                                if (!collapseExpandAnim.isStarted()) {
                                    collapseExpandAnim.setupEndValues();
                                    collapseExpandAnim.start();
                                }
                                return false;
                            }
                        });
                playerView.get(3).getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                playerView.get(3).getViewTreeObserver().removeOnPreDrawListener(this);
                                if (!collapseExpandAnim.isStarted()) {
                                    collapseExpandAnim.setupEndValues();
                                    collapseExpandAnim.start();
                                }
                                return false;
                            }
                        });
                
                // Plus/minus stay disabled until phase 2.
                playerView.get(i).ibMinus.setEnabled(false);
                playerView.get(i).ibPlus.setEnabled(false);
            }
            // In phase 0 only Start and Next dealer are usable.
            btnStart.setEnabled(true);
            btnNextDealer.setEnabled(true);
            break;
        case 1:
            // main state
            // this will be looped for 4, next phase is then 2

            // move dealer right below start button
            final View changeablePlayerView = playerView.get((game.dealer + subPhase + 1) % playerCount);

            // game.dealer (0..3)+1 will be the player
            changeablePlayerView.setLayoutParams(playerPosition.get(1));

            PropertyValuesHolder pvhLeft =
                    PropertyValuesHolder.ofInt("left", startposLeft, 1);
            PropertyValuesHolder pvhTop =
                    PropertyValuesHolder.ofInt("top", startposTop, 1);
            PropertyValuesHolder pvhRight =
                    PropertyValuesHolder.ofInt("right", startposRight, 1);
            PropertyValuesHolder pvhBottom =
                    PropertyValuesHolder.ofInt("bottom", startposBottom, 1);
            PropertyValuesHolder pvhRoundness =
                    PropertyValuesHolder.ofFloat("roundness", 0f, endRoundness);
            final Animator collapseExpandAnim = ObjectAnimator.ofPropertyValuesHolder(
                    changeablePlayerView, pvhLeft, pvhTop,
                    pvhRight, pvhBottom, pvhRoundness);

            collapseExpandAnim.setupStartValues();

            // A single view is animated here, so one self-removing listener is enough; returning
            // false skips the frame in which the view would appear in its final place.
            changeablePlayerView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            changeablePlayerView.getViewTreeObserver().removeOnPreDrawListener(this);
                            collapseExpandAnim.setupEndValues();
                            collapseExpandAnim.start();
                            return false;
                        }
                    });

            // hide all other players
            for(int i=0; i<4; i++) {
                // Only the asked player stays visible: with dealer 0 and subPhase 1, playerView 2
                // is shown and the other three get alpha 0.
                if (subPhase==i)
                    playerView.get((game.dealer + i + 1) % playerCount).setAlpha(1.0f);
                else
                    playerView.get((game.dealer + i + 1) % playerCount).setAlpha(0.0f);
            }

            // show input field focused
            etNumber.setVisibility(View.VISIBLE);
            // Cleared so the previous player's number is not parsed again.
            etNumber.setText("");
            etNumber.requestFocus();

            // get keyboard management
            final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // Forces the keyboard open for numeric entry; the branches in numberDone toggle it
            // again.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            // Numeric input with a Done action, so pressing Done triggers the listener below.
            etNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            etNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);

            // Setting the listener replaces the previous one each time phase 1 starts. Any editor
            // action calls numberDone, and returning false leaves the default handling in place.
            etNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    numberDone();
                    return false;
                }
            });
            break;
        case 2:
            // score fill (all players show)
            btnEdit.setEnabled(true);
            for(int i=0; i<4; i++) {
                playerView.get(i).ibMinus.setEnabled(true);
                playerView.get(i).ibPlus.setEnabled(true);
            }
            scoreUpdated();
            break;
        case 3:
            // back to ready to start
            // move players to starting position
            for (int i = 0; i < 4; i++) {
                // Seats are reassigned from game.dealer as it is now, and plus/minus are disabled
                // before returning to phase 0.
                playerView.get((game.dealer + i + 1) % playerCount).setLayoutParams(playerPosition.get(i));
                playerView.get(i).ibMinus.setEnabled(false);
                playerView.get(i).ibPlus.setEnabled(false);
            }
            // back to phase 0
            phase = 0;
            // Recursive call that runs the phase-0 animation and leaves Start and Next dealer
            // enabled.
            startPhase();
            break;
        }
    }

    // maps a round score to the value counted against the limit; non-positive scores count as 0
    private int scoreCorrected(int before) {
        // Values not listed pass through unchanged: 7 stays 7, 11 stays 11, and 10 becomes 5.
        int after = before;
        if (after<=0)
            after = 0;
        else if (after==10)
            after = 5;
        else if (after==12)
            after = 6;
        else if (after==14)
            after = 7;
        else if (after==16)
            after = 8;
        else if (after==27)
            after = 9;

        return after;
    }

    /**
     * Shows both score-edit buttons on every player view and switches the Edit button label to
     * Done.
     */
    private void startEdit() {
        btnEdit.setText(R.string.btn_done);
        scoreEditing = true;

        for(int i=0; i<4; i++) {
            playerView.get(i).ibEditRoundScore.setVisibility(View.VISIBLE);
            playerView.get(i).ibEditTotalScore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the edit buttons again and restores the label; startPhase calls this so that no phase
     * starts in edit mode.
     */
    private void stopEdit() {
        btnEdit.setText(R.string.btn_edit);
        scoreEditing = false;

        for(int i=0; i<4; i++) {
            playerView.get(i).ibEditRoundScore.setVisibility(View.INVISIBLE);
            playerView.get(i).ibEditTotalScore.setVisibility(View.INVISIBLE);
        }
    }
}
