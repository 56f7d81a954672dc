package com.nornemex.datasource.messaging.page;

import com.nornemex.datasource.messaging.Message;

import java.util.List;

/**
 * A message to change the contents of a page. It can update one cell in the page.
 */
public interface PageMessage extends Message {

    /**
     * Sets part of the page contents
     *
     * @param column  -- the index of the column to change.
     * @param row     -- the index of the row to change.
     * @param content -- the string that should go into the cell.
     */
    void setContent(int column, int row, String content);

    /**
     * @return the width in columns of the updated page
     */
    int getWidth();

    /**
     * Sets the width of the page in cells
     *
     * @param width -- the new width of the page in cells.
     */
    void setWidth(int width);

    /**
     * @return the height in rows of the updated page
     */
    int getHeight();

    /**
     * Sets the height of the page in cells.
     *
     * @param height -- the new height of the page in cells.
     */
    void setHeight(int height);

    /**
     * @return the updated page's type.
     */
    String getPageType();

    /**
     * Set the page type of a page update.
     *
     * @param pageType -- the page type.
     */
    void setPageType(String pageType);

    /**
     * The list of the PageElement's in this page update.
     *
     * @return a list of PageElements.
     */
    List<PageElement> getUpdatedElements();
}
