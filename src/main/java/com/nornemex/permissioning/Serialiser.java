/*
 * Turns a role's users, groups, rules and global context data into PermissionMessage rows, and
 * also builds control, container and subject-error messages, all through the publisher's message
 * factory under a subject base of PERM plus the role name. User and group rows each carry a row
 * key plus VALUE, TYPE, AUTH and PERMISSION_NAMESPACE fields, and their lists end with a row-count
 * row. Every list returned by the serialise and global-context methods has its first message
 * flagged as the image. Start and commit messages share a transaction number held in a static
 * counter, so a start must be created before its commit.
 */
package com.nornemex.permissioning;

import com.nornemex.datasource.SubjectError;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.messaging.container.ContainerMessage;
import com.nornemex.datasource.messaging.permission.PermissionMessage;
import com.nornemex.datasource.publisher.BroadcastPublisher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.nornemex.permissioning.Constants.*;

/**
 * Responsible for creating PermissionMessages that represent the domain model.
 */
class Serialiser {

    /**
     * Next key-field value for a rule row, seeded from the clock at construction and incremented
     * once per rule; seeded at T, three rules get keys T, T+1 and T+2.
     */
    private long permissionID = System.currentTimeMillis();
    /**
     * Static, so shared by every Serialiser instance: createStartMessage increments it and
     * createCommitMessage reuses the current value, so a start from any instance changes the
     * number later commits carry.
     */
    private static long id = 0;

    private final BroadcastPublisher broadcastPublisher;

    /**
     * Supplies the role name for every subject base, and through isMaster decides whether password
     * and rule rows are produced.
     */
    private RoleInternal role;

    public Serialiser(BroadcastPublisher broadcastPublisher, RoleInternal role) {
        this.role = role;
        this.broadcastPublisher = broadcastPublisher;
    }

    public BroadcastPublisher getPublisher() {
        return broadcastPublisher;
    }

    /**
     * Constructs the permission messages representing the supplied User object.
     *
     * @param user The User for which a permissions service representation will be generated.
     * @return The permission messages representing the supplied User object.
     */
    public List<PermissionMessage> serialise(User user) {
        // Rows are added in a fixed order: password (master role only, and only when set),
        // attributes, parents, permission rows, subject mapper, subject mappings, then the row
        // count. The count is taken before its own row is added, so it excludes itself; a
        // password, two attributes and one permission row give a count of 4 in a list of 5.
        List<PermissionMessage> permissionMessages = new ArrayList<>();

        if (role.isMaster()) {
            PermissionMessage permissionMessage = addPasswordRow(user);
            if (permissionMessage != null) {
                permissionMessages.add(permissionMessage);
            }
        }

        permissionMessages.addAll(addAttributeRows(user));

        if (user.hasParents()) {
            permissionMessages.add(addParentsRow(user));
        }
        permissionMessages.addAll(addPermissionsRows(user));
        PermissionMessage subjectMapperMessage = addSubjectMapper(user);
        if (subjectMapperMessage != null) {
            permissionMessages.add(subjectMapperMessage);
        }
        permissionMessages.addAll(addSubjectMappings(user));
        permissionMessages.add(addPermissionableRowCountRow(user, permissionMessages.size()));

        return setImageOnFirstPermissionMessage(permissionMessages);
    }

    /**
     * Constructs the permission messages representing the supplied Group object.
     *
     * @param group The Group for which a permissions service representation will be generated.
     * @return The permission messages representing the supplied Group object.
     */
    public List<PermissionMessage> serialise(Group group) {
        // The row-count row is always appended, so the list is never empty; a group with no
        // parents and no permissions yields a single row whose count is 0.
        List<PermissionMessage> permissionMessages = new ArrayList<>();

        if (group.hasParents()) {
            permissionMessages.add(addParentsRow(group));
        }
        permissionMessages.addAll(addPermissionsRows(group));
        permissionMessages.add(addPermissionableRowCountRow(group, permissionMessages.size()));

        return setImageOnFirstPermissionMessage(permissionMessages);
    }

    /**
     * Constructs the permission messages representing the supplied Rule objects.
     *
     * @param rules The Rules for which a permissions service representation will be generated.
     * @return The permission messages representing the supplied Rule objects.
     */
    public List<PermissionMessage> serialise(Collection<Rule> rules) {
        // For a non-master role an empty list is returned and no message is flagged as the image.
        // For a master role each rule gets its own row, followed by a count row; two rules give
        // three messages with a count of 2.
        List<PermissionMessage> permissionMessages = new ArrayList<>();

        if (role.isMaster()) {
            for (Rule rule : rules) {
                permissionMessages.add(addRuleRow(rule));
            }
            permissionMessages.add(addRuleRowCountRow(rules.size()));
        }
        return setImageOnFirstPermissionMessage(permissionMessages);
    }

    /**
     * Returns null when the user has no password, so serialise skips the row.
     */
    private PermissionMessage addPasswordRow(User user) {
        PermissionMessage userPerm;
        String password = user.getPassword();
        if (password != null) {
            userPerm = createPermissionMessage(user, "PASSWORD");
            addRowValues(userPerm, password, "PASSWORD");
            return userPerm;
        }
        return null;
    }

    private List<PermissionMessage> setImageOnFirstPermissionMessage(List<PermissionMessage> permissionMessages) {
        if (!permissionMessages.isEmpty()) {
            permissionMessages.get(0).setImage(true);
        }
        return permissionMessages;
    }

    /**
     * Any Permissionable that is not a User is addressed under the GROUP subject; the row key then
     * names the row within that subject.
     */
    private PermissionMessage createPermissionMessage(Permissionable permissionable, String rowKey) {
        if (permissionable instanceof User) {
            PermissionMessage createPermissionMessage = broadcastPublisher.getMessageFactory()
                    .createPermissionMessage(getMessageBase() + USER + permissionable.getName(), rowKey);
            createPermissionMessage.setGlobal(true);
            return createPermissionMessage;
        } else {
            PermissionMessage createPermissionMessage = broadcastPublisher.getMessageFactory()
                    .createPermissionMessage(getMessageBase() + GROUP + permissionable.getName(), rowKey);
            createPermissionMessage.setGlobal(true);
            return createPermissionMessage;
        }
    }

    /**
     * Creates a SubjectErrorEvent  for a user that has been deleted from the repository.
     */
    public SubjectErrorEvent createUserRemovedMessage(User user) {
        // Builds the same subject string as that user's rows, so the delete error targets the
        // subject those rows are published on.
        return createSubjectErrorMessage(getMessageBase() + USER + user.getName());
    }

    /**
     * Creates a SubjectErrorEvent for a group that has been deleted from the repository.
     */
    public SubjectErrorEvent createGroupRemovedMessage(Group group) {
        return createSubjectErrorMessage(getMessageBase() + GROUP + group.getName());
    }

    private SubjectErrorEvent createSubjectErrorMessage(String subject) {
        return broadcastPublisher.getMessageFactory().createSubjectErrorEvent(subject, SubjectError.DeleteObject);
    }

    /**
     * Creates a PermissionMessage for each global context item in the supplied GlobalContextInfo object.
     */
    public List<PermissionMessage> createGlobalContextMessage(PdsGlobalContextInfo dirtyGlobalContextInfo, boolean imageTransaction) {
        // An image with no info, or image or dirty info whose data is empty, gives one row under
        // GLOBAL_CONTEXT_EMPTY_KEY. Image or dirty info with data gives one row per context key.
        // Info that is neither part of an image nor dirty gives an empty list.
        List<PermissionMessage> permissionMessages = new ArrayList<>();
        if (imageTransaction && dirtyGlobalContextInfo == null) {
            // If the image was of no global contexts then need to send a blank message.
            PermissionMessage permissionMessage = broadcastPublisher.getMessageFactory().createPermissionMessage(getMessageBase() + "/GLOBAL/DEFAULT", GLOBAL_CONTEXT_EMPTY_KEY);
            permissionMessage.setGlobal(true);
            permissionMessages.add(permissionMessage);
        } else if (imageTransaction || dirtyGlobalContextInfo.isDirty()) {
            // If there is an image but pdsGlobalContext info is empty then still need to send a PermissionMessage
            // to indicate the image is empty.
            if (dirtyGlobalContextInfo.getData().isEmpty()) {
                PermissionMessage permissionMessage = broadcastPublisher.getMessageFactory().createPermissionMessage(getMessageBase() + "/GLOBAL/DEFAULT", GLOBAL_CONTEXT_EMPTY_KEY);
                permissionMessage.setGlobal(true);
                permissionMessages.add(permissionMessage);
            } else {
                Map<String, Map<String, String>> pdsGlobalContext = dirtyGlobalContextInfo.getData();
                for (Map.Entry<String, Map<String, String>> entry : pdsGlobalContext.entrySet()) {
                    String key = entry.getKey();
                    Map<String, String> value = entry.getValue();
                    // Each entry gets its own row keyed by GLOBAL_CONTEXT_KEY_PREFIX plus its key.
                    // The inner map is flattened by createMappingString into VALUE, with TYPE
                    // globaldata and blank AUTH and namespace.
                    PermissionMessage permissionMessage = broadcastPublisher.getMessageFactory().createPermissionMessage(getMessageBase() + "/GLOBAL/DEFAULT", GLOBAL_CONTEXT_KEY_PREFIX + key);
                    permissionMessage.setGlobal(true);
                    addRowValues(permissionMessage, createMappingString(value), "globaldata", "", "");
                    permissionMessages.add(permissionMessage);
                }
            }
        }
        return setImageOnFirstPermissionMessage(permissionMessages);
    }

    /**
     * Create a message to start one or more Users/Groups
     */
    public PermissionMessage createStartMessage() {
        // Pre-increments the shared counter, so the first start carries 1 and any commit created
        // after it carries 1 until the next start.
        return createControlMessage(CONTROL_START, TXN_ID, ++id);
    }

    /**
     * Create a message to commit the changed to one or more Users/Groups
     */
    public PermissionMessage createCommitMessage() {
        // Reads the counter without incrementing; before any start it carries 0.
        return createControlMessage(CONTROL_COMMIT, TXN_ID, id);
    }

    /**
     * Create a message to clear the entire repository/ resend images to all users connected
     */
    public PermissionMessage createClearMessage() {
        // Carries the current time rather than a transaction number, under the TIMESTAMP key
        // field.
        return createControlMessage(CONTROL_CLEAR, TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * The key field name serves both as the row key and as the field holding the value, and each
     * control message is flagged both global and image.
     */
    private PermissionMessage createControlMessage(String controlMessageType, String keyField, long value) {
        PermissionMessage permissionMessage = broadcastPublisher.getMessageFactory()
                .createPermissionMessage(getMessageBase() + controlMessageType, keyField);
        permissionMessage.setField(keyField, Long.toString(value));
        permissionMessage.setGlobal(true);
        permissionMessage.setImage(true);
        return permissionMessage;
    }

    /**
     * Create a container image for the user and all parents
     */
    public ContainerMessage createContainerImage(User user) {
        // Elements are listed as clear, start, each ancestor group, the user, then commit. Group
        // subjects therefore sit before the user's subject between the start and commit subjects,
        // in whatever order getAncestors iterates.
        ContainerMessage containerMessage = broadcastPublisher.getMessageFactory()
                .createContainerMessage(getMessageBase() + CONTAINER + user.getName());
        containerMessage.setImage(true);
        containerMessage.addElement(getMessageBase() + CONTROL_CLEAR);
        containerMessage.addElement(getMessageBase() + CONTROL_START);
        for (Group group : user.getAncestors()) {
            containerMessage.addElement(getMessageBase() + GROUP + group.getName());
        }
        containerMessage.addElement(getMessageBase() + USER + user.getName());
        containerMessage.addElement(getMessageBase() + CONTROL_COMMIT);
        return containerMessage;
    }

    /**
     * Clear the user image subject
     */
    public PermissionMessage createClearUserImageMessage(User user) {
        // The row key is empty and no fields are set, so this image carries no row data for the
        // user's subject.
        PermissionMessage permissionMessage = broadcastPublisher.getMessageFactory()
                .createPermissionMessage(getMessageBase() + USER + user.getName(), "");
        permissionMessage.setImage(true);
        permissionMessage.setGlobal(true);
        return permissionMessage;
    }

    /**
     * Clear the group image subject
     */
    public PermissionMessage createClearGroupImageMessage(Group group) {
        PermissionMessage permissionMessage = broadcastPublisher.getMessageFactory()
                .createPermissionMessage(getMessageBase() + GROUP + group.getName(), "");
        permissionMessage.setImage(true);
        permissionMessage.setGlobal(true);
        return permissionMessage;
    }

    /**
     * Creates subject error event for the specified User's container
     */
    public SubjectErrorEvent createDeleteContainerMessage(User user) {
        // Targets the same CONTAINER subject that createContainerImage builds for the user.
        return createSubjectErrorMessage(getMessageBase() + CONTAINER + user.getName());
    }

    /**
     * Create a rule clear message /PERMISSIONS/&lt;roleName&gt;/RULE
     *
     * @return permission message
     */
    public PermissionMessage createClearRulesMessage() {
        // Uses the rule record subject shared by every rule row and the rule count row.
        PermissionMessage permissionMessage = broadcastPublisher.getMessageFactory()
                .createPermissionMessage(getMessageBase() + RULE_RECORD, "");
        permissionMessage.setImage(true);
        permissionMessage.setGlobal(true);
        return permissionMessage;
    }

    /**
     * The count goes into VALUE with TYPE ROW_COUNT; the string concatenation turns the int into
     * text, so 3 becomes "3".
     */
    private PermissionMessage addPermissionableRowCountRow(Permissionable permissionable, int rowCount) {
        PermissionMessage permissionMessage = createPermissionMessage(permissionable, ROW_COUNT);
        addRowValues(permissionMessage, "" + rowCount, ROW_COUNT);
        return permissionMessage;
    }

    /**
     * Writes the same field set that addRuleRow writes: the count goes in SUBJECT_NAME_MATCH,
     * RULE_TYPE is ROW_COUNT and the rest are blank.
     */
    private PermissionMessage addRuleRowCountRow(int rowCount) {
        PermissionMessage permissionMessage = broadcastPublisher.getMessageFactory()
                .createPermissionMessage(getMessageBase() + RULE_RECORD, ROW_COUNT);
        permissionMessage.setGlobal(true);
        permissionMessage.setField(KEY, "");
        permissionMessage.setField(SUBJECT_NAME_MATCH, "" + rowCount);
        permissionMessage.setField(RULE_TYPE, ROW_COUNT);
        permissionMessage.setField(FIELD_MATCH_CRITERIA, "");
        permissionMessage.setField(PRODUCT_REF, "");
        permissionMessage.setField(NON_DERIVED_ACTION, "");
        permissionMessage.setField(ACTION_REF, "");
        permissionMessage.setField(PERMISSION_NAMESPACE, "");
        return permissionMessage;
    }

    /**
     * Returns null when the user names no subject mapper class, so serialise skips the row.
     */
    private PermissionMessage addSubjectMapper(User user) {
        PermissionMessage permissionMessage;
        String subjectMapperClassName = user.getSubjectMapper();
        if (subjectMapperClassName != null) {
            permissionMessage = createPermissionMessage(user, SUBJECT_MAPPER);
            addRowValues(permissionMessage, subjectMapperClassName, SUBJECT_MAPPER);
            return permissionMessage;
        }
        return null;
    }

    /**
     * Keys each row by SUBJECT_MAPPING, the separator and the mapping key, so each mapping key has
     * its own row; the mapping's map is flattened by createMappingString.
     */
    private List<PermissionMessage> addSubjectMappings(User user) {
        List<PermissionMessage> permissionMessages = new ArrayList<>();
        for (SubjectMapping mapping : user.getSubjectMappings()) {
            String key = mapping.getKey();
            Map<String, String> mappings = mapping.getMap();
            PermissionMessage permissionMessage = createPermissionMessage(user, SUBJECT_MAPPING + KEY_FIELD_SEPERATOR + key);
            addRowValues(permissionMessage, createMappingString(mappings), SUBJECT_MAPPING, "", "");
            permissionMessages.add(permissionMessage);
        }
        return permissionMessages;
    }

    /**
     * Joins entries as key=value pairs separated by commas, in the map's iteration order, after
     * passing each key and value through escapeReservedMappingChars. {a=1, b=2} gives "a=1,b=2",
     * and an empty map gives an empty string.
     */
    private String createMappingString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!first) {
                sb.append(',');
            } else {
                first = false;
            }
            sb.append(escapeReservedMappingChars(entry.getKey())).append('=')
                    .append(escapeReservedMappingChars(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * replaceAll treats each constant as a regular expression. The escape character is replaced
     * first, so any escape characters inserted by the two later replacements are not replaced
     * again. A null value throws NullPointerException from replaceAll.
     */
    public static String escapeReservedMappingChars(final String value) {
        return value.replaceAll(ESCAPE_CHAR, ESCAPE_CHAR_REPLACEMENT).replaceAll(SUJECT_MAPPING_DELIMETER, SUJECT_MAPPING_DELIMETER_REPLACEMENT).replaceAll(SUBJECT_MAPPED_TO_DELIMETER, SUBJECT_MAPPED_TO_DELIMETER_REPLACEMENT);
    }

    /**
     * Takes the next permissionID as both the row key and the KEY field, so each rule row is
     * distinct. Null or empty field match criteria become an empty string; otherwise they are
     * written as name=value pairs. A null action, action reference or namespace becomes empty
     * through toSerialForm.
     */
    private PermissionMessage addRuleRow(Rule rule) {

        String keyFieldValue = "" + permissionID++;
        PermissionMessage permissionMessage = createGlobalPermissionMessage(getMessageBase() + RULE_RECORD, keyFieldValue);
        permissionMessage.setField(KEY, keyFieldValue);
        permissionMessage.setField(SUBJECT_NAME_MATCH, rule.getSubjectNameMatch());
        permissionMessage.setField(RULE_TYPE, rule.getType().toString());
        Map<String, String> fieldMatchCriteria = rule.getFieldMatchCriteria();
        if (fieldMatchCriteria != null && fieldMatchCriteria.size() > 0) {
            permissionMessage.setField(FIELD_MATCH_CRITERIA, asCSV(rule.getFieldMatchCriteria()));
        } else {
            permissionMessage.setField(FIELD_MATCH_CRITERIA, "");
        }
        permissionMessage.setField(PRODUCT_REF, rule.getProductRef());
        permissionMessage.setField(NON_DERIVED_ACTION, toSerialForm(rule.getNonDerivedAction()));
        permissionMessage.setField(ACTION_REF, toSerialForm(rule.getActionRef()));
        permissionMessage.setField(PERMISSION_NAMESPACE, toSerialForm(rule.getPermissionNameSpace()));
        return permissionMessage;

    }

    private PermissionMessage createGlobalPermissionMessage(String subject, String keyFieldValue) {
        PermissionMessage permissionMessage = broadcastPublisher.getMessageFactory()
                .createPermissionMessage(subject, keyFieldValue);
        permissionMessage.setGlobal(true);
        return permissionMessage;
    }

    /**
     * Writes the parent group names as comma-separated VALUE with TYPE PARENTS; serialise calls
     * this only when hasParents is true.
     */
    private PermissionMessage addParentsRow(Permissionable permissionable) {
        PermissionMessage permissionMessage =
                createPermissionMessage(permissionable, PARENTS);
        addRowValues(permissionMessage, asCSV(permissionable.getParents()), PARENTS);
        return permissionMessage;
    }

    private List<PermissionMessage> addAttributeRows(User user) {

        List<PermissionMessage> permissionMessages = new ArrayList<>();

        for (String attributeName : user.getAttributeNames()) {
            permissionMessages.add(addAttributeRow(user, attributeName, user.getAttribute(attributeName)));
        }

        return permissionMessages;
    }

    /**
     * The row key is ATTRIBUTE_KEY_PREFIX plus the attribute name, so each attribute has its own
     * row, while TYPE is ATTRIBUTE for all of them.
     */
    private PermissionMessage addAttributeRow(User user, String attributeName, String attributeValue) {
        PermissionMessage userPerms;
        String key = ATTRIBUTE_KEY_PREFIX + attributeName;
        userPerms = createPermissionMessage(user, key);
        addRowValues(userPerms, attributeValue, ATTRIBUTE);
        return userPerms;
    }

    /**
     * Each permission set is split into groups of products that share identical
     * action-to-authorization maps, and each group becomes one row. The key joins PERMISSION, the
     * comma-joined products and the namespace. VALUE holds the product list and AUTH holds the
     * action list. Products P1 and P2 that both allow READ give one row whose VALUE joins both
     * names with a comma.
     */
    private List<PermissionMessage> addPermissionsRows(Permissionable permissionable) {

        List<PermissionMessage> permissionMessages = new ArrayList<>();

        for (ProductPermissionSet productPermissionSet : permissionable.getPermissions()) {

            Map<Set<String>, Map<String, Authorization>> productsToActionPermissions = groupPermissionsByProduct(productPermissionSet);

            for (Map.Entry<Set<String>, Map<String, Authorization>> entry : productsToActionPermissions.entrySet()) {

                String productString = asString(entry.getKey());
                String permString = permissionsAsCSV(entry.getValue(), AUTH_PAIR_SEPARATOR);
                String keyField = PERMISSION + KEY_FIELD_SEPERATOR + productString + KEY_FIELD_SEPERATOR + toSerialForm(productPermissionSet.getNameSpace());

                PermissionMessage permissionMessage = createPermissionMessage(permissionable, keyField);
                addRowValues(permissionMessage, productString, PERMISSION, permString, productPermissionSet.getNameSpace());
                permissionMessages.add(permissionMessage);
            }
        }

        return permissionMessages;
    }

    /**
     * Works in two passes. The first turns action→product→authorization into product pattern
     * string→action→authorization in first-seen order; products with equal pattern strings share
     * an entry, and a repeated action keeps the last authorization. The second pass merges
     * products whose whole action maps are equal. READ→{P1:A, P2:A}, WRITE→{P1:D} gives
     * P1→{READ:A, WRITE:D} and P2→{READ:A}, kept apart; READ alone gives {P1,P2}→{READ:A}.
     */
    private Map<Set<String>, Map<String, Authorization>> groupPermissionsByProduct(ProductPermissionSet productPermissionSet) {

        //group the permissions by the product so that they can be updated cumulatively for a single cache entry.
        //Map <product,Action->Authorization>
        Map<String, Map<String, Authorization>> map = new LinkedHashMap<>();
        Map<String, ProductAuthorisations> actionsToProductAuthorisations = productPermissionSet.getActionsToProductPermissions();
        for (Map.Entry<String, ProductAuthorisations> actionsToProductsEntry : actionsToProductAuthorisations.entrySet()) {
            String action = actionsToProductsEntry.getKey();
            ProductAuthorisations productAuthorisations = actionsToProductsEntry.getValue();
            Map<Product, Authorization> productAuths = productAuthorisations.getProductsToPermissions();
            for (Map.Entry<Product, Authorization> productAuthEntry : productAuths.entrySet()) {
                Map<String, Authorization> existingMap = map.get(productAuthEntry.getKey().getPatternString());
                if (existingMap == null) {
                    Map<String, Authorization> newMap = new LinkedHashMap<>();
                    newMap.put(action, productAuthEntry.getValue());
                    map.put(productAuthEntry.getKey().getPatternString(), newMap);
                } else {
                    existingMap.put(action, productAuthEntry.getValue());
                }
            }
        }

        //now we have a linked hash map with a list of unique products to unique Actions to Auths.
        //for example IBM->READ:ALLOWED, GOOG->READ:ALLOWED etc
        //Except we need to join records that have the same actions and auths to one another.
        //so if IBM and GOOG have the same actions: READ:ALLOWED then they need joining as one entry like
        //IBM,GOOG->READ:ALLOWED

        Map<Set<String>, Map<String, Authorization>> consolidatedMap = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Authorization>> mapEntry : map.entrySet()) {
            addToConsolidatedMap(consolidatedMap, mapEntry.getKey(), mapEntry.getValue());
        }
        return consolidatedMap;
    }

    /**
     * Matching uses map equality, so products with the same actions and authorizations end up
     * under one key. Products are held in a HashSet, so their order within a row is not fixed.
     */
    private void addToConsolidatedMap(Map<Set<String>, Map<String, Authorization>> consolidatedMap, String product, Map<String, Authorization> actionsToAuthorisations) {
        if (consolidatedMap.containsValue(actionsToAuthorisations)) {

            //we have a map value which already exists in the map
            //so we need to take this out and add the Product string to the existing products that have the same actions and auths

            Set<String> foundProducts = null;
            for (Map.Entry<Set<String>, Map<String, Authorization>> existingEntry : consolidatedMap.entrySet()) {
                Map<String, Authorization> value = existingEntry.getValue();
                if (value.equals(actionsToAuthorisations)) {
                    foundProducts = existingEntry.getKey();
                    break;
                }
            }
            // The key set is removed before the product is added, because adding changes the set's
            // hash code and a key changed in place could no longer be found. Putting it back also
            // moves the entry to the end of the insertion order.
            consolidatedMap.remove(foundProducts);
            foundProducts.add(product);
            consolidatedMap.put(foundProducts, actionsToAuthorisations);

        } else {
            Set<String> newSet = new HashSet<>();
            newSet.add(product);
            consolidatedMap.put(newSet, actionsToAuthorisations);
        }

    }

    private String toSerialForm(Object o) {
        if (o == null) {
            return "";
        }
        return o.toString();
    }

    /**
     * Rows without permissions pass null for AUTH and namespace, which the full overload turns
     * into empty strings.
     */
    private void addRowValues(PermissionMessage permissionRecord, String value, String type) {
        addRowValues(permissionRecord, value, type, null, null);
    }

    /**
     * Sets all four fields every time, so every user and group row carries the same field set
     * whatever its type.
     */
    private void addRowValues(PermissionMessage permissionRecord, String value, String type, String permissionsString, String permissionNameSpace) {
        permissionRecord.setField(VALUE, value);
        permissionRecord.setField(TYPE, type);
        permissionRecord.setField(AUTH, toSerialForm(permissionsString));
        permissionRecord.setField(PERMISSION_NAMESPACE, toSerialForm(permissionNameSpace));
    }

    /**
     * Joins parent names with commas in the set's iteration order; an empty set gives an empty
     * string.
     */
    private String asCSV(Set<Group> parents) {
        StringBuffer csv = new StringBuffer();
        boolean isFirst = true;
        for (Group parent : parents) {
            if (!isFirst) {
                csv.append(',');
            } else isFirst = false;
            csv.append(parent.getName());
        }
        return csv.toString();
    }

    private String asString(Collection<String> subjects) {
        StringBuilder sb = new StringBuilder();

        boolean isFirst = true;

        for (String subject : subjects) {
            if (!isFirst) {
                sb.append(",");
            } else {
                isFirst = false;
            }
            sb.append(subject);
        }
        return sb.toString();
    }

    /**
     * Each action is written, then the given separator, then the authorization's string form, with
     * pairs joined by commas in map order. AUTH_PAIR_DELIMETER is always replaced in the action.
     * Only when the action contains AUTH_PAIR_SEPARATOR is the separator's escape sequence
     * replaced first and then the separator itself, so escapes already in the text are handled
     * before new ones appear.
     */
    static String permissionsAsCSV(Map<String, Authorization> actionPermissions, String authPairSeparator) {
        StringBuilder sb = new StringBuilder();

        boolean isFirst = true;

        for (Map.Entry<String, Authorization> entry : actionPermissions.entrySet()) {
            String action = entry.getKey();
            action = action.replace(AUTH_PAIR_DELIMETER, AUTH_PAIR_DELIMETER_REPLACEMENT);
            //we need to handle tilde in action strings
            //we need to replace all the tildes with @1
            //but we also have to be careful that all the @'s
            //are already replace to avoid just putting all the tildes back later
            if (action.contains(AUTH_PAIR_SEPARATOR)) {
                action = action.replace(AUTH_PAIR_SEPARATOR_ESCAPE, AUTH_PAIR_SEPARATOR_ESCAPE_REPLACEMENT);
                action = action.replace(AUTH_PAIR_SEPARATOR, AUTH_PAIR_SEPARATOR_REPLACEMENT);
            }
            if (!isFirst) {
                sb.append(',');
            } else {
                isFirst = false;
            }

            sb.append(action);
            sb.append(authPairSeparator);
            sb.append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * Writes name=value pairs joined by commas, looking each value up by its key and appending its
     * string form without escaping; {x=1} gives "x=1".
     */
    private static <T> String asCSV(Map<String, T> nvPairs) {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (String name : nvPairs.keySet()) {
            if (!isFirst) {
                sb.append(',');
            } else {
                isFirst = false;
            }
            sb.append(name);
            sb.append('=');
            sb.append(nvPairs.get(name));
        }
        return sb.toString();
    }

    /**
     * Each subject built here starts with PERM plus the role name, so each role publishes under
     * its own subject base.
     */
    private String getMessageBase() {
        return PERM + role.getName();
    }
}
