// Stand-in for the Baidu map SDK: the map engine manager; there is no map engine here.
package com.baidu.mapapi;

public class BMapManager {
}
