package com.nornemex.datasrc.interfaces;

/**
 * A page update: rows of text at row and column positions.
 */
public interface DSPage extends DSData
{
    void addPageRow(int row, int column, String data);

    void addPageField(int marketIDNo, String field);
}
