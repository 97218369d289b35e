package com.melmenia.ycb.config;

import android.content.Intent;

/**
 * 拍照接口
 */
public interface ITakePhoto
{
    /**
     * Each method receives the result Intent together with an id the implementer uses to tell
     * requests apart.
     */
    void onTakePhoto(Intent data,int id);

    void onSelectAlbum(Intent data,int id);

    /**
     * 图片调整后
     * @param data
     * @param id
     */
    void onPhotoAdjusted(Intent data,int id);
}
