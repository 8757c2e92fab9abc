/*
 * Adapts the grid's span count to the attached RecyclerView's width while remembering the count
 * callers asked for. The overridden setSpanCount stores that requested count, and
 * onAttachedToWindow keeps a weak reference to the view and applies computeSpanCount to the count.
 * If the view has no width yet, a one-shot layout listener redoes the calculation after layout.
 * Detaching clears the reference, so later calculations return the requested count unchanged.
 */
package com.mivorio.dev623845.app673474;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

	/**
	 * Weak so the manager does not keep the view alive; it is empty until attach and again after
	 * detach.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>( null);
	/**
	 * Base count for every calculation, written only by the overridden setSpanCount; adapted
	 * counts are applied through super.setSpanCount so they never overwrite it.
	 */
	protected int requestedSpanCount;

	protected final class SpanCountRefresher implements ViewTreeObserver.OnGlobalLayoutListener {

		private RecyclerView recyclerView;

		public SpanCountRefresher( RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener( this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener( this);
			}

			// The listener removes itself first so it fires once. If the width is still zero,
			// computeSpanCount registers a fresh listener.
			ColumnGridLayoutManager.super.setSpanCount( computeSpanCount( requestedSpanCount));
		}
	}

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super( context, spanCount);
	}

	/**
	 * Example: requested 2, base width 720 gives a reference column of 360. At 1080 px wide, 2
	 * columns give 540 (diff 180) and 3 give 360 (diff 0, best). 4 give 270 (diff 90, larger than
	 * the last diff), so the loop stops and returns 3. The result ranges from requested to
	 * requested+8.
	 */
	protected final int computeSpanCount(int requestedCount) {
		RecyclerView recyclerView = recyclerViewRef.get();
		if (recyclerView == null) {
			return requestedCount;
		}
		if (recyclerView.getWidth() == 0) {
			// Not laid out yet; recompute once the view has a width.
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener( new SpanCountRefresher( recyclerView));
			return requestedCount;
		}
		Context context = recyclerView.getContext();
		if (ScreenUtils.shouldAdaptColumns( context)) {
			int widthPixels = recyclerView.getWidth();

			int baseColumnWidth = ScreenUtils.getBaseWidth( context) / requestedCount;
			int result = requestedCount;
			int smallestDiff = Integer.MAX_VALUE;
			int lastDiff = smallestDiff;
			// Pick the column count whose column width comes closest to the reference width.
			for (int i = 0; i < 9; ++i) {
				int curCols = requestedCount + i;
				int colWidth = widthPixels / curCols;
				int colWidthDiff = Math.abs( colWidth - baseColumnWidth);
				if (colWidthDiff < smallestDiff) {
					smallestDiff = colWidthDiff;
					result = curCols;
				} else if (colWidthDiff > lastDiff) {
					break;
				}
				lastDiff = colWidthDiff;
			}
			return result;
		}
		return requestedCount;
	}

	@Override
	public void onAttachedToWindow( RecyclerView recyclerView) {
		super.onAttachedToWindow( recyclerView);
		recyclerViewRef = new WeakReference<>( recyclerView);
		super.setSpanCount( computeSpanCount( requestedSpanCount));
	}

	@Override
	public void onDetachedFromWindow( RecyclerView recyclerView, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow( recyclerView, recycler);
		recyclerViewRef = new WeakReference<>( null);
	}

	@Override
	public void setSpanCount( int requestedCount) {
		// Applies the raw count at once; adaptation happens only on the next attach or deferred
		// layout.
		super.setSpanCount( requestedCount);
		requestedSpanCount = requestedCount;
	}
}
