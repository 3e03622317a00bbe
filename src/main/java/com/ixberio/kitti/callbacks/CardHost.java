/*
 * Marker with no methods, passed by both adapters into each CardHolder they create.
 */
package com.ixberio.kitti.callbacks;

public interface CardHost {
}
