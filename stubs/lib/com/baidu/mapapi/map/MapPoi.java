/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry; the real one renders with
 * native libraries): a point of interest on the map (the
 * stand-in draws none, so none is ever clicked).
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    MapPoi() {
    }
}
