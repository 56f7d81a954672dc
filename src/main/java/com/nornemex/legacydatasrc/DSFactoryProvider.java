/*
 * Declares the creation methods for the legacy data-source objects: data, page, record, news,
 * story, container, no-data, status, field and permission objects. Except for createDSField, which
 * takes a FieldManager, each method takes the LegacyDataSource the object belongs to plus a
 * subject string, and overloads add a service number, flags, a key or page geometry. The interface
 * holds no state and sets no call order; what each object does with these arguments is left to the
 * implementation.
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
 * DataSource factory class to instantiate all Data and NoData objects.
 */
@Deprecated
public interface DSFactoryProvider {
    // ---------------------------------------
    // Data

    @Deprecated
    DSData createDSData(LegacyDataSource dataSource, String subject);

    /**
     * Overloads of a method widen the argument list step by step, so callers pass only the service
     * or flags they need; the values used for omitted arguments are left to the implementation.
     */
    @Deprecated
    DSData createDSData(LegacyDataSource dataSource, String subject, int service);

    @Deprecated
    DSData createDSData(LegacyDataSource dataSource, String subject, int service, int flags);

    /**
     * Besides the subject, a page takes its rows and cols dimensions and a reuter_page string;
     * both subject and reuter_page are String, so swapping them still compiles.
     */
    @Deprecated
    DSPage createDSPage(LegacyDataSource dataSource, int rows, int cols, String subject,
            String reuter_page, int flags);

    @Deprecated
    DSRecord createDSRecord(LegacyDataSource dataSource, String subject);

    @Deprecated
    DSRecord createDSRecord(LegacyDataSource dataSource, String subject, int flags);

    @Deprecated
    DSNews createDSNews(LegacyDataSource dataSource, String subject, int flags);

    @Deprecated
    DSStory createDSStory(LegacyDataSource dataSource, String subject, int flags);

    // ---------------------------------------
    // Container
    @Deprecated
    DSContainer createDSContainer(LegacyDataSource dataSource, String subject);

    @Deprecated
    DSContainer createDSContainer(LegacyDataSource dataSource, String subject, int flags);

    // ---------------------------------------
    // NoData

    @Deprecated
    DSNoData createDSNoData(LegacyDataSource dataSource, String subject, int service);

    // ---------------------------------------
    // Status
    @Deprecated
    DSStatus createDSStatus(LegacyDataSource dataSource, String subject, int service, int error,
            String text);

    // ---------------------------------------
    // Field
    @Deprecated
    DSField createDSField(FieldManager fieldManager, int fieldNo, String value);

    // ---------------------------------------
    // Permission
    @Deprecated
    DSPermission createDSPermission(LegacyDataSource dataSource, String subject, String key);

    /**
     * These four overloads have the same parameter lists as the four DSPermissionImpl
     * constructors, which are package-private and so cannot be called from outside this package.
     */
    @Deprecated
    DSPermission createDSPermission(LegacyDataSource dataSource, String subject, String key,
            int flags);

    @Deprecated
    DSPermission createDSPermission(LegacyDataSource dataSource, String subject);

    @Deprecated
    DSPermission createDSPermission(LegacyDataSource dataSource, String subject, int flags);

    @Deprecated
    DSPermission createGlobalDSPermission(LegacyDataSource dataSource, String subject);

    @Deprecated
    DSPermission createGlobalDSPermission(LegacyDataSource dataSource, String subject, int flags);

    @Deprecated
    DSPermission createGlobalDSPermission(LegacyDataSource dataSource, String subject, String key);

    @Deprecated
    DSPermission createGlobalDSPermission(LegacyDataSource dataSource, String subject, String key,
            int flags);

}
