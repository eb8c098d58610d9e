/*
 * Turns element drops on the outline tree into editor commands. The target element is first
 * resolved to a section, and then a command that adds the dropped fields is built, followed by one
 * that inserts the resulting report objects at that section's origin. The document given at
 * construction is used for every lookup and command.
 */
package com.torvevia.crystalreports.designer.outline;

import com.torvevia.crystalreports.designer.actions.InsertHandler;
import com.torvevia.crystalreports.designer.core.DocumentInfo;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.torvevia.crystalreports.designer.uibase.transfer.ElementTransfer;
import com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter;

import java.util.List;

import org.eclipse.swt.dnd.Transfer;

/**
 * A DnD Adapter for the Outline View.
 */
class OutlinePageTransferAdapter implements IInputTransferAdapter<IElement> {

	/**
	 * One shared array, returned as is to every instance, so the element transfer is the only
	 * input format accepted.
	 */
	private static final Transfer[] inputXfers = { ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.element") };

	/**
	 * Fixed at construction, so later document changes on the page do not reach an adapter that
	 * already exists.
	 */
	private final ReportDocument doc;

	/**
	 * @see com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter
	 * #getSupportedInputTransfers()
	 */
	public Transfer[] getSupportedInputTransfers() {
		return inputXfers;
	}

	public OutlinePageTransferAdapter(ReportDocument doc) {
		this.doc = doc;
	}

	/**
	 * Resolves a drop target to a section. The element itself is used if it is a section,
	 * otherwise its first child if that child is a section, otherwise the search recurses to the
	 * parent, and null falls back to the document's first section. For example, a childless
	 * element whose parent is a section resolves to that parent in one step.
	 */
	public IElement getTargetElement(IElement element) {
		if (element == null) {
			// No element left: fall back to the first section
			return (IElement) DocumentInfo.getSectionList(doc).get(0);
		} else if (element instanceof ISectionElement) {
			// A section is returned unchanged.
			return element;
		} else if (!element.getChildren().isEmpty()) {
			// Only the first child is checked; a section later in the child list is not found this
			// way.
			if (element.getChildren().get(0) instanceof ISectionElement) {
				return element.getChildren().get(0);
			}
		}
		// The element is not a section and its first child is not a section either:
		// walk up the parents until a section is found.
		return getTargetElement(element.getParent());
	}

	/**
	 * Handle the insertion.
	 *  
	 * @see com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter
	 * #transfer(com.torvevia.crystalreports.designer.core.elements.IElement, java.lang.Object,
	 *  com.torvevia.crystalreports.designer.core.transfer.ITransferHelper)
	 */
	@SuppressWarnings("unchecked")
	public CoreCommand transfer(IElement target, Object transferData, ITransferHelper<IElement> helper) {
		// Returning null means no command is produced for this drop.
		if (transferData == null) {
			// Data not set for transfer yet
			return null;
		}
		// Resolving the target first means a drop on any element reaches a section before any
		// command is built.
		target = getTargetElement(target);

		// Create the command
		CoreCommand command = CoreCommandFactory.createCommand(helper.getAddFieldsCommand(transferData, doc, null));

		// If the resolved target is not a section, only the add-fields command is returned.
		if (target instanceof ISectionElement) {
			// Keeps only the ReportObjectElement entries from the helper's elements for the
			// insert.
			List<ReportObjectElement> newObjects = TypesafeGenerator.getList(helper.getElements(transferData, doc),
					ReportObjectElement.class, false);
			CoreCommand insertObjectsCommand;
			// The new objects are inserted at offset 0, 0 of the section.
			insertObjectsCommand = InsertHandler.generateInsertCommand(newObjects, 0, 0, ((ISectionElement) target));
			// The insert is chained after the add-fields command, so the fields exist before the
			// objects are placed.
			command = CoreCommandFactory.addCommand(command, insertObjectsCommand);
		}
		return command;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter
	 * #canTransfer(java.lang.Object, com.torvevia.crystalreports.designer.core.transfer.ITransferHelper)
	 */
	public boolean canTransfer(Object transferData, ITransferHelper<IElement> helper) {
		// Returns false for any data and helper.
		return false;
	}
}
