/*
 * Adapts a Monitorable into a JMX dynamic MBean. The constructor builds a fixed MBeanInfo from the
 * wrapped object's attributes and operations, adds the inherited monitoring-interval attribute and
 * operation, and registers each wrapped attribute with the inherited attributeChangePoller, which
 * is tied to the shared Timer. Attribute reads are answered either by the interval attribute or by
 * looking up the wrapped attribute by name on every call. Invocations of the interval operation
 * change the interval; all other operations are forwarded to the wrapped object's Invokable.
 * Because the metadata is computed once, attributes or operations the Monitorable gains later are
 * not described, although lookups by name still reach them.
 */
package com.nornemex.legacydatasrc.monitoring.jmx.mbeans;

import com.nornemex.legacydatasrc.monitoring.Invokable;
import com.nornemex.legacydatasrc.monitoring.InvokableOperation;
import com.nornemex.legacydatasrc.monitoring.Monitorable;
import com.nornemex.legacydatasrc.monitoring.MonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.NotificationDespatcher;

import java.util.HashSet;
import java.util.Iterator;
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
 * Wraps a monitorable with an MBean
 */
@Deprecated
public class MonitorableWrappingMBean extends IntervalisedAttributeChangeNotificationEmittingMBean {

    /**
     * Built once in the constructor and returned unchanged by getMBeanInfo.
     */
    private MBeanInfo mBeanInfo;
    /**
     * Source of attribute values, operation descriptions and the Invokable used by invoke.
     */
    private Monitorable toWrap;

    @Deprecated
    public MonitorableWrappingMBean(Monitorable toWrap, Timer sharedTimer) {
        // The shared timer is passed up before any attributes are registered with
        // attributeChangePoller below.
        super(sharedTimer);

        this.toWrap = toWrap;

        // HashSet is used, so the order of attributes in the MBeanInfo does not follow the order
        // reported by the Monitorable.
        Set<MBeanAttributeInfo> attributes = new HashSet<MBeanAttributeInfo>();
        addOurOwnMonitoringIntervalAttribute(attributes);

        Set<MBeanOperationInfo> operations = new HashSet<MBeanOperationInfo>();
        addOurOwnMonitoringIntervalOperation(operations);

        Iterator<MonitorableAttribute> monitorableAttributes = toWrap.getMonitorableAttributes().iterator();
        while (monitorableAttributes.hasNext()) {
            MonitorableAttribute nextAttribute = monitorableAttributes.next();
            // Read and write flags are copied from the wrapped attribute, the type is given by its
            // class name, and the "is" getter flag is always false.
            attributes.add(new MBeanAttributeInfo(nextAttribute.getName(), nextAttribute.getType().getName(), nextAttribute.getDescription(), nextAttribute.canRead(), nextAttribute
                    .canWrite(), false));

            // Every wrapped attribute is registered for change polling, whatever its read and
            // write flags.
            attributeChangePoller.addPolledAttribute(nextAttribute);
        }

        MBeanAttributeInfo[] attributeInfos = attributes.toArray(new MBeanAttributeInfo[attributes.size()]);

        Iterator<InvokableOperation> ops = toWrap.getOperations().iterator();
        while (ops.hasNext()) {
            InvokableOperation op = ops.next();
            // Name, description, signature, return type and impact are passed through unchanged
            // from the InvokableOperation.
            operations.add(new MBeanOperationInfo(op.getName(), op.getDescription(), op.getSignature(), op.getReturnType(), op.getImpact()));
        }

        MBeanOperationInfo[] operationInfo = operations.toArray(new MBeanOperationInfo[operations.size()]);
        // The description is null and no constructors are declared; the notification types come
        // from NotificationDespatcher's shared constant.
        mBeanInfo = new MBeanInfo(getClass().getName(), null, attributeInfos, null, operationInfo, NotificationDespatcher.NOTIFICATION_INFO);
    }

    @Deprecated
    @Override
    public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
        // The interval attribute is checked first, so its name takes precedence over any wrapped
        // attribute with the same name.
        if (MONITORING_INTERVAL_ATTRIBUTE_NAME.equals(attribute))
            return monitoringIntervalAttribute.getValue();
        // The attribute is looked up on each call, so the value returned is current rather than
        // taken from the constructor.
        MonitorableAttribute monitorableAttribute = toWrap.getMonitorableAttribute(attribute);
        if (monitorableAttribute == null)
            throw new AttributeNotFoundException(attribute + " not found");
        return monitorableAttribute.getValue();
    }

    @Deprecated
    @Override
    public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        throw new RuntimeException("This auto-generated method has not yet been implemented!!!");
    }

    @Deprecated
    @Override
    public AttributeList getAttributes(String[] attributes) {
        // A name that fails with a checked JMX exception is left out, so the result can be shorter
        // than the request; the order of the names that are found is kept.
        AttributeList result = new AttributeList();
        for (int i = 0; i < attributes.length; i++) {
            String nextAttribute = attributes[i];
            try {
                // Only the three checked exceptions are caught; a runtime exception from
                // getAttribute escapes and aborts the whole list.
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
    public AttributeList setAttributes(AttributeList attributes) {
        throw new RuntimeException("This auto-generated method has not yet been implemented!!!");
    }

    @Deprecated
    @Override
    public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException, ReflectionException {
        if (actionName.equals(SET_MONITORING_INTERVAL_OPERATION_NAME)) {
            // The first parameter must be a non-null Float. A missing or empty params array, or a
            // value of another type, fails with a runtime exception, and the signature is not
            // examined.
            float floatValue = (Float) params[0];
            setMonitoringInterval(floatValue);
            return null;
        }
        else {
            // The Invokable is fetched on each invocation, so a wrapped object that has none
            // rejects every operation except the interval one.
            Invokable invokable = toWrap.getInvokable();
            if (invokable != null) {
                try {
                    return invokable.invoke(actionName, params, signature);
                }
                catch (NoSuchMethodException e) {
                    // NoSuchMethodException from the Invokable reaches the JMX caller wrapped in
                    // an MBeanException.
                    throw new MBeanException(e);
                }
            }
            else {
                // Without an Invokable, the caller gets a ReflectionException wrapping a
                // NoSuchMethodException.
                throw new ReflectionException(new NoSuchMethodException("this bean doesn't support invocation"));
            }
        }
    }

    @Deprecated
    @Override
    public MBeanInfo getMBeanInfo() {
        return mBeanInfo;
    }

    @Deprecated
    @Override
    public String toString() {
        // Includes the full MBeanInfo and the wrapped object's own toString output.
        return "MonitorableWrappingMBean{" +
                "mBeanInfo=" + mBeanInfo +
                ", toWrap=" + toWrap +
                '}';
    }

}
