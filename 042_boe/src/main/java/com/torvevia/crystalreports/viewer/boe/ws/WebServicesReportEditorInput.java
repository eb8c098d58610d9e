/*
 * Gets a report held on a server over web services into a temporary .rpt file and opens it as the
 * editor's document. createDocument checks that the logon adapter is connected to this report's
 * server, then checkReportOnServer validates rights and decides whether to refresh. The download
 * either streams the saved file in checksum-verified chunks from the BI platform service, or runs
 * a refresh on the report engine in a background thread and streams the resulting binary view.
 * When the server asks for prompt values or a database logon, handleCreationException collects
 * them into requiredPrompts or requiredLogon and returns true; a later createDocument call then
 * sends them as refresh actions.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportFactory;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.crystalreports.designer.sdk.input.IReportClientDocumentLoadingProgressMonitor;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.editor.PathInputReportFactory;
import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.designer.uibase.prompting.PromptResolutionHelper;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.viewer.boe.Messages;
import com.torvevia.crystalreports.viewer.boe.ws.model.CrystalReportObject;
import com.torvevia.crystalreports.viewer.integrationbase.ManagedReport;
import com.torvevia.crystalreports.viewer.integrationbase.ManagedReportEditorInput;
import com.torvevia.dsws.DSWSException;
import com.torvevia.dsws.biplatform.BIPlatform;
import com.torvevia.dsws.biplatform.DownloadStatus;
import com.torvevia.dsws.reportengine.Action;
import com.torvevia.dsws.reportengine.BinaryView;
import com.torvevia.dsws.reportengine.DBLogonInfo;
import com.torvevia.dsws.reportengine.DocumentInformation;
import com.torvevia.dsws.reportengine.FillDBLogon;
import com.torvevia.dsws.reportengine.FillDBLogons;
import com.torvevia.dsws.reportengine.FillPrompt;
import com.torvevia.dsws.reportengine.FillPrompts;
import com.torvevia.dsws.reportengine.OutputFormatType;
import com.torvevia.dsws.reportengine.PromptInfo;
import com.torvevia.dsws.reportengine.Refresh;
import com.torvevia.dsws.reportengine.ReportEngine;
import com.torvevia.dsws.reportengine.RetrieveBinaryView;
import com.torvevia.dsws.reportengine.RetrieveDBLogonInfo;
import com.torvevia.dsws.reportengine.RetrieveData;
import com.torvevia.dsws.reportengine.RetrieveMustFillInfo;
import com.torvevia.dsws.reportengine.RetrievePromptsInfo;
import com.torvevia.dsws.reportengine.ViewModeType;
import com.torvevia.dsws.reportengine.ViewSupport;
import com.torvevia.dsws.reportengine.ViewType;
import com.torvevia.enterprise.crystalreport.CrystalReport;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.dranetor.reports.common.engine.Engine;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPathEditorInput;

public class WebServicesReportEditorInput extends ManagedReportEditorInput implements IPathEditorInput {

	/**
	 * beginTask is always given twice this value (80 units), and openReport is passed the same 40,
	 * so the download and the open each get half of the bar.
	 */
	private static final int DOWNLOADING_WORK = 40; // the portion of work to be
													// used for reporting the
													// progress of the
													// downloading (whereas the
													// opening uses the other
													// portion)
	private static final int MAX_RETRIES = 20;

	/**
	 * Progress units still unspent by the current download; reset to DOWNLOADING_WORK when a
	 * download starts and reduced chunk by chunk in updateDownloadProgress.
	 */
	private int workRemaining;

	/**
	 * Bytes still expected, starting from the announced size; it can drop below zero if the server
	 * sends more than announced, which updateDownloadProgress checks for.
	 */
	private int downloadRemaining;

	/**
	 * Announced total size, kept as the fixed denominator for the percentage shown.
	 */
	private int reportFileSize;

	/**
	 * True when the report engine must refresh the report instead of the saved file being fetched.
	 * Set by the constructor, switched on by checkReportOnServer when the report has no saved
	 * data, cleared after a successful open, and also used to pick the error and title texts.
	 */
	private boolean doingRefresh;

	/**
	 * When false, prompts are not shown to the user; fillRequiredPrompts instead reuses the
	 * report's current values for every group the authority allows to change.
	 */
	private boolean promptToResolve = true;

	// Left for resolving prompting
	private FillDBLogon requiredLogon = null;

	/**
	 * Set by handleCreationException; while non-null, createRefreshActions adds a FillPrompts
	 * action. Kept across failed attempts so a retry can use it, and cleared only after a
	 * successful open.
	 */
	private FillPrompt[] requiredPrompts = null;

	/**
	 * Created lazily by getPromptingAuthority and discarded at the start of each createDocument
	 * call.
	 */
	private BOEPromptingAuthority promptingAuthority;

	/**
	 * Absolute path of the last downloaded file, or empty before any download, in which case
	 * getPath builds a Path from the empty string.
	 */
	private String tempPath = "";

	public WebServicesReportEditorInput(ManagedReport managedReport, boolean forceRefresh) {
		super(managedReport);
		doingRefresh = forceRefresh;
	}

	/**
	 * Order matters: server check, then the state reset, then the download, then the open. A
	 * disconnected or different server throws ServerNotConnectedException, which
	 * handleCreationException answers by logging on again.
	 */
	public ReportClientDocument createDocument(IReportClientDocumentLoadingProgressMonitor progress) throws Exception {
		WebServicesLogonAdapter logonAdapter = WebServicesHandler.getHandler().getLogonAdapter();
		if (logonAdapter.isConnected() && logonAdapter.getServer().equals(getServer())) {
			checkReportOnServer();
			promptingAuthority = null;
			tempPath = "";
			File result = runFileDownload(progress);
			ReportClientDocument doc = PathInputReportFactory.openReport(result, getName(), DOWNLOADING_WORK, false,
					progress);
			// Recorded even when the open returned null, so getPath points at the downloaded file
			// either way.
			tempPath = result.getAbsolutePath();
			// Prompt values, logon and the refresh flag are cleared only on success, so values
			// gathered for a failed attempt stay available for the next one.
			if (doc != null) {
				requiredLogon = null;
				requiredPrompts = null;
				doingRefresh = false;
			}
			return doc;
		} else {
			throw new ServerNotConnectedException();
		}
	}

	public IPath getPath() {
		return new Path(tempPath);
	}

	@Override
	protected File doDownload(IProgressMonitor progress) throws Exception {
		try {
			return internalDoDownload(progress, false);
		} catch (DSWSException e) {
			throw new WSDownloadException(e, Messages.download_error);
		} catch (IOException e) {
			throw new WSDownloadException(e, Messages.download_file_error);
		}
	}

	/**
	 * With doOpen true, the saved file is downloaded whatever doingRefresh says;
	 * fillRequiredPrompts uses this to get a document from which to read prompts.
	 */
	private File internalDoDownload(IProgressMonitor progress, boolean doOpen) throws Exception, IOException {
		File tempFile = File.createTempFile("WSDownload", ".rpt"); //$NON-NLS-1$//$NON-NLS-2$
		tempFile.deleteOnExit();

		OutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile));
		try {
			try {
				if (doOpen) {
					doDownloadByOpen(out, progress);
				} else {
					if (doingRefresh) {
						assert isRefreshable();
						doDownloadByRefresh(out, progress);
					} else {
						doDownloadByOpen(out, progress);
					}
				}
				if (progress != null) {
					// Clears the percentage text left by the last progress update.
					progress.subTask(null);
				}
				return tempFile;
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// On an I/O error the stream is closed again, ignoring a second failure, and the
			// partial file is deleted so no broken report is left behind.
			try {
				out.close();
			} catch (IOException ignored) {
			}
			tempFile.delete();
			throw e;
		}
	}

	private void doDownloadByOpen(OutputStream out, IProgressMonitor progress) throws DSWSException,
			ManagedReportEditorInput.FileDownloadException {
		// Download and open each get half of the 80 units.
		int totalSize = DOWNLOADING_WORK * 2;

		if (progress != null) { // externally launched download dos not provide
								// progress monitor
			progress.beginTask(MessageFormat.format(Messages.opening, getName()), totalSize);
			progress.subTask(null);
		}

		WebServicesLogonAdapter logonAdapter = WebServicesHandler.getHandler().getLogonAdapter();
		BIPlatform bipService = logonAdapter.getBIPService();
		workRemaining = DOWNLOADING_WORK;
		// the size of our report file is the max length of data we'll
		// download from the server
		reportFileSize = downloadRemaining = getSize();
		int fileIndex = 0;
		// Starts a server-side download of file index 0 of the report's object; the returned ID
		// must be released with finishDownload.
		String downloadID = bipService.startSingleDownload(getCuid(), fileIndex);

		Long nextPos = null; // null means the file's beginning
		int nRetries = MAX_RETRIES;

		try {
			DownloadStatus status;
			boolean endOfFile = false;
			do {
				// Get the next chunk of data from the server
				status = bipService.downloadFile(downloadID, nextPos);
				byte[] data = status.getBinaryData();

				// Verify the checksum of the received chunk
				if (!CheckSumHelper.verifyCheckSum(status.getCheckSumInfo(), data)) {
					// The post-decrement allows 21 consecutive bad chunks (checks at 20 down to
					// 0); the 22nd throws. The continue goes to the loop test, where endOfFile
					// still holds false from the last good chunk, so the same position is
					// requested again.
					if (nRetries-- < 0) {
						// beyond max number of retries, report problem
						throw new FileDownloadException();
					}
					// request the same chunk again
					continue;
				}

				// Write the data to the temporary file
				updateDownloadProgress(progress, data.length);
				try {
					out.write(data);
				} catch (IOException e) {
					throw new FileDownloadException(e);
				}

				nextPos = status.getNextReferencePosition();
				// The retry budget applies to consecutive failures only, so it is restored after
				// every good chunk.
				nRetries = MAX_RETRIES;
				endOfFile = status.isEndOfFile();
			} while (!endOfFile);
		} finally {
			// Runs on success, checksum failure, write failure and cancellation, so the
			// server-side download is always released.
			bipService.finishDownload(downloadID);
		}
	}

	/**
	 * Unlike the open path, progress is used without a null check, so this path needs a monitor.
	 */
	private void doDownloadByRefresh(OutputStream out, final IProgressMonitor progress) throws InterruptedException,
			ExecutionException, DSWSException, WSMissingDBLogonException, WSMissingParameterException, IOException {

		final ReportEngine reService = WebServicesHandler.getHandler().getLogonAdapter().getReportEngineService();
		final RetrieveData reportData = createRefreshConfig();

		progress.setTaskName(NLS.bind(Messages.refreshing, getName()));

		// The refresh call runs on its own thread so this thread can keep polling for cancellation
		// and keep the session alive while the server works.
		FutureTask<DocumentInformation> refresh = new FutureTask<DocumentInformation>(
				new Callable<DocumentInformation>() {
					public DocumentInformation call() throws Exception {
						RetrieveMustFillInfo fillInfo = new RetrieveMustFillInfo();
						fillInfo.setRetrieveDBLogonInfo(new RetrieveDBLogonInfo());
						fillInfo.setRetrievePromptsInfo(new RetrievePromptsInfo());
						// The must-fill request asks the server to report any missing database
						// logons and prompts, and the actions send whatever was collected on a
						// previous attempt.
						return reService.getDocumentInformation(getCuid(), fillInfo, createRefreshActions(), null,
								reportData);
					}

				});

		Thread t = new Thread(refresh, "ManagedReportRefresh"); //$NON-NLS-1$
		t.start();

		DocumentInformation docInfo = null;
		int tries = 0;
		// Polls every 500 ms. A user cancel interrupts the task, which ends the loop. After every
		// 20 timeouts (about 10 seconds) the session timeout is reset. A failure inside the task
		// surfaces from get as an ExecutionException.
		while (!refresh.isDone()) {
			try {
				docInfo = refresh.get(500, TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
				if (progress.isCanceled()) {
					refresh.cancel(true);
				}
				tries++;
				if (tries % MAX_RETRIES == 0) {
					WebServicesHandler.getHandler().getLogonAdapter().resetSessionTimeout();
					tries = 0;
				}
			}
		}
		if (refresh.isCancelled()) {
			throw new CancellationException();
		}

		if (docInfo == null) {
			// only got here if the task finished at exactly the same time as our
			// timeout error handling code
			docInfo = refresh.get(); // should be instantaneous
		}
		assert docInfo != null;

		String docRef = docInfo.getDocumentReference();
		// A missing logon is reported before missing prompts. Each exception carries the server's
		// list, which handleCreationException reads back.
		if (docInfo.isMustFillDBLogons()) {
			throw new WSMissingDBLogonException(docInfo.getDBLogonInfos());
		} else if (docInfo.isMustFillPrompts()) {
			throw new WSMissingParameterException(docInfo.getPromptInfo());
		}

		int totalSize = DOWNLOADING_WORK * 2;
		progress.beginTask(MessageFormat.format(Messages.downloading, getName()), totalSize);
		progress.subTask(null);
		workRemaining = DOWNLOADING_WORK;
		// the size of our report file is the max length of data we'll
		// download from the server
		reportFileSize = downloadRemaining = docInfo.getView().getContentLength();
		// The cast relies on the binary view requested in createRefreshConfig. Each later chunk is
		// fetched by document reference, without actions, until the server marks the last chunk.
		while (true) {
			BinaryView rptView = (BinaryView) docInfo.getView();
			byte[] data = rptView.getContent();

			updateDownloadProgress(progress, data.length);
			out.write(data);

			if (rptView.isLastChunk()) {
				break;
			} else {
				docInfo = reService.getDocumentInformation(docRef, null, null, null, reportData);
			}
		}
	}

	/**
	 * Spends progress units in proportion to the share of the remaining bytes this chunk
	 * represents, so units lost to truncation are carried forward. Example: 1000 bytes left, 40
	 * units left and a 256-byte chunk give 10 units (10.24 truncated), leaving 744 bytes and 30
	 * units, and show 25 percent. A user cancel throws CancellationException from inside either
	 * download loop.
	 */
	private void updateDownloadProgress(IProgressMonitor progress, int downloadChunkSize) {
		if (progress == null) {
			return;
		}

		if (progress.isCanceled()) {
			throw new CancellationException();
		}
		if (downloadRemaining <= 0) {
			return; // avoid divide by 0 errors
		}
		int workThisRound = (int) (((double) downloadChunkSize / (double) downloadRemaining) * workRemaining);
		downloadRemaining -= downloadChunkSize;
		if (workThisRound > 0) {
			progress.worked(workThisRound);
		}
		workRemaining -= workThisRound;
		// report download progress
		Integer percentDone = (int) ((1 - ((double) downloadRemaining / reportFileSize)) * 100);
		progress.subTask(MessageFormat.format(Messages.percent_downloaded, percentDone));
	}

	/**
	 * Requests the refreshed report as binary document content, with a chunk size of 256, so it
	 * arrives over several getDocumentInformation calls.
	 */
	private RetrieveData createRefreshConfig() {
		ViewSupport viewSupport = new ViewSupport();
		// Specify a binary report
		viewSupport.setOutputFormat(OutputFormatType.BINARY_CONTENT);
		viewSupport.setViewType(ViewType.BINARY);
		viewSupport.setViewMode(ViewModeType.DOCUMENT);
		RetrieveBinaryView retBinView = new RetrieveBinaryView();
		retBinView.setViewSupport(viewSupport);
		retBinView.setChunkSize(256);
		RetrieveData reportData = new RetrieveData();
		reportData.setRetrieveView(retBinView);
		return reportData;
	}

	/**
	 * The array always has three slots: Refresh first, then FillPrompts and FillDBLogons, each
	 * left null when there is nothing to send.
	 */
	private Action[] createRefreshActions() {
		Action[] actions = new Action[3];
		actions[0] = new Refresh();
		if (requiredPrompts != null) {
			FillPrompts promptAction = new FillPrompts();
			promptAction.setFillPromptList(requiredPrompts);
			actions[1] = promptAction;
		}
		if (requiredLogon != null) {
			FillDBLogons logonAction = new FillDBLogons();
			logonAction.setFillDBLogonList(new FillDBLogon[] { requiredLogon });
			actions[2] = logonAction;
		}
		return actions;
	}

	public boolean exists() {
		return true;
	}

	@Override
	public String getFactoryId() {
		return WebServicesReportEditorFactory.getFactoryId();
	}

	@Override
	public boolean handleCreationException(Exception ex) throws CancellationException {
		String problemName = doingRefresh ? Messages.unable_to_refresh : Messages.unable_to_open;
		String problemDesc = doingRefresh ? Messages.refresh_error : Messages.open_error;
		String problemResolution = Messages.contact_admin;

		if (ex instanceof ServerNotConnectedException) {
			WebServicesLogonAdapter logonAdapter = WebServicesHandler.getHandler().getLogonAdapter();
			logonAdapter.setServer(getServer());

			// can we reconnect?
			if (logonAdapter.doLogon()) {
				return true;
			} else {
				// user cancelled - the editor can silently go away
				throw new CancellationException();
			}
		}

		else if (ex instanceof ExecutionException) {
			// we have special handlers for various causes
			if (ex.getCause() instanceof WSMissingParameterException) {
				// detected that we need to supply some data to refresh the
				// document
				PromptInfo[] promptInfos = ((WSMissingParameterException) ex.getCause()).missingPrompts;
				// The whole-report permission is checked only in interactive mode; in silent mode
				// fillRequiredPrompts checks the permission for each prompt group instead.
				if (promptToResolve && !getPromptingAuthority().allowedToPrompt(promptInfos)) {
					// no, we're not allowed to resolve this report ever
					problemDesc = Messages.cannot_prompt;
					problemResolution = Messages.contact_admin;
				} else {
					requiredPrompts = fillRequiredPrompts(promptInfos);
					if (requiredPrompts == null) {
						// user chose to cancel
						throw new CancellationException();
					} else {
						return true;
					}
				}
			} else if (ex.getCause() instanceof WSMissingDBLogonException) {
				// detected database logon parameters missing
				DBLogonInfo[] logons = ((WSMissingDBLogonException) ex.getCause()).missingLogons;
				// Only a single missing logon can be asked for; two or more lead to the error
				// dialog.
				if (logons.length == 1) {
					requiredLogon = BOEDatabaseLogonHelper.logon(logons[0]);
					if (requiredLogon == null) {
						throw new CancellationException();
					} else {
						return true; // try again, leaving requiredLogon!=null,
										// which indicates we want to refresh
					}
				} else {
					problemDesc = Messages.cannot_db_logon;
					problemResolution = Messages.contact_admin;
				}
			} else if (ex.getCause() instanceof FileDownloadException
					&& ((FileDownloadException) ex.getCause()).e instanceof IOException) {
				// an IO error was returned from the download
				problemResolution = Messages.check_filesystem;
			}
		} else if (ex instanceof EnterpriseObjectNotFoundException) {
			problemDesc = Messages.cannot_find_report;
			problemResolution = ""; //$NON-NLS-1$
		} else if (ex instanceof WSNoDownloadRightsException) {
			problemDesc = Messages.no_right_to_download;
			problemResolution = Messages.contact_admin_rights;
		} else if (ex instanceof WSNoRefreshRightsException) {
			problemDesc = Messages.no_right_to_refresh;
			problemResolution = Messages.contact_admin_rights;
		} else if (ex instanceof ReportSDKException) {
			return false;
		}

		// Reached by any other exception, including an ExecutionException whose cause has no
		// handler above.
		ProblemReportingDialog.reportProblem(problemName, problemDesc, problemResolution);
		throw new CancellationException();
	}

	/**
	 * Besides checking existence and download rights, this may switch doingRefresh on. For
	 * example, a report without saved data opened with forceRefresh false becomes a refresh and
	 * then also needs the refresh right.
	 */
	private void checkReportOnServer() throws EnterpriseObjectNotFoundException, WSNoDownloadRightsException,
			WSNoRefreshRightsException {
		WebServicesLogonAdapter logonAdapter = WebServicesHandler.getHandler().getLogonAdapter();
		assert logonAdapter.isConnected();
		CrystalReport report = logonAdapter.getCrystalReportObject(getCuid());
		if (report == null) {
			throw new EnterpriseObjectNotFoundException();
		}
		if (!CrystalReportObject.isDownloadable(report)) {
			throw new WSNoDownloadRightsException();
		}

		if (!doingRefresh) {
			doingRefresh = !CrystalReportObject.hasSavedData(report);
		}
		if (doingRefresh && !CrystalReportObject.isRefreshable(report)) {
			throw new WSNoRefreshRightsException();
		}
	}

	private BOEPromptingAuthority getPromptingAuthority() {
		if (promptingAuthority == null) {
			promptingAuthority = new BOEPromptingAuthority(getCuid());
		}
		return promptingAuthority;
	}

	/**
	 * Needs an opened copy of the report to read prompts from. It prefers the document of an
	 * active editor showing the same object, and otherwise downloads the saved file without a
	 * progress monitor. Returns null when no document is available, the user cancels, or an SDK
	 * error occurs.
	 */
	private FillPrompt[] fillRequiredPrompts(PromptInfo[] missingPrompts) {
		requiredPrompts = null;

		MainReportDocument mainDocument = null;
		IEditorPart activeEditor = Utilities.getActiveEditor();
		if (activeEditor instanceof CrystalReportsEditor) {
			Object adapter = activeEditor.getEditorInput().getAdapter(ManagedReport.class);
			if (adapter != null && ((ManagedReport)adapter).getCuid().equals(getCuid())) {
				mainDocument = ((CrystalReportsEditor) activeEditor).getMainDocument();
			}
		}

		boolean downloadedDocument = false;
		if (mainDocument == null) {
			// The engine setting is read so it can be restored in the finally block; it is
			// disabled only while opening, so a report with no saved data can still be loaded for
			// its prompts.
			Boolean requireSavedData = (Boolean) Engine.getDefault().getConfigurationManager().getProperty(
					"OnlyReportWithSavedDataCanLoad");
			try {
				File doc = internalDoDownload(null, true);
				Engine.getDefault().getConfigurationManager().setProperty("OnlyReportWithSavedDataCanLoad", Boolean.FALSE);
				Future<MainReportDocument> openDocFuture = ReportFactory.openDocument(doc, null);
				mainDocument = openDocFuture.get();
				downloadedDocument = true;
			} catch (Exception e) {
				// no document available; no prompts can be filled
			} finally {
				Engine.getDefault().getConfigurationManager().setProperty("OnlyReportWithSavedDataCanLoad",
						requireSavedData);
			}
		}

		if (mainDocument != null) {
			try {
				BOEResolvePromptingStrategy promptStrategy = new BOEResolvePromptingStrategy(missingPrompts,
						getPromptingAuthority());
				if (promptToResolve) {
					if (PromptResolutionHelper.resolvePrompting(mainDocument, promptStrategy)) {
						return promptStrategy.createFillPrompts();
					}
				} else {
					PromptingFacade facade = PromptingFacade.create(mainDocument, promptStrategy);
					// Silent mode: each group the authority lets change receives its current
					// value; each group is expected to hold exactly one prompt.
					for (PromptGroup promptGroup : facade.getAllPromptGroups()) {
						if (getPromptingAuthority().allowedToChangeValue(promptGroup.getName())) {
							List<IPrompt> promptValues = promptGroup.getPrompts();
							assert promptValues.size() == 1;
							IPrompt prompt = promptValues.get(0);
							promptStrategy.setPromptValue(promptGroup, prompt, prompt.getValues());
						}
					}
					// The count is compared with the server's list, so any prompt left unset makes
					// the refresh fail with a dialog instead of going ahead partly filled.
					if (promptStrategy.getPromptValuesSize() == missingPrompts.length) {
						// only do this if all values were set
						return promptStrategy.createFillPrompts();
					} else {
						ProblemReportingDialog.reportProblem(Messages.unable_to_refresh,
								Messages.cannot_prompt_no_default_value, Messages.contact_admin);
						throw new CancellationException();
					}
				}
			} catch (ReportSDKException e) {
				// fall through and return null
			} finally {
				// Only the copy downloaded here is closed; a document from the active editor still
				// belongs to that editor.
				if (downloadedDocument) {
					try {
						mainDocument.close();
					} catch (ReportSDKException e) {
					}
				}
			}
		}

		return null;
	}

	@Override
	public String getLoadingTitle() {
		// Chooses the title from the current refresh flag, which checkReportOnServer may already
		// have switched on.
		return doingRefresh ? Messages.refresh_report_title : Messages.open_from_server_title;
	}

	/**
	 * Package-private switch for promptToResolve, to be set before the document is created.
	 */
	void shouldPromptToResolve(boolean prompt) {
		promptToResolve = prompt;
	}

	/*****************************************
	 * Non-user cancelled error cases
	 *****************************************/

	private static class WSNoDownloadRightsException extends Exception {
	}

	private static class WSNoRefreshRightsException extends Exception {
	}

	/**
	 * Carries a user-facing description as the message and the original DSWS or I/O failure as the
	 * cause.
	 */
	private static class WSDownloadException extends Exception {
		WSDownloadException(Throwable e, String desc) {
			super(desc, e);
		}
	}

	/**
	 * Lets the server's list of unfilled prompts reach handleCreationException, which passes it to
	 * fillRequiredPrompts.
	 */
	private static class WSMissingParameterException extends Exception {
		final PromptInfo[] missingPrompts;

		WSMissingParameterException(PromptInfo[] missingPrompts) {
			this.missingPrompts = missingPrompts;
		}
	}

	/**
	 * Lets the server's list of missing database logons reach handleCreationException, which can
	 * ask for only a single one.
	 */
	private static class WSMissingDBLogonException extends Exception {
		final DBLogonInfo[] missingLogons;

		WSMissingDBLogonException(DBLogonInfo[] missingLogons) {
			this.missingLogons = missingLogons;
		}
	}
}
