/*
 * Shows the four players in a two-column RecyclerView grid and wires dragging through an
 * ItemTouchHelper whose callback forwards moves to the TeamItemAdapter. The adapter receives this
 * activity as its drag listener, so it can ask onStartDrag to begin a drag on a holder. A photo
 * request stores the player id in a field, then opens the gallery or the camera for a result.
 * onActivityResult turns the reply into a bitmap, stores it on the player of the current game with
 * that id, and redraws the grid.
 */
package com.galtador.iscorefree;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.galtador.iscore.common.helper.OnStartDragListener;
import com.galtador.iscore.common.helper.SimpleItemTouchHelperCallback;

import java.io.InputStream;

/**
 * The start: the four players in a two-column grid, team 1 on the left and team 2 on the right.
 * Names and photos are set here and seats are changed by dragging a tile's circle.
 */
public class TeamsActivity extends ActivityWithMenu implements OnStartDragListener {
    /**
     * These request codes tell the two photo sources apart when the result comes back to
     * onActivityResult.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;

    private TeamItemAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    // the player whose photo is being fetched
    private int photoPlayerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teams);

        RecyclerView rvTeams = (RecyclerView) findViewById(R.id.rvTeams);
        // Two columns with positions filled row by row place team 1 in the left column and team 2
        // in the right.
        rvTeams.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new TeamItemAdapter(this, this);
        rvTeams.setAdapter(adapter);

        // The same adapter that shows the grid receives the moves, so dragging reorders the very
        // list that is displayed.
        itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(rvTeams);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        // itemTouchHelper is set in onCreate, so this call relies on the activity already having
        // been created.
        itemTouchHelper.startDrag(holder);
    }

    public void openGalleryForPlayer(int playerId) {
        // The id is stored before launching because the result does not carry the player. A second
        // request made before the first one returns overwrites it.
        photoPlayerId = playerId;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void openCameraForPlayer(int playerId) {
        photoPlayerId = playerId;
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or no returned intent, leaves every photo unchanged.
        if (resultCode != RESULT_OK || data == null)
            return;

        Bitmap bitmap = null;
        try {
            if (requestCode == REQUEST_GALLERY) {
                // A gallery result gives a content URI, which is opened and decoded into a bitmap
                // here.
                InputStream is = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } else if (requestCode == REQUEST_CAMERA) {
                // A camera intent started without an output location returns a small thumbnail
                // bitmap in the "data" extra.
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        } catch (Exception e) {
            // Any failure while opening or decoding is only logged and leaves bitmap null, so the
            // method returns without changing anything.
            e.printStackTrace();
        }
        if (bitmap == null)
            return;

        // Players are matched by id, not by their position in the list.
        for (Game.Player p : Game.currentGame().player) {
            if (p.id == photoPlayerId)
                p.setPhoto(bitmap);
        }
        // The whole grid is redrawn because which row shows this player is not tracked here.
        adapter.notifyDataSetChanged();
    }

    public void actPlay(View view) {
        startActivity(new Intent(this, MainActivity.class));
    }

    public void actHistory(View view) {
        startActivity(new Intent(this, HistoryActivity.class));
    }
}
