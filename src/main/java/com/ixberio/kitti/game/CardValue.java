/*
 * Pairs a suit region with a rank in two public fields.
 */
package com.ixberio.kitti.game;

public class CardValue {
  public Region suit ;
  public int rank;

  public CardValue(Region suit, int rank) {
    this.suit = suit;
    this.rank = rank;
  }
}
