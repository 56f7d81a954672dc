package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * News page implementation.
 */
@Deprecated

class DSNewsImpl extends DSDataImpl implements DSNews {

    private Map<Integer, List<String>> fieldToCodeListMap = new HashMap<Integer, List<String>>();
    private static final String CODE_SEPARATOR = " ";

    @Deprecated
    DSNewsImpl(final LegacyDataSource dataSource, final String subject, final int flags) {
        super(dataSource, subject, 223, flags);
    }

    /** Add the headline. */
    @Override
    @Deprecated
    public void setHeadline(final String headline) {
        addData(0, headline);
    }

    /** Add the story code. */
    @Override
    @Deprecated
    public void setStoryCode(final String story) {
        addData(1, story);
    }

    /** Add the display timestamp. */
    @Override
    @Deprecated
    public void setDisplayTimeStamp(final String date) {
        addData(2, date);
    }

    /** Add the authorisation string for news. */
    @Override
    @Deprecated
    public void setAuthString(final String auth) {
        addData(5, auth);
    }

    /** Add a product code to the header info. */
    @Override
    @Deprecated
    public void addProductCode(final String code) {
        addCode(100, code);
    }

    /** Add one, or many, product code numbers to the header info. */
    @Override
    @Deprecated
    public void addProductCodes(final String[] codes) {
        for (int i = 0; i < codes.length; i++) {
            addProductCode(codes[i]);
        }
    }

    /** Add a topic code to the header info. */
    @Override
    @Deprecated
    public void addTopicCode(final String code) {
        addCode(101, code);
    }

    /** Add one, or many, topic code numbers to the header info. */
    @Override
    @Deprecated
    public void addTopicCodes(final String[] codes) {
        for (int i = 0; i < codes.length; i++) {
            addTopicCode(codes[i]);
        }
    }

    /** Add a company code to the header info. */
    @Override
    @Deprecated
    public void addCompanyCode(final String code) {
        addCode(102, code);
    }

    /** Add one, or many, company code numbers to the header info. */
    @Override
    @Deprecated
    public void addCompanyCodes(final String[] codes) {
        for (int i = 0; i < codes.length; i++) {
            addCompanyCode(codes[i]);
        }
    }

    /**
     * Add a custom code for a given custom code number.
     * 
     * @param codeNum
     *            a value between 1 and 9 inclusive.
     * @param code
     *            the custom code.
     * @throws IndexOutOfBoundsException
     *             if codeNum is out of range
     */
    @Override
    @Deprecated
    public void addCustomCode(final int codeNum, final String code) {
        if (codeNum < 1 || codeNum >= 10) {
            throw new IndexOutOfBoundsException("Custom news code index out of bounds");
        }
        addCode(200 + codeNum, code);
    }

    /**
     * Set one, or many, custom codes for a given custom code number.
     * 
     * @param codeNum
     *            a value between 1 and 9 inclusive.
     * @param codes
     *            the custom codes.
     */
    @Override
    @Deprecated
    public void addCustomCodes(final int codeNum, final String[] codes) {
        for (int i = 0; i < codes.length; i++) {
            addCustomCode(codeNum, codes[i]);
        }
    }

    // Private methods

    @Deprecated
    private synchronized void addCode(final int codeField, final String code) {
        List<String> codes = this.fieldToCodeListMap.get(codeField);
        if (codes == null) {
            codes = new ArrayList<String>();
            this.fieldToCodeListMap.put(codeField, codes);
        }
        codes.add(code);
    }

    @Deprecated
    private void addAllCodes() {
        for (final Iterator<Integer> iterator = this.fieldToCodeListMap.keySet().iterator(); iterator.hasNext();) {
            final Integer field = iterator.next();
            final String codesString = generateCodesString(this.fieldToCodeListMap.get(field));
            if (!updateData(field.intValue(), codesString)) {
                addData(field.intValue(), codesString);
            }
        }
    }

    @Deprecated
    private static String generateCodesString(final List<String> codes) {
        final StringBuffer buffer = new StringBuffer(codes.size() * 15);
        for (final Iterator<String> iterator = codes.iterator(); iterator.hasNext();) {
            buffer.append(iterator.next());
            buffer.append(CODE_SEPARATOR);
        }
        return buffer.toString();
    }

    @Override
    @Deprecated
    public byte[] toBytes() {
        addAllCodes();
        return super.toBytes();
    }

}
