// Stand-in for the report engine SDK (not served by any registry): makes the thread protector the engine runs its work with.
package com.dranetor.reports.common;

import com.dranetor.reports.common.progress.ClientProgress;

public interface IThreadProtectorFactory
{
	IThreadProtector create(ClientProgress progress);
}
