// Stand-in for the Baidu map SDK: the listener BMapManager.init reports network and key state to.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
