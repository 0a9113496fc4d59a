/*
 * Plain holder that GridList fills from a t_mainlist row and DbAdapter.insertMainlist writes back;
 * index points into the default arrays, while position in the list gives display order.
 */
package cn.com.ixvelor.main;

/**
 * One tile of the main grid: its label, its icon and its index in the screen's default arrays.
 */
public class GridInfo {
	private String text;
	private int drawsrcid;
	private int index;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getDrawsrcid() {
		return drawsrcid;
	}

	public void setDrawsrcid(int drawsrcid) {
		this.drawsrcid = drawsrcid;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
