// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): a range of prompt values, as text.
package com.torvevia.dsws.reportengine;

public class RangePromptValue extends PromptValue
{
    private String startValue;
    private String endValue;
    private boolean startValueInclusive;
    private boolean endValueInclusive;
    private boolean startValueUnbound;
    private boolean endValueUnbound;

    public String getStartValue() { return startValue; }
    public void setStartValue(String startValue) { this.startValue = startValue; }
    public String getEndValue() { return endValue; }
    public void setEndValue(String endValue) { this.endValue = endValue; }
    public boolean isStartValueInclusive() { return startValueInclusive; }
    public void setStartValueInclusive(boolean startValueInclusive) { this.startValueInclusive = startValueInclusive; }
    public boolean isEndValueInclusive() { return endValueInclusive; }
    public void setEndValueInclusive(boolean endValueInclusive) { this.endValueInclusive = endValueInclusive; }
    public boolean isStartValueUnbound() { return startValueUnbound; }
    public void setStartValueUnbound(boolean startValueUnbound) { this.startValueUnbound = startValueUnbound; }
    public boolean isEndValueUnbound() { return endValueUnbound; }
    public void setEndValueUnbound(boolean endValueUnbound) { this.endValueUnbound = endValueUnbound; }
}
