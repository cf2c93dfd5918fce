/*
 * Stand-in for the cover-flow library's CoverFlow, which no registry serves; written from this
 * app's callers. It makes a ViewPager show a cover flow: the pages beside the current one are
 * drawn smaller and pulled in toward it.
 */
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverFlow {

	public static class Builder {
		private ViewPager pager;
		private float scale;
		private int pagerMargin;
		private float spaceSize;

		public Builder with(ViewPager pager) {
			this.pager = pager;
			return this;
		}

		/** How much smaller a side page is drawn, as a fraction of its size. */
		public Builder scale(float scale) {
			this.scale = scale;
			return this;
		}

		public Builder pagerMargin(int pagerMargin) {
			this.pagerMargin = pagerMargin;
			return this;
		}

		/** The space between the current page and a side page, beyond the margin, as a fraction of a page's width. */
		public Builder spaceSize(float spaceSize) {
			this.spaceSize = spaceSize;
			return this;
		}

		public void build() {
			pager.setPageMargin(pagerMargin);
			pager.setPageTransformer(false, new ViewPager.PageTransformer() {
				@Override
				public void transformPage(View page, float position) {
					// position is 0 for the current page, -1 and 1 for its neighbours.
					float factor = 1f - scale * Math.min(Math.abs(position), 1f);
					page.setScaleX(factor);
					page.setScaleY(factor);
					page.setTranslationX(-position * page.getWidth() * (scale / 2 - spaceSize));
				}
			});
		}
	}
}
