/*
 * Callback a tile grid uses to hand its reordered tiles to whatever stores them.
 */
package cn.com.ixvelor.interfacepage;

import cn.com.ixvelor.main.GridInfo;

import java.util.List;

/**
 * Told the new tile order when a drag on the main grid ends.
 */
public interface MainGridInterface {
	void refrushList(List<GridInfo> gInfos);
}
