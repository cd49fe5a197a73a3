// Stand-in for the Baidu search SDK's PoiDetailSearchResult (not served by any registry): a result type the project's listener receives but never asks for.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
