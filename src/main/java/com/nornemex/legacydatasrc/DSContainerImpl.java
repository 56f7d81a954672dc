package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSContainer;
import com.nornemex.datasrc.interfaces.DSField;

/**
 * Implementation of DSContainer providing the actual functionality.
 */
@Deprecated
class DSContainerImpl extends DSDataImpl implements DSContainer {

    /**
     * Constructs an <code>DSContainerImpl</code> object for containers. This is a convenience method wrapping the call
     * to the
     * DSDataImpl constructor.
     * 
     * @param ds
     *        The LegacyDataSource that this message is from.
     * @param containerName
     *        the name of the container being updated.
     * @param updateType
     *        the flags of the update.
     */
    @Deprecated
    DSContainerImpl( final LegacyDataSource ds, final String containerName, final int updateType ) {
        // 228 is the container protocol
        super( ds, containerName, 228, updateType );
    }

    /**
     * Constructs an <code>DSContainerImpl</code> object for containers. This is a convenience method wrapping the call
     * to the
     * DSDataImpl constructor.
     * 
     * @param ds
     *        The LegacyDataSource that this message is from.
     * @param containerName
     *        the name of the container being updated.
     */
    @Deprecated
    DSContainerImpl( final LegacyDataSource ds, final String containerName ) {
        super( ds, containerName, 228 );
    }

    /**
     * {@inheritDoc}
     * 
     * @see DSContainer#addObject(String)
     */
    @Deprecated
    @Override
    public void addObject( final String object ) {
        addData( 1, object );
    }

    /**
     * {@inheritDoc}
     * 
     * @see DSContainer#addObject(String,boolean)
     */
    @Deprecated
    @Override
    public void addObject( final String object, final boolean makeInitialRequest ) {
        if ( makeInitialRequest ) {
            addData( 3, object );
        } else {
            addData( 1, object );
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see DSContainer#removeObject(String)
     */
    @Deprecated
    @Override
    public void removeObject( final String object ) {
        addData( 2, object );
    }

    /**
     * {@inheritDoc}
     * 
     * @see DSContainer#insertObject(String,int)
     */
    @Deprecated
    @Override
    public void insertObject( final String object, final int index ) {
        if ( index < 0 ) {
            throw new IndexOutOfBoundsException( "Cannot insert at a negative container position" );
        }
        DSField dsField = new DSFieldImpl( dataSource.getFieldManager(), index, object, 1 );
        addData( dsField );
    }

    /**
     * {@inheritDoc}
     * 
     * @see DSContainer#cleardownObjectsWithPrefix(String)
     */
    @Deprecated
    @Override
    public void cleardownObjectsWithPrefix( final String objectNamePrefix ) {
        addData( 4, objectNamePrefix );
    }

}
