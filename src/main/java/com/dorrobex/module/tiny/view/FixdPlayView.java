package com.dorrobex.module.tiny.view;

import android.content.Context;

import com.dorrobex.module.tiny.bean.VideoInfoModel;
import com.ox.player.exo.player.ExoVideoView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

/**
 * The fixed player: plays a list of items in a rect, with a controller over it.
 */
public class FixdPlayView extends ExoVideoView {

    public FixdPlayView(Context context) {
        super(context);
    }

    public void setPlayData(UZModuleContext ctx, UZModuleContext listener, boolean live) {
        // TODO
    }

    public void updateData(int index, VideoInfoModel model) {
        // TODO
    }

    public void updateAll(List<VideoInfoModel> beans) {
        // TODO
    }

    public void next() {
        // TODO
    }

    public void prev() {
        // TODO
    }

    public void playIndex(int index) {
        // TODO
    }

    public void enterFullScreen() {
        // TODO
    }

    public boolean isLock() {
        return false; // TODO
    }

    public void addDanmaku(String text, boolean isSelf) {
        // TODO
    }

    public void addVipView() {
        // TODO
    }

    public void removeVipView() {
        // TODO
    }

    public void clean() {
        // TODO
    }
}
