/*
 * Intercepts touches in dispatchTouchEvent. A down arms a delayed long-press task, moving past the
 * touch slop disarms it, and if the task fires the gesture becomes a drag. While dragging, moves
 * are consumed, and each new slot under the finger reorders the adapter. An up or cancel then ends
 * the drag through the adapter.
 */
package cn.com.ixvelor.kuozhan.dragGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A grid whose tiles are reordered by dragging: a long press on a tile picks it up (its slot is
 * hidden), moving over another tile moves it there, and lifting the finger drops it. The adapter
 * must be a DragGridBaseAdapter.
 */
public class DragGridView extends GridView {
	private final int touchSlop;
	private int downX, downY;
	/**
	 * Current slot of the dragged tile, updated as it moves; INVALID_POSITION when nothing is
	 * picked up.
	 */
	private int dragPosition = INVALID_POSITION;
	private boolean dragging = false;

	private final Runnable startDrag = new Runnable() {
		public void run() {
			// Uses the down point, which a later move is still within touchSlop of, because the
			// task would otherwise have been removed.
			dragPosition = pointToPosition(downX, downY);
			if (dragPosition == INVALID_POSITION) {
				return;
			}
			dragging = true;
			// The tile under the finger gives up this gesture, so no click follows the drop.
			MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
			// Sent to the superclass so this class's own handler does not see the cancel and end
			// the drag.
			DragGridView.super.dispatchTouchEvent(cancel);
			cancel.recycle();
			adapter().setHideItem(dragPosition);
		}
	};

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			// Posted on every down; an up, a cancel or a long move removes it before it fires.
			postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				int position = pointToPosition(x, y);
				// Gaps and the tile's own slot are skipped, so small moves cause no reorder; for
				// example dragging slot 0 over slot 2 calls reorderItems(0, 2), and the hidden
				// slot becomes 2.
				if (position != INVALID_POSITION && position != dragPosition) {
					adapter().reorderItems(dragPosition, position);
					adapter().setHideItem(position);
					dragPosition = position;
				}
				// Consumed moves never reach the grid, so it does not scroll during a drag.
				return true;
			}
			if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
				removeCallbacks(startDrag);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(startDrag);
			if (dragging) {
				dragging = false;
				// Every tile is shown again before finishDrag, so the final order appears with no
				// gap.
				adapter().setHideItem(INVALID_POSITION);
				adapter().finishDrag();
				// The up is consumed like the moves, so the grid does not treat it as a click.
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private DragGridBaseAdapter adapter() {
		// Throws ClassCastException if the adapter is not a DragGridBaseAdapter.
		return (DragGridBaseAdapter) getAdapter();
	}
}
