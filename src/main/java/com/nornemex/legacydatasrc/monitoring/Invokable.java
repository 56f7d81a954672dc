package com.nornemex.legacydatasrc.monitoring;

/**
 * Marks a class as having a method that may be invoked through
 * monitoring technology such as JMX.
 */
@Deprecated
public interface Invokable
{
  /**
   * Invokes the method with the name passed with the given arguments, whose types
   * have been marshalled to the type names represented by the signature passed
   * in.
   * 
   * @param methodName the name of the method to invoke.
   * @param arguments a list if arguments to the function.
   * @param signature a list of the types of the arguments
   * @return an Object representing the returnType of the method called.
   * @throws NoSuchMethodException in the event that the method can not be found.
   */
  @Deprecated
  Object invoke(
      String   methodName
    , Object[] arguments
    , String[] signature
    ) throws NoSuchMethodException
    ;
}
