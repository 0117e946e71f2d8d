package com.ralrozo.an.promo;

import android.content.Context;
import android.view.View;

/**
 * The cross-promotion box: a plain view placed at x, y with the given scale and box height, shown
 * and hidden by the menus. No promotion content is served, so the view is empty.
 */
public class PromoHelper {
	View promoView;
	int x, y, scale, boxHeight;

	public void init(Context context, int x, int y, int scale, int boxHeight) {
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.boxHeight = boxHeight;
		promoView = new View(context);
		promoView.setVisibility(View.GONE);
	}

	public void show() {
		promoView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		promoView.setVisibility(View.GONE);
	}
}
