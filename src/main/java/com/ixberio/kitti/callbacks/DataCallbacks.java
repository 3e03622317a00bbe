/*
 * Game data events: start, initialization, reset, a player loaded or changed, a flag status and
 * errors, plus two replies, a Round and a card list with an index, each passed together with a
 * ConnectionListener.
 */
package com.ixberio.kitti.callbacks;

import com.ixberio.kitti.game.GameMessage;
import com.ixberio.kitti.game.Player;
import com.ixberio.kitti.game.Round;
import com.ixberio.kitti.game.Card;
import com.ixberio.kitti.network.d.ConnectionListener;

import java.util.ArrayList;

public interface DataCallbacks {

    public void onGameStarted();

    public void onGameInitialized();

    public void onReset();

    public void onLoaded(Player player);

    public void onPlayerChanged(Player player);

    public void onResponse(Round round, ConnectionListener listener);

    public void onFlag(Boolean status);

    public void onError(GameMessage message);

    public void onCardsLoaded(ArrayList<Card> cards, int index, ConnectionListener listener);
}
