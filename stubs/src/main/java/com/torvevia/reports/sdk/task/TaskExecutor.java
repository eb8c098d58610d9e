// Stand-in for the report engine's request task framework (not served by any registry): runs queued requests on the report, highest priority first, one at a time.
package com.torvevia.reports.sdk.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.torvevia.reports.sdk.JRCCommunicationAdapter;

public class TaskExecutor {
	private final JRCCommunicationAdapter m_adapter;
	private final AtomicLong m_sequence = new AtomicLong();
	private final PriorityBlockingQueue<Task> m_queue = new PriorityBlockingQueue<Task>();

	private final class Task implements Comparable<Task> {
		final Object idObject;
		final Request request;
		final TaskPriority<Object> priority;
		final ResultReceiver<PropertyBag> receiver;
		final long sequence = m_sequence.incrementAndGet();

		Task(Object i_idObject, Request i_request, TaskPriority<Object> i_priority, ResultReceiver<PropertyBag> i_receiver) {
			idObject = i_idObject;
			request = i_request;
			priority = i_priority;
			receiver = i_receiver;
		}

		public int compareTo(Task i_other) {
			int byPriority = -priority.compareTo(i_other.priority);
			return byPriority != 0 ? byPriority : Long.compare(sequence, i_other.sequence);
		}
	}

	public TaskExecutor(JRCCommunicationAdapter i_adapter) {
		m_adapter = i_adapter;
	}

	/** Queues a request and runs the queue: the receiver gets the result, or the exception, of each request. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void asyncExecute(Object i_idObject, Request i_request, TaskPriority i_priority,
			ResultReceiver<PropertyBag> i_receiver) {
		m_queue.add(new Task(i_idObject, i_request, i_priority, i_receiver));
		runQueued();
	}

	private synchronized void runQueued() {
		Task task;
		while ((task = m_queue.poll()) != null) {
			try {
				PropertyBag result = m_adapter.requestReturningStateInfo(task.request.getRequestId(),
						task.request.getRequestDetail(), task.request.getClientRequestId(),
						task.request.getGetAuditInfo());
				task.receiver.setResult(task.idObject, result);
			} catch (Exception e) {
				task.receiver.setException(task.idObject, e);
			}
		}
	}
}
