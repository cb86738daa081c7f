/*
 * Robolectric tests for the team setup screen, built on the app-starting and dialog helpers of
 * AppSteps. Each test starts the app, finds player tiles in the grid by adapter position, and
 * drives clicks, name dialogs, touch gestures and activity results. It then checks what the tiles
 * show against the players held by Game.currentGame(). The private helpers wrap the steps that
 * repeat: fetching a tile, renaming through the dialog, asking for a photo and dispatching one
 * touch.
 */
package com.galtador.iscorefree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamsActivityTest extends AppSteps {

    private static TeamItemAdapter.ItemViewHolder tileAt(TeamsActivity teams, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no laid-out holder, so
        // callers would then fail on the cast's result with a NullPointerException.
        RecyclerView grid = (RecyclerView) teams.findViewById(R.id.rvTeams);
        return (TeamItemAdapter.ItemViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    private static String shownName(TeamsActivity teams, int position) {
        return tileAt(teams, position).tvName.getText().toString();
    }

    /** Opens the name dialog from a tile's name or pencil, types a name and presses a button. */
    private static void rename(View handle, String name, int button) {
        // The handle may be the tile's name or its pencil button, since the tests use both to open
        // the same dialog.
        handle.performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(button).performClick();
        // Idling lets the button's effect reach the tile before callers assert on it.
        idle(100);
    }

    private static IntentForResult askPhoto(TeamsActivity teams, int position, int source) {
        // Tapping the circle opens a chooser dialog, and source is the id of its camera or gallery
        // button.
        tileAt(teams, position).ivCircle.performClick();
        latestDialog().findViewById(source).performClick();
        // The returned request is what callers answer through receiveResult, as if the camera or
        // gallery had replied.
        return shadowOf(teams).getNextStartedActivityForResult();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta keys pressed.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle(100);
    }

    @Test
    public void startShowsFourPlayersInTwoTeamColumns() {
        TeamsActivity teams = startApp();

        for (int i = 0; i < 4; i++)
            assertEquals("Player " + (i + 1), shownName(teams, i));
        // Tiles 0 and 2 must sit in the left half and tiles 1 and 3 in the right, so seats
        // alternate between the two columns.
        int half = teams.findViewById(R.id.rvTeams).getWidth() / 2;
        assertTrue(tileAt(teams, 0).itemView.getRight() <= half && tileAt(teams, 2).itemView.getRight() <= half);
        assertTrue(tileAt(teams, 1).itemView.getLeft() >= half && tileAt(teams, 3).itemView.getLeft() >= half);
    }

    @Test
    public void renameStoresTheNameOnOkOnly() {
        TeamsActivity teams = startApp();

        rename(tileAt(teams, 2).tvName, "sara", AlertDialog.BUTTON_POSITIVE);
        assertEquals("SARA", shownName(teams, 2));
        rename(tileAt(teams, 2).ibChangeName, "nobody", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("SARA", shownName(teams, 2));
        assertEquals("sara", Game.currentGame().player.get(2).name);
        // An empty name shows the default again, "Player 3" for position 2.
        rename(tileAt(teams, 2).ibChangeName, "", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Player 3", shownName(teams, 2));
    }

    @Test
    public void dragOntoAnotherTileSwapsTheSeatsAndTheTileStillActsOnItsPlayer() {
        Game.currentGame().player.get(1).name = "bob";
        TeamsActivity teams = startApp();
        View grid = teams.findViewById(R.id.rvTeams);
        View circle = tileAt(teams, 0).ivCircle;
        // The point is half the circle's size in from the grid's top-left corner, and the test
        // relies on it landing on the first tile.
        float x = circle.getWidth() / 2f, y = circle.getHeight() / 2f;

        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        // the grid takes the gesture over at the first move, and drags from the next one on
        touch(grid, MotionEvent.ACTION_MOVE, x + 10, y);
        // Half the grid's width further right carries the drag into the right column, onto the
        // second tile.
        touch(grid, MotionEvent.ACTION_MOVE, x + grid.getWidth() / 2 + 10, y);
        touch(grid, MotionEvent.ACTION_UP, x + grid.getWidth() / 2 + 10, y);
        // The longer idle lets the drop settle before the seats are read.
        idle(1000);

        // Seat 0 now holds the player with id 1, who is bob, and seat 1 holds id 0.
        assertEquals(1, Game.currentGame().player.get(0).id);
        assertEquals(0, Game.currentGame().player.get(1).id);
        assertEquals("BOB", shownName(teams, 0));
        // the tile now first still shows bob: its name dialog and its photo are bob's
        tileAt(teams, 0).tvName.performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertEquals("bob", find(dialog.getWindow().getDecorView(), EditText.class).getText().toString());
        dialog.dismiss();
        IntentForResult asked = askPhoto(teams, 0, R.id.btnCamera);
        shadowOf(teams).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        // The photo lands on seat 0, bob's new seat, and not on his old seat 1.
        assertNotNull(Game.currentGame().player.get(0).getPhoto());
        assertNull(Game.currentGame().player.get(1).getPhoto());
    }

    @Test
    public void galleryPhotoGoesToThePlayerOnTheTile() throws Exception {
        TeamsActivity teams = startApp();
        IntentForResult asked = askPhoto(teams, 3, R.id.btnGallery);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals("image/*", asked.intent.getType());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The source is 40 by 30, and the checks below expect a 30 by 30 photo, a square on the
        // shorter side.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver serves these PNG bytes whenever the activity opens this Uri.
        shadowOf(teams.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(teams).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picture));
        idle(100);

        Game.Player player = Game.currentGame().player.get(3);
        assertEquals(30, player.getPhoto().getWidth());
        assertEquals(30, player.getPhoto().getHeight());
        // The photo is expected on disk under the player's imageId in the app's files directory.
        assertTrue(new File(teams.getFilesDir(), player.imageId).exists());
        assertTrue(tileAt(teams, 3).ivPhoto.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void cameraPhotoGoesToThePlayerAndACancelledOneChangesNothing() {
        TeamsActivity teams = startApp();
        IntentForResult asked = askPhoto(teams, 1, R.id.btnCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // A cancelled reply carries no data and must leave the player without a photo.
        shadowOf(teams).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertNull(Game.currentGame().player.get(1).getPhoto());

        asked = askPhoto(teams, 1, R.id.btnCamera);
        shadowOf(teams).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        idle(100);
        assertNotNull(Game.currentGame().player.get(1).getPhoto());
        assertTrue(tileAt(teams, 1).ivPhoto.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void playStartsAGameWithTheNamesInTheirSeats() {
        TeamsActivity teams = startApp();
        rename(tileAt(teams, 3).tvName, "dan", AlertDialog.BUTTON_POSITIVE);

        MainActivity main = play(teams);

        assertEquals("DAN", tile(main, 3).tvPlayerName.getText().toString());
        // The main screen's tile must hold the very same Player object as seat 3 of the current
        // game.
        assertEquals(Game.currentGame().player.get(3), tile(main, 3).player);
        assertNotNull(Game.currentGame().startTime);
    }
}
