/*
 * Supplies three shared validators for parameter properties: a date range check, a string length
 * check and a number range check. Each isValid() returns null when the value passes and returns a
 * ResourceMessage otherwise, including when the value has the wrong type.
 */
package com.torvevia.crystalreports.designer.core.elements.parameter;

import com.torvevia.crystalreports.designer.core.property.IValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;

import java.util.Calendar;
import java.util.Date;

/**
 * This utility class contains static validator classes that can be used to validate properties in the parameter element.
 */
class ParameterValidator
{

   private static final int MIN_STRING_LENGTH = 0;
   /**
    * Lengths are valid from 0 inclusive up to 65534 exclusive. Numbers are valid within plus or
    * minus Float.MAX_VALUE, widened to double.
    */
   private static final int MAX_STRING_LENGTH = 65534;
   private static final double MAX_NUMBER = (double)Float.MAX_VALUE;
   private static final double MIN_NUMBER = (double)Float.MAX_VALUE * -1.0;

   private static Calendar minCal = Calendar.getInstance();
   private static Calendar maxCal = Calendar.getInstance();
   static
   {
      // Calendar months are zero-based, with 0 as January and 11 as December. The accepted range
      // is therefore 1753-01-01 through 9999-12-30, at midnight in the default time zone.
      minCal.set(1753, 0, 1, 0, 0, 0);
      minCal.set(Calendar.MILLISECOND, 0);
      maxCal.set(9999, 11, 30, 0, 0, 0);
      maxCal.set(Calendar.MILLISECOND, 0);
   }

   /**
    * These fields are declared after the static block, so they read the calendars only after the
    * block has set them. If they were declared above the block, they would capture the current
    * time instead.
    */
   private final static Date MIN_CRW_DATE = minCal.getTime();
   private final static Date MAX_CRW_DATE = maxCal.getTime();

   private final static DateValidator dateValidator = new DateValidator();
   private final static DoubleValidator doubleValidator = new DoubleValidator();
   private final static StringLengthValidator stringValidator = new StringLengthValidator();

   /**
    * Constructor
    */
   private ParameterValidator()
   {
      // Throws so that no instance can be created, not even through reflection.
      throw new IllegalArgumentException();
   }

   public final static IValidator getDateValidator()
   {
      return dateValidator;
   }

   public final static IValidator getStringLengthValidator()
   {
      return stringValidator;
   }

   public final static IValidator getDoubleValidator()
   {
      return doubleValidator;
   }

   private static class DateValidator implements IValidator
   {
      /**
       * @see com.torvevia.crystalreports.designer.core.property.IValidator#isValid(java.lang.Object)
       */
      public ResourceMessage isValid(Object value)
      {
         if (!(value instanceof Date))
            return new ResourceMessage(CoreResources.core_error_invalid_date);

         Date val = (Date)value;
         // Both ends are inclusive through the equals checks: exactly MIN_CRW_DATE is accepted,
         // while one millisecond earlier is rejected.
         if ((val.after(MIN_CRW_DATE) && val.before(MAX_CRW_DATE))
            || val.equals(MIN_CRW_DATE)
            || val.equals(MAX_CRW_DATE))
            return null;

         return new ResourceMessage(CoreResources.core_error_invalid_date);
      }

   }

   private static class StringLengthValidator implements IValidator
   {
      /**
       * @see com.torvevia.crystalreports.designer.core.property.IValidator#isValid(java.lang.Object)
       */
      public ResourceMessage isValid(Object value)
      {
         // The value checked is a length given as an Integer: 65533 passes, while 65534 and -1
         // fail.
         if (!(value instanceof Integer))
            return new ResourceMessage(CoreResources.core_error_invalid_value);

         int val = ((Integer)value).intValue();
         if (val >= MIN_STRING_LENGTH && val < MAX_STRING_LENGTH)
            return null;

         return new ResourceMessage(CoreResources.core_error_invalid_value);
      }

   }

   private static class DoubleValidator implements IValidator
   {
      /**
       * @see com.torvevia.crystalreports.designer.core.property.IValidator#isValid(java.lang.Object)
       */
      public ResourceMessage isValid(Object value)
      {
         // Only Double values are accepted, so an Integer such as 5 is rejected. NaN fails both
         // comparisons and is also rejected.
         if (!(value instanceof Double))
            return new ResourceMessage(CoreResources.core_error_invalid_value);

         double val = ((Double)value).doubleValue();
         if (val >= MIN_NUMBER && val <= MAX_NUMBER)
            return null;

         return new ResourceMessage(CoreResources.core_error_invalid_value);
      }

   }

}
