package com.nornemex.permissioning;

import com.nornemex.permissioning.logging.PermissioningLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The Rule class defines a relationship between a Subject, their action and the product that they wish to perform that action on.
 */
class Rule {

    /**
     * Matches any whole string containing '=' or ','. For example, "a=b" and "x,y" are rejected
     * and "abc" passes.
     */
    private static final String ILLEGAL_CHAR_REGEXP = ".*[=,].*";

    private final String subjectNameMatch;
    private final String permissionNameSpace;
    private final String productRef;
    private final Pattern productPattern;
    private final String actionRef;
    private final String nonDerivedAction;
    private final RuleType type;
    private Map<String, String> fieldMatchCriteria;

    /**
     * Creates a Rule; a Rule is a connection between a subject, an action requested on a product and the product that they wish to
     * take the action on. A Rule fires when the product, action and field match criteria are satisfied.
     *
     * @param subjectNameMatch
     *            - the name of the subject the rule applies to
     * @param permissionNameSpace
     *            - the namespace in which the rule permission is held
     * @param action
     *            - the action the subject is requesting to perform on the permission namespace in some product
     * @param productRef
     *            - the reference to the field in the message received stating which product they are trying to perform the action
     *            on
     * @param type
     *            - the RuleType
     */
    public Rule(String subjectNameMatch, String permissionNameSpace, String action, String productRef, RuleType type) {
        this(subjectNameMatch, permissionNameSpace, action, productRef, type, true);
    }

    /**
     * Creates a Rule; a Rule is a connection between a subject, an action requested on a product and the product that they wish to
     * take the action on. A Rule fires when the product, action and field match criteria are satisfied.
     *
     * @param subjectNameMatch
     *            - the name of the subject the rule applies to
     * @param permissionNameSpace
     *            - the namespace in which the rule permission is held
     * @param action
     *            - the action the subject is requesting to perform on the permission namespace in some product
     * @param productRef
     *            - the reference to the field in the message received stating which product they are trying to perform the action
     *            on
     * @param type
     *            - the RuleType
     * @param isActionRef
     *            - true indicates that the action is the name of a field in an incoming message,false indicates that the action is
     *            the explicit action name
     */
    public Rule(String subjectNameMatch, String permissionNameSpace, String action, String productRef, RuleType type,
            boolean isActionRef) {
        if (subjectNameMatch == null || subjectNameMatch.length() == 0) {
            throw new IllegalArgumentException("Error constructing Rule. Rules must have a subjectNameMatch. "
                    + "SubjectNameMatch was: " + subjectNameMatch);
        }
        // Null is allowed and selects the default namespace. Only the empty string is rejected.
        if (permissionNameSpace != null && permissionNameSpace.length() == 0) {
            throw new IllegalArgumentException("Error constructing Rule. Rules must have a 'readable' permissionNameSpace. "
                    + "PermissionNameSpace provided was a zero length string.");
        }
        if (action == null || action.length() == 0) {
            throw new IllegalArgumentException("Error constructing Rule. Rules must have a action. Action provided was null.");
        }
        // ALL_ACTIONS is a fallback key in ProductPermissionSet.matches, so a rule may not name it
        // as its action.
        if (Constants.ALL_ACTIONS.equals(action)) {
            throw new IllegalArgumentException("Error constructing Rule. Rules cannot use ALL_ACTIONS.");
        }
        if (productRef == null || productRef.length() == 0) {
            throw new IllegalArgumentException(
                    "Error constructing Rule. Product Ref was null or Product Ref was an empty string.");
        }
        if (type == null) {
            throw new IllegalArgumentException("Error constructing Rule. Rules must have a RuleType. " + "RuleType provided was null.");
        }
        this.subjectNameMatch = subjectNameMatch;
        this.permissionNameSpace = permissionNameSpace;
        this.type = type;
        this.productRef = productRef;
        // productRef is a regular expression matched against whole message field names. An invalid
        // pattern fails here, at construction.
        this.productPattern = Pattern.compile(this.productRef);
        // Exactly one of actionRef and nonDerivedAction is non-null. isActionRef, deriveAction and
        // copy rely on this.
        if (isActionRef) {
            this.actionRef = action;
            this.nonDerivedAction = null;
        } else {
            this.actionRef = null;
            this.nonDerivedAction = action;
        }
    }

    public String getPermissionNameSpace() {
        return this.permissionNameSpace;
    }

    private String deriveAction(Map<String, String> fields) {
        if (this.actionRef == null) {
            return this.nonDerivedAction;
        }
        // Reads the action from the message field named by actionRef. rulesFires has already
        // rejected a missing or empty value before inferPermissionMatchCriteria calls this.
        return fields.get(this.actionRef);
    }

    public String getProductRef() {
        return this.productRef;
    }

    public String getActionRef() {
        return actionRef;
    }

    public String getNonDerivedAction() {
        return nonDerivedAction;
    }

    public RuleType getType() {
        return this.type;
    }

    public Map<String, String> getFieldMatchCriteria() {
        return this.fieldMatchCriteria;
    }

    public String getSubjectNameMatch() {
        return this.subjectNameMatch;
    }

    /**
     * Adds a filter to the rule to narrow down the scope it applies to. The rule only fires when every field in the map has the
     * given value in the incoming message.
     *
     * @param fieldMatchCriteria
     *            - add a Map of field-value pairs as Strings
     */
    public void setFieldMatchCriteria(Map<String, String> fieldMatchCriteria) {
        // Null clears the criteria, and the rule then fires on product and action alone.
        if (fieldMatchCriteria != null) {
            if (fieldMatchCriteria.containsKey(null) || fieldMatchCriteria.containsValue(null)) {
                throw new IllegalArgumentException("fieldMatchCriteria in " + this.subjectNameMatch
                        + " can not have null keys or values. Map is: " + fieldMatchCriteria);
            }
            for (String key : fieldMatchCriteria.keySet()) {
                if (key.matches(ILLEGAL_CHAR_REGEXP)) {
                    throw new IllegalArgumentException(
                            "Rule FieldMatchCriteria cannot contain a key with the characters " + ILLEGAL_CHAR_REGEXP + ": "
                                    + "Attempted to add fieldMatchCriteria with key '" + key + "' to rule " + this);
                }
            }
            for (String value : fieldMatchCriteria.values()) {
                if (value.matches(ILLEGAL_CHAR_REGEXP)) {
                    throw new IllegalArgumentException(
                            "Rule FieldMatchCriteria cannot contain a value with the characters " + ILLEGAL_CHAR_REGEXP + ": "
                                    + "Attempted to add fieldMatchCriteria with key '" + value + "' to rule " + this);
                }
            }
        }
        // The map is stored as given, not copied, so later changes by the caller affect matching,
        // equals and hashCode.
        this.fieldMatchCriteria = fieldMatchCriteria;
    }

    /**
     * Returns null when the rule does not fire. For ALL_PRODUCTS the result is a one-element list
     * holding the wildcard, and no fields are read.
     */
    ArrayList<String> getPermissionedProduct(String rttpObjectName, Map<String, String> messageContent) {
        if (rulesFires(messageContent)) {
            if (this.productRef.equals(Constants.ALL_PRODUCTS)) {
                ArrayList<String> products = new ArrayList<String>();
                products.add(Constants.ALL_PRODUCTS);
                return products;
            } else {
                return findProduct(messageContent);
            }
        }
        return null;
    }

    /**
     * Every field whose name matches productPattern adds its value. For example, with productRef
     * "Instr.*" and fields Instr1=A, Instr2="" and Other=B, the result is [A]. If nothing is
     * collected the result is null, never an empty list.
     */
    private ArrayList<String> findProduct(Map<String, String> messageContent) {
        ArrayList<String> products = new ArrayList<String>();
        Set<String> permissionedProduct = messageContent.keySet();
        for (String key : permissionedProduct) {
            if (this.productPattern.matcher(key).matches()) {
                PermissioningLogger.logDebug(
                        "Rule has productRef: {0} which matched key: {1} Value of field in message is: {2}", this.productRef, key,
                        messageContent.get(key));
                String messageValue = messageContent.get(key);
                if (messageValue.length() != 0) { // empty string was passed in. Don't bother adding it.
                    products.add(messageValue);
                }
            }
        }
        if (products.size() == 0) {
            return null;
        }
        return products;
    }

    /**
     * All three checks must pass in turn: product present, action field present and non-empty, and
     * every criterion equal.
     */
    boolean rulesFires(Map<String, String> messageContent) {
        if (!Constants.ALL_PRODUCTS.equals(this.productRef)) {
            // Finding the product here repeats the search getPermissionedProduct does after
            // firing.
            ArrayList<String> messageProductRef = findProduct(messageContent);
            if (messageProductRef == null) {
                PermissioningLogger.logDebug("Rule did not fire as productRef: {0} in " + "incomming message was not present.",
                        this.productRef);
                return false;
            }
        }

        if (this.actionRef != null) {
            String actionValue = messageContent.get(this.actionRef);
            if (actionValue == null || actionValue.length() == 0) {
                PermissioningLogger.logDebug("Rule did not fire as actionRef {0} in incomming message was not present.", this.actionRef);
                return false;
            }
        }

        if (this.fieldMatchCriteria == null) {
            PermissioningLogger.logDebug("No field match criteria to satisfy.");
            return true;
        }
        for (String key : this.fieldMatchCriteria.keySet()) { // ok we verified the product is there. See if we can fire anyway
            // from the fields having the expected content if any.
            boolean matched = this.fieldMatchCriteria.get(key).equals(messageContent.get(key));
            if (!matched) {
                PermissioningLogger.logDebug("Unsatisfied field match criteria. Expected: {0} matching against: {1}",
                        this.fieldMatchCriteria, messageContent);
                return false;
            }
        }

        PermissioningLogger.logDebug("Satisfied field match criteria. Expected: {0} matching against: {1}", this.fieldMatchCriteria,
                messageContent);
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[subjectNameMatch=" + subjectNameMatch + ",type=" + type + ",permissionNameSpace="
                + permissionNameSpace + ",actionRef=" + actionRef + ",nonDerivedAction=" + nonDerivedAction + ",productRef="
                + productRef + ",fieldMatchCriteria=" + fieldMatchCriteria + "]";
    }

    /**
     * Includes the mutable fieldMatchCriteria, so changing the criteria changes the hash.
     * productPattern is left out because it comes from productRef.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((actionRef == null) ? 0 : actionRef.hashCode());
        result = prime * result + ((fieldMatchCriteria == null) ? 0 : fieldMatchCriteria.hashCode());
        result = prime * result + ((nonDerivedAction == null) ? 0 : nonDerivedAction.hashCode());
        result = prime * result + ((permissionNameSpace == null) ? 0 : permissionNameSpace.hashCode());
        result = prime * result + ((productRef == null) ? 0 : productRef.hashCode());
        result = prime * result + ((subjectNameMatch == null) ? 0 : subjectNameMatch.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Rule other = (Rule) obj;
        if (actionRef == null) {
            if (other.actionRef != null)
                return false;
        } else if (!actionRef.equals(other.actionRef))
            return false;
        if (fieldMatchCriteria == null) {
            if (other.fieldMatchCriteria != null)
                return false;
        } else if (!fieldMatchCriteria.equals(other.fieldMatchCriteria))
            return false;
        if (nonDerivedAction == null) {
            if (other.nonDerivedAction != null)
                return false;
        } else if (!nonDerivedAction.equals(other.nonDerivedAction))
            return false;
        if (permissionNameSpace == null) {
            if (other.permissionNameSpace != null)
                return false;
        } else if (!permissionNameSpace.equals(other.permissionNameSpace))
            return false;
        if (productRef == null) {
            if (other.productRef != null)
                return false;
        } else if (!productRef.equals(other.productRef))
            return false;
        if (subjectNameMatch == null) {
            if (other.subjectNameMatch != null)
                return false;
        } else if (!subjectNameMatch.equals(other.subjectNameMatch))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        return true;
    }

    /**
     * Returns null when the rule does not fire. Otherwise the criterion carries all matched
     * products, this rule's namespace and the action for this message.
     */
    public PermissionMatchCriterion inferPermissionMatchCriteria(String rttpObjectName, Map<String, String> rttpMessageFields) {
        ArrayList<String> products = getPermissionedProduct(rttpObjectName, rttpMessageFields);
        if (products != null) {
            PermissionMatchCriterion matchCriteria =
                    new PermissionMatchCriterion(products, this.permissionNameSpace, deriveAction(rttpMessageFields));
            PermissioningLogger.logDebug("inferPermissionMatchCriteria: returning matchCriteria: {0}", matchCriteria);
            return matchCriteria;
        }

        return null;
    }

    public boolean isActionRef() {
        return this.actionRef != null;
    }

    public Rule copy() {
        // Rebuilt through the public constructor, so every validation runs again.
        String action = this.actionRef == null ? this.nonDerivedAction : this.actionRef;
        Rule copy = new Rule(this.subjectNameMatch, this.permissionNameSpace, action, this.productRef, this.type, isActionRef());
        if (this.fieldMatchCriteria != null) {
            // The criteria map is copied so that later changes to one rule's map do not reach the
            // other rule.
            copy.setFieldMatchCriteria(new HashMap<String, String>(this.fieldMatchCriteria));
        }
        return copy;
    }

}
