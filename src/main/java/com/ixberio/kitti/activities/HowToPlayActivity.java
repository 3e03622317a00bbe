/*
 * Shows the how-to-play screen: a plain text list from a string array resource, and a RecyclerView
 * of example hands, each drawn as three cards. Five static tables line up by row, and row i gives
 * the title, ranks, suit string ids and icon string ids of the i-th hand. onCreate turns them into
 * HowToPlayItem objects through populateItems and hands them to HowToPlayAdapater, whose bindItem
 * writes each card's text and sets its color by suit. The adapter must be created before
 * populateItems runs, since populateItems calls it.
 */
package com.ixberio.kitti.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.ixberio.kitti.R;
import com.ixberio.kitti.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HowToPlayActivity extends AppCompatActivity {

  @BindView(R.id.back_btn)
  TextView back_btn;

  /**
   * Rows line up with rankTitles and the two id tables; each row has three entries, one per card
   * slot, left to right.
   */
  private static String[][] cardRanks = {
      {"A", "A", "A"},
      {"A", "K", "Q"},
      {"A", "K", "Q"},
      {"A", "K", "J"},
      {"A", "A", "K"},
      {"A", "K", "J"}};

  /**
   * These string ids are used twice in bindItem: as the suit text, and as the switch key that
   * picks the card color.
   */
  private static int[][] suitAltIds = {
      {R.string.paan_alt, R.string.surat_alt, R.string.itty_alt},
      {R.string.surat_alt, R.string.surat_alt, R.string.surat_alt},
      {R.string.chidi_alt, R.string.itty_alt, R.string.surat_alt},
      {R.string.surat_alt, R.string.surat_alt, R.string.surat_alt},
      {R.string.surat_alt, R.string.paan_alt, R.string.chidi_alt},
      {R.string.surat_alt, R.string.itty_alt, R.string.chidi_alt}};

  private static int[][] cardIconIds = {
      {R.string.ic_ace, R.string.ic_ace, R.string.ic_ace},
      {R.string.ic_ace, R.string.ic_badshah, R.string.ic_missi},
      {R.string.ic_ace, R.string.ic_badshah, R.string.ic_missi},
      {R.string.ic_ace, R.string.ic_badshah, R.string.ic_gulam},
      {R.string.ic_ace, R.string.ic_ace, R.string.ic_badshah},
      {R.string.ic_ace, R.string.ic_badshah, R.string.ic_gulam}};

  /**
   * Its length bounds the populateItems loop, so every other table needs at least this many rows
   * (six).
   */
  private static String[] rankTitles =
      {"Three of a Kind", "Double Run", "Run", "Color", "Two of a kind", "Top"};

  /**
   * The same list object is passed to the adapter constructor and later to setItems, so the
   * adapter sees the items populateItems adds.
   */
  ArrayList<HowToPlayItem> items = new ArrayList<>();

  @BindView(R.id.ranks)
  RecyclerView ranks;

  HowToPlayAdapater adapter;

  @BindView(R.id.htpList)
  ListView htpList;

  /**
   * Called once from onCreate on an empty list, so add(i, item) appends; row 0 becomes item 0, and
   * so on.
   */
  private void populateItems() {
    for (int i = 0; i < rankTitles.length; i++) {
      HowToPlayItem item = new HowToPlayItem();
      item.setRanks(cardRanks[i]);
      item.setSuitIds(suitAltIds[i]);
      item.setIcons(cardIconIds[i]);
      item.setTitle(rankTitles[i]);
      items.add(i, item);
    }
    // Calls notifyDataSetChanged, so this.adapter must already exist here.
    adapter.setItems(items);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppUtils.setFullScreen(this);
    setContentView(R.layout.activity_how_to_play);
    ButterKnife.bind(this);

    // This local adapter shadows the field; the RecyclerView adapter is reached through
    // this.adapter below.
    String[] htps = getResources().getStringArray(R.array.how_to_play_list);
    ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.layout_item_htp_list, htps);
    htpList.setAdapter(adapter);
    this.adapter = new HowToPlayAdapater(this, items);

    populateItems();

    ranks.setLayoutManager(new LinearLayoutManager(this,
                                                   LinearLayoutManager.VERTICAL, false));
    // Allowed because the item count is fixed once populateItems has run.
    ranks.setHasFixedSize(true);
    ranks.setAdapter(this.adapter);

    // The back button delegates to onBackPressed, so it behaves like the system back key.
    back_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  /**
   * An inner (non-static) class, so each adapter and holder keeps a reference to the enclosing
   * activity.
   */
  public class HowToPlayAdapater extends RecyclerView.Adapter {
    Context context;
    ArrayList<HowToPlayItem> items;

    public HowToPlayAdapater(Context context, ArrayList<HowToPlayItem> items) {
      this.context = context;
      this.items = items;
    }

    @Override
    public int getItemCount() {
      return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((CustomHolder) holder, position);
    }

    /**
     * Fills exactly three card slots, so each item's arrays need at least three entries. The int
     * overloads of setText treat icons[i] and suitIds[i] as string resource ids.
     */
    public void bindItem(CustomHolder holder, int position) {
      HowToPlayItem item = items.get(position);
      holder.title.setText(item.getTitle());

      // Loaded on every bind, and the same typeface is applied to both the center icon and the top
      // suit of each card.
      Typeface face = AppUtils.loadAppFont(context);

      int[] suitIds = item.getSuitIds();
      String[] ranks = item.getRanks();
      int[] icons = item.getIcons();

      for (int i = 0; i < 3; i++) {
        holder.card_top.get(i).setText(ranks[i]);
        holder.suite_center.get(i).setText(icons[i]);
        holder.suite_center.get(i).setTypeface(face);
        holder.suite_top.get(i).setTypeface(face);
        holder.suite_top.get(i).setText(suitIds[i]);
        // chidi and surat make all three texts black, while itty and paan make them holo_red_dark;
        // row 0 (paan, surat, itty) gives red, black, red. There is no default branch, so an
        // unlisted id leaves a recycled view's old color.
        switch (suitIds[i]) {
          case R.string.chidi_alt:
            holder.card_top.get(i).setTextColor(context.getResources()
                                                    .getColor(android.R.color.black));
            holder.suite_center.get(i).setTextColor(context.getResources()
                                                        .getColor(android.R.color.black));
            holder.suite_top.get(i).setTextColor(context.getResources()
                                                     .getColor(android.R.color.black));
            break;
          case R.string.itty_alt:
            holder.card_top.get(i).setTextColor(context.getResources()
                                                    .getColor(android.R.color.holo_red_dark));
            holder.suite_center.get(i).setTextColor(context.getResources()
                                                        .getColor(android.R.color.holo_red_dark));
            holder.suite_top.get(i).setTextColor(context.getResources()
                                                     .getColor(android.R.color.holo_red_dark));
            break;
          case R.string.paan_alt:
            holder.card_top.get(i).setTextColor(context.getResources()
                                                    .getColor(android.R.color.holo_red_dark));
            holder.suite_center.get(i).setTextColor(context.getResources()
                                                        .getColor(android.R.color.holo_red_dark));
            holder.suite_top.get(i).setTextColor(context.getResources()
                                                     .getColor(android.R.color.holo_red_dark));
            break;
          case R.string.surat_alt:
            holder.card_top.get(i).setTextColor(context.getResources()
                                                    .getColor(android.R.color.black));
            holder.suite_center.get(i).setTextColor(context.getResources()
                                                        .getColor(android.R.color.black));
            holder.suite_top.get(i).setTextColor(context.getResources()
                                                     .getColor(android.R.color.black));
            break;
        }
      }
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void setItems(ArrayList<HowToPlayItem> items) {
      this.items = items;
      notifyDataSetChanged();
    }

    public CustomHolder createHolder(ViewGroup parent, int viewType) {

      // attachToRoot is false because the RecyclerView adds the row view itself; parent is passed
      // only for its layout params.
      View iv =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_how_to_play_item, parent,
                                                           false);
      return new CustomHolder(iv);
    }

    public class CustomHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.title)
      TextView title;

      @BindViews({R.id.card_top1, R.id.card_top2, R.id.card_top3})
      List<TextView> card_top;

      @BindViews({R.id.suite_top1, R.id.suite_top2, R.id.suite_top3})
      List<TextView> suite_top;

      @BindViews({R.id.suite_center1, R.id.suite_center2, R.id.suite_center3})
      List<TextView> suite_center;

      public CustomHolder(View itemView) {
        super(itemView);
        // Fills title and the three card lists from the inflated row view; bindItem relies on each
        // list holding three views.
        ButterKnife.bind(this, itemView);
      }
    }
  }

  /**
   * A plain value holder whose setters keep the passed arrays by reference, so items share rows
   * with the static tables.
   */
  public class HowToPlayItem {
    private String title;
    private String[] cardRanks;
    private int[] suitIds;
    private int[] iconIds;

    public void setTitle(String title) {
      this.title = title;
    }

    public void setSuitIds(int[] suitIds) {
      this.suitIds = suitIds;
    }

    public void setRanks(String[] ranks) {
      this.cardRanks = ranks;
    }

    public String[] getRanks() {
      return cardRanks;
    }

    public void setIcons(int[] iconIds) {
      this.iconIds = iconIds;
    }

    public int[] getSuitIds() {
      return suitIds;
    }

    public int[] getIcons() {
      return iconIds;
    }

    public String getTitle() {
      return title;
    }
  }
}
