package com.nornemex.legacydatasrc.fields;

import com.nornemex.datasrc.fields.FieldInfo;

/**
 * The actual FieldInfo implementation.
 */
@Deprecated
public class FieldInfoImpl
implements
    FieldInfo
{

    // -------------------- private members -------------------------------

    /** The public fields number. */
    private final int number;

    /** The fields name. */
    private final String name;

    // -------------------- Object methods -------------------------------

    /**
     * Construct a new FieldInfoImpl.
     * @param number   the Fields number
     * @param name     the Fields name
     */
    @Deprecated
    public FieldInfoImpl(int number, String name)
    {
        // No checks here: name may be null and number any int, though FieldManagerImpl only builds
        // instances with a non-null name and a number within -65535..65535.
        this.number = number;
        this.name = name;
    }

    // -------------------- interface methods -------------------------------

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public String getName()
    {
        return this.name;
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public int getNumber()
    {
        return this.number;
    }

    // -------------------- Object methods -------------------------------

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public String toString()
    {
        return name + "/" + number;
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public int hashCode()
    {
        int len = name != null ? name.length() : 0;

        // Equal name and number always give equal hashes, matching equals. A null name counts as
        // length 0. Example: "bid" with number 5 gives 12 + 3*4 + 5 = 29.
        return 12 + (len * 4) + number;
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public boolean equals(Object toCompare)
    {
        boolean result = false;

        if (toCompare == this)
        {
            // Reflexive
            result = true;
        }
        else if (toCompare instanceof FieldInfoImpl)
        {
            // Subclasses also pass the instanceof test. Names are compared null-safely, so two
            // null names are equal.
            FieldInfoImpl fieldToCompare = (FieldInfoImpl) toCompare;

            // Check name and values
            if ((fieldToCompare.name == null ? name == null : fieldToCompare.name.equals(name)) &&
                fieldToCompare.number == number)
            {
                result = true;
            }
        }

        return result;
    }
}
