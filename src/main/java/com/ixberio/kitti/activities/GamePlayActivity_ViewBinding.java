/*
 * Ties each view field of GamePlayActivity to its layout id: buttons, text views, images, linear
 * and relative layouts, and two RecyclerViews. The constructor resolves every id against the given
 * root view, and lookups run in the order the fields are listed. A missing id or a view of the
 * wrong class fails there, and the error message names the quoted field. unbind nulls each of
 * those fields so the activity stops holding its views, and a second unbind throws
 * IllegalStateException. Any field added to GamePlayActivity for binding needs both a lookup here
 * and a reset in unbind.
 */
package com.ixberio.kitti.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixberio.kitti.R;

import de.hdodenhof.circleimageview.CircleImageView;

import me.itangqi.waveloadingview.WaveLoadingView;

public class GamePlayActivity_ViewBinding implements Unbinder {
  private GamePlayActivity target;

  /**
   * source is the root view searched for each id, and target is the activity whose package-visible
   * fields get filled.
   */
  public GamePlayActivity_ViewBinding(GamePlayActivity target, View source) {
    this.target = target;

    // The first seven lookups require Button instances; findRequiredViewAsType casts the found
    // view to the class given, and a view of another class makes it fail.
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", Button.class);
    target.pack = Utils.findRequiredViewAsType(source, R.id.pack, "field 'pack'", Button.class);
    target.claim_four_pairs = Utils.findRequiredViewAsType(source, R.id.claim_four_pairs, "field 'claim_four_pairs'", Button.class);
    target.claim_four_of_a_kind = Utils.findRequiredViewAsType(source, R.id.claim_four_of_a_kind, "field 'claim_four_of_a_kind'", Button.class);
    target.round1_result_player = Utils.findRequiredViewAsType(source, R.id.round1_result_player, "field 'round1_result_player'", Button.class);
    target.round2_result_player = Utils.findRequiredViewAsType(source, R.id.round2_result_player, "field 'round2_result_player'", Button.class);
    target.round3_result_player = Utils.findRequiredViewAsType(source, R.id.round3_result_player, "field 'round3_result_player'", Button.class);
    // The field name differs from its id here: cancel_timer_and_exit is bound to
    // R.id.cancel_timer.
    target.cancel_timer_and_exit = Utils.findRequiredViewAsType(source, R.id.cancel_timer, "field 'cancel_timer_and_exit'", TextView.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", TextView.class);
    target.sound_btn = Utils.findRequiredViewAsType(source, R.id.sound_btn, "field 'sound_btn'", TextView.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    target.playerTv = Utils.findRequiredViewAsType(source, R.id.playerTv, "field 'playerTv'", TextView.class);
    target.coin_count = Utils.findRequiredViewAsType(source, R.id.coin_count, "field 'coin_count'", TextView.class);
    target.coin_count_player = Utils.findRequiredViewAsType(source, R.id.coin_count_player, "field 'coin_count_player'", TextView.class);
    target.coin_count_anim = Utils.findRequiredViewAsType(source, R.id.coin_count_anim, "field 'coin_count_anim'", TextView.class);
    // The player image must be a CircleImageView from the third-party circle image library, not a
    // plain ImageView.
    target.player_image = Utils.findRequiredViewAsType(source, R.id.player_image, "field 'player_image'", CircleImageView.class);
    // win_img is bound to R.id.winner_image, so searching for the field name alone will not find
    // it in the layout.
    target.win_img = Utils.findRequiredViewAsType(source, R.id.winner_image, "field 'win_img'", ImageView.class);
    // levelProgress must be a WaveLoadingView; the activity therefore depends on that library
    // class being in the layout.
    target.levelProgress = Utils.findRequiredViewAsType(source, R.id.levelProgress, "field 'levelProgress'", WaveLoadingView.class);
    target.deck = Utils.findRequiredViewAsType(source, R.id.deck, "field 'deck'", ImageView.class);
    target.center_card = Utils.findRequiredViewAsType(source, R.id.center_card, "field 'center_card'", ImageView.class);
    target.coin_img = Utils.findRequiredViewAsType(source, R.id.coin_img, "field 'coin_img'", ImageView.class);
    target.coin_img_player = Utils.findRequiredViewAsType(source, R.id.coin_img_player, "field 'coin_img_player'", ImageView.class);
    target.coin_img_anim = Utils.findRequiredViewAsType(source, R.id.coin_img_anim, "field 'coin_img_anim'", ImageView.class);
    // These eight fields share one type, LinearLayout, so changing any of their layout tags to
    // another container class breaks this lookup.
    target.timer_layout = Utils.findRequiredViewAsType(source, R.id.timer_layout, "field 'timer_layout'", LinearLayout.class);
    target.player_layout = Utils.findRequiredViewAsType(source, R.id.player_layout, "field 'player_layout'", LinearLayout.class);
    target.player_cards_layout = Utils.findRequiredViewAsType(source, R.id.player_cards_layout, "field 'player_cards_layout'", LinearLayout.class);
    target.center = Utils.findRequiredViewAsType(source, R.id.center, "field 'center'", LinearLayout.class);
    target.north_layout = Utils.findRequiredViewAsType(source, R.id.north_layout, "field 'north_layout'", LinearLayout.class);
    target.east = Utils.findRequiredViewAsType(source, R.id.east, "field 'east'", LinearLayout.class);
    target.west = Utils.findRequiredViewAsType(source, R.id.west, "field 'west'", LinearLayout.class);
    target.north = Utils.findRequiredViewAsType(source, R.id.north, "field 'north'", LinearLayout.class);
    target.south = Utils.findRequiredViewAsType(source, R.id.south, "field 'south'", LinearLayout.class);
    target.coin_layout = Utils.findRequiredViewAsType(source, R.id.coin_layout, "field 'coin_layout'", LinearLayout.class);
    target.coin_layout_anim = Utils.findRequiredViewAsType(source, R.id.coin_layout_anim, "field 'coin_layout_anim'", LinearLayout.class);
    // main_layout takes its view from R.id.animating_frame_distribute and must be a
    // RelativeLayout.
    target.main_layout = Utils.findRequiredViewAsType(source, R.id.animating_frame_distribute, "field 'main_layout'", RelativeLayout.class);
    target.card_shown_layout = Utils.findRequiredViewAsType(source, R.id.card_shown_layout, "field 'card_shown_layout'", RelativeLayout.class);
    // Both card lists are RecyclerViews; any adapters or layout managers for them are set up
    // outside this binder.
    target.player_cards = Utils.findRequiredViewAsType(source, R.id.player_cards, "field 'player_cards'", RecyclerView.class);
    target.deck_cards = Utils.findRequiredViewAsType(source, R.id.deck_cards, "field 'deck_cards'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local first lets the null check detect a binder that has already been
    // unbound.
    GamePlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a later unbind call throws, rather than quietly
    // resetting again.
    this.target = null;

    // Each reset below mirrors one assignment in the constructor, so the lists must stay in step
    // when fields change.
    target.done = null;
    target.pack = null;
    target.claim_four_pairs = null;
    target.claim_four_of_a_kind = null;
    target.round1_result_player = null;
    target.round2_result_player = null;
    target.round3_result_player = null;
    target.cancel_timer_and_exit = null;
    target.back_btn = null;
    target.sound_btn = null;
    target.timer = null;
    target.playerTv = null;
    target.coin_count = null;
    target.coin_count_player = null;
    target.coin_count_anim = null;
    target.player_image = null;
    target.win_img = null;
    target.levelProgress = null;
    target.deck = null;
    target.center_card = null;
    target.coin_img = null;
    target.coin_img_player = null;
    target.coin_img_anim = null;
    target.timer_layout = null;
    target.player_layout = null;
    target.player_cards_layout = null;
    target.center = null;
    target.north_layout = null;
    target.east = null;
    target.west = null;
    target.north = null;
    target.south = null;
    target.coin_layout = null;
    target.coin_layout_anim = null;
    target.main_layout = null;
    target.card_shown_layout = null;
    target.player_cards = null;
    target.deck_cards = null;
  }
}
