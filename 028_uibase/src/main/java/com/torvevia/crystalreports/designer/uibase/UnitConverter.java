package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.util.Unit;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.text.MessageFormat;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Convert between these user-specified units and twips. Uses a lookup in
 * preferences to determine the user's current units.
 * 
 */
public class UnitConverter
{

    /**
     * @param twips
     *            a value expressed as twips
     * @return the value converted to the user's current measurement unit
     */
    public static double convertFromTwips(int twips)
    {
        double val = 0;
        // The unit is read from the preference store on every call, so a change to the preference
        // takes effect on the next conversion without any cached state to reset.
        IPreferenceStore prefStore = UIBasePlugin.getDefault().getPreferenceStore();
        int unitType = prefStore.getInt("measurement unit");
        // 0 = centimeters, 1 = inches, 2 = points, 3 = twips
        switch (unitType)
        {
            // Case order differs from the numeric order, but each case breaks, so only the value
            // matters.
            case 0:
                val = Unit.toCm(twips);
                break;
            case 2:
                val = Unit.toPoints(twips);
                break;
            case 3:
                // Twips are the native unit, so the value passes through unchanged.
                val = twips;
                break;
            case 1:
                val = Unit.toInches(twips);
                break;
            default:
                // An unknown preference value fails fast when assertions are on; otherwise the
                // value is returned as twips unchanged.
                assert false;
                val = twips;
        }
        return val;
    }

    /**
     * @param db
     *            a value that expresses a measurement in whatever units the
     *            user is currently viewing and editing
     * @return the value expressed in twips
     */
    public static int convertToTwips(double db)
    {

        int val = 0;
        // Must read the same preference key as convertFromTwips, or a round trip would mix units.
        IPreferenceStore prefStore = UIBasePlugin.getDefault().getPreferenceStore();
        int unitType = prefStore.getInt("measurement unit");
        switch (unitType)
        {
            case 0:
                val = Unit.cmToTwips(db);
                break;
            case 2:
                val = Unit.pointsToTwips(db);
                break;
            case 3:
                // The cast truncates toward zero, so 14.9 twips becomes 14 and -14.9 becomes -14.
                val = (int) db;
                break;
            case 1:
                val = Unit.inchesToTwips(db);
                break;
            default:
                // With assertions off an unknown unit is treated as twips and truncated the same
                // way.
                assert false;
                val = (int) db;
        }
        return val;
    }

    /**
     * @return a translation string representing the user's preferred unit
     */
    public static String getPreferredUnitSuffix()
    {
        // An empty suffix is returned for an unknown unit when assertions are off.
        String unitString = "";
        IPreferenceStore prefStore = UIBasePlugin.getDefault().getPreferenceStore();
        int measurementUnit = prefStore.getInt("measurement unit");
        switch (measurementUnit)
        {
            case 0:
                unitString = UIBaseResources.editor_units_suffix_centimeters;
                break;
            case 1:
                unitString = UIBaseResources.editor_units_suffix_inches;
                break;
            case 2:
                unitString = UIBaseResources.editor_units_suffix_points;
                break;
            case 3:
                unitString = UIBaseResources.editor_units_suffix_twips;
                break;
            default:
                assert false;
                unitString = "";
                break;
        }

        return unitString;
    }

    /**
     * @param val
     *            a value that expresses a measurement in whatever units the user
     *            is currently viewing and editing
     * @return a localized measurement expressed in the user's preferred units.
     */
    public static String getMeasurementString(double val)
    {
        String measurementString;
        Object[] args =
        { Double.valueOf(val) };
        String unitString = null;
        IPreferenceStore prefStore = UIBasePlugin.getDefault().getPreferenceStore();
        int measurementUnit = prefStore.getInt("measurement unit");
        // Each unit has its own localized pattern that takes the number as argument 0.
        switch (measurementUnit)
        {
            case 0:
                unitString = UIBaseResources.editor_common_cm;
                measurementString = MessageFormat.format(unitString, args);
                break;
            case 1:
                unitString = UIBaseResources.editor_common_inch;
                measurementString = MessageFormat.format(unitString, args);
                break;
            case 2:
                unitString = UIBaseResources.editor_common_point;
                measurementString = MessageFormat.format(unitString, args);
                break;
            case 3:
                unitString = UIBaseResources.editor_common_formatnumber;
                measurementString = MessageFormat.format(unitString, args);
                // Only the twips case appends an unlocalized suffix to a plain number format.
                measurementString = measurementString + " twips";
                break;
            default:
                assert false;
                // An unknown unit yields an empty string rather than an unformatted number.
                measurementString = "";
                break;
        }
        return measurementString;
    }

}
