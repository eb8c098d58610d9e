package com.torvevia.crystalreports.designer.core.data;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.dranetor.sdk.occa.report.data.IDatabase;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.ITableJoin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The report's tables as a graph whose edges are the table links (joins).
 */
public final class TableLinkGraph {

	/**
	 * Each alias maps to the aliases it is joined to. Links are stored both ways, so direction
	 * does not matter.
	 */
	private final Map<String, Set<String>> edges = new HashMap<String, Set<String>>();

	private TableLinkGraph(List<String> tables) {
		for (String table : tables) {
			edges.put(table, new HashSet<String>());
		}
	}

	private void link(String source, String target) {
		// A join naming an alias that is not one of the report's tables is ignored. It adds no
		// node and no link.
		if (edges.containsKey(source) && edges.containsKey(target)) {
			edges.get(source).add(target);
			edges.get(target).add(source);
		}
	}

	/**
	 * @return whether every table can be reached from every other through links
	 */
	private boolean isConnected() {
		// No table or a single table counts as connected.
		if (edges.size() < 2) {
			return true;
		}
		// Breadth-first search from any one table; the graph is connected when the search reaches
		// every table.
		String start = edges.keySet().iterator().next();
		Set<String> seen = new HashSet<String>();
		LinkedList<String> queue = new LinkedList<String>();
		queue.add(start);
		seen.add(start);
		while (!queue.isEmpty()) {
			for (String next : edges.get(queue.removeFirst())) {
				if (seen.add(next)) {
					queue.add(next);
				}
			}
		}
		// For example, tables A, B, C with only an A-B join: seen is {A, B}, 2 against 3, so not
		// connected.
		return seen.size() == edges.size();
	}

	/**
	 * @return whether the report has two or more tables of which some are not linked, directly or
	 *         through other tables, to the rest
	 */
	public static boolean hasUnlinkedTables(ReportDocument document) {
		IDatabase database = document.getDatabaseController().getDatabase();
		// With no database or no table list there is nothing to be unlinked.
		if (database == null || database.getTables() == null) {
			return false;
		}
		// A repeated alias collapses into one node of the map.
		List<String> aliases = new ArrayList<String>();
		for (Object table : database.getTables()) {
			aliases.add(((ITable) table).getAlias());
		}
		TableLinkGraph graph = new TableLinkGraph(aliases);
		if (database.getTableJoins() != null) {
			for (Object join : database.getTableJoins()) {
				graph.link(((ITableJoin) join).getSourceTableAlias(), ((ITableJoin) join).getTargetTableAlias());
			}
		}
		return !graph.isConnected();
	}
}
