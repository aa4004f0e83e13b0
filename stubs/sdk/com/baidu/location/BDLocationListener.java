// Stand-in for the Baidu location SDK: receives the location, or null when there is none.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
