/*
 * Provides a base for dynamic MBeans that poll their attributes on an adjustable interval and
 * publish change notifications. The constructor places an AdjustableIntervalTimer on the shared
 * timer and feeds it to an AttributeChangePoller that reports through a
 * NotificationDespatcherSupport. Subclasses register their attributes with that poller.
 * addOurOwnMonitoringIntervalAttribute must be called before setMonitoringInterval, since it
 * creates the interval attribute. Registration naming and listener management are delegated to the
 * dispatcher.
 */
package com.nornemex.legacydatasrc.monitoring.jmx.mbeans;

import com.nornemex.legacydatasrc.monitoring.AdjustableIntervalTimer;
import com.nornemex.legacydatasrc.monitoring.AttributeChangePoller;
import com.nornemex.legacydatasrc.monitoring.MonitoringIntervalMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.NotificationDespatcherSupport;

import java.util.Set;
import java.util.Timer;

import javax.management.DynamicMBean;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.NotificationEmitter;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * An MBean that emits AttributeChangeNotifications at a configurable interval
 * and which implements the boiler-plate NotificationEmitter and
 * MBeanRegistration methods
 */
@Deprecated
public abstract class IntervalisedAttributeChangeNotificationEmittingMBean implements DynamicMBean, MBeanRegistration,
        NotificationEmitter {

    /**
     * The default interval between attribute checks
     */
    public static final int DEFAULT_INTERVAL_MILLIS = 10000;

    /**
     * The operation name for changing the interval between attribute checks
     */
    public static final String SET_MONITORING_INTERVAL_OPERATION_NAME = "set-monitoring-interval";

    /**
     * The attribute name for reading the interval between attribute checks
     */
    public static final String MONITORING_INTERVAL_ATTRIBUTE_NAME = "monitoring-interval";

    /**
     * Subclasses add their attributes to this poller so that the interval timer checks them.
     */
    protected final AttributeChangePoller attributeChangePoller;
    protected final NotificationDespatcherSupport notificationDispatcher = new NotificationDespatcherSupport();
    protected MonitoringIntervalMonitorableAttribute monitoringIntervalAttribute;
    private AdjustableIntervalTimer adjustableIntervalTimer;
    /**
     * Kept so that subclasses can hand the same timer to attributes that schedule their own work,
     * as AggregatingMBean does for rating wrappers.
     */
    protected final Timer sharedTimer;

    @Deprecated
    public IntervalisedAttributeChangeNotificationEmittingMBean(Timer sharedTimer) {
        this.sharedTimer = sharedTimer;

        // Polling starts at 10000 ms until setMonitoringInterval changes it.
        adjustableIntervalTimer = new AdjustableIntervalTimer(DEFAULT_INTERVAL_MILLIS, sharedTimer);
        attributeChangePoller = new AttributeChangePoller(adjustableIntervalTimer, notificationDispatcher);
    }

    @Deprecated
    public void setMonitoringInterval(float monitoringIntervalSeconds) {
        // The attribute keeps the value in seconds while the timer gets milliseconds: 2.5 s
        // becomes 2500 ms. The cast truncates, so 0.0005 s becomes 0 ms.
        monitoringIntervalAttribute.setValue(monitoringIntervalSeconds);
        adjustableIntervalTimer.setInterval((long) (monitoringIntervalSeconds * 1000));
    }

    @Deprecated
    @Override
    public void postDeregister() {
    }

    @Deprecated
    @Override
    public void postRegister(Boolean arg0) {
    }

    @Deprecated
    @Override
    public void preDeregister() throws Exception {

    }

    @Deprecated
    @Override
    public ObjectName preRegister(MBeanServer server, ObjectName name) {
        // Under the JMX contract, the name returned here is the one the MBean is registered under;
        // the dispatcher keeps it as the source for its notifications.
        return notificationDispatcher.setRegistrationObjectName(name);
    }

    @Deprecated
    public ObjectName getRegistrationObjectName() {
        return notificationDispatcher.getRegistrationObjectName();
    }

    @Deprecated
    @Override
    public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback) throws IllegalArgumentException {
        notificationDispatcher.addNotificationListener(listener, filter, handback);
    }

    @Deprecated
    @Override
    public MBeanNotificationInfo[] getNotificationInfo() {
        return notificationDispatcher.getNotificationInfo();
    }

    @Deprecated
    @Override
    public void removeNotificationListener(NotificationListener listener) throws ListenerNotFoundException {
        notificationDispatcher.removeNotificationListener(listener);
    }

    @Deprecated
    @Override
    public void removeNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback)
            throws ListenerNotFoundException {
        notificationDispatcher.removeNotificationListener(listener, filter, handback);
    }

    @Deprecated
    protected void addOurOwnMonitoringIntervalAttribute(Set<MBeanAttributeInfo> attributes) {
        // The interval attribute is also added to the poller, so it is checked on each tick like
        // any other attribute.
        monitoringIntervalAttribute = new MonitoringIntervalMonitorableAttribute(DEFAULT_INTERVAL_MILLIS);
        attributes.add(new MBeanAttributeInfo(monitoringIntervalAttribute.getName(), monitoringIntervalAttribute.getType().getName(), monitoringIntervalAttribute.getDescription(),
                monitoringIntervalAttribute.canRead(), monitoringIntervalAttribute.canWrite(), false));
        attributeChangePoller.addPolledAttribute(monitoringIntervalAttribute);
    }

    @Deprecated
    protected void addOurOwnMonitoringIntervalOperation(Set<MBeanOperationInfo> operations) {
        // Declares one Float parameter in seconds, which matches the cast of params[0] in
        // AggregatingMBean.invoke.
        operations.add(new MBeanOperationInfo(SET_MONITORING_INTERVAL_OPERATION_NAME, "Set Monitoring Interval",
                new MBeanParameterInfo[]{new MBeanParameterInfo("interval", Float.class.getName(), "Interval in seconds")}, Void.class.getName(),
                MBeanOperationInfo.ACTION));
    }

}
