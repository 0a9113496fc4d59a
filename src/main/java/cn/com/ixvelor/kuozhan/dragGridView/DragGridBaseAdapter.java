package cn.com.ixvelor.kuozhan.dragGridView;

/**
 * What DragGridView asks of its adapter while a tile is dragged.
 */
public interface DragGridBaseAdapter {
	/** Moves the item at oldPosition to newPosition, shifting those in between. */
	void reorderItems(int oldPosition, int newPosition);

	/** Hides the item at hidePosition (the dragged one); -1 shows all. */
	void setHideItem(int hidePosition);

	/** The finger was lifted: the order is final. */
	void finishDrag();
}
