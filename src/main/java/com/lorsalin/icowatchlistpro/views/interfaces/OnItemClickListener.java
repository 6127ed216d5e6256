/*
 * A callback the list fragments hand to their adapters, receiving the IcoInfo of the chosen row.
 */
package com.lorsalin.icowatchlistpro.views.interfaces;

import com.lorsalin.icowatchlistpro.views.models.IcoInfo;

public interface OnItemClickListener {
    void onItemClick(IcoInfo icoInfo);

}
