/*
 * Callback the tab fragments pass to their list adapters to receive the IcoInfo of a tapped row.
 */
package com.lorsalin.icowatchlist.views.interfaces;

import com.lorsalin.icowatchlist.views.models.IcoInfo;

public interface OnItemClickListener {
    void onItemClick(IcoInfo icoInfo);
}
