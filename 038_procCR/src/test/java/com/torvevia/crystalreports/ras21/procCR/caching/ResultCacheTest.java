/*
 * Tests the result cache the subsystem makes: a stored page is found again by lookup and evicted
 * when a newer page would exceed the cache's 100 bytes; nothing is stored when the cache folder
 * cannot hold entries; and an entry whose rewrite failed does not block a later entry. Each test
 * builds its own cache in a fresh temporary folder through cache(). It passes request() and the
 * serialized pageRequest() to both add and lookup, so a lookup matches an earlier add.
 */
package com.torvevia.crystalreports.ras21.procCR.caching;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.torvevia.crystalreports.ras21.procCR.procCR;
import com.torvevia.crystalreports.ras21.procCR.requests.ProcessingRequest;
import com.torvevia.ras21.processingsubsystem.host.DocumentIdentifier;
import com.torvevia.ras21.processingsubsystem.host.InfoObjectPropertyBag;
import com.torvevia.ras21.processingsubsystem.host.InternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.host.InternalInfrastructureResult;
import com.torvevia.ras21.processingsubsystem.host.ReportServerHost;
import com.torvevia.ras21.processingsubsystem.host.UserSpecificInformation;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IProcessingResultCache;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IProcessingSubsystem;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

public class ResultCacheTest
{
    /**
     * The magic key also names the server-file document, "<key>.rpt"; the tests pass the same
     * letter as the key checked later by exists.
     */
    private static InternalInfrastructureRequest request(String i_magicKey)
    {
        InternalInfrastructureRequest request = new InternalInfrastructureRequest();
        request.setMagicKey(i_magicKey);
        request.setDocumentIdentifier(new DocumentIdentifier(IDocumentIdentifier.IdType.SERVER_FILE, i_magicKey + ".rpt"));
        request.setUserProductLocale(Locale.US);
        request.setGenericQueryResults(new InfoObjectPropertyBag());
        request.setUserSpecificInformation(new UserSpecificInformation());
        request.setUserRightsArray(new int[] { 3 });
        return request;
    }

    /** A 100-byte result cache in the given folder, on a subsystem with its temp folder beside it. */
    private static IProcessingResultCache cache(File cacheDir) throws Exception
    {
        IProcessingSubsystem subsystem = procCR.newProcessingSubsystem();
        // The subsystem's temp folder "tmp" is a sibling of the cache folder, so both sit in the
        // one temporary directory each test creates.
        subsystem.initialize(new ReportServerHost(new File(cacheDir.getParentFile(), "tmp"), "JRC-VIEW", false, "localhost"), Locale.US);
        return subsystem.newProcessingResultCache(cacheDir.getPath(), 100, true, false);
    }

    /** A page request (command 128) of the first page. */
    private static ProcessingRequest pageRequest()
    {
        ProcessingRequest page = new ProcessingRequest();
        // 128 is 0x80, the page command of the EROM command ids.
        page.setCommandId(128);
        FetchReportViewingRequest fetch = new FetchReportViewingRequest();
        fetch.setGroupPath(new GroupPath());
        page.setRealRequestObject(fetch);
        return page;
    }

    @Test
    public void cachedPageIsFoundAndEvictedWhenTheCacheIsFull() throws Exception
    {
        IProcessingResultCache cache = cache(new File(Files.createTempDirectory("procCRCache").toFile(), "cache"));

        ProcessingRequest page = pageRequest();
        String text = page.getSerializedString(Locale.US);
        byte[] data = page.getSerializedByteArray(Locale.US);
        // 60 bytes is chosen so two pages, 60 + 60 = 120, exceed the 100-byte cache while one
        // fits.
        byte[] pageBytes = new byte[60];
        // A nonzero first byte makes assertArrayEquals show that the looked-up bytes are the
        // stored page and not a fresh zeroed array.
        pageBytes[0] = 7;

        // The same text and bytes are given as the result and as the result for future requests.
        cache.add(request("A"), text, data, null, "user", new InternalInfrastructureResult(), "A", pageBytes, "A", pageBytes);
        ByteArrayHolder found = new ByteArrayHolder();
        // A new request with the same key, text and data finds the entry and fills found with its
        // bytes.
        assertTrue(cache.lookup(request("A"), text, data, null, "user", new InternalInfrastructureResult(),
                new StringHolder(), found));
        assertArrayEquals(pageBytes, found.get());

        // A second 60-byte page does not fit next to the first in 100 bytes: the older one goes.
        cache.add(request("B"), text, data, null, "user", new InternalInfrastructureResult(), "B", pageBytes, "B", pageBytes);
        // B, at 60 bytes, is then the only entry the 100 bytes can hold.
        assertTrue(cache.exists("B"));
        assertFalse(cache.exists("A"));
    }

    /**
     * The test fails if storing into the broken folder does not return within ten seconds.
     */
    @Test(timeout = 10000)
    public void pageIsNotStoredWhenTheCacheFolderCannotHoldEntries() throws Exception
    {
        File cacheDir = new File(Files.createTempDirectory("procCRCache").toFile(), "cache");
        IProcessingResultCache cache = cache(cacheDir);
        // The cache folder is replaced by a plain file, so no entry folder can be made in it.
        assertTrue(cacheDir.delete() && cacheDir.createNewFile());

        ProcessingRequest page = pageRequest();
        byte[] pageBytes = new byte[60];
        // Here add must return normally; a thrown exception would fail the test.
        cache.add(request("A"), page.getSerializedString(Locale.US), page.getSerializedByteArray(Locale.US), null, "user",
                new InternalInfrastructureResult(), "A", pageBytes, "A", pageBytes);
        // The failed store leaves no entry under A.
        assertFalse(cache.exists("A"));
    }

    @Test
    public void entryWhoseWriteFailedCanStillBeEvicted() throws Exception
    {
        File cacheDir = new File(Files.createTempDirectory("procCRCache").toFile(), "cache");
        IProcessingResultCache cache = cache(cacheDir);

        ProcessingRequest page = pageRequest();
        String text = page.getSerializedString(Locale.US);
        byte[] data = page.getSerializedByteArray(Locale.US);
        byte[] pageBytes = new byte[60];
        // After this add the cache folder holds A's entry folder, which the loop below empties and
        // removes.
        cache.add(request("A"), text, data, null, "user", new InternalInfrastructureResult(), "A", pageBytes, "A", pageBytes);

        // A's folder disappears, so storing a smaller page of A fails.
        for (File entry : cacheDir.listFiles())
        {
            // The files go first because File.delete does not remove a folder that still has
            // content.
            for (File file : entry.listFiles())
                file.delete();
            entry.delete();
        }
        try
        {
            // Smaller 30-byte pages for A, written while A's folder is gone.
            cache.add(request("A"), text, data, null, "user", new InternalInfrastructureResult(), "A", new byte[30], "A", new byte[30]);
            // Reached only when add returns instead of throwing PSSException.
            fail("the page cannot be written");
        }
        catch (PSSException expected)
        {
        }

        // A is checked in again, so it makes room for B.
        cache.add(request("B"), text, data, null, "user", new InternalInfrastructureResult(), "B", pageBytes, "B", pageBytes);
        // B's page is found after the failed rewrite of A.
        assertTrue(cache.lookup(request("B"), text, data, null, "user", new InternalInfrastructureResult(),
                new StringHolder(), new ByteArrayHolder()));
    }
}
