package com.torvevia.crystalreports.designer.core.elements.formatted;

import java.util.EnumSet;

public class FormattedEvent
{
   public enum FormattedEventType
   {
       LAST_PAGE_KNOWN,
       NAVIGATION_PAGE,
       NAVIGATION_GROUP,
       DRILL_REPORT,
       DRILL_GROUP;

       /**
        * A convenience function to do short hand testing for being in
        * a group of types
        *
        * @param values
        * @return true if this type is one of values
        */
       public boolean isIn( FormattedEventType... values )
       {
          // A null array matches nothing.
          if ( values == null )
             return false;

          for (FormattedEventType val : values )
          {
             if ( val == this )
                return true;
          }
          return false;
       }

   }
   
   private final EnumSet<FormattedEventType> types;
   
   /**
    * EnumSet.of needs at least one type, which is why the first is a separate parameter.
    */
   FormattedEvent( FormattedEventType type, FormattedEventType... types )
   { this.types = EnumSet.of(type, types); }

   /**
    * A refresh counts as every navigation and drill type, but not LAST_PAGE_KNOWN.
    */
   static final FormattedEvent REFRESH =
      new FormattedEvent(FormattedEventType.NAVIGATION_GROUP,
                         FormattedEventType.NAVIGATION_PAGE,
                         FormattedEventType.DRILL_GROUP,
                         FormattedEventType.DRILL_REPORT);
   
   /**
    * Simple empty constructor
    */
   FormattedEvent()
   { this.types = EnumSet.noneOf(FormattedEventType.class); }
   
   /**
    * @param type
    * @param otherTypes
    * @return true if this event has any of the given types
    */
   public boolean isType( FormattedEventType type, FormattedEventType ... otherTypes )
   {
      // True when any one of the given types is present; a null otherTypes array checks only the
      // first type.
      if ( this.types.contains(type) )
         return true;

      if ( otherTypes != null )
      {
         for ( FormattedEventType otherType : otherTypes )
         {
            if ( this.types.contains(otherType) )
               return true;
         }
      }
      
      // default to nope
      return false;
   }
   
   /**
    * Events are mutable within the package, so shared instances such as REFRESH should not be
    * changed.
    */
   void addType( FormattedEventType type )
   { this.types.add(type); }
   
}
