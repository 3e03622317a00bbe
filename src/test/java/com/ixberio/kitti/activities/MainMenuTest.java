/*
 * Robolectric tests of the main menu and the screens it opens. They cover the profile name, the
 * sound switch and the exit question, the daily bonus and the reward video. They also cover the
 * four customisation picks, the how-to-play lists and the level-up dialog. Stored values are
 * checked through SettingsActivity's static getters and by building a fresh MainMenuActivity, and
 * a new player's 1000 starting coins underlie the money assertions.
 */
package com.ixberio.kitti.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberio.kitti.GUI.CustomDialog;
import com.ixberio.kitti.GUI.LevelUpDialog;
import com.ixberio.kitti.R;
import com.ixberio.kitti.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private MainMenuActivity menu;

    @Before
    public void openMenu() {
        Device.setUp();
        // setup runs create, start and resume, so the menu is fully shown before each test.
        menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    @Test
    public void profileNameSoundAndExit() {
        menu.player_name.setText("Asha");
        // The name is stored on the keyboard's done action.
        menu.player_name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Asha", SettingsActivity.getName(menu));

        menu.soundBtn.performClick();
        assertEquals("SOUND OFF", menu.soundBtn.getText().toString());
        // A fresh menu reads the stored settings, which shows that the sound switch and the name
        // persist.
        MainMenuActivity again = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals("SOUND OFF", again.soundBtn.getText().toString());
        assertEquals("Asha", again.player_name.getText().toString());

        menu.onBackPressed();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        // The positive answer to the exit question keeps the app open and closes only the dialog;
        // the negative one below finishes the menu.
        dialog.findViewById(R.id.positive).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void dailyBonusIsAddedOnceADay() {
        SettingsActivity.setLevel(menu, 2);
        assertEquals(View.VISIBLE, menu.bonus_layout.getVisibility());
        menu.bonus_img.performClick();
        // Peeked rather than taken, so the request stays for Device.follow and can be used again
        // to return the bonus result to the menu.
        Intent request = shadowOf(menu).peekNextStartedActivityForResult().intent;
        BonusActivity bonus = Device.follow();

        bonus.onBackPressed();
        // Back is refused until a bonus card has been chosen.
        assertEquals("Please choose one of the bonus card!", ShadowToast.getTextOfLatestToast());
        assertFalse(bonus.isFinishing());

        bonus.bonus2.performClick();
        long amount = bonus.bonusAmount2;
        // The bonus is random, so the test checks only that it is one of the listed amounts.
        assertTrue(Arrays.asList(400L, 800L, 2000L, 4000L, 8000L).contains(amount));
        assertTrue(bonus.bonusValue.getText().toString().contains(" " + amount + " "));
        // The bonus screen closes by itself once three seconds have passed after the choice.
        Device.idle(3000);
        assertTrue(bonus.isFinishing());
        Device.returnResult(menu, request, bonus);

        // The 1000 starting coins plus the chosen bonus, both stored and shown.
        assertEquals(1000 + amount, SettingsActivity.getMoney(menu));
        assertEquals(String.valueOf(1000 + amount), menu.coin_count.getText().toString());
        assertEquals("24", menu.timer.getText().toString());

        MainMenuActivity nextVisit = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // A later visit hides the bonus, and the timer keeps its value.
        assertEquals(View.GONE, nextVisit.bonus_layout.getVisibility());
        assertEquals("24", nextVisit.timer.getText().toString());
    }

    @Test
    public void rewardVideoIsNeverAvailable() {
        menu.rewardBtn.performClick();
        assertEquals("Video not available!!", ShadowToast.getTextOfLatestToast());
        // No video plays, so the 1000 starting coins stay unchanged.
        assertEquals(1000, SettingsActivity.getMoney(menu));
    }

    @Test
    public void customisePicksAreStoredAndShown() {
        int[] before = {SettingsActivity.getDeckImage(menu), SettingsActivity.getTableImage(menu),
                SettingsActivity.getCoin(menu), SettingsActivity.getAvatar(menu)};
        View[] buttons = {menu.cardBtn, menu.themeBtn, menu.coinBtn, menu.avatar};
        for (View button : buttons) {
            button.performClick();
            SettingsActivity settings = Device.follow();
            LinearLayout choices = (LinearLayout) settings.findViewById(R.id.choices);
            // Index 1 is the second choice of each type, which differs from the default index 0.
            choices.getChildAt(1).performClick();
        }
        int[] after = {SettingsActivity.getDeckImage(menu), SettingsActivity.getTableImage(menu),
                SettingsActivity.getCoin(menu), SettingsActivity.getAvatar(menu)};
        for (int index = 0; index < before.length; index++) {
            assertNotEquals(before[index], after[index]);
        }
        // The menu's coin image already shows the new coin without reopening the menu, through the
        // timerListener notice.
        assertEquals(R.drawable.coin_2, shadowOf(menu.coin_img.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.avatar_2, SettingsActivity.getAvatar(menu));

        // A game started afterwards must draw its table, deck, coin stack and player coin from the
        // same picks.
        GamePlayActivity game = SinglePlayerTest.startGame(menu, R.id.one);
        assertEquals(R.drawable.table_2, shadowOf(game.main_layout.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.card_back_2, shadowOf(((BitmapDrawable) game.deck.getDrawable()).getBitmap()).getCreatedFromResId());
        assertEquals(R.drawable.coin_stack_2, shadowOf(game.coin_img.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.coin_2, shadowOf(game.coin_img_player.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void howToPlayListsTheRulesAndTheSixHands() {
        menu.howToPlay.performClick();
        HowToPlayActivity help = Device.follow();
        // There is one list item for each entry of the how-to-play string array.
        assertEquals(menu.getResources().getStringArray(R.array.how_to_play_list).length, help.htpList.getAdapter().getCount());
        // There are six hand rankings, and the first is Three of a Kind.
        assertEquals(6, help.ranks.getAdapter().getItemCount());
        TextView firstTitle = (TextView) help.ranks.getChildAt(0).findViewById(R.id.title);
        assertEquals("Three of a Kind", firstTitle.getText().toString());
    }

    @Test
    public void levelUpShowsTheNewLevelForThreeSeconds() {
        // 50 points reach level 1 + 50 / 50 = 2 while the stored level is still 1, so the next
        // menu shows the level-up dialog.
        SettingsActivity.setExperiencePoints(menu, 50);
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LevelUpDialog);
        assertEquals("LEVEL 2", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Once three seconds have passed, the dialog has closed and the stored level has become 2.
        Device.idle(3000);
        assertFalse(dialog.isShowing());
        assertEquals(2, SettingsActivity.getLevel(menu));
    }
}
