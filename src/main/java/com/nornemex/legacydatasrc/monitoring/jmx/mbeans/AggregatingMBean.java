/*
 * Exposes several monitorables as one JMX dynamic MBean by merging their attributes. The
 * constructor groups every attribute by a name, description and type key and turns each group into
 * one aggregating attribute (long, float or rating). Each aggregate is kept in a map, registered
 * with the inherited poller and described in an MBeanInfo that is built once; reads later go
 * through that map. Operations other than the interval setter are forwarded to each monitorable's
 * invokable in list order, and attributes cannot be set.
 */
package com.nornemex.legacydatasrc.monitoring.jmx.mbeans;

import com.nornemex.legacydatasrc.monitoring.AbstractMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.AggregatingFloatMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.AggregatingLongMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.Invokable;
import com.nornemex.legacydatasrc.monitoring.Monitorable;
import com.nornemex.legacydatasrc.monitoring.MonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.NotificationDespatcher;
import com.nornemex.legacydatasrc.monitoring.RatingMonitorableAttributeWrapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ReflectionException;

/**
 * A special MBean that aggregates the attributes of a list of monitorables.
 * Attributes with the same name, description and type are combined into a
 * single aggregating attribute.
 */
@Deprecated
public class AggregatingMBean extends IntervalisedAttributeChangeNotificationEmittingMBean {

    private static final String LONG = Long.class.getName();
    private static final String FLOAT = Float.class.getName();
    /**
     * Used as the type key for RatingMonitorableAttributeWrapper instances in place of their value
     * type, so rating wrappers group apart from plain attributes.
     */
    private static final String RATING = "RATING";
    private static final String UNKNOWN = "UNK";
    private MBeanInfo mBeanInfo;
    private List<Monitorable> monitorables;
    /**
     * Keys are bare attribute names, so a later group with the same name but a different
     * description or type replaces an earlier one here.
     */
    private Map<String, AbstractMonitorableAttribute> allAttributes = new HashMap<String, AbstractMonitorableAttribute>();

    @Deprecated
    public AggregatingMBean(List<Monitorable> monitorablesList, Timer sharedTimer) {
        super(sharedTimer);

        monitorables = monitorablesList;

        Map<String, Set<MonitorableAttribute>> attributeLists = new HashMap<String, Set<MonitorableAttribute>>();
        Set<MBeanAttributeInfo> attributeInfos = new HashSet<MBeanAttributeInfo>();

        // Must run before anything reads monitoringIntervalAttribute, because this call creates
        // it; getAttribute and setMonitoringInterval would otherwise dereference null.
        addOurOwnMonitoringIntervalAttribute(attributeInfos);

        for (int i = 0; i < monitorables.size(); i++) {
            Monitorable monitorable = monitorables.get(i);

            Iterator<MonitorableAttribute> monitorableAttributes = monitorable.getMonitorableAttributes().iterator();
            while (monitorableAttributes.hasNext()) {
                MonitorableAttribute nextAttribute = monitorableAttributes.next();
                String name = nextAttribute.getName();
                String description = nextAttribute.getDescription();
                String type = UNKNOWN;
                if (nextAttribute instanceof RatingMonitorableAttributeWrapper) {
                    type = RATING;
                }
                else {
                    type = nextAttribute.getType().getName();
                }

                // Group attributes by name, description and type
                String key = name + "|" + description + "|" + type;
                // For example, an attribute named hits with description Hits and type
                // java.lang.Long gives the key "hits|Hits|java.lang.Long", and the same triple
                // from two monitorables lands in one set.
                Set<MonitorableAttribute> attributes = attributeLists.get(key);
                if (attributes == null) {
                    attributes = new HashSet<MonitorableAttribute>();
                    attributeLists.put(key, attributes);
                }
                // The set is a HashSet, so attributes equal by equals are stored once per group.
                attributes.add(nextAttribute);
            }
        }

        for (Iterator<String> stringIterator = attributeLists.keySet().iterator(); stringIterator.hasNext(); ) {
            String key = stringIterator.next();

            // The name runs up to the first '|', the type follows the last '|', and the
            // description lies between them. For "hits|Hits|java.lang.Long" this gives hits, Hits
            // and java.lang.Long. A '|' inside the description is kept, but the split only holds
            // if the name contains none.
            String name = key.substring(0, key.indexOf('|'));
            String description = key.substring(key.indexOf('|') + 1, key.lastIndexOf('|'));
            String type = key.substring(key.lastIndexOf('|') + 1);

            Set<MonitorableAttribute> attributes = attributeLists.get(key);

            AbstractMonitorableAttribute aggregatingAttribute = createAggregatingAttribute(name, description, type, attributes);
            // Groups whose type is not Long, Float or rating return null and are left out of the
            // map, the poller and the MBeanInfo.
            if (aggregatingAttribute != null) {
                allAttributes.put(name, aggregatingAttribute);
                attributeChangePoller.addPolledAttribute(aggregatingAttribute);
                // The advertised type comes from the aggregate itself rather than from the key,
                // which matters for rating groups whose key is not a class name.
                attributeInfos.add(new MBeanAttributeInfo(name, aggregatingAttribute.getType().getName(), description, aggregatingAttribute.canRead(), aggregatingAttribute.canWrite(), false));
            }
        }

        // The MBeanInfo is fixed here; attributes that monitorables gain after construction are
        // never advertised or polled.
        createMBeanInfo(attributeInfos);
    }

    /**
     * Creates an attribute aggregating the given attributes, or null if the type is not supported.
     */
    @Deprecated
    private AbstractMonitorableAttribute createAggregatingAttribute(String name, String description, String type, Set<MonitorableAttribute> attributes) {
        // The type string is compared with the class names of Long and Float, and with the RATING
        // marker.
        AbstractMonitorableAttribute aggregatingAttribute = null;
        if (type.equals(LONG)) {
            aggregatingAttribute = new AggregatingLongMonitorableAttribute(name, description, attributes);
        }
        else if (type.equals(FLOAT)) {
            aggregatingAttribute = new AggregatingFloatMonitorableAttribute(name, description, attributes);
        }
        else if (type.equals(RATING)) {
            // Each rating wrapper's underlying attributes are unwrapped and merged, so the new
            // wrapper rates over all of them rather than over the wrappers. The new wrapper gets
            // the base class's shared timer.
            Set<MonitorableAttribute> wrappedAttributes = new HashSet<MonitorableAttribute>();
            for (MonitorableAttribute monitorableAttribute : attributes) {
                wrappedAttributes.addAll(((RatingMonitorableAttributeWrapper) monitorableAttribute).getWrappedAttributes());
            }

            aggregatingAttribute = new RatingMonitorableAttributeWrapper(wrappedAttributes, Long.class, true, false, name, description, sharedTimer);
        }
        return aggregatingAttribute;
    }

    @Deprecated
    private void createMBeanInfo(Set<MBeanAttributeInfo> info) {
        MBeanAttributeInfo[] attributeInfo = info.toArray(new MBeanAttributeInfo[info.size()]);

        Set<MBeanOperationInfo> operations = new HashSet<MBeanOperationInfo>();
        // reset-counters has no declared parameters; invoke forwards it to the monitorables like
        // any other name other than the interval setter.
        operations.add(new MBeanOperationInfo("reset-counters", "Reset Counters", null, String.class.getName(), MBeanOperationInfo.ACTION));
        addOurOwnMonitoringIntervalOperation(operations);
        MBeanOperationInfo[] operationInfo = operations.toArray(new MBeanOperationInfo[operations.size()]);

        // No description and no constructors are declared; notification info comes from
        // NotificationDespatcher.
        mBeanInfo = new MBeanInfo(getClass().getName(), null, attributeInfo, null, operationInfo, NotificationDespatcher.NOTIFICATION_INFO);
    }

    @Deprecated
    @Override
    public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
        // The interval attribute is not in allAttributes, so it is checked first.
        if (MONITORING_INTERVAL_ATTRIBUTE_NAME.equals(attribute))
            return monitoringIntervalAttribute.getValue();
        MonitorableAttribute monitorableAttribute = allAttributes.get(attribute);
        if (monitorableAttribute == null)
            throw new AttributeNotFoundException(attribute + " not found");
        return monitorableAttribute.getValue();
    }

    @Deprecated
    @Override
    public AttributeList getAttributes(String[] attributes) {
        // Names that fail are skipped without a trace, so the result can be shorter than the
        // request and does not say which names failed.
        AttributeList result = new AttributeList();
        for (int i = 0; i < attributes.length; i++) {
            String nextAttribute = attributes[i];
            try {
                result.add(new Attribute(nextAttribute, getAttribute(nextAttribute)));
            }
            catch (AttributeNotFoundException e) {
            }
            catch (MBeanException e) {
            }
            catch (ReflectionException e) {
            }
        }
        return result;
    }

    @Deprecated
    @Override
    public MBeanInfo getMBeanInfo() {
        return mBeanInfo;
    }

    @Deprecated
    @Override
    public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException, ReflectionException {
        if (actionName.equals(SET_MONITORING_INTERVAL_OPERATION_NAME)) {
            // The first parameter is cast to Float and unboxed, so a null or non-Float argument
            // fails with a runtime exception rather than an MBeanException.
            float floatValue = (Float) params[0];
            setMonitoringInterval(floatValue);
            return null;
        }
        else {
            // Invoke the operation on every aggregated monitorable
            for (int i = 0; i < monitorables.size(); i++) {
                Invokable invokable = monitorables.get(i).getInvokable();
                if (invokable == null) {
                    throw new ReflectionException(new NoSuchMethodException("this bean doesn't support invocation"));
                }
                else {
                    try {
                        invokable.invoke(actionName, params, signature);
                    }
                    catch (NoSuchMethodException e) {
                        throw new MBeanException(e);
                    }
                }
            }
        }
        return null;
    }

    @Deprecated
    @Override
    public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        // Throws an unchecked RuntimeException rather than any of the declared JMX exceptions.
        throw new RuntimeException("Attributes are read-only");
    }

    @Deprecated
    @Override
    public AttributeList setAttributes(AttributeList attributes) {
        throw new RuntimeException("Attributes are read-only");
    }
}
