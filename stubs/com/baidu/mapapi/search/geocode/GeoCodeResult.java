// Stand-in for the Baidu search SDK's GeoCodeResult (not served by any registry): result of a forward geocode (the project never asks for one).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
