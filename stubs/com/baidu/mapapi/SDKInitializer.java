// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): nothing to start, as no map is drawn.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
