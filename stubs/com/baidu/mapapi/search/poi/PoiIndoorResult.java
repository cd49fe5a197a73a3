// Stand-in for the Baidu search SDK's PoiIndoorResult (not served by any registry): a result type the project's listener receives but never asks for.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
