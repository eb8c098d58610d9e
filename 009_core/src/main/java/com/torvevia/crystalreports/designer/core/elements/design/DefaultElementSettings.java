/*
 * Supplies the designer's default report items. Each getter takes the first stored template of its
 * kind from a ReportObjectSerializer, or builds one with DefaultObjects when none is stored, and
 * wraps it in an element tied to the given ReportDocument. The static factories load the templates
 * from the createSafe serializer, from a file or from a string. setDefaults and setDefaultsToFile
 * replace the whole stored set with the given elements' objects and then write it out, so later
 * getter calls return those new templates.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.TemplateGroupElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.definition.BoxObject;
import com.dranetor.sdk.occa.report.definition.ChartObject;
import com.dranetor.sdk.occa.report.definition.CrossTabObject;
import com.dranetor.sdk.occa.report.definition.IBoxObject;
import com.dranetor.sdk.occa.report.definition.IChartObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.ILineObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ISubreportObject;
import com.dranetor.sdk.occa.report.definition.ITextObject;
import com.dranetor.sdk.occa.report.definition.LineObject;
import com.dranetor.sdk.occa.report.definition.ReportObject;
import com.dranetor.sdk.occa.report.definition.Section;
import com.dranetor.sdk.occa.report.definition.SubreportObject;
import com.dranetor.sdk.occa.report.definition.TextObject;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xml.sax.SAXException;

public class DefaultElementSettings {

	public static DefaultElementSettings createSafeDefaults(final ReportDocument document) {
		return new DefaultElementSettings(document, ReportObjectSerializer.createSafe());		
	}
	
	public static DefaultElementSettings createDefaultsFromFile(final ReportDocument document, final File writeFile) throws IOException, SAXException {
		// createFromFile can throw IOException or SAXException, so no settings object is built
		// when the file cannot be read or parsed.
		final ReportObjectSerializer serial = ReportObjectSerializer.createFromFile(writeFile);
		return new DefaultElementSettings(document, serial);
	}
	
	public static DefaultElementSettings createDefaultsFromString(final ReportDocument document, final String serialString) throws IOException, SAXException {
		final ReportObjectSerializer serial = ReportObjectSerializer.createFromString(serialString);
		return new DefaultElementSettings(document, serial);
	}
	
    /**
     * Holds the stored templates. Every getter reads it, and saveToSerializer empties and refills
     * it.
     */
    private final ReportObjectSerializer serializer;
	private final ReportDocument doc;

	
    private DefaultElementSettings(final ReportDocument document, final ReportObjectSerializer serial) {
    	this.serializer = serial;
    	this.doc = document;
    }
    
    /**
     * Returns the first stored object of the given class, or null when there is none. If two
     * TextObjects are stored, only the first is ever used.
     */
    private <T extends IXMLSerializable> T getDefaultObject(final Class<T> clazz) {
    	final List<T> objs = serializer.getObjects(clazz);
    	T el = null;
		if(!objs.isEmpty()) {
			el = objs.get(0);
		}
		return el;
    }
    
	public TextElement getDefaultTextElement() {
		return getDefaultTextElement(null);
	}
	
    /**
     * Returns the best default text element which can be used as default text element 
     * with user's preferences.
     * If user selected a text template as default, returns a text element created from 
     * this text template.  
     * If user didn't select text template as default, Creates a new text element with 
     * the specified initial text, and returns it.
     * @param defaultText the initial text
     * @return the default text element
     */
	public TextElement getDefaultTextElement(final String defaultText) {
		// The lookup uses the concrete TextObject class, while the variable keeps the interface
		// type so that the fallback from DefaultObjects fits too.
		ITextObject el = getDefaultObject(TextObject.class);
		
		if (el == null) {
			el = DefaultObjects.createText(defaultText);
		} else {
			// The template's first text run gets defaultText, and a null defaultText becomes an
			// empty string. A run that already exists keeps its font, so the stored styling
			// survives; the bold flag only affects a newly created run.
			DefaultObjects.initTextObject(el, defaultText, false);
		}
		return new TextElement(el, doc);
	}



    /**
     * Returns the best default line object which can be used as new line, 
     * with user's preferences.
     */
    public LineElement getDefaultLineElement() {
    	ILineObject el = getDefaultObject(LineObject.class);
		if (el == null) {
			// The fallback is a single-line horizontal line, 800 wide and 0 high.
			el = DefaultObjects.createLine();
		}
		return new LineElement(el, doc);
    }
   
   
   
	/**
     * Returns the best default box object which can be used as new box,
     * with user's preferences. 
     */
	public BoxElement getDefaultBoxElement() {
    	IBoxObject el = getDefaultObject(BoxObject.class);
		if (el == null) {
			el = DefaultObjects.createBox();
		}
		return new BoxElement(el, doc);
    }

	public ChartElement getDefaultChartElement() {
    	IChartObject el = getDefaultObject(ChartObject.class);
		if (el == null) {
			el = DefaultObjects.createChart();
		}		
		return new ChartElement(el, doc);
	}

	public CrossTabElement getDefaultCrossTabElement() {
    	ICrossTabObject el = getDefaultObject(CrossTabObject.class);
		if (el == null) {
			el = DefaultObjects.createCrossTab();
		}		
		return new CrossTabElement(el, doc);
	}

	
	/**
     * Returns the best default subreport object which can be used as new subreport object, 
     * with user's preferences.
     * @param reportURL the subreport name
     */
	public SubreportElement getDefaultSubreportElement(final String reportURL) {
    	// When nothing is stored, the fallback subreport is 10160 wide and 385 high.
    	ISubreportObject el = getDefaultObject(SubreportObject.class);
		if (el == null) {
			el = DefaultObjects.createSubreport();
		}		
		// reportURL goes to the element only; neither the stored template nor the fallback carries
		// it.
		return new SubreportElement(reportURL, el, doc);
    }

	public GroupElement getDefaultGroupElement() {
		// Unlike the other getters, this one looks up the IGroup interface, and the result is
		// wrapped as a TemplateGroupElement.
		IGroup el = getDefaultObject(IGroup.class);
		if (el == null) {
			el = DefaultObjects.createGroup();
		}
		return new TemplateGroupElement(el, doc);
	}
	
	public SectionElement getDefaultSectionElement() {
		ISection el = getDefaultObject(Section.class);
		if (el == null) {
			el = DefaultObjects.createSection();
		}
		return new SectionElement(el, doc);
	}

	/**
	 * Returns the new set as a string that createDefaultsFromString can load later.
	 */
	public String setDefaults(final TextElement t, final LineElement l, final BoxElement b, 
							final ChartElement c, final CrossTabElement ct, 
							final SubreportElement s, final GroupElement g, 
							final SectionElement se) throws IOException {
		saveToSerializer(t, l, b, c, ct, s, g, se);
		return serializer.serializeToString();
	}
	
	
	/**
	 * Writes the new set to writeFile in a form that createDefaultsFromFile can read back.
	 */
	public void setDefaultsToFile(final File writeFile, final TextElement t, final LineElement l, final BoxElement b, 
			final ChartElement c, final CrossTabElement ct, 
			final SubreportElement s,final GroupElement g, 
			final SectionElement se) throws IOException, SAXException {
		saveToSerializer(t, l, b, c, ct, s, g, se);
		serializer.serializeToFile(writeFile);
	}

	
	private void saveToSerializer(final TextElement t, final LineElement l, final BoxElement b, 
			final ChartElement c, final CrossTabElement ct, 
			final SubreportElement s,final GroupElement g,final SectionElement se) {

		// Clearing first ensures each kind holds at most the one new template. A null argument
		// leaves its kind empty, so the matching getter then falls back to DefaultObjects.
		serializer.removeAll();

		if (null != t) {
			serializer.add((ReportObject)t.getReportObject());
		}

		if (null != l) {
			serializer.add((ReportObject)l.getReportObject());
		}

		if (null != b) {
			serializer.add((ReportObject)b.getReportObject());
		}

		if (null != c) {
			serializer.add((ReportObject)c.getReportObject());
		}
		
		if (null != ct) {
			serializer.add((ReportObject)ct.getReportObject());
		}
		
		if (null != s) {
			serializer.add((ReportObject)s.getReportObject());
		}

		if (null != g) {
			// The group object is added as getGroup returns it. Every other element is cast to
			// ReportObject, or Section for the section, before it is added.
			serializer.add(g.getGroup());
		}
		
		if (null != se) {
			serializer.add((Section) se.getSection());
		}

	}
}
