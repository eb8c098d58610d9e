// Stand-in for the report engine SDK (not served by any registry): an undo manager whose units hold the report's state before and after a change.
package com.dranetor.undomanager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class UndoManager implements IUndoManager
{
	/** Takes and puts back the state of what the manager guards. */
	public interface StateKeeper
	{
		Object capture();

		boolean sameState(Object a, Object b);

		void restore(Object state);
	}

	private final class Unit implements IUndoUnit
	{
		private final String description;
		private final Object before;
		private final Object after;

		Unit(String description, Object before, Object after)
		{
			this.description = description;
			this.before = before;
			this.after = after;
		}

		public String getDescription()
		{
			return description;
		}

		public void undo()
		{
			keeper.restore(before);
		}

		public void redo()
		{
			keeper.restore(after);
		}
	}

	private final StateKeeper keeper;
	private final List<IUndoUnit> undoStack = new ArrayList<IUndoUnit>();
	private final List<IUndoUnit> redoStack = new ArrayList<IUndoUnit>();
	private final List<Object> openStates = new ArrayList<Object>();
	private final List<String> openDescriptions = new ArrayList<String>();
	private final List<IUndoManagerEventListener> listeners = new CopyOnWriteArrayList<IUndoManagerEventListener>();

	public UndoManager(StateKeeper keeper)
	{
		this.keeper = keeper;
	}

	public boolean isUnitOpen()
	{
		return !openStates.isEmpty();
	}

	public void beginUndoUnit(String description)
	{
		openStates.add(keeper.capture());
		openDescriptions.add(description);
		fire(0);
	}

	public void endUndoUnit(boolean commit) throws ReportSDKException
	{
		if (openStates.isEmpty())
			ReportSDKException.throwReportSDKException(-2147467259, "No undo unit is open");
		Object before = openStates.remove(openStates.size() - 1);
		String description = openDescriptions.remove(openDescriptions.size() - 1);
		boolean changed = false;
		if (!commit)
			keeper.restore(before);
		else if (openStates.isEmpty())
		{
			Object after = keeper.capture();
			if (!keeper.sameState(before, after))
			{
				undoStack.add(new Unit(description, before, after));
				redoStack.clear();
				changed = true;
			}
		}
		fire(1);
		if (changed)
			fire(2);
	}

	public void undoTo(IUndoUnit unit) throws ReportSDKException
	{
		move(undoStack, redoStack, unit, true);
	}

	public void redoTo(IUndoUnit unit) throws ReportSDKException
	{
		move(redoStack, undoStack, unit, false);
	}

	private void move(List<IUndoUnit> from, List<IUndoUnit> to, IUndoUnit last, boolean undo) throws ReportSDKException
	{
		if (isUnitOpen())
			ReportSDKException.throwReportSDKException(-2147467259, "An undo unit is open");
		if (from.isEmpty() || (last != null && !from.contains(last)))
			ReportSDKException.throwReportSDKException(-2147467259, undo ? "Nothing to undo" : "Nothing to redo");
		IUndoUnit unit;
		do
		{
			unit = from.remove(from.size() - 1);
			if (undo)
				unit.undo();
			else
				unit.redo();
			to.add(unit);
		}
		while (last != null && unit != last);
		fire(2);
	}

	public void discardFrom(IUndoUnit unit)
	{
		if (unit == null)
		{
			undoStack.clear();
			redoStack.clear();
		}
		else
		{
			int i = redoStack.indexOf(unit);
			if (i >= 0)
				redoStack.subList(0, i + 1).clear();
		}
		fire(2);
	}

	public Iterator<IUndoUnit> iterUndoable()
	{
		return reversed(undoStack).iterator();
	}

	public Iterator<IUndoUnit> iterRedoable()
	{
		return reversed(redoStack).iterator();
	}

	private static List<IUndoUnit> reversed(List<IUndoUnit> list)
	{
		List<IUndoUnit> copy = new ArrayList<IUndoUnit>(list);
		java.util.Collections.reverse(copy);
		return copy;
	}

	public IUndoUnit getLastUndoUnit()
	{
		return undoStack.isEmpty() ? null : undoStack.get(undoStack.size() - 1);
	}

	public IUndoUnit getLastRedoUnit()
	{
		return redoStack.isEmpty() ? null : redoStack.get(redoStack.size() - 1);
	}

	public String getLastUndoDescription()
	{
		IUndoUnit unit = getLastUndoUnit();
		return unit == null ? null : unit.getDescription();
	}

	public String getLastRedoDescription()
	{
		IUndoUnit unit = getLastRedoUnit();
		return unit == null ? null : unit.getDescription();
	}

	public void addUndoManagerEventListener(IUndoManagerEventListener listener)
	{
		listeners.add(listener);
	}

	public void removeUndoManagerEventListener(IUndoManagerEventListener listener)
	{
		listeners.remove(listener);
	}

	private void fire(int what)
	{
		for (IUndoManagerEventListener l : listeners)
		{
			try
			{
				if (what == 0)
					l.onOpenUndoUnit();
				else if (what == 1)
					l.onCloseUndoUnit();
				else
					l.onUndoStackChanged();
			}
			catch (RuntimeException e)
			{
				throw new UndoManagerListenerException(e.getMessage(), e);
			}
		}
	}
}
