package cn.com.ixvelor.kuozhan.dragGridView;

import android.content.Context;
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
	 * -1 means no item is hidden.
	 */
	private int mHidePosition = -1;
	private MainGridInterface mInterface;

	private Context mContext;

	private Handler msghandler;

	public DragAdapter(Context context, List<GridInfo> list, Handler mhhHandler) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		msghandler = mhhHandler;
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
		// A new view is inflated on every call and convertView is never reused, so hidden state
		// never carries over to another position.
		convertView = mInflater.inflate(R.layout.grid_item, null);

		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Log.i("---convertView--", arg1.getAction() + "");
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				// Returning false leaves the event unconsumed for the grid's drag handling.
				return false;
			}
		});

		ImageView mImageView = (ImageView) convertView
				.findViewById(R.id.iconimg);
		TextView mTextView = (TextView) convertView.findViewById(R.id.texttv);
		final ImageView down = (ImageView) convertView.findViewById(R.id.down);

		mImageView.setImageResource(Integer.valueOf(list.get(position)
				.getDrawsrcid()).intValue());
		mTextView.setText(list.get(position).getText());
		// The click handler reads the position back from this tag.
		down.setTag(position);
		down.setBackgroundColor(0);

		down.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Log.i("---down--", arg1.getAction() + "");
				// Action codes 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP.
				if (arg1.getAction() == 0) {
					arg0.setBackgroundResource(R.drawable.tybg_pressed);
					Message msg = msghandler.obtainMessage(3);
					msg.obj = arg0;
					msghandler.sendMessage(msg);
				}
				if (arg1.getAction() == 2) {
					arg0.setBackgroundColor(0);
				}
				if (arg1.getAction() == 1) {
					arg0.setBackgroundColor(0);
				}
				// Passing the event on to the view's own handler lets the click listener still
				// fire.
				return arg0.onTouchEvent(arg1);
			}
		});

		down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int pos = Integer.parseInt(arg0.getTag().toString());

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
		list.set(newPosition, temp);
	}

	public void sendFrush(List<GridInfo> gInfos) {
		mInterface.refrushList(gInfos);
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		// Redraws the grid so the dragged item's slot turns invisible.
		notifyDataSetChanged();
	}

	@Override
	public void finishDrag() {
		// mInterface must be set through setmInterface before the first drag finishes.
		sendFrush(list);
	}

}
