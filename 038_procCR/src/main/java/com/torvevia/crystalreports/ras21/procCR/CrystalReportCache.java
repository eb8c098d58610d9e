/*
 * Keeps report processing results in a disk-backed cache for the processing subsystem. The
 * constructor checks or creates the root directory, then either clears it or reloads saved entries
 * into the in-memory index, and shutdown likewise either deletes the directory or saves the index
 * back to it. lookup and add both deserialize the request and skip extract-properties requests and
 * commands other than 128, 129 and 131. Both then build a key from the infrastructure request, the
 * parsed request and the request text, and wrap every access to an entry in a checkout/checkin
 * pair. The hit and miss counters are updated only in lookup and are read by getHitRate.
 */
package com.torvevia.crystalreports.ras21.procCR;

import com.torvevia.crystalreports.ras21.procCR.caching.CRCacheUtils;
import com.torvevia.crystalreports.ras21.procCR.caching.CacheSecurityHelper;
import com.torvevia.crystalreports.ras21.procCR.caching.CachedReportInfo;
import com.torvevia.crystalreports.ras21.procCR.caching.CrystalReportCacheInternal;
import com.torvevia.crystalreports.ras21.procCR.caching.CrystalReportCacheKey;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ICRSecurityManager;
import com.torvevia.crystalreports.ras21.procCR.requests.ProcessingRequest;
import com.torvevia.crystalreports.ras21.procCR.requests.ProcessingResult;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IProcessingResultCache;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureResult;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CrystalReportCache implements IProcessingResultCache {
  private static final Logger LOGGER = Logger
      .getLogger("com.torvevia.crystalreports.ras21.procCR.CrystalReportCache");

  private String m_cacheRootDir;
  private boolean m_bDeleteCache;
  private boolean m_bDeleteOnShutdown;
  /**
   * Holds the in-memory index of cached entries, created in the constructor with the configured
   * maximum size and shared by lookup, add, exists and shutdown.
   */
  private CrystalReportCacheInternal m_reportCache;
  private final ProcessorInfo m_processorInfo;
  /**
   * Incremented in lookup through CRCacheUtils.incWithWrap, and only for authorized, cacheable
   * requests whose magic key exists.
   */
  private AtomicLong m_numHits;
  private AtomicLong m_numMisses;
  private final ICRSecurityManager m_crSecurityManager;

  /**
   * Acts as a whitelist: ids 128, 129 and 131 return true, and any other id (130, for example)
   * returns false, so lookup, add and approximateKey stop early.
   */
  private boolean isRequestCacheable(ProcessingRequest i_procRequest) {
    int commandID = i_procRequest.getCommandId();
    // Only these command ids are cacheable
    switch (commandID) {
    case 128:
    case 129:
    case 131:
      return true;
    default:
      return false;
    }
  }

  /**
   * The security manager must be non-null, and the root path must be a writable directory or be
   * creatable. Every failure throws before the index is built.
   */
  public CrystalReportCache(String i_sCacheRootDirectory, long i_nMaxCacheSize, boolean i_bDeleteOnStartup,
      boolean i_bDeleteOnShutdown, ProcessorInfo i_processorInfo, ICRSecurityManager io_crSecurityManager)
      throws PSSException {
    // The null check runs before any file-system work, so a bad call leaves no directory behind.
    if (null == io_crSecurityManager) {
      String sMessage = "io_crSecurityManager is null";
      if (LOGGER.isEnabledFor(Level.ERROR)) {
        // The new Throwable is logged only to record the caller's stack trace with the message.
        LOGGER.error(sMessage, new Throwable());
      }
      throw new IllegalArgumentException(sMessage);
    }

    m_cacheRootDir = i_sCacheRootDirectory;
    m_bDeleteCache = i_bDeleteOnStartup;
    m_bDeleteOnShutdown = i_bDeleteOnShutdown;
    m_processorInfo = i_processorInfo;

    // Setup cache directory state
    File fileRootDir = new File(m_cacheRootDir);
    // An existing path is accepted only if it is a directory and writable. Each failure has its
    // own PSSException code.
    if (fileRootDir.exists()) {
      if (!fileRootDir.isDirectory()) {
        String sMessage = "Cannot setup cache: specified value for root cache directory is not a directory.";
        throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", null),
            "RCIPROCCRJ7000", "Cannot setup cache: specified value for root cache directory is not a directory.");
      }
      if (!fileRootDir.canWrite()) {
        String sMessage = "Cannot setup cache: specified root cache directory is not writable.";
        throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", null),
            "RCIPROCCRJ7001", "Cannot setup cache: specified root cache directory is not writable.");
      }
    } else {
      try {
        // mkdirs also creates missing parent directories and returns false when creation fails,
        // which is turned into a PSSException.
        if (!fileRootDir.mkdirs()) {
          String sMessage = "Failed to create root cache directory.";
          throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", null),
              "RCIPROCCRJ7005", "Failed to create root cache directory.");
        }
      } catch (SecurityException se) {
        // A SecurityException from mkdirs is wrapped, with the original kept as the cause.
        String sMessage = "Cannot create root cache directory due to security violation (i.e. insufficient rights).";
        throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", null),
            "RCIPROCCRJ7006",
            "Cannot create root cache directory due to security violation (i.e. insufficient rights).", se);
      }
    }

    // The index has to exist before loadAll can fill it.
    m_reportCache = new CrystalReportCacheInternal(i_nMaxCacheSize);

    // With delete-on-startup set, the root directory is handed to deleteDirectory and nothing is
    // loaded, so the index starts empty. Otherwise loadAll rebuilds the index from the files saved
    // by an earlier shutdown.
    if (m_bDeleteCache) {
      CRCacheUtils.deleteDirectory(fileRootDir, false);
    } else {
      m_reportCache.loadAll(m_cacheRootDir);
    }

    m_numHits = new AtomicLong(0);
    m_numMisses = new AtomicLong(0);

    m_crSecurityManager = io_crSecurityManager;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torvevia.ras21.processingsubsystem.sdk.v4_0.IProcessingResultCache#lookup(com.torvevia.ras21.processingsubsystem
   * .sdk.v4_0.provided.IInternalInfrastructureRequest, java.lang.String, byte[], java.lang.String, java.lang.String,
   * com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureResult,
   * com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder,
   * com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder)
   */
  public boolean lookup(IInternalInfrastructureRequest i_internalInfraRequest, String i_sProcessingRequestText,
      byte[] i_processingRequestData, String i_sMessageFromProcessRequest, String i_userId,
      IInternalInfrastructureResult o_internalInfraResult, StringHolder o_sProcessingResultText,
      ByteArrayHolder o_processingResultData) throws PSSException {
    boolean found = false;

    // Don't bother accessing the cache if the request is an ExtractPropertiesRequest
    if (i_internalInfraRequest.getIsExtractPropertiesRequest()) {
      // Extract-properties requests return false at once and count as neither a hit nor a miss.
      return false;
    }

    // Don't bother accessing the cache if the magic key is not in the cache
    boolean bExists = m_reportCache.exists(i_internalInfraRequest.getMagicKey());
    // The magic-key check runs before the request is deserialized, which avoids parsing on an
    // obvious miss. This exit does not add to the miss count either.
    if (!bExists) {
      return false;
    }

    ProcessingRequest procRequest = new ProcessingRequest();
    procRequest.initFromSerialized(i_sProcessingRequestText, i_processingRequestData, i_internalInfraRequest
        .getUserProductLocale());

    ProcessingResult procResult = new ProcessingResult();

    // Verify read rights before doing anything
    boolean bRightsCheckSucceeded = CacheSecurityHelper.verifyRights(i_internalInfraRequest, procRequest,
        m_processorInfo, m_crSecurityManager, procResult);
    // Rights are verified before cacheability, so a denied user gets the error result even for a
    // command that could not be cached.
    if (bRightsCheckSucceeded) {
      // Only some request types are cachable
      if (!isRequestCacheable(procRequest)) {
        // Requests that cannot be cached return false here, before any key is built, and are left
        // out of the hit rate.
        return false;
      }

      CrystalReportCacheKey key = new CrystalReportCacheKey(i_internalInfraRequest, procRequest,
          i_sProcessingRequestText);
      // A null checkout is treated as a miss. When an entry is returned, the finally block below
      // always gives it back through checkinFromRead.
      CachedReportInfo cachedReportInfo = m_reportCache.checkoutForRead(key);
      if (cachedReportInfo != null) {
        try {
          found = cachedReportInfo.lookup(procRequest, o_sProcessingResultText, o_processingResultData);
          if (found) {
            // On a hit, the text holder is overwritten with a fixed marker string. The data holder
            // keeps whatever the entry's lookup stored in it.
            o_sProcessingResultText.set("3&_XMLRES=TRUE,8P");
          }
        } finally {
          // make sure and undo the checkout no matter what happens
          m_reportCache.checkinFromRead(cachedReportInfo);
        }
      }

      // Only requests that passed the key, rights and cacheability checks reach this point, so the
      // hit rate reflects just those requests.
      if (found) {
        CRCacheUtils.incWithWrap(m_numHits);
      } else {
        CRCacheUtils.incWithWrap(m_numMisses);
      }
    } else {
      // Create an error result to send back
      Locale locale = i_internalInfraRequest.getUserProductLocale();
      // When rights are denied, found stays false and the error that verifyRights wrote into
      // procResult is serialized into both output holders using the user's locale.
      o_sProcessingResultText.set(procResult.getSerializedString(locale));
      o_processingResultData.set(procResult.getSerializedByteArray(locale));
    }

    return found;
  }

  public void add(IInternalInfrastructureRequest i_internalInfraRequest, String i_sProcessingRequestText,
      byte[] i_processingRequestData, String i_sMessageFromProcessRequest, String i_userId,
      IInternalInfrastructureResult i_internalInfraResult, String i_sProcessingResultText,
      byte[] i_processingResultData, String i_sProcessingResultTextForFutureRequests,
      byte[] i_processingResultDataForFutureRequests) throws PSSException {
    // Don't bother storing to cache if the request is an ExtractPropertiesRequest
    if (i_internalInfraRequest.getIsExtractPropertiesRequest()) {
      // Extract-properties results are never stored, which matches lookup skipping them.
      return;
    }

    ProcessingRequest procRequest = new ProcessingRequest();
    procRequest.initFromSerialized(i_sProcessingRequestText, i_processingRequestData, i_internalInfraRequest
        .getUserProductLocale());

    // Only some request types are cachable
    if (!isRequestCacheable(procRequest)) {
      return;
    }

    // The key is built from the same three inputs as in lookup, so a stored entry can be found
    // again by an identical request.
    CrystalReportCacheKey key = new CrystalReportCacheKey(i_internalInfraRequest, procRequest,
        i_sProcessingRequestText);

    // attempt to checkout the entry for write, when done writing add it back in
    int bytesRequired = i_processingResultData.length;
    // The size of the result data is passed as the space to reserve. The call returns null when no
    // entry can be checked out for writing.
    CachedReportInfo cachedReportInfo = m_reportCache.checkoutForWriteAndDelete(i_internalInfraRequest, procRequest,
        key, m_cacheRootDir, bytesRequired, i_processingResultData);
    // cleanup runs after every checkout attempt, whether or not it succeeded.
    m_reportCache.cleanup();

    if (cachedReportInfo == null) {
      if (LOGGER.isInfoEnabled()) {
        LOGGER.info("CrystalReportCache.add: cannot add to cache");
      }
      // The warning about cache size is logged only when the maximum size is positive. A cache
      // configured with size 0 logs just the info line above.
      if (m_reportCache.getMaxCacheSize() > 0) {
        if (LOGGER.isEnabledFor(Level.WARN)) {
          LOGGER
              .warn("Cannot write to cache folder "
                  + m_cacheRootDir
                  + ". This indicates a high request volume for the configured size of the cache. This problem can be solved by increasing the size of the cache.");
        }
      }
    } else {
      // Store the results for future lookups
      int bytesAdded = 0;
      // bytesAdded stays 0 if cachedReportInfo.add throws, so the finally block checks the entry
      // back in reporting zero bytes.
      try {
        bytesAdded = cachedReportInfo.add(procRequest, i_processingResultData);
      } finally {
        m_reportCache.checkinFromWrite(cachedReportInfo, bytesAdded);
      }
    }
  }

  public boolean exists(String i_sMagicKey) throws PSSException {
    // Delegates to the index without deserializing the request or checking rights.
    return m_reportCache.exists(i_sMagicKey);
  }

  public void deleteKey(String i_sMagicKey) throws PSSException {
    // Not implemented
  }

  public String approximateKey(IInternalInfrastructureRequest i_internalInfraRequest, String i_sProcessingRequestText,
      byte[] i_processingRequestData, String i_sMessageFromProcessRequest) throws PSSException {
    ProcessingRequest procRequest = new ProcessingRequest();
    procRequest.initFromSerialized(i_sProcessingRequestText, i_processingRequestData, i_internalInfraRequest
        .getUserProductLocale());

    // need to return empty string if this is not a cacheable request
    if (!isRequestCacheable(procRequest)) {
      return "";
    }

    return "";
  }

  public double getUsageRate() {
    return 0.0;
  }

  /**
   * Computes hits divided by hits plus misses; for example, 3 hits and 1 miss give 0.75. When
   * there are no counted requests it returns 0 rather than dividing by zero.
   */
  public double getHitRate() {
    long hits = m_numHits.get();
    long misses = m_numMisses.get();
    long totalReqs = hits + misses;
    return totalReqs > 0 ? (double) hits / totalReqs : 0;
  }

  public void shutdown() {
    // Mirrors the constructor: either delete the directory, or call saveAll so that a later start
    // with delete-on-startup off can reload the entries.
    if (m_bDeleteOnShutdown) {
      File fileRootDir = new File(m_cacheRootDir);
      CRCacheUtils.deleteDirectory(fileRootDir, false);
    } else {
      m_reportCache.saveAll(m_cacheRootDir);
    }
  }
}
