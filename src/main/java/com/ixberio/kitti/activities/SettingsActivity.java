/*
 * Keeps every player value in one private SharedPreferences file, read and written through static
 * methods that any screen can call with a Context. Customisation picks are stored as indexes under
 * the keys card, theme, coin and avatar, and are turned into drawable ids through the matching
 * arrays, so stored indexes and array lengths must agree. migrateIfNeeded resets any pick that
 * does not, but only when setVersion has stored a version different from the last one migrated.
 * The activity lists one image per choice for the type named in its intent, stores a tapped choice
 * and tells the static timerListener of coin and avatar changes at once.
 */
package com.ixberio.kitti.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberio.kitti.R;
import com.ixberio.kitti.callbacks.TimerListener;
import com.ixberio.kitti.util.AppUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The store of the player's data, one stored value for each thing the game reads, and the screen
 * where the player picks a card back, table, coin or avatar (extra "type" = card, theme, coin or
 * avatar). The listener hears of a new coin image, avatar and coin total.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public so other screens can reach the avatar drawables by the same index that getAvatar
     * uses.
     */
    public static int[] avatarIds = {R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3,
            R.drawable.avatar_4, R.drawable.avatar_5};
    private static int[] coinIds = {R.drawable.coin_1, R.drawable.coin_2, R.drawable.coin_3};
    /**
     * Shares the coin pick with coinIds, so both arrays must keep the same length and order.
     */
    private static int[] coinStackIds = {R.drawable.coin_stack_1, R.drawable.coin_stack_2, R.drawable.coin_stack_3};
    private static int[] cardBackIds = {R.drawable.card_back_1, R.drawable.card_back_2, R.drawable.card_back_3};
    private static int[] tableIds = {R.drawable.table_1, R.drawable.table_2, R.drawable.table_3};
    /**
     * These names are also the preference keys of the picks; migrateIfNeeded walks them.
     */
    private static String[] types = {"card", "theme", "coin", "avatar"};
    /**
     * Points needed per level, used by getLevelProgress and getExpProgressPercent.
     */
    private static int expPerLevel = 50;

    /**
     * Static and shared by the whole app; when it is null, changes are stored without any notice.
     */
    public static TimerListener timerListener;

    private String type;
    private LinearLayout choices;

    private static SharedPreferences prefs(Context context) {
        // Going through the application context keeps every caller on the same preference file,
        // whatever Context it passes.
        return context.getApplicationContext().getSharedPreferences("kitti", Context.MODE_PRIVATE);
    }

    private static int[] choicesOf(String type) {
        switch (type) {
            case "card":
                return cardBackIds;
            case "theme":
                return tableIds;
            case "coin":
                return coinIds;
            // Any type other than the first three, including a misspelt one, falls back to the
            // avatars.
            default:
                return avatarIds;
        }
    }

    private static int pick(Context context, String type) {
        // An unset pick reads as 0, the first choice.
        return prefs(context).getInt(type, 0);
    }

    private static int getCount(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    private static void setCount(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setVersion(Context context, String version) {
        prefs(context).edit().putString("version", version).apply();
    }

    /**
     * Once for each new version: a pick stored by another version that points past the choices
     * this one ships goes back to the first choice.
     */
    public static void migrateIfNeeded(Context context) {
        SharedPreferences prefs = prefs(context);
        String version = prefs.getString("version", "");
        // Both values default to an empty string, so with no stored version nothing is migrated;
        // after one pass the two match and later calls do nothing.
        if (!version.equals(prefs.getString("migrated_version", ""))) {
            SharedPreferences.Editor editor = prefs.edit();
            for (String type : types) {
                // Example: a stored card pick of 5 with three card backs is removed, so pick
                // returns 0 again.
                if (pick(context, type) >= choicesOf(type).length) {
                    editor.remove(type);
                }
            }
            // The removals and the new migrated version are written together in one apply.
            editor.putString("migrated_version", version).apply();
        }
    }

    public static int getAvatar(Context context) {
        // The index is used as stored, so a pick out of range throws unless migrateIfNeeded has
        // already reset it.
        return avatarIds[pick(context, "avatar")];
    }

    public static int getCoin(Context context) {
        return coinIds[pick(context, "coin")];
    }

    public static int getCoinStack(Context context) {
        return coinStackIds[pick(context, "coin")];
    }

    public static int getDeckImage(Context context) {
        return cardBackIds[pick(context, "card")];
    }

    public static int getTableImage(Context context) {
        return tableIds[pick(context, "theme")];
    }

    /**
     * -1 until the main menu gives a new player the first coins.
     */
    public static long getMoney(Context context) {
        // The -1 default tells a player who never received coins apart from one who has none.
        return prefs(context).getLong("money", -1);
    }

    public static void setMoney(Context context, long money) {
        prefs(context).edit().putLong("money", money).apply();
        // The value is stored first, so a listener that reads the money back sees the new amount.
        if (timerListener != null) {
            timerListener.onMoneyChanged(money);
        }
    }

    public static String getName(Context context) {
        // With no stored name, the device name from AppUtils is returned.
        return prefs(context).getString("name", AppUtils.getDeviceName());
    }

    public static void setPlayerName(Context context, String name) {
        prefs(context).edit().putString("name", name).apply();
    }

    public static boolean isSoundEnabled(Context context) {
        return prefs(context).getBoolean("sound", true);
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("sound", enabled).apply();
    }

    public static long getBonusTime(Context context) {
        return prefs(context).getLong("bonus_time", 0);
    }

    public static void setBonusTime(Context context, long time) {
        prefs(context).edit().putLong("bonus_time", time).apply();
    }

    public static boolean isBonusCollected(Context context) {
        return prefs(context).getBoolean("bonus_collected", false);
    }

    public static void setBonusCollected(Context context, boolean collected) {
        prefs(context).edit().putBoolean("bonus_collected", collected).apply();
    }

    public static int getExperiencePoints(Context context) {
        return getCount(context, "exp");
    }

    public static void setExperiencePoints(Context context, int points) {
        setCount(context, "exp", points);
    }

    /**
     * The level last shown to the player; the experience points may already have reached a higher
     * one (see getLevelProgress).
     */
    public static int getLevel(Context context) {
        // Defaults to 1, unlike the counters, which default to 0.
        return prefs(context).getInt("level", 1);
    }

    public static void setLevel(Context context, int level) {
        setCount(context, "level", level);
    }

    /**
     * The stored level and the level the experience points have reached: every expPerLevel points
     * is one level.
     */
    public static int[] getLevelProgress(Context context) {
        // Example: 120 points give {stored level, 1 + 120 / 50} = {stored level, 3}; a caller can
        // compare the two to detect a level-up.
        return new int[]{getLevel(context), 1 + getExperiencePoints(context) / expPerLevel};
    }

    /**
     * How far the experience points are into the current level, 0 to 99.
     */
    public static int getExpProgressPercent(Context context) {
        // Example: for 120 points, 120 % 50 = 20 and 20 * 100 / 50 = 40 percent. The remainder is
        // taken before multiplying, so the result stays below 100.
        return getExperiencePoints(context) % expPerLevel * 100 / expPerLevel;
    }

    public static int getGamePlayCount(Context context) {
        return getCount(context, "games");
    }

    public static void setGamePlayCount(Context context, int count) {
        setCount(context, "games", count);
    }

    public static int getWifiGameCount(Context context) {
        return getCount(context, "wifi_games");
    }

    public static void setWifiGameCount(Context context, int count) {
        setCount(context, "wifi_games", count);
    }

    public static int getHotspotGameCount(Context context) {
        return getCount(context, "hotspot_games");
    }

    public static void setHotspotGameCount(Context context, int count) {
        setCount(context, "hotspot_games", count);
    }

    public static int getNumOfWins(Context context) {
        return getCount(context, "wins");
    }

    public static void setNumOfWins(Context context, int count) {
        setCount(context, "wins", count);
    }

    public static int getMaxKittiNum(Context context) {
        return getCount(context, "max_kitti");
    }

    public static void setMaxKittiNum(Context context, int count) {
        setCount(context, "max_kitti", count);
    }

    public static int getMaxKittiWin(Context context) {
        return getCount(context, "max_kitti_win");
    }

    public static void setMaxKittiWin(Context context, int count) {
        setCount(context, "max_kitti_win", count);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        AppUtils.setFullScreen(this);
        // The type extra is required; without it, toUpperCase below throws NullPointerException.
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.title)).setText("CHOOSE YOUR " + type.toUpperCase());
        findViewById(R.id.back_btn).setOnClickListener(this);
        choices = (LinearLayout) findViewById(R.id.choices);
        // This is the same array that the getters read, so a view's position equals the index that
        // is stored for it.
        int[] ids = choicesOf(type);
        for (int index = 0; index < ids.length; index++) {
            ImageView choice = new ImageView(this);
            choice.setImageResource(ids[index]);
            choice.setScaleType(ImageView.ScaleType.FIT_CENTER);
            choice.setPadding(8, 8, 8, 8);
            choice.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.main_menu_avatar_dim),
                    (int) getResources().getDimension(R.dimen.main_menu_avatar_dim)));
            // The tag carries the choice index that onClick stores.
            choice.setTag(index);
            choice.setOnClickListener(this);
            choices.addView(choice);
        }
        showPick();
    }

    private void showPick() {
        for (int index = 0; index < choices.getChildCount(); index++) {
            // The stored pick is drawn in opaque white and the others in translucent white.
            choices.getChildAt(index).setBackgroundColor(index == pick(this, type) ? 0xFFFFFFFF : 0x55FFFFFF);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
            return;
        }
        // Writes the index under the type key. apply updates the in-memory value at once, so
        // showPick and the getters below already see it.
        prefs(this).edit().putInt(type, (Integer) view.getTag()).apply();
        showPick();
        if (timerListener != null) {
            // Only coin and avatar changes are announced; card back and table picks are just
            // stored.
            if (type.equals("coin")) {
                timerListener.onCoinImageChanged(getCoin(this));
            } else if (type.equals("avatar")) {
                timerListener.onAvatarChanged(getAvatar(this));
            }
        }
    }
}
