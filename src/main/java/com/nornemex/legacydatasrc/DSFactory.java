/*
 * Static entry point that hands each request for a DS object (data, page, record, news, story,
 * container, no-data, status, field or permission) to one shared DSFactoryProvider. Each create
 * method reads the PROVIDER field when it is called, passes its arguments through unchanged and
 * returns whatever the provider builds. The provider starts as a StandardDSFactoryProvider and can
 * be replaced from inside the package through setDSFactory, which changes the target of every
 * later call.
 */
package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.fields.FieldManager;
import com.nornemex.datasrc.interfaces.DSContainer;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;
import com.nornemex.datasrc.interfaces.DSNews;
import com.nornemex.datasrc.interfaces.DSNoData;
import com.nornemex.datasrc.interfaces.DSPage;
import com.nornemex.datasrc.interfaces.DSPermission;
import com.nornemex.datasrc.interfaces.DSRecord;
import com.nornemex.datasrc.interfaces.DSStatus;
import com.nornemex.datasrc.interfaces.DSStory;

/**
 * Factory for creating DS objects through the current provider.
 * <p>
 * e.g. DSData DSField etc.
 * </p>
 */
@Deprecated
public class DSFactory
{
    /**
     * Private so the class is used only through its static methods; nothing in the class calls it.
     */
    @Deprecated
    private DSFactory()
    {
        // static factory, not instantiable.
    }

    /**
     * The only state the class holds, shared by all create methods and read again on every call;
     * it is non-final so setDSFactory can replace it.
     */
    private static DSFactoryProvider PROVIDER = new StandardDSFactoryProvider();

    /**
     * Package-private, so only code in com.nornemex.legacydatasrc can switch the provider used by
     * all callers.
     */
    @Deprecated
    static void setDSFactory(DSFactoryProvider provider)
    {
        // No null check here: once null is set, every create method throws NullPointerException
        // when it dereferences PROVIDER.
        PROVIDER = provider;
    }
    
    /**
     * The createDSData overloads add type and then flags; this class supplies no defaults, so any
     * value the shorter forms assume is chosen by the provider.
     */
    @Deprecated
    public static DSData createDSData(LegacyDataSource dataSource, String subject)
    {
        return PROVIDER.createDSData(dataSource, subject);
    }

    @Deprecated
    public static DSData createDSData(LegacyDataSource dataSource, String subject, int type)
    {
        return PROVIDER.createDSData(dataSource, subject, type);
    }

    @Deprecated
    public static DSData createDSData(LegacyDataSource dataSource, String subject, int type, int flags)
    {
        return PROVIDER.createDSData(dataSource, subject, type, flags);
    }

    /**
     * The arguments reach the provider in the same order, rows, cols, subject, pageType, flags,
     * and rows and cols are not range-checked, so zero or negative values pass through.
     */
    @Deprecated
    public static DSPage createDSPage(LegacyDataSource dataSource, int rows, int cols, String subject, String pageType, int flags)
    {
        return PROVIDER.createDSPage(dataSource, rows, cols, subject, pageType, flags);
    }

    @Deprecated
    public static DSRecord createDSRecord(LegacyDataSource dataSource, String subject)
    {
        return PROVIDER.createDSRecord(dataSource, subject);
    }
    
    @Deprecated
    public static DSRecord createDSRecord(LegacyDataSource dataSource, String subject, int flags)
    {
        return PROVIDER.createDSRecord(dataSource, subject, flags);
    }

    @Deprecated
    public static DSNews createDSNews(LegacyDataSource dataSource, String subject, int flags)
    {
        return PROVIDER.createDSNews(dataSource, subject, flags);
    }

    @Deprecated
    public static DSStory createDSStory(LegacyDataSource dataSource, String subject, int action)
    {
        return PROVIDER.createDSStory(dataSource, subject, action);
    }

    @Deprecated
    public static DSContainer createDSContainer(LegacyDataSource dataSource, String subject)
    {
        return PROVIDER.createDSContainer(dataSource, subject);
    }

    @Deprecated
    public static DSContainer createDSContainer(LegacyDataSource dataSource, String subject, int flags)
    {
        return PROVIDER.createDSContainer(dataSource, subject, flags);
    }

    @Deprecated
    public static DSNoData createDSNoData(LegacyDataSource dataSource, String subject, int flags)
    {
        return PROVIDER.createDSNoData(dataSource, subject, flags);
    }

    @Deprecated
    public static DSStatus createDSStatus(LegacyDataSource dataSource, String subject, int flags, int code, String message)
    {
        return PROVIDER.createDSStatus(dataSource, subject, flags, code, message);
    }

    /**
     * The only method that takes a FieldManager instead of a LegacyDataSource; fieldNumber and
     * value are forwarded as given.
     */
    @Deprecated
    public static DSField createDSField(FieldManager fieldManager, int fieldNumber, String value)
    {
        return PROVIDER.createDSField(fieldManager, fieldNumber, value);
    }

    /**
     * The four createDSPermission overloads differ only in whether key and flags are supplied, and
     * each calls the provider method with the same parameter list.
     */
    @Deprecated
    public static DSPermission createDSPermission(LegacyDataSource dataSource, String subject, String key, int flags)
    {
        return PROVIDER.createDSPermission(dataSource, subject, key, flags);
    }

    @Deprecated
    public static DSPermission createDSPermission(LegacyDataSource dataSource, String subject, int flags)
    {
        return PROVIDER.createDSPermission(dataSource, subject, flags);
    }

    @Deprecated
    public static DSPermission createDSPermission(LegacyDataSource dataSource, String subject)
    {
        return PROVIDER.createDSPermission(dataSource, subject);
    }

    @Deprecated
    public static DSPermission createDSPermission(LegacyDataSource dataSource, String subject, String key)
    {
        return PROVIDER.createDSPermission(dataSource, subject, key);
    }
    
    /**
     * The global variants mirror the createDSPermission overloads one for one but call the
     * provider's createGlobalDSPermission methods, so any difference between the two kinds is
     * decided by the provider.
     */
    @Deprecated
    public static DSPermission createGlobalDSPermission(LegacyDataSource dataSource, String subject)
    {
        return PROVIDER.createGlobalDSPermission(dataSource, subject);
    }

    @Deprecated
    public static DSPermission createGlobalDSPermission(LegacyDataSource dataSource, String subject, int flags)
    {
        return PROVIDER.createGlobalDSPermission(dataSource, subject, flags);
    }

    @Deprecated
    public static DSPermission createGlobalDSPermission(LegacyDataSource dataSource, String subject, String key)
    {
        return PROVIDER.createGlobalDSPermission(dataSource, subject, key);
    }

    /**
     * Widest global form, taking both key and flags; like every method here it returns the
     * provider's result unchanged, null included.
     */
    @Deprecated
    public static DSPermission createGlobalDSPermission(LegacyDataSource dataSource, String subject, String key, int flags)
    {
        return PROVIDER.createGlobalDSPermission(dataSource, subject, key, flags);
    }
}
