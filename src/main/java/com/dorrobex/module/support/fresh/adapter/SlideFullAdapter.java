package com.dorrobex.module.support.fresh.adapter;

import android.content.Context;

import com.dorrobex.module.tiny.bean.VideoInfoModel;
import com.dorrobex.module.tiny.view.FullBaseView;
import com.dorrobex.module.tiny.view.component.FullSlideView;
import com.dorrobex.module.tiny.widget.CoverImageView;
import com.dorrobex.sdk.tinyplayer.R;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.List;

import org.json.JSONException;

/**
 * Makes the page (a FullSlideView) of each item of the slide view. The list is the slide view's
 * own, so items it adds are seen here too.
 */
public class SlideFullAdapter {
    private Context context;
    private List<VideoInfoModel> beans;
    private FullBaseView.OnActionListener listener;
    private UZModuleContext moduleContext;
    private boolean longClick;

    public SlideFullAdapter(Context context, List<VideoInfoModel> beans, FullBaseView.OnActionListener listener,
                            UZModuleContext moduleContext, boolean longClick) {
        this.context = context;
        this.beans = beans;
        this.listener = listener;
        this.moduleContext = moduleContext;
        this.longClick = longClick;
    }

    public int getCount() {
        return beans.size();
    }

    /**
     * A new page for the item at position: its elements and styles, the progress bar hidden for a
     * live item, and its thumb on the cover ("http" loaded as a url, anything else read as a file).
     */
    public FullSlideView getView(int position) {
        VideoInfoModel bean = beans.get(position);
        FullSlideView view = new FullSlideView(context);
        try {
            view.setHolderData(bean, listener, moduleContext, longClick);
        } catch (JSONException e) {

        }
        view.hideProgress(bean.isLive());
        CoverImageView thumb = view.findViewById(R.id.iv_thumb);
        String pic = bean.getThumb();
        if (pic.startsWith("http")) {
            thumb.setImageUrl(pic);
        } else if (pic.length() > 0) {
            thumb.setBackBitmap(UZUtility.getLocalImage(moduleContext.makeRealPath(pic)));
        }
        return view;
    }
}
