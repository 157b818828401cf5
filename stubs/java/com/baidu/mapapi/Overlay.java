// Stand-in for the Baidu map SDK: base of the things a MapView holds (nothing is drawn).
package com.baidu.mapapi;

public abstract class Overlay {
}
