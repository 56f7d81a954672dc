/*
 * A headline update whose codes are added singly or as arrays. Custom codes are grouped under a
 * caller-chosen number.
 */
package com.nornemex.datasrc.interfaces;

/**
 * A news headline update and its codes.
 */
public interface DSNews extends DSData
{
    void setHeadline(String headline);

    void setStoryCode(String story);

    void setDisplayTimeStamp(String date);

    void setAuthString(String auth);

    void addProductCode(String code);

    void addProductCodes(String[] codes);

    void addTopicCode(String code);

    void addTopicCodes(String[] codes);

    void addCompanyCode(String code);

    void addCompanyCodes(String[] codes);

    void addCustomCode(int codeNum, String code);

    void addCustomCodes(int codeNum, String[] codes);
}
