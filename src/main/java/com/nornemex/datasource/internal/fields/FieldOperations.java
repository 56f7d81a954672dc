package com.nornemex.datasource.internal.fields;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Edits a message's list of fields in place, by field name, translating names to numbers through a
 * {@link FieldManager}.
 */
public class FieldOperations {
    private final FieldManager fieldManager;
    private final List<InternalField> fields;

    /**
     * @param fieldManager translates field names and numbers
     * @param fields the list of fields to edit
     */
    public FieldOperations(FieldManager fieldManager, List<InternalField> fields) {
        this.fieldManager = fieldManager;
        this.fields = fields;
    }

    /**
     * Add a field whose number and name are known
     */
    public void addField(int number, String name, String value) {
        FieldImpl field = new FieldImpl(number, value);
        field.setName(name);
        fields.add(field);
    }

    /**
     * Add a field by name
     * @throws IllegalArgumentException if the field name is unknown
     */
    public void addField(String name, String value) {
        addField(getFieldNumber(name), name, value);
    }

    /**
     * Add a field by number, filling in its name
     */
    public void addField(InternalField field) {
        addField(field.getNumber(), fieldManager.getFieldName(field.getNumber()), field.getValue());
    }

    /**
     * Set the value of the named field, adding the field if it is not there
     * @throws IllegalArgumentException if the field name is unknown
     */
    public void setField(String name, String value) {
        InternalField field = findField(name);
        if (field == null) {
            addField(name, value);
        } else {
            field.setValue(value);
        }
    }

    /**
     * @return the value of the named field, or null if it is not there
     */
    public String getField(String name) {
        InternalField field = findField(name);
        return field == null ? null : field.getValue();
    }

    /**
     * @return true if the named field is there
     */
    public boolean containsField(String name) {
        return findField(name) != null;
    }

    /**
     * Remove every field of that name
     */
    public void removeField(String name) {
        for (Iterator<InternalField> it = fields.iterator(); it.hasNext();) {
            if (name.equals(it.next().getName())) {
                it.remove();
            }
        }
    }

    /**
     * Remove all fields
     */
    public void clearFields() {
        fields.clear();
    }

    /**
     * @return a modifiable copy of the fields
     */
    public List<InternalField> getFields() {
        return new ArrayList<InternalField>(fields);
    }

    @Override
    public String toString() {
        return "Fields=" + fields;
    }

    private InternalField findField(String name) {
        for (InternalField field : fields) {
            if (name.equals(field.getName())) {
                return field;
            }
        }
        return null;
    }

    private int getFieldNumber(String name) {
        Integer number = fieldManager.getFieldNumber(name);
        if (number == null) {
            throw new IllegalArgumentException("Unknown field name: " + name);
        }
        return number;
    }
}
