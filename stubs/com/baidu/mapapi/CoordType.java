// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): coordinate types.
package com.baidu.mapapi;

public enum CoordType {
    /**
     * Only BD09LL here; the real enum also has GCJ02.
     */
    BD09LL
}
