/*
 * Callback receiving the Card that was selected.
 */
package com.ixberio.kitti.callbacks;

import com.ixberio.kitti.game.Card;

public interface CardListener {

    public void onCardSelected(Card card);
}
