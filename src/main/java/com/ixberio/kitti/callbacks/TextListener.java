/*
 * Single callback receiving a piece of text.
 */
package com.ixberio.kitti.callbacks;

public interface TextListener {

    void onText(String text);
}
