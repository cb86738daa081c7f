/*
 * Callbacks a list row's holder implements for when it becomes selected and when that selection
 * clears.
 */
package com.galtador.iscore.common.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
