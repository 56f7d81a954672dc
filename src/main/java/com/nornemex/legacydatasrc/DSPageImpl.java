package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSPage;

/**
 * DSP page implementation.
 * 
 */
@Deprecated
class DSPageImpl extends DSDataImpl implements DSPage {
    private static final int SMALLPAGE_R = 14;
    private static final int SMALLPAGE_C = 64;

    @Deprecated
    DSPageImpl(final LegacyDataSource dataSource, final int r, final int c, final String subject, final String reuter_page, final int flags) {
        super(dataSource, subject, 221, flags);

        if ((flags & 0x1000) == 0x1000) {
            String page_definition = reuter_page;
            if (page_definition == null) {
                page_definition = (r == SMALLPAGE_R && c == SMALLPAGE_C) ? "218" : "25";
            } // No possible validity check on reuter_page
            addData(r | (c << 8), page_definition);
        }
    }

    /**
     * Text data may be added row by row. The positional data is added to the object as a single integer.
     * 
     * @param r
     *            the row number to be added to the header.
     * @param c
     *            the column to be added to the header.
     * @param data
     *            the page row text to be added.
     */
    @Override
    @Deprecated
    public void addPageRow(final int r, final int c, final String data) {
        addData((r | (c << 8)), data);
    }

    /**
     * Text data may be added field by field.
     * 
     * @param marketIDNo
     *            identifies the field in the screen numbering range reserved for this.
     * @param field
     *            the page field to be added.
     */
    @Override
    @Deprecated
    public void addPageField(final int marketIDNo, final String field) {
        super.addData((marketIDNo + 0xC000), field);
    }

}
