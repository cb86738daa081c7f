/*
 * Shows the current game's players as a row of draggable tiles and edits them in place. Every
 * method reads Game.currentGame().player directly, so the list order is the display order, and
 * onItemMove rewrites that order during a drag. Tapping a tile's name or its edit button opens a
 * rename dialog, which finds its player by the id stored in a view tag. Tapping the circle opens a
 * photo-source dialog whose buttons pass the player id to TeamsActivity, and a touch-down on the
 * circle hands the holder to OnStartDragListener to begin a drag.
 */
package com.galtador.iscorefree;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtador.iscore.common.helper.ItemTouchHelperAdapter;
import com.galtador.iscore.common.helper.ItemTouchHelperViewHolder;
import com.galtador.iscore.common.helper.OnStartDragListener;

import java.util.Collections;

public class TeamItemAdapter extends RecyclerView.Adapter<TeamItemAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    public boolean showEmptyNames = false;
    /**
     * Called on touch-down on a tile's circle to start dragging that holder.
     */
    private final OnStartDragListener mDragStartListener;
    /**
     * Supplies the inflater, the input method service and window for the keyboard, and the gallery
     * and camera actions.
     */
    TeamsActivity parentActivity;

    public TeamItemAdapter(TeamsActivity activity, OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
        parentActivity = activity;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team, parent, false);
        DisplayMetrics displayMetrics = parent.getContext().getResources().getDisplayMetrics();

        // Tiles are 25% of screen width wide and 30% high, e.g. 270 by 324 on a 1080 pixel screen.
        float screenWidth = displayMetrics.widthPixels;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = (int) (screenWidth * 0.25);
        lp.height = (int) (screenWidth * 0.3);
        view.setLayoutParams(lp);

        return new ItemViewHolder(view);
    }

    /**
     * Id of the player being renamed, taken from the tapped view's tag and read only when OK is
     * pressed.
     */
    int selectedPlayerId = 0;

    private void changeNameForView(View v, int position) {
        selectedPlayerId = (int) v.getTag();
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setTitle("Player");
        final EditText input = new EditText(v.getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("Player name");
        // position is the row's current one, so the prefill and the id name the same player.
        input.setText(Game.currentGame().player.get(position).name);
        builder.setView(input);


        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The lookup goes by id, not by position, so a reorder while the dialog is open
                // still renames the right player; if no id matches, nothing changes.
                // notifyDataSetChanged rebinds every tile, so a name cleared to empty shows its
                // default label at once.
                for (Game.Player p : Game.currentGame().player) {
                    if (p.id == selectedPlayerId) {
                        p.name = input.getText().toString();
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The keyboard is forced open below, so it is hidden here whenever the dialog
                // closes, whether by OK, Cancel or any other way.
                InputMethodManager inputManager = (InputMethodManager) parentActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(parentActivity.getWindow().getDecorView().getWindowToken(), 0);
            }
        });


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel also dismisses, so the listener above hides the keyboard here as well.
                dialog.cancel();
            }
        });

        builder.show();
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the dismiss
        // listener does.
        input.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) parentActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        String playerName = Game.currentGame().player.get(position).getName();
        // An empty name gets a label from the id counted from 1: a player with id 0 and no name
        // shows as Player 1.
        if (playerName.length() == 0)
            playerName = String.format("Player %d", Game.currentGame().player.get(position).id + 1);
        holder.tvName.setText(playerName);
        holder.ivCircle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the click listener below still
                // gets the tap.
                return false;
            }
        });
        holder.ivCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Dialog dialog = new Dialog(v.getContext(), R.style.PhotoAlertDialog);
                LayoutInflater inflater = parentActivity.getLayoutInflater();
                // Inflated with no parent; setContentView then attaches it to the dialog.
                View view = inflater.inflate(R.layout.popup_picsource, null);
                dialog.setContentView(view);

                Button btnGallery = (Button) view.findViewById(R.id.btnGallery);
                Button btnCamera = (Button) view.findViewById(R.id.btnCamera);
                Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

                btnGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog is built on each tap, so each one is dismissed, not only hidden.
                        dialog.dismiss();
                        // The holder's current position, not the one at bind time, since a drag
                        // moves rows without rebinding them.
                        parentActivity.openGalleryForPlayer(Game.currentGame().player.get(holder.getAdapterPosition()).id);
                    }
                });

                btnCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        parentActivity.openCameraForPlayer(Game.currentGame().player.get(holder.getAdapterPosition()).id);
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Both name views carry the player's id as a tag, and changeNameForView reads it from
        // whichever view was tapped.
        holder.ibChangeName.setTag(Game.currentGame().player.get(position).id);
        holder.ibChangeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNameForView(v, holder.getAdapterPosition());
            }
        });

        holder.tvName.setTag(Game.currentGame().player.get(position).id);
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNameForView(v, holder.getAdapterPosition());
            }
        });

        // A stored photo is scaled to fit; without one, a camera icon is centred at its own size.
        Bitmap image = Game.currentGame().player.get(position).getPhoto();
        if (image != null) {
            holder.ivPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.ivPhoto.setImageBitmap(image);
        } else {
            holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
            holder.ivPhoto.setImageResource(R.drawable.ic_photo_camera_white_24dp);
        }

        // The container size is set again on each bind, and the circle is made square at the tile
        // width, 270 by 270 on a 1080 pixel screen.
        DisplayMetrics displayMetrics = holder.vContainer.getContext().getResources().getDisplayMetrics();

        ViewGroup.LayoutParams lp = holder.vContainer.getLayoutParams();
        lp.width = (int) (displayMetrics.widthPixels * 0.25);
        lp.height = (int) (displayMetrics.widthPixels * 0.30);
        holder.vContainer.setLayoutParams(lp);

        lp = holder.ivCircle.getLayoutParams();
        lp.width = (int) (displayMetrics.widthPixels * 0.25);
        lp.height = (int) (displayMetrics.widthPixels * 0.25);
        holder.ivCircle.setLayoutParams(lp);
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps move one player and shift those between by one step: moving 1 to 3 in [A,
        // B, C, D] swaps 1 and 2, then 2 and 3, giving [A, C, D, B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(Game.currentGame().player, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(Game.currentGame().player, i, i - 1);
            }
        }
        // Only the moved item is announced; the rows' handlers read their holder's current position.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        // Read afresh on each call, so the count follows the current game's list and no copy is
        // held here.
        return Game.currentGame().player.size();
    }

    /**
     * View holder for a team member that implements {@link ItemTouchHelperViewHolder}.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {

        /**
         * The item view itself, kept so onBindViewHolder can resize it.
         */
        public final View vContainer;
        public final ImageView ivPhoto;
        public final ImageButton ibChangeName;
        public final TextView tvName;
        public final ImageView ivCircle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            vContainer = itemView;
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);
            ibChangeName = (ImageButton) itemView.findViewById(R.id.ibChangeName);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivCircle = (ImageView) itemView.findViewById(R.id.ivCircle);

            // The background is transparent from the start and stays so when selected or cleared
            // during a drag, so a dragged tile gets no highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }


        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
