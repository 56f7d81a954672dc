package com.nornemex.legacydatasrc.delay;

import com.nornemex.legacydatasrc.LegacyDataSource;
import com.nornemex.legacydatasrc.XMLConfigurationContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * @deprecated Users should migrate to Simple API
 */
@Deprecated
public class XMLDelayManagerConfig extends XMLConfigurationContext implements XMLDelayManagerTags
{
	private DelayManager delayManager;

	private XMLConfigurationContext parent;

	private LegacyDataSource dataSource;
	/**
	 * @param dataSource
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public XMLDelayManagerConfig(LegacyDataSource dataSource)
	{
		super();
		this.dataSource = dataSource;
	}
	/**
	 * @param dataSource
	 * @param parent
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public XMLDelayManagerConfig(LegacyDataSource dataSource, XMLConfigurationContext parent)
	{
		super(parent);
		this.dataSource = dataSource;
		this.parent = parent;
	}
	/**
	 * @param namespaceURI
	 * @param sName
	 * @param qName
	 * @param attrs
	 * @throws SAXException
	 * @deprecated Users should migrate to Simple API
	 */
	@Override
	@Deprecated
	public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException
	{
		startElementLogger(namespaceURI, sName, qName, attrs);
		if (qName.equals(DELAYMANAGER_ELEMENT))
		{
			delayManager = new DelayManager(dataSource);
			for (int attributeIndex = 0; attributeIndex < attrs.getLength(); attributeIndex++)
			{
				setAttribute(delayManager, attrs, attributeIndex);
			}
			objectStack.push(delayManager);
		}
		else if (qName.equals(DELAYCHANNEL_ELEMENT))
		{
			DelayChannel channel =  new DelayChannel();
			String s = null;
			if ((s = attrs.getValue(DELAYCHANNEL_DELAY_TIME_ATTRIBUTE)) != null)
				channel.setDelayTime(Long.parseLong(s));
			
			if ((s = attrs.getValue(DELAYCHANNEL_PREFIX_ATTRIBUTE)) != null)
				channel.setPrefix(s);
			
			if ((s = attrs.getValue(DELAYCHANNEL_BATCH_TIME_ATTRIBUTE)) != null)
				channel.setBatchTime(Long.parseLong(s));
			
			if ((s = attrs.getValue(DELAYCHANNEL_BATCH_SIZE_ATTRIBUTE)) != null)
				channel.setBatchSize(Integer.parseInt(s));
			objectStack.push(channel);
		}
	}
	/**
	 * @param namespaceURI
	 * @param sName
	 * @param qName
	 * @throws SAXException
	 * @deprecated Users should migrate to Simple API
	 */
	@Override
	@Deprecated
	public void endElement(String namespaceURI, String sName, String qName) throws SAXException
	{
		endElementLogger(namespaceURI, sName, qName);
		if (qName.equals(DELAYMANAGER_ELEMENT))
		{
			if (parent != null)
			{
				parent.endElement(namespaceURI, sName, qName);
				parent.getXMLReader().setContentHandler(parent);
			}
		}
		else if (qName.equals(DELAYCHANNEL_ELEMENT))
		{
			super.endElement(namespaceURI, sName, qName);
		}
	}
	/**
	 * @return
	 * @deprecated Users should migrate to Simple API
	 */
	@Override
	@Deprecated
	public Object getConfiguredObject()
	{
		delayManager.init();
		return delayManager;
	}
}
