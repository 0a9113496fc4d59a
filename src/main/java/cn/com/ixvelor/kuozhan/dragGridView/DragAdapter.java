/*
 * Backs a draggable grid with a list of GridInfo entries, building each cell from an icon, a label
 * and a "down" image whose touches go to a Handler as message 3 (the pressed view) and message 1
 * (the item text). During a drag, setHideItem blanks the dragged cell, reorderItems moves its
 * entry within the list, and finishDrag passes the reordered list to the MainGridInterface.
 * setmInterface must be called before finishDrag. The list is the caller's own object, so
 * reordering changes it in place.
 */
package cn.com.ixvelor.kuozhan.dragGridView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvelor.interfacepage.MainGridInterface;
import cn.com.ixvelor.main.GridInfo;
import cn.com.ixvelor.ssp.shaoxing.R;

import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private List<GridInfo> list;

	private LayoutInflater mInflater;

	/**
	 * -1 hides nothing, because no position equals it.
	 */
	private int mHidePosition = -1;
	private MainGridInterface mInterface;

	private Context mContext;

	private Handler msghandler;

	public DragAdapter(Context context, List<GridInfo> list, Handler handler) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		msghandler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void setmInterface(MainGridInterface mInterface) {
		this.mInterface = mInterface;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so a view made
		// invisible for the hidden position is never reused for another position.
		convertView = mInflater.inflate(R.layout.grid_item, null);

		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("---convertView--", event.getAction() + "");
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				// Returning false leaves the event for the grid's own drag handling.
				return false;
			}
		});

		ImageView mImageView = (ImageView) convertView
				.findViewById(R.id.iconimg);
		TextView mTextView = (TextView) convertView.findViewById(R.id.texttv);
		final ImageView down = (ImageView) convertView.findViewById(R.id.down);

		mImageView.setImageResource(list.get(position).getDrawsrcid());
		mTextView.setText(list.get(position).getText());
		// The position is stored so the click listener can find the entry for this cell.
		down.setTag(position);
		down.setBackgroundColor(Color.TRANSPARENT);

		down.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("---down--", event.getAction() + "");
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.tybg_pressed);
					Message msg = msghandler.obtainMessage(3);
					msg.obj = v;
					msghandler.sendMessage(msg);
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					v.setBackgroundColor(Color.TRANSPARENT);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.TRANSPARENT);
				}
				// Passing the event to the view's own handling lets the click listener below still
				// fire on release.
				return v.onTouchEvent(event);
			}
		});

		down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());

				Message msg = msghandler.obtainMessage(1);

				msg.obj = list.get(pos).getText();

				msghandler.sendMessage(msg);
			}
		});

		if (position == mHidePosition)
			convertView.setVisibility(View.INVISIBLE);
		return convertView;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// Moves the entry by adjacent swaps: with [A,B,C,D], old 1 and new 3 swap (1,2) then
		// (2,3), giving [A,C,D,B]; the other direction mirrors this.
		GridInfo temp = list.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(list, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(list, i, i - 1);
			}
		}
		// After the swaps the moved entry already sits at newPosition, so this writes the same
		// entry again.
		list.set(newPosition, temp);
	}

	public void sendFrush(List<GridInfo> gInfos) {
		mInterface.refrushList(gInfos);
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	@Override
	public void finishDrag() {
		sendFrush(list);
	}

}
