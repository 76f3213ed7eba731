/*
 * Carries one page of untyped rows plus two int positions, read by Jackson with unknown keys
 * skipped.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A page of rows located around one given row: the page the server chose and the position of
 * that row within it, so the list can continue from that page and scroll to the row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EUDataGridPageResult {

    /**
     * List<?> gives Jackson no element type, so each JSON object becomes a Map, and callers
     * convert the rows themselves.
     */
    private List<?> rows;
    /**
     * Primitive ints, so a response without these keys reads as 0, the same as a real 0.
     */
    private int currentPage;
    private int currentRow;

    public List<?> getRows() {
        return rows;
    }

    public void setRows(List<?> rows) {
        this.rows = rows;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentRow() {
        return currentRow;
    }

    public void setCurrentRow(int currentRow) {
        this.currentRow = currentRow;
    }
}
