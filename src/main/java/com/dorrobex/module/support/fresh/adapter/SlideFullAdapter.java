package com.dorrobex.module.support.fresh.adapter;

/**
 * Makes the page (a FullSlideView) of each item of the slide view.
 */
public class SlideFullAdapter {
    // TODO
}
