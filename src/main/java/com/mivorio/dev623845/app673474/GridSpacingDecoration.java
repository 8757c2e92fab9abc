/*
 * Spaces grid items evenly by giving each one the same inset on all four sides, computed once in
 * pixels at construction.
 */
package com.mivorio.dev623845.app673474;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * A gutter of the given size in dp around each item: half of it on every side, so neighbours are a
 * whole gutter apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int halfSpacing;

	public GridSpacingDecoration(Context context, float dp) {
		// dp becomes pixels for this screen, and then the result is halved and truncated: 8 dp at
		// density 3 is 24 px, giving 12; an odd 5 px gives 2, so neighbours end up 4 px apart.
		halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every item, including those on the grid's edges, gets the same offsets, so the outer
		// border is only half a gutter wide.
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
