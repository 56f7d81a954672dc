package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.messaging.page.PageElement;

/**
 * An element of a Smart DataSource page: a piece of text at a
 * given column and row.
 */
public class PageElementImpl implements PageElement {
    private final int column;
    private final int row;
    private final String text;
    
    /**
     * Constructor initializing the fields using the passed in values.
     * @param x the column.
     * @param y the row.
     * @param text the text.
     */
    public PageElementImpl(int x, int y, String text) {
        this.column = x;
        this.row = y;
        this.text = text;
    }
    
    @Override
    public int getColumn() {
        return column;
    }
    
    @Override
    public int getRow() {
        return row;
    }
    
    @Override
    public String getText() {
        return text;
    }
    
    @Override
    public String toString() {
        return "(Row:" + row + ",Column:" + column + ")=" + text;
    }
}
