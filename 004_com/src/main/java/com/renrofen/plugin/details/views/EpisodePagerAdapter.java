package com.renrofen.plugin.details.views;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The adapter of the episode pages an episode fragment sets up on its ResizeViewPager
 * (AbstractEpisodeFragment.setupPager): one page per range of episodes.
 */
public abstract class EpisodePagerAdapter extends PagerAdapter {
}
