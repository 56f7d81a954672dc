package com.nornemex.datasource.internal.fields;

/**
 * A field of a message: its name, number, value and flags.
 */
public class FieldImpl implements InternalField {
    private String name;
    private int number;
    private String value;
    private int flags;

    /**
     * Create an empty field
     */
    public FieldImpl() {
    }

    /**
     * Create a field with a number and a value
     * @param number the number of the field
     * @param value the value of the field
     */
    public FieldImpl(int number, String value) {
        this.number = number;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * @param name the name of this field
     */
    void setName(String name) {
        this.name = name;
    }

    @Override
    public int getNumber() {
        return number;
    }

    @Override
    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public String toString() {
        return name + "/" + number + "=" + value;
    }
}
