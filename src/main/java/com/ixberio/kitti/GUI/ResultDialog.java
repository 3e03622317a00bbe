/*
 * Builds the end-of-game summary from data the caller sets first. setRounds, setWinnerNames and
 * setWinnerImageIds store lists that showResult later reads at indexes 0 to 2, so all three must
 * be set, each with at least three entries, before showResult runs. showResult rebuilds one row
 * per round and writes the outcome line, while the other setters change a single view at once. The
 * back button is the only view wired to this class's click handler.
 */
package com.ixberio.kitti.GUI;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberio.kitti.R;
import com.ixberio.kitti.game.Card;
import com.ixberio.kitti.game.Region;
import com.ixberio.kitti.game.ResultRanker;

import java.util.List;

/**
 * The end of a game: who won each round with which set, the game's winner or the kitti, and the
 * countdown to the next game. Its BackToLobbyListener (the activity that opens it) takes the
 * player back to the lobby.
 */
public class ResultDialog extends Dialog implements View.OnClickListener {

    public interface BackToLobbyListener {
        void onBack(ResultDialog dialog);
    }

    private BackToLobbyListener listener;
    private TextView title;
    private TextView kitti;
    private TextView result;
    private TextView timer;
    private TextView cancelled;
    private LinearLayout rounds;
    private List<ResultRanker> roundSets;
    private List<String> winnerNames;
    private List<Integer> winnerImageIds;

    public ResultDialog(Context context) {
        super(context);
        // The context must implement BackToLobbyListener, or this cast throws during construction.
        listener = (BackToLobbyListener) context;
        // Requested before setContentView, as Android requires for window features.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_result_dialog);
        title = (TextView) findViewById(R.id.title);
        kitti = (TextView) findViewById(R.id.kitti_count);
        result = (TextView) findViewById(R.id.result);
        timer = (TextView) findViewById(R.id.timer);
        cancelled = (TextView) findViewById(R.id.rounds_cancelled);
        rounds = (LinearLayout) findViewById(R.id.rounds);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setRoundsDisabled(boolean disabled) {
        rounds.setVisibility(disabled ? View.GONE : View.VISIBLE);
    }

    public void setRoundsCancelled(boolean roundsCancelled) {
        cancelled.setVisibility(roundsCancelled ? View.VISIBLE : View.GONE);
    }

    public void setKittiCount(int count) {
        kitti.setText("KITTI x " + count);
        // A count of zero or less hides the line, though its text is still updated.
        kitti.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void setRounds(List<ResultRanker> sets) {
        roundSets = sets;
    }

    public void setWinnerNames(List<String> names) {
        winnerNames = names;
    }

    public void setWinnerImageIds(List<Integer> ids) {
        winnerImageIds = ids;
    }

    public void setTimerText(String text) {
        timer.setText(text);
    }

    /**
     * Fills one row for each of the three rounds and the line for the game; a winner seat of -1 is
     * a kitti.
     */
    public void showResult(int winnerSeat, int localSeat, String winnerName) {
        // Clearing first keeps a second call from appending three more rows below the old ones.
        rounds.removeAllViews();
        for (int round = 0; round < 3; round++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = new TextView(getContext());
            // A round winner name may be in a two-line "vs" form; it is flattened onto one line
            // here.
            name.setText("ROUND " + (round + 1) + ": " + winnerNames.get(round).replace("\n\tvs\n", " vs ") + "  ");
            row.addView(name);
            // An image id of 0 means no avatar for that round, and no ImageView is added.
            if (winnerImageIds.get(round) != 0) {
                ImageView avatar = new ImageView(getContext());
                avatar.setImageResource(winnerImageIds.get(round));
                // LayoutParams take pixels, so the avatar is 48 by 48 pixels whatever the screen
                // density.
                row.addView(avatar, new LinearLayout.LayoutParams(48, 48));
            }
            TextView cards = new TextView(getContext());
            cards.setText(describe(roundSets.get(round)));
            row.addView(cards);
            rounds.addView(row);
        }
        // Seat -1 is checked before the local seat, so a kitti is never reported as a win.
        if (winnerSeat == -1) {
            result.setText("KITTI! The pot stays for the next game");
        } else if (winnerSeat == localSeat) {
            result.setText("YOU WON!");
        } else {
            result.setText(winnerName + " WON");
        }
    }

    private String describe(ResultRanker set) {
        String text = "";
        // A null set yields an empty string, leaving only the round number and winner text in that
        // row.
        if (set != null) {
            for (Card card : set.cards) {
                text += " " + card.label + suit(card.value.suit);
            }
        }
        return text;
    }

    private String suit(Region region) {
        switch (region) {
            case CHIDI:
                return getContext().getString(R.string.chidi_alt);
            case PAAN:
                return getContext().getString(R.string.paan_alt);
            case ITTY:
                return getContext().getString(R.string.itty_alt);
            // The default covers SURAT and any other region.
            default:
                return getContext().getString(R.string.surat_alt);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click here comes from the back button, the only view given this listener.
        listener.onBack(this);
    }
}
