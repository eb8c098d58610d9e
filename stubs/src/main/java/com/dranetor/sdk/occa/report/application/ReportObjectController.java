// Stand-in for the report engine SDK (not served by any registry): adds, changes, moves and removes the report objects of sections.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.CrossTabObject;
import com.dranetor.sdk.occa.report.definition.IDrawingObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ISubreportObject;
import com.dranetor.sdk.occa.report.definition.ITextObject;
import com.dranetor.sdk.occa.report.definition.ReportObjects;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class ReportObjectController
{
	private final ReportDefController defController;
	private CrossTabObjectController crossTabObjectController;

	ReportObjectController(ReportDefController defController)
	{
		this.defController = defController;
	}

	ReportDefController defController()
	{
		return defController;
	}

	private ReportClientDocument doc()
	{
		return defController.document();
	}

	public CrossTabObjectController getCrossTabObjectController()
	{
		if (crossTabObjectController == null)
			crossTabObjectController = new CrossTabObjectController(this);
		return crossTabObjectController;
	}

	/** Every report object of the report, area by area. */
	java.util.List<IReportObject> allObjects()
	{
		java.util.List<IReportObject> all = new java.util.ArrayList<IReportObject>();
		for (com.dranetor.sdk.occa.report.definition.IArea area : defController.getReportDefinition().getAreas())
			for (ISection section : area.getSections())
				all.addAll(section.getReportObjects());
		return all;
	}

	/** A name no area, section or object has: the base followed by the first free number. */
	String uniqueName(String base)
	{
		String b = ReportDefController.getQualifiedName(base == null || base.length() == 0 ? "Object" : base);
		for (int i = 1;; i++)
			if (!defController.isObjectExist(b + i))
				return b + i;
	}

	/** Gives each label and cell of the cross-tab that has no name, or one another object of the report has, a free name. */
	void nameEmbeddedObjects(CrossTabObject crossTab)
	{
		for (IReportObject object : crossTab.embeddedObjects())
		{
			String name = object.getName();
			object.setName(null);
			object.setName(name != null && name.length() > 0 && !defController.isObjectExist(name) ? name
				: uniqueName(object.getKind() == null ? null : object.getKind().toString()));
		}
	}

	private ISection section(ISection section) throws ReportSDKException
	{
		ISection found = section == null ? null : defController.findSectionByName(section.getName());
		if (found == null)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No such section: " + (section == null ? null : section.getName()));
		return found;
	}

	private IReportObject object(IReportObject object) throws ReportSDKException
	{
		IReportObject found = object == null || object.getName() == null ? null : defController.findObjectByName(object.getName());
		if (found == null)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No such report object: " + (object == null ? null : object.getName()));
		return found;
	}

	/** Adds the object to the section at the given index (-1: last); an object without a free name gets one. */
	public void add(IReportObject object, ISection section, int index) throws ReportSDKException
	{
		ISection target = section(section);
		if (!canAddReportObject(object, target))
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "The object can't be placed in " + target.getName());
		doc().change("Insert", () -> {
			if (object.getName() == null || object.getName().length() == 0 || defController.isObjectExist(object.getName()))
				object.setName(uniqueName(object.getKind() == null ? null : object.getKind().toString()));
			object.setSectionName(target.getName());
			ReportObjects objects = target.getReportObjects();
			objects.add(index < 0 || index > objects.size() ? objects.size() : index, object);
			if (object instanceof CrossTabObject)
				nameEmbeddedObjects((CrossTabObject) object);
			doc().getDataDefControllerQuietly().refreshUsedFields();
			doc().fireAdvanced(0, ClientDocumentChangeType.reportObject, object.getName(), target.getName());
		});
	}

	public void remove(IReportObject object) throws ReportSDKException
	{
		IReportObject found = object(object);
		ISection section = defController.sectionOf(found);
		doc().change("Delete", () -> {
			section.getReportObjects().remove(found);
			doc().getDataDefControllerQuietly().refreshUsedFields();
			doc().fireAdvanced(2, ClientDocumentChangeType.reportObject, found.getName(), section.getName());
		});
	}

	/** Replaces the object with the new one (renamed when its name is another free one; its section name says where it goes). */
	public void modify(IReportObject oldObject, IReportObject newObject) throws ReportSDKException
	{
		IReportObject found = object(oldObject);
		ISection from = defController.sectionOf(found);
		ISection to = newObject.getSectionName() == null ? from : section(defController.findSectionByName(newObject.getSectionName()));
		String name = newObject.getName() == null || newObject.getName().length() == 0 ? found.getName() : newObject.getName();
		if (!name.equalsIgnoreCase(found.getName()) && (!defController.validateNameID(name) || defController.isObjectExist(name)))
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "Invalid name: " + name);
		doc().change("Modify", () -> {
			IReportObject copy = (IReportObject) newObject.clone(true);
			copy.setName(name);
			copy.setSectionName(to.getName());
			int index = from.getReportObjects().indexOf(found);
			from.getReportObjects().remove(index);
			if (to == from)
				to.getReportObjects().add(index, copy);
			else
				to.getReportObjects().add(copy);
			doc().getDataDefControllerQuietly().refreshUsedFields();
			doc().fireAdvanced(1, ClientDocumentChangeType.reportObject, found.getName(), to == from ? null : to.getName());
		});
	}

	/** The report's objects of the kind. */
	public ReportObjects getReportObjectsByKind(ReportObjectKind kind)
	{
		ReportObjects result = new ReportObjects();
		for (IReportObject o : allObjects())
			if (o.getKind() == kind)
				result.add(o);
		return result;
	}

	/** Moves the object to the section (null: its own) at the position (twips). */
	public void move(IReportObject object, ISection section, int top, int left) throws ReportSDKException
	{
		IReportObject found = object(object);
		ISection from = defController.sectionOf(found);
		ISection to = section == null ? from : section(section);
		doc().change("Move", () -> {
			if (to != from)
			{
				from.getReportObjects().remove(found);
				to.getReportObjects().add(found);
				found.setSectionName(to.getName());
			}
			found.setTop(top);
			found.setLeft(left);
			doc().fireAdvanced(1, ClientDocumentChangeType.reportObject, found.getName(), to != from ? to.getName() : null);
		});
	}

	/** Moves a line or box: its start to the section at top/left, its end to the end section at bottom/right. */
	public void move(IDrawingObject object, ISection section, int top, int left, ISection endSection, int bottom, int right) throws ReportSDKException
	{
		ISection end = endSection == null ? null : section(endSection);
		move(object, section, top, left);
		IDrawingObject found = (IDrawingObject) object(object);
		doc().change("Move", () -> {
			found.setBottom(bottom);
			found.setRight(right);
			if (end != null)
				found.setEndSectionName(end.getName());
			doc().fireAdvanced(1, ClientDocumentChangeType.reportObject, found.getName(), null);
		});
	}

	/** Moves the object to the given place in its section's z-order. */
	public void reorder(IReportObject object, int index) throws ReportSDKException
	{
		IReportObject found = object(object);
		ISection section = defController.sectionOf(found);
		doc().change("Reorder", () -> {
			ReportObjects objects = section.getReportObjects();
			objects.remove(found);
			objects.add(Math.max(0, Math.min(index, objects.size())), found);
			doc().fireAdvanced(1, ClientDocumentChangeType.reportObject, found.getName(), null);
		});
	}

	/** A subreport only goes into a main report; any other object into any section. */
	public boolean canAddReportObject(IReportObject object, ISection section)
	{
		if (object == null || section == null)
			return false;
		if (object instanceof ISubreportObject || object.getKind() == ReportObjectKind.subreport)
			return !(doc() instanceof SubreportClientDocument);
		return true;
	}

	/** Fields can be embedded into a text object when the report knows them. */
	public boolean canEmbedFieldIntoTextObject(String fieldFormulaForm, ITextObject textObject)
	{
		try
		{
			return textObject != null && doc().getDataDefController().findFieldByFormulaForm(fieldFormulaForm) != null;
		}
		catch (ReportSDKException e)
		{
			return false;
		}
	}
}
