/*
 * Finds the element on the current formatted page that best matches a given element, such as one
 * from an earlier page. During the traversal run by the base class, isMatch records every
 * candidate and also records those with an equal full group path. An exact match needs the same
 * group path and print record number. Otherwise the same-path candidate with the nearest print
 * record number wins, then the first candidate seen.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.ReportDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * A lookup that finds <code>IGroupBasedFormattedElement</code>s.
 */
public class LookupGroupBasedFormattedElement extends ElementLookups.LookupElementByContainer<IGroupBasedFormattedElement, IGroupBasedFormattedElement, ReportDocument> {

    private final List<IGroupBasedFormattedElement> potentials = new ArrayList<IGroupBasedFormattedElement>();
    private final List<IGroupBasedFormattedElement> highPotentials = new ArrayList<IGroupBasedFormattedElement>();
     
    private IGroupBasedFormattedElement toMatch;
    
    public IGroupBasedFormattedElement lookup(final IGroupBasedFormattedElement key, final ReportDocument doc) {
        assert key != null;
        
        this.toMatch = key;
        
        // Without a formatted page there is nothing to search, so null is returned before any
        // candidate is recorded.
        FormattedReportElement root = doc.getFormattedDocumentModeller().getFormattedPage();
        
        if (root == null) {
            return null;
        }
        
        // The key's name and runtime class go to the base traversal, which calls isMatch on each
        // candidate it finds.
        IGroupBasedFormattedElement perfectMatch = internalLookup(key.getName(), root.getChildren(), key.getClass(), Integer.MAX_VALUE);
        
        if (perfectMatch == null) {
            return getBestPotential();
        }
        
        return perfectMatch;
    }
    
    /*
     * Picks the element with the same group path and the closest print record number, otherwise the first candidate seen.
     */
    private IGroupBasedFormattedElement getBestPotential() {
        IGroupBasedFormattedElement best = null;
        
        int matchRecord = toMatch.getPrintRecordNumber();
        
        for (IGroupBasedFormattedElement potential : this.highPotentials) {
            if (best != null) {
                // A later candidate replaces the best only if strictly closer. With a target of 10
                // and a best of 8, a candidate of 12 (also 2 away) is skipped, while 11 replaces
                // it.
                if (Math.abs(best.getPrintRecordNumber() - matchRecord) <= Math.abs(potential.getPrintRecordNumber() - matchRecord)) {
                    continue;
                }
            }
            
            best = potential;
        }
        
        if (best != null) {
            return best;
        }
        
        // Last resort: the first candidate recorded, even though its group path differs.
        if (!this.potentials.isEmpty()) {
            return this.potentials.get(0);
        }
        
        return null;
    }

    @Override
    protected boolean isMatch(final IGroupBasedFormattedElement potential) {
        // Recorded before any test, so every candidate can serve as the fallback.
        this.potentials.add(potential);

        if (this.toMatch.getFullGroupPath().equals(potential.getFullGroupPath())) {
            this.highPotentials.add(potential);
            
            // Same group path but a different record is kept as a near match and does not stop the
            // search.
            return this.toMatch.getPrintRecordNumber() == potential.getPrintRecordNumber();
        }
        
        return false;
    }
}
