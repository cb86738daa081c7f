/*
 * Callbacks an adapter implements to react when the item at one list position is moved to another,
 * or dismissed.
 */
package com.galtador.iscore.common.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
