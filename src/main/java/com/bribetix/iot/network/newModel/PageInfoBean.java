package com.bribetix.iot.network.newModel;

import java.io.Serializable;

/**
 * Paging request sent as "pageInfo": the page size and the row key and flag of the page read
 * before, as the previous reply returned them. Gson sends the fields under these names and
 * leaves out a null startRowKey.
 */
public class PageInfoBean implements Serializable {

    private int pageSize;
    private String startRowKey;
    private boolean hasNext;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getStartRowKey() {
        return startRowKey;
    }

    public void setStartRowKey(String startRowKey) {
        this.startRowKey = startRowKey;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
