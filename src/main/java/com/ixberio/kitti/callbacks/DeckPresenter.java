/*
 * Callbacks for refreshing, loading PlayerInfo, a ranked play result with its index, failures, a
 * placed card with the count remaining, index changes, clearing and completion.
 */
package com.ixberio.kitti.callbacks;

import com.ixberio.kitti.game.Card;
import com.ixberio.kitti.game.GameMessage;
import com.ixberio.kitti.game.PlayerInfo;
import com.ixberio.kitti.game.ResultRanker;

public interface DeckPresenter {

    public void onRefresh();
    public void onDataLoaded(PlayerInfo player);
    public void onPlayed(ResultRanker round, int index);
    public void onFailure(GameMessage message);
    public void onCardPlaced(Card card, int card_remaining);

    public void onIndexChanged(int index);

    public void onClear();

    public void onDone();
}
