/*
 * Result consumer for an export request that also carries the destination File. With a null sink,
 * consume fires an update and returns true unless data is ready and not failed; in that case it
 * releases the request and returns false. A non-null sink returns false unless the base class
 * already handled it.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;

/**
 * 文件导出结果处理类
 */

class ExportFileConsumer extends ResultConsumer 
{
    private File file; 

    public ExportFileConsumer(ReportContext hooks, ListenerRegistry registry, ReportDocument document, File file1) 
	{
        super(hooks, registry, document);
        file = file1; 
    }

    public File getFile() 
	{
        return file; 
    }

    boolean consume(ResultSink resultSink) 
	{
        if (super.consume(resultSink)) 
		{
            return true; 
        }
        
        if (resultSink != null)
        {
            return false;
        } 
		
        if (!(dataReady && !isFailed()))
		{ 
            getNotifier().fireUpdate();
            return true; 
        } 
		else
        {
            releaseRequest();
			
            return false; 
        } 
    }

    String debugName() 
	{
        return "ExportFile #" + serial; 
    }

}
