package com.dorrobex.module.tiny.view;

import android.content.Context;

import com.ox.player.exo.player.ExoVideoView;

/**
 * The slide view: a full-screen list of items, one page each, swiped through.
 */
public class FullPlayView extends FullBaseView<ExoVideoView> {

    public FullPlayView(Context context) {
        super(context);
    }
    // TODO
}
