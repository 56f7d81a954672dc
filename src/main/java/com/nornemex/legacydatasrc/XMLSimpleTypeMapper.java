/*
 * Maps XML Schema simple-type names, and several custom type names, to Java classes, and builds
 * typed values from attribute strings. getMapping checks the primitive table first and falls back
 * to the wrapper table. castParams uses only the wrapper table, because it needs a class with a
 * public String constructor. Both tables are static and are filled once, when the class loads, by
 * the instance initializers of anonymous subclasses.
 */
package com.nornemex.legacydatasrc;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.util.Hashtable;

@Deprecated
public final class XMLSimpleTypeMapper
{
	/**
	 * Holds the object classes. unsignedByte maps to Short and unsignedShort to Integer. The
	 * custom list and enumeration types map to String, so their raw text passes through unchanged.
	 */
	private static Hashtable<String, Class> schemaTypesToJavaTypes = new Hashtable<String, Class>()
	{
		{
			put("string", 									String.class);
	    put("byte", 										Byte.class);
			put("unsignedByte", 							Short.class);
			put("integer", 									Integer.class);
			put("positiveInteger", 							Integer.class);
			put("negativeInteger", 							Integer.class);
			put("nonNegativeInteger", 						Integer.class);
			put("nonPositiveInteger", 						Integer.class);
			put("positiveLong", 							Long.class);
			put("negativeLong", 							Long.class);
			put("nonNegativeLong", 							Long.class);
			put("nonPositiveLong", 							Long.class);
			put("int", 										Integer.class);
			put("unsignedInt", 								Integer.class);
			put("long", 									Long.class);
			put("unsignedLong", 							Long.class);
			put("short", 									Short.class);	
			put("unsignedShort", 							Integer.class);
			put("decimal", 									BigDecimal.class);
			put("float", 									Float.class);
			put("double", 									Double.class);
			put("boolean", 									Boolean.class);
			put("PeerInfoTypeList", 						String.class);
			put("PeerInfoFlagList", 						String.class);
			put("SQLType", 									String.class);
			put("MessageType", 								String.class);
			put("PatternType", 								String.class);
			put("Percentage", 								Integer.class);
		}
	};
	
	/**
	 * Names missing from this table, such as "decimal" or "unsignedShort", resolve through the
	 * wrapper table instead.
	 */
	private static Hashtable<String, Class> schemaTypesToPrimitiveTypes = new Hashtable<String, Class>()
	{
		{
	    put("boolean", 									boolean.class);
			put("byte",    									byte.class);
			put("short",    								short.class);
			put("int",    									int.class);
			put("long",    									long.class);
			put("float",    								float.class);
			put("double",    								double.class);
			put("positiveInteger", 							int.class);
			put("negativeInteger", 							int.class);
			put("nonNegativeInteger", 						int.class);
			put("nonPositiveInteger", 						int.class);
			put("positiveLong", 							long.class);
			put("negativeLong", 							long.class);
			put("nonNegativeLong", 							long.class);
			put("nonPositiveLong", 							long.class);
		}		
	};	
	
	@Deprecated
	public static Class getMapping(String simpleType)
	{
		// For example, "int" returns int.class, and "string" misses here and returns String.class.
		// An unknown name returns null. A null name makes Hashtable.get throw
		// NullPointerException.
		if (schemaTypesToPrimitiveTypes.get(simpleType) != null)
		{
			return schemaTypesToPrimitiveTypes.get(simpleType);
		}		
		return schemaTypesToJavaTypes.get(simpleType);
	}
	
	@Deprecated
	public static Object castParams(String classToBeCreated, String singleStringArgumentsToBePassedToConstructor)
	{
		Class clazz = schemaTypesToJavaTypes.get(classToBeCreated);
		
		// An unknown type name is printed and yields null rather than an exception, so callers
		// must check for null.
		if (clazz == null)
		{
			System.out.println("XMLSimpleTypeMapper.castParams:Could not get class for " + classToBeCreated);
			return null;
		}
		
		try
		{
			// For example, ("integer", "42") gives Integer 42. With "abc", the constructor throws,
			// and this is rethrown as an IllegalArgumentException that names the value and
			// java.lang.Integer.
			Constructor constructorForClassThatTakesSingleStringParam = clazz.getConstructor(String.class);
			return constructorForClassThatTakesSingleStringParam.newInstance(singleStringArgumentsToBePassedToConstructor);
		}
		catch(Exception e)
		{
			throw new IllegalArgumentException("Cannot convert '" + singleStringArgumentsToBePassedToConstructor + "' to " + clazz.getName(), e);
		}
	}
}
