// Stand-in for the report engine's request task framework (not served by any registry): the priority of a queued request; a greater one runs first.
package com.torvevia.reports.sdk.task;

public interface TaskPriority<T> extends Comparable<T> {
}
