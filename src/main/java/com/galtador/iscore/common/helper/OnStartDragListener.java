/*
 * Callback through which a row's view holder asks a listener to start dragging it.
 */
package com.galtador.iscore.common.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder holder);
}
