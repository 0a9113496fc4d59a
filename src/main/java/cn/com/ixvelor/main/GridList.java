/*
 * Loads and saves the tile order through a DbAdapter that is opened and closed within each method,
 * so no connection outlives a call. Reads return tiles in insertion order, and a save wipes the
 * table and re-inserts, which is how list order persists.
 */
package cn.com.ixvelor.main;

import android.content.Context;
import android.database.Cursor;

import cn.com.ixvelor.db.DbAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tile order as stored in table t_mainlist.
 */
public class GridList {
	private final Context context;

	public GridList(Context context) {
		this.context = context;
	}

	public boolean isEmpty() {
		// Reads every row only to test whether any exists.
		return getGridInfos().isEmpty();
	}

	public List<GridInfo> getGridInfos() {
		List<GridInfo> gInfos = new ArrayList<GridInfo>();
		DbAdapter dbAdapter = new DbAdapter(context).open();
		Cursor cursor = dbAdapter.getMainlist();
		// The cursor starts before the first row, so moveToNext() visits every row and an empty
		// table yields an empty list.
		while (cursor.moveToNext()) {
			GridInfo gInfo = new GridInfo();
			gInfo.setText(cursor.getString(0));
			gInfo.setDrawsrcid(cursor.getInt(1));
			gInfo.setIndex(cursor.getInt(2));
			gInfos.add(gInfo);
		}
		cursor.close();
		dbAdapter.close();
		return gInfos;
	}

	/** Replaces the stored tiles with gInfos, kept in list order. */
	public void setGridInfos(List<GridInfo> gInfos) {
		DbAdapter dbAdapter = new DbAdapter(context).open();
		// Clearing first means a shorter list leaves no old rows behind.
		dbAdapter.clearOneTable("t_mainlist");
		for (GridInfo gInfo : gInfos) {
			dbAdapter.insertMainlist(gInfo);
		}
		dbAdapter.close();
	}

	public void clearData() {
		DbAdapter dbAdapter = new DbAdapter(context).open();
		dbAdapter.clearOneTable("t_mainlist");
		dbAdapter.close();
	}
}
