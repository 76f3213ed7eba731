/*
 * Screen base that hands a picture list and its RecyclerView to DdImgAdapterUtil, passing this
 * screen as the context the helper works with.
 */
package com.daldania.app.diandian;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.diandian.common.util.DdImgAdapterUtil;

import java.util.ArrayList;

/**
 * A screen whose list items show picture grids; a tapped picture opens the picture viewer.
 */
public class DdBaseImgActivity extends DdBaseActivity {

    public void doImagesAdapter(ArrayList<String> images, RecyclerView imagesRecycler) {
        DdImgAdapterUtil.doImagesAdapter(this, images, imagesRecycler);
    }
}
