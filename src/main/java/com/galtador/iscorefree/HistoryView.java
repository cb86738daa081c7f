/*
 * Defines a summary row for one game: four player photos, names, total scores, and the game's
 * start date and time. initView inflates item_history and sizes the photo circles and the main
 * layout from the display width. setGame then fills in the cells from a Game that has at least
 * four players.
 */
package com.galtador.iscorefree;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class HistoryView extends LinearLayout {
    private ImageView[] ivFace;
    private TextView[] tvName;
    private TextView[] tvScore;
    private TextView tvDateTime;

    public HistoryView(Context context) {
        super(context);
        initView(context);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.item_history, this, true);

        ivFace = new ImageView[] {
                (ImageView)findViewById(R.id.ivFace1),
                (ImageView)findViewById(R.id.ivFace2),
                (ImageView)findViewById(R.id.ivFace3),
                (ImageView)findViewById(R.id.ivFace4)
        };

        ImageView[] ivCircle = new ImageView[] {
                (ImageView)findViewById(R.id.ivCircle1),
                (ImageView)findViewById(R.id.ivCircle2),
                (ImageView)findViewById(R.id.ivCircle3),
                (ImageView)findViewById(R.id.ivCircle4)
        };

        tvName = new TextView[] {
                (TextView)findViewById(R.id.tvName1),
                (TextView)findViewById(R.id.tvName2),
                (TextView)findViewById(R.id.tvName3),
                (TextView)findViewById(R.id.tvName4)
        };

        tvScore = new TextView[] {
                (TextView)findViewById(R.id.tvScore1),
                (TextView)findViewById(R.id.tvScore2),
                (TextView)findViewById(R.id.tvScore3),
                (TextView)findViewById(R.id.tvScore4)
        };

        LinearLayout llLayout = (LinearLayout)findViewById(R.id.llLayout);

        tvDateTime = (TextView)findViewById(R.id.tvDateTime);

        // The display width is used because the view has not been measured yet during
        // construction.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        for (int i = 0; i < 4; ++i) {
            // The cast requires each circle's parent in item_history to be a RelativeLayout. On a
            // 1080-pixel-wide display each circle is 216 pixels high.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)ivCircle[i].getLayoutParams();
            layoutParams.height = width / 5;
            ivCircle[i].setLayoutParams(layoutParams);
        }

        ViewGroup.LayoutParams lp = llLayout.getLayoutParams();
        // For example, 1080 / 3 gives a layout height of 360 pixels.
        lp.height = width / 3;
        llLayout.setLayoutParams(lp);
    }

    void setGame(Game game) {
        for (int i = 0; i < 4; ++i) {
            Game.Player p = game.player.get(i);
            tvName[i].setText(p.getName());
            tvScore[i].setText(String.format(Locale.getDefault(), "%d", p.totalScore));
            // A player without a photo has a null image, which clears the face view.
            ivFace[i].setImageBitmap(p.image);
        }

        // A 12-hour clock with an AM/PM marker, in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());
        if(game.startTime != null) {
            String date = format.format(game.startTime);
            tvDateTime.setText(date);
        } else {
            // Clearing the text keeps a reused row from showing an earlier game's date.
            tvDateTime.setText("");
        }
    }
}
