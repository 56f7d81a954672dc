package com.nornemex.datasource.messaging.page;

/**
 * A PageElement is a piece of data in a page and has a row and column number.
 */
public interface PageElement {

    /**
     * @return The column number for this element.
     */
    int getColumn();

    /**
     * @return The row number for this element.
     */
    int getRow();

    /**
     * @return the text the element contains.
     */
    String getText();

}
