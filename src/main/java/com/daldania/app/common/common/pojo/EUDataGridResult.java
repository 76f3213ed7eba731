/*
 * Wraps one page of rows with a total count, mapped to and from JSON by Jackson with unknown keys
 * skipped.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One page of a list answer: the total row count and the rows of this page. Read through
 * DdResult.formatToPojo with the raw class, the rows arrive as maps; callers turn them into their
 * own type with JsonUtils.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EUDataGridResult<T> {

    /**
     * Primitive long, so a missing total reads as 0; it is not derived from rows.size().
     */
    private long total;
    private List<T> rows;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
