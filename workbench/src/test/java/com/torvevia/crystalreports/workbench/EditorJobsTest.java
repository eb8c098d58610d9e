/*
 * Runs the report editor's jobs once, in a separate workbench process, and then checks each job's
 * result line. The @BeforeClass step clears target/editorjobs and writes Example.rpt there. It
 * then builds editorjobs.jar from the bundle's manifest, plugin.xml and compiled editorjobs
 * classes, launches start.sh with its settings in the environment, and waits up to five minutes.
 * The lines of report.txt are kept in a static list that every test reads through assertJob, each
 * test looking up only its own job name. The setup makes no assertions, so a job that failed or
 * never reported fails only its own test.
 */
package com.torvevia.crystalreports.workbench;

import static org.junit.Assert.assertEquals;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report editor's jobs as the workbench runs them: start.sh starts the workbench with the editor jobs
 * bundle (src/test/editorbundle + editorjobs/EditorJobs), which works on a report the engine stand-in made
 * and reports each job.
 */
public class EditorJobsTest
{
	private static final List<String> lines = new ArrayList<String>();

	@BeforeClass
	public static void runTheJobsInTheWorkbench() throws Exception
	{
		// Absolute, so the paths put into the environment and JAVA_OPTS still name this folder if
		// the child process works from another directory.
		File dir = new File("target/editorjobs").getAbsoluteFile(); //$NON-NLS-1$
		if (dir.exists())
			try (Stream<Path> files = Files.walk(dir.toPath()))
			{
				// Paths are deleted in reverse order so each folder comes after everything inside
				// it. For example, dir/config/a sorts after dir/config, so the reversed walk
				// deletes dir/config/a, then dir/config, then dir. This way no folder is still
				// full when File.delete reaches it, which would fail without an error.
				files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
			}
		// Recreated empty so a report.txt or console.log left by an earlier run can't be read as
		// this run's.
		dir.mkdirs();
		// The report the jobs open is made here, before the workbench starts, and its path reaches
		// them as the editorjobs.rpt property below.
		ReportClientDocument.createReport().saveAs("Example.rpt", dir.getPath(), ReportClientDocument.OVERWRITE); //$NON-NLS-1$
		File report = new File(dir, "report.txt"); //$NON-NLS-1$
		// start.sh is resolved against the test's working directory, as are the src/test and
		// target/test-classes paths in bundle, so the test has to run from the module folder. The
		// workspace lies under the cleared folder, so each run starts with a fresh one.
		ProcessBuilder pb = new ProcessBuilder("bash", "start.sh", new File(dir, "workspace").getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		pb.environment().put("NOBUILD", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		pb.environment().put("CONFIG_DIR", new File(dir, "config").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		// bundle runs while the environment is being set, so editorjobs.jar is fully written
		// before the process starts.
		pb.environment().put("EXTRA_BUNDLES", bundle(new File(dir, "editorjobs.jar")).getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		// The two -D options name the file the jobs write their results to and the report they
		// open. The report value is the same File that is read back after the run.
		pb.environment().put("JAVA_OPTS", "-Deditorjobs.report=" + report + " -Deditorjobs.rpt=" + new File(dir, "Example.rpt")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Output and errors go together into console.log, which the did-not-run message points to.
		// Nothing is read from the process's own streams, so it can't stall on a full pipe.
		Process process = pb.redirectErrorStream(true).redirectOutput(new File(dir, "console.log")).start(); //$NON-NLS-1$
		// After 300 seconds the run is cut off. The descendants are destroyed before bash itself,
		// because once bash is gone its children get a new parent and descendants() no longer
		// finds them, which would leave the workbench running.
		if (!process.waitFor(300, TimeUnit.SECONDS))
		{
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly();
		}
		// A report written only in part, such as by a run cut off at the timeout, still yields the
		// jobs it lists, and the rest count as not run.
		if (report.exists())
			lines.addAll(Files.readAllLines(report.toPath()));
	}

	/**
	 * Builds the extra bundle jar: the manifest from src/test/editorbundle becomes the jar's
	 * manifest, plugin.xml goes at the jar's root, and then every regular file under the compiled
	 * editorjobs package follows, nested class files included.
	 */
	private static File bundle(File jar) throws Exception
	{
		Manifest manifest = new Manifest(Files.newInputStream(new File("src/test/editorbundle/META-INF/MANIFEST.MF").toPath())); //$NON-NLS-1$
		// Files.walk throws if the editorjobs classes are not in target/test-classes, which fails
		// the setup and with it every test.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
				Stream<Path> files = Files.walk(new File("target/test-classes/com/torvevia/crystalreports/workbench/editorjobs").toPath())) //$NON-NLS-1$
		{
			out.putNextEntry(new JarEntry("plugin.xml")); //$NON-NLS-1$
			out.write(Files.readAllBytes(new File("src/test/editorbundle/plugin.xml").toPath())); //$NON-NLS-1$
			Path classes = new File("target/test-classes").toPath(); //$NON-NLS-1$
			for (Path p : files.filter(Files::isRegularFile).collect(Collectors.toList()))
			{
				out.putNextEntry(new JarEntry(classes.relativize(p).toString().replace(File.separatorChar, '/')));
				out.write(Files.readAllBytes(p));
			}
		}
		return jar;
	}

	/**
	 * Takes the first line for the job and requires it to be exactly "OK " plus the name, so a
	 * failing assertion shows the job's own line along with any reason after a colon.
	 */
	private static void assertJob(String job)
	{
		// String.matches must cover the whole line, and the name must be followed by a colon or
		// the line's end. For job save, "OK save" and "FAIL save: text" match but "OK saveas" does
		// not. A job with no line gets a FAIL line that points to console.log.
		String line = lines.stream().filter(l -> l.matches("(OK|FAIL) " + job + "(:.*)?")).findFirst() //$NON-NLS-1$ //$NON-NLS-2$
				.orElse("FAIL " + job + ": did not run (see target/editorjobs/console.log)"); //$NON-NLS-1$ //$NON-NLS-2$
		// An "OK name: text" line fails here too, since only the bare OK line equals the expected
		// string.
		assertEquals("OK " + job, line); //$NON-NLS-1$
	}

	/**
	 * Every job ran in the class setup before any test, so the order of the methods here has no
	 * bearing on the order of the jobs.
	 */
	@Test
	public void aReportOpensInTheEditorUnderItsName()
	{
		assertJob("open"); //$NON-NLS-1$
	}

	@Test
	public void theEditorSwitchesBetweenItsPages()
	{
		assertJob("pages"); //$NON-NLS-1$
	}

	@Test
	public void aTextObjectGroupAndSectionAreInsertedThroughTheEditorsCommands()
	{
		assertJob("insert"); //$NON-NLS-1$
	}

	@Test
	public void undoAndRedoRunThroughTheWorkbenchCommands()
	{
		assertJob("undoredo"); //$NON-NLS-1$
	}

	@Test
	public void undoFromTheEditMenuIsEnabledAfterAChangeAndTakesItBack()
	{
		assertJob("editmenuundo"); //$NON-NLS-1$
	}

	@Test
	public void boldFromTheStyleCommandOnTheSelectedTextObject()
	{
		assertJob("bold"); //$NON-NLS-1$
	}

	@Test
	public void theFontSizeCommandSetsTheSelectedTextsSize()
	{
		assertJob("fontsize"); //$NON-NLS-1$
	}

	@Test
	public void copyAndPasteAddACopyOfTheSelectedTextObject()
	{
		assertJob("copypaste"); //$NON-NLS-1$
	}

	@Test
	public void alignLeftsLinesUpTheSelectedObjects()
	{
		assertJob("align"); //$NON-NLS-1$
	}

	@Test
	public void bringForwardMovesTheSelectedObjectUpTheOrder()
	{
		assertJob("reorder"); //$NON-NLS-1$
	}

	/**
	 * Only a line for zoom itself counts; to the pattern in assertJob, zoomfit, zoombox and
	 * readingzoom are different names.
	 */
	@Test
	public void zoomInEnlargesTheLayoutPage()
	{
		assertJob("zoom"); //$NON-NLS-1$
	}

	@Test
	public void theRecentFilesListHoldsTheOpenedReport()
	{
		assertJob("mru"); //$NON-NLS-1$
	}

	@Test
	public void exportWritesTheReportInTheChosenFormat()
	{
		assertJob("export"); //$NON-NLS-1$
	}

	/**
	 * Kept apart from export by the pattern: an "OK exportpdf" line does not satisfy export, nor
	 * the other way round.
	 */
	@Test
	public void exportToAPageBasedFormatTakesTheDefaultPageRange()
	{
		assertJob("exportpdf"); //$NON-NLS-1$
	}

	@Test
	public void theEngineAndConnectionsPreferencePagesOpen()
	{
		assertJob("preferencepages"); //$NON-NLS-1$
	}

	@Test
	public void theDesignerPerspectiveOpensWithItsViews()
	{
		assertJob("perspective"); //$NON-NLS-1$
	}

	@Test
	public void duplicateOnAFormulaInTheFieldExplorerAddsASecondFormula()
	{
		assertJob("duplicate"); //$NON-NLS-1$
	}

	/**
	 * save and saveas need separate lines: "OK saveas" does not pass this test.
	 */
	@Test
	public void saveWritesTheReportFile()
	{
		assertJob("save"); //$NON-NLS-1$
	}

	@Test
	public void deleteIsEnabledForTheSelectedTextObjectAndRemovesIt()
	{
		assertJob("delete"); //$NON-NLS-1$
	}

	@Test
	public void saveAsWritesANewFileAndRenamesTheEditor()
	{
		assertJob("saveas"); //$NON-NLS-1$
	}

	@Test
	public void closingADirtyEditorPromptsCancelKeepsItNoDropsTheChanges()
	{
		assertJob("closeprompt"); //$NON-NLS-1$
	}

	@Test
	public void theOutlineViewShowsTheReportsElements()
	{
		assertJob("outline"); //$NON-NLS-1$
	}

	@Test
	public void theBlankReportWizardMakesAReportAndOpensIt()
	{
		assertJob("wizard"); //$NON-NLS-1$
	}

	@Test
	public void aFormulaWithABadBracketGetsAProblemMarkerFromTheFormulaPage()
	{
		assertJob("formulaproblem"); //$NON-NLS-1$
	}

	@Test
	public void theSearchViewFindsATextInThePreviewedReport()
	{
		assertJob("search"); //$NON-NLS-1$
	}

	@Test
	public void recordSortingComesWithATableAndSortsOnAFieldThroughItsDialog()
	{
		assertJob("sort"); //$NON-NLS-1$
	}

	@Test
	public void theFormattingExpertOpensOnASelectedTextObject()
	{
		assertJob("formattingexpert"); //$NON-NLS-1$
	}

	@Test
	public void enterSubreportWorksOnAnInsertedSubreportAndExitReturnsToTheMainReport()
	{
		assertJob("subreport"); //$NON-NLS-1$
	}

	@Test
	public void newConnectionProfileInTheDataSourceExplorerMakesAConnectedProfileShownWithItsSchemas()
	{
		assertJob("dseprofile"); //$NON-NLS-1$
	}

	@Test
	public void addToCurrentReportOnAColumnOfAProfilesTableAddsTheTableWithItsFields()
	{
		assertJob("dseaddtable"); //$NON-NLS-1$
	}

	@Test
	public void aDatabaseFieldDraggedFromTheFieldExplorerOntoTheLayoutBecomesAFieldObject()
	{
		assertJob("fielddrop"); //$NON-NLS-1$
	}

	@Test
	public void openingAFormulaInTheFieldExplorerShowsItOnTheFormulaPage()
	{
		assertJob("opendefinition"); //$NON-NLS-1$
	}

	@Test
	public void aNameTypedIntoThePropertiesViewRenamesTheSelectedObject()
	{
		assertJob("propertyedit"); //$NON-NLS-1$
	}

	@Test
	public void thePropertiesViewShowsSizesWithTheirNumbers()
	{
		assertJob("propertysizes"); //$NON-NLS-1$
	}

	@Test
	public void newReportFromQueryMakesAReportWithTheQueryAsCommandTable()
	{
		assertJob("dsequeryreport"); //$NON-NLS-1$
	}

	@Test
	public void aTableDroppedFromTheDataSourceExplorerOntoTheDataPageIsAddedWhereItWasDropped()
	{
		assertJob("dsedrop"); //$NON-NLS-1$
	}

	@Test
	public void newFormulaAndNewFunctionAddOneEachAndThePageShowsTheFormula()
	{
		assertJob("newformula"); //$NON-NLS-1$
	}

	@Test
	public void textTypedOnTheFormulaPageBecomesTheFormulasTextAndFormulasFold()
	{
		assertJob("formulaedit"); //$NON-NLS-1$
	}

	@Test
	public void showFieldTypesShowsAFieldsTypeInItsRowAndBack()
	{
		assertJob("showfieldtypes"); //$NON-NLS-1$
	}

	@Test
	public void drillDownInTheGroupTreeDrillsThePreviewToTheSelectedGroup()
	{
		assertJob("grouptreedrill"); //$NON-NLS-1$
	}

	@Test
	public void aDoubleClickedTextObjectIsEditedInPlaceAndTheTypedTextGoesIntoTheReport()
	{
		assertJob("textedit"); //$NON-NLS-1$
	}

	@Test
	public void theLayoutPagesContextMenuShowsTheEditorsCommandsAndItsDeleteRuns()
	{
		assertJob("contextmenu"); //$NON-NLS-1$
	}

	@Test
	public void ctrlAndTheMouseWheelZoomTheReadingPage()
	{
		assertJob("readingzoom"); //$NON-NLS-1$
	}

	@Test
	public void thePalettesChartToolInsertsAChartWhereTheSectionIsClicked()
	{
		assertJob("palettechart"); //$NON-NLS-1$
	}

	@Test
	public void pageCommandsThroughTheWorkbenchMoveThePreviewAndItsPageField()
	{
		assertJob("pagecommands"); //$NON-NLS-1$
	}

	@Test
	public void zoomToPageAndWidthFitThePreviewAndTheReadingPageShowsPagesContinuously()
	{
		assertJob("zoomfit"); //$NON-NLS-1$
	}

	@Test
	public void theMouseWheelTurnsPagesOnTheReadingPage()
	{
		assertJob("readingscroll"); //$NON-NLS-1$
	}

	@Test
	public void newPageAfterOnAnAreaGivesThePreviewASecondPage()
	{
		assertJob("areanewpage"); //$NON-NLS-1$
	}

	@Test
	public void pasteFormatCopiesTheCopiedTextObjectsBoldOntoTheSelectedOne()
	{
		assertJob("formatpainter"); //$NON-NLS-1$
	}

	@Test
	public void fontAndBackgroundColourCommandsColourTheSelectedTextObject()
	{
		assertJob("colours"); //$NON-NLS-1$
	}

	@Test
	public void theBorderCommandPutsASingleLineRoundTheSelectedTextObject()
	{
		assertJob("borders"); //$NON-NLS-1$
	}

	@Test
	public void theNumberFormatDialogFromThePropertiesViewAppliesItsChange()
	{
		assertJob("formatdialog"); //$NON-NLS-1$
	}

	@Test
	public void refreshOnThePreviewFormatsTheReportAnew()
	{
		assertJob("refresh"); //$NON-NLS-1$
	}

	@Test
	public void drillDownOnASubreportInThePreviewShowsIt()
	{
		assertJob("drilldown"); //$NON-NLS-1$
	}

	@Test
	public void changeSubreportSourcePutsASubreportFromTheChosenFileInTheOldOnesPlace()
	{
		assertJob("changesource"); //$NON-NLS-1$
	}

	@Test
	public void discardSavedDataIsOnAfterThePreviewReadTheDataAndMakesItReadThemAgain()
	{
		assertJob("discarddata"); //$NON-NLS-1$
	}

	@Test
	public void theSubreportLinksDialogFromThePropertiesViewLinksAMainReportFieldToTheSubreports()
	{
		assertJob("subreportlinks"); //$NON-NLS-1$
	}

	@Test
	public void openingAReportShowsTheLoadingProgressDialog()
	{
		assertJob("loadprogress"); //$NON-NLS-1$
	}

	@Test
	public void aFileThatIsNoReportGetsTheNotAReportErrorDialogAndNoEditor()
	{
		assertJob("notareport"); //$NON-NLS-1$
	}

	@Test
	public void browseDataOnAColumnInTheFieldExplorerListsItsValuesFromTheDatabase()
	{
		assertJob("browsedata"); //$NON-NLS-1$
	}

	@Test
	public void groupOnFieldOnAColumnInTheFieldExplorerGroupsTheReportOnIt()
	{
		assertJob("groupon"); //$NON-NLS-1$
	}

	@Test
	public void verifyDatabaseAsksFirstThenSaysTheDatabaseIsUpToDate()
	{
		assertJob("verifydatabase"); //$NON-NLS-1$
	}

	@Test
	public void cutFromTheEditMenuRemovesTheSelectedObjectAndEnablesPaste()
	{
		assertJob("cut"); //$NON-NLS-1$
	}

	@Test
	public void theStatusLineNamesTheObjectSelectedOnTheLayoutPage()
	{
		assertJob("statusline"); //$NON-NLS-1$
	}

	@Test
	public void insertSummaryOnASelectedFieldObjectAddsASummaryOfItsField()
	{
		assertJob("summary"); //$NON-NLS-1$
	}

	/**
	 * Told apart from summary the same way that formatundo is told apart from undoredo: each name
	 * must be followed by a colon or the line's end.
	 */
	@Test
	public void theSummaryToolClickedInAGroupFooterAddsASummaryOfTheFirstSummarizableField()
	{
		assertJob("palettesummary"); //$NON-NLS-1$
	}

	@Test
	public void insertRunningTotalOnASelectedFieldObjectAddsARunningTotal()
	{
		assertJob("runningtotal"); //$NON-NLS-1$
	}

	@Test
	public void showSqlQueryShowsTheQueryOnTheReportsTable()
	{
		assertJob("showsql"); //$NON-NLS-1$
	}

	@Test
	public void filterOnFieldOpensTheRecordSelectionDialogWhosePickedValueBecomesTheRecordSelection()
	{
		assertJob("recordfilter"); //$NON-NLS-1$
	}

	@Test
	public void italicUnderlineAndCentreAlignmentFromTheStyleCommandTakeEffectOnTheSelectedText()
	{
		assertJob("styles"); //$NON-NLS-1$
	}

	@Test
	public void aFontPickedInTheToolbarsFontNameBoxBecomesTheSelectedTextsFont()
	{
		assertJob("fontname"); //$NON-NLS-1$
	}

	@Test
	public void pivotOnACrossTabFromThePaletteSwapsItsRowsAndColumns()
	{
		assertJob("pivot"); //$NON-NLS-1$
	}

	@Test
	public void selectingOneCrossTabLabelOrCellAfterAnotherLogsNoErrorAndThePreviewPlacesThemInTheCrossTab()
	{
		assertJob("crosstabselect"); //$NON-NLS-1$
	}

	@Test
	public void closingAnEditorWhileItsReportLoadsLogsNoError()
	{
		assertJob("closeloading"); //$NON-NLS-1$
	}

	@Test
	public void sameSizeGivesTwoSelectedObjectsTheSizeOfTheLastSelected()
	{
		assertJob("samesize"); //$NON-NLS-1$
	}

	@Test
	public void previewOfAReportWhoseConnectionHasNoPasswordAsksForTheLogonAndFormatsWithTheTypedPassword()
	{
		assertJob("dblogon"); //$NON-NLS-1$
	}

	@Test
	public void theSectionToolAddsASectionWithAHeight()
	{
		assertJob("newsection"); //$NON-NLS-1$
	}

	@Test
	public void aNewTextObjectsTypedTextIsInTheReportsDefaultFont()
	{
		assertJob("newtextfont"); //$NON-NLS-1$
	}

	@Test
	public void theToolbarsZoomBoxScalesTheLayoutAndReadingPages()
	{
		assertJob("zoombox"); //$NON-NLS-1$
	}

	@Test
	public void newReportFromTableInTheDataSourceExplorerMakesAReportHoldingTheTable()
	{
		assertJob("dsetablereport"); //$NON-NLS-1$
	}

	@Test
	public void setTableLocationListsTheProfileUnderDataSourceExplorerAndSetsTheLocation()
	{
		assertJob("dsetablelocation"); //$NON-NLS-1$
	}

	@Test
	public void dragsOfTheMouseResizeAndMoveTheSelectionAndDrawALineOfTheDraggedLength()
	{
		assertJob("mousedrags"); //$NON-NLS-1$
	}

	@Test
	public void aDragOfTheBoxToolDrawsABoxOfTheDraggedSizeInTheSectionPressed()
	{
		assertJob("boxdrag"); //$NON-NLS-1$
	}

	@Test
	public void eachAreasNameShowsInItsSideLabel()
	{
		assertJob("arealabels"); //$NON-NLS-1$
	}

	@Test
	public void aFieldObjectAlignedRightOrCentredShowsItsTextThereInItsFrame()
	{
		assertJob("fieldalign"); //$NON-NLS-1$
	}

	@Test
	public void theLayoutPagesContextMenuOnASelectedObjectListsEachEntryOnce()
	{
		assertJob("menuonce"); //$NON-NLS-1$
	}

	@Test
	public void aParameterDraggedFromTheFieldExplorerIsPlacedWithoutACopy()
	{
		assertJob("parameterdrop"); //$NON-NLS-1$
	}

	/**
	 * Like every test here, this passes only if the run printed exactly "OK formatundo" before the
	 * setup read report.txt.
	 */
	@Test
	public void undoAndRedoTakeBackAndMakeAgainEachFormatChange()
	{
		assertJob("formatundo"); //$NON-NLS-1$
	}
}
