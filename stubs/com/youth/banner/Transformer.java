package com.youth.banner;

import androidx.viewpager.widget.ViewPager.PageTransformer;

import com.youth.banner.transformer.AccordionTransformer;

/**
 * Stand-in for Banner 1.x's Transformer (not served by any registry): the page animations a
 * Banner can use, as PageTransformer classes.
 */
public class Transformer {
    public static Class<? extends PageTransformer> Accordion = AccordionTransformer.class;
}
