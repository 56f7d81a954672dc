/*
 * Maps each factory method one-to-one onto the matching constructor of a data-source
 * implementation class, passing the arguments through unchanged. The global-permission methods are
 * the exception: they force bit 0x100 into the permission flags. The provider keeps no state and
 * catches nothing, so any exception a constructor throws reaches the caller. This differs from the
 * alert provider, which logs such exceptions and returns null.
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
 * The standard implementation of {@link DSFactoryProvider}.
 */
@Deprecated public class StandardDSFactoryProvider implements DSFactoryProvider {

    @Override
    @Deprecated public DSData createDSData(LegacyDataSource dataSource, String subject) {
        // No validation happens here; any checks on subject or dataSource belong to the DSDataImpl
        // constructor.
        return new DSDataImpl(dataSource, subject);
    }

    @Override
    @Deprecated public DSData createDSData(LegacyDataSource dataSource, String subject, int type) {
        return new DSDataImpl(dataSource, subject, type);
    }

    @Override
    @Deprecated public DSData createDSData(LegacyDataSource dataSource, String subject, int type, int dsState) {
        return new DSDataImpl(dataSource, subject, type, dsState);
    }
    
    @Override
    @Deprecated public DSPage createDSPage(LegacyDataSource dataSource, int rows, int cols, String subject, String recordType, int flags) {
        // The rows, cols and flags values are forwarded as given. The order differs from the
        // signature's neighbours: rows and cols come before subject.
        return new DSPageImpl(dataSource, rows, cols, subject, recordType, flags);
    }
    
    @Override
    @Deprecated public DSRecord createDSRecord(LegacyDataSource dataSource, String subject) {
        return new DSRecordImpl(dataSource, subject);
    }
    
    @Override
    @Deprecated public DSRecord createDSRecord(LegacyDataSource dataSource, String subject, int flags) {
        return new DSRecordImpl(dataSource, subject, flags);
    }
    
    @Override
    @Deprecated public DSNews createDSNews(LegacyDataSource dataSource, String subject, int flags) {
        return new DSNewsImpl(dataSource, subject, flags);
    }

    @Override
    @Deprecated public DSStory createDSStory(LegacyDataSource dataSource, String subject, int action) {
        return new DSStoryImpl(dataSource, subject, action);
    }

    @Override
    @Deprecated public DSContainer createDSContainer(LegacyDataSource dataSource, String subject) {
        return new DSContainerImpl(dataSource, subject);
    }
    
    @Override
    @Deprecated public DSContainer createDSContainer(LegacyDataSource dataSource, String subject, int flags) {
        return new DSContainerImpl(dataSource, subject, flags);
    }
    
    @Override
    @Deprecated public DSNoData createDSNoData(LegacyDataSource dataSource, String subject, int flags) {
        return new DSNoDataImpl(dataSource, subject, flags);
    }
    
    @Override
    @Deprecated public DSStatus createDSStatus(LegacyDataSource dataSource, String subject, int flags, int status, String message) {
        return new DSStatusImpl(dataSource, subject, flags, status, message);
    }
    
    @Override
    @Deprecated public DSField createDSField(FieldManager fieldManager, int field, String value) {
        // This is the only factory method that takes a FieldManager instead of a LegacyDataSource,
        // so a field is tied to field definitions rather than to a data source.
        return new DSFieldImpl(fieldManager, field, value);
    }
    
    @Override
    @Deprecated public DSPermission createDSPermission(LegacyDataSource dataSource, String group, String btnId){
        return new DSPermissionImpl(dataSource, group, btnId);
    }
    
    @Override
    @Deprecated public DSPermission createDSPermission(LegacyDataSource dataSource, String group, String operation, int flags){
        // The string is an operation here, whereas the three-argument String overload treats it as
        // a button id. Both reach different DSPermissionImpl constructors.
        return new DSPermissionImpl(dataSource, group, operation, flags);
    }
    
    @Override
    @Deprecated public DSPermission createDSPermission(LegacyDataSource dataSource, String group) {
        return new DSPermissionImpl(dataSource, group);
    }

    @Override
    @Deprecated public DSPermission createDSPermission(LegacyDataSource dataSource, String group, int dataTypeOrOperation) {
        // The single int is passed as one value, and DSPermissionImpl decides whether it means a
        // data type or an operation.
        return new DSPermissionImpl(dataSource, group, dataTypeOrOperation);
    }

    // global permissions always carry flag 0x100
    @Override
    @Deprecated public DSPermission createGlobalDSPermission(LegacyDataSource dataSource, String group) {
        // 304 is 0x130, so bit 0x100 is set together with 0x30.
        return new DSPermissionImpl(dataSource, group, 304);
    }

    @Override
    @Deprecated public DSPermission createGlobalDSPermission(LegacyDataSource dataSource, String group, int flags) {
        // ORing keeps the caller's bits and adds 0x100. For example, flags 0x4 gives 0x104, and
        // flags that already contain 0x100 come back unchanged.
        return new DSPermissionImpl(dataSource, group, 0x100 | flags);
    }

    @Override
    @Deprecated public DSPermission createGlobalDSPermission(LegacyDataSource dataSource, String group, String btnId) {
        // 256 is exactly 0x100, so the only flag this global button permission carries is the
        // global bit.
        return new DSPermissionImpl(dataSource, group, btnId, 256);
    }

    @Override
    @Deprecated public DSPermission createGlobalDSPermission(LegacyDataSource dataSource, String group, String operation, int flags) {
        // As in the group-and-flags overload, 0x100 is ORed into the caller's flags before they
        // reach the operation-based constructor.
        return new DSPermissionImpl(dataSource, group, operation, 0x100 | flags);
    }


}
