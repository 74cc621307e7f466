/*
 * Single callback that reports an item action with its view, identifiers, price, quantity and
 * media.
 */
package com.alsania.show.utils;

import android.view.View;

public interface ItemActionListener {
    void onAction(View view,String text,String code,int mId,int price,int nums,String objectKey,String imageUrl,boolean isDouble,int action,String objectId);

}
