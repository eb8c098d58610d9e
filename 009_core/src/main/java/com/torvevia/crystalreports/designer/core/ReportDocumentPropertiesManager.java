/*
 * Connects report-level settings to a property bag as bridged values, so each property identifier
 * reads and writes an SDK object rather than keeping its own copy. Every document gets four
 * report-option flags; only a MainReportDocument also gets summary info, report statistics and
 * print settings. A writable bridge clones the current SDK object, changes one field on the clone
 * and hands the clone back through the client document's modify call. Statistics bridges ignore
 * writes and return display strings. The bridge instances are static and shared by all documents,
 * and they find their data through getElement() each time they are called.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.property.AbstractPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.document.IReportOptions;
import com.dranetor.sdk.occa.report.document.IReportStatistics;
import com.dranetor.sdk.occa.report.document.ISummaryInfo;
import com.dranetor.sdk.occa.report.document.ReportOptions;
import com.dranetor.sdk.occa.report.document.SummaryInfo;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

class ReportDocumentPropertiesManager {

	/**
	 * Adds entries to the given bag and returns that same bag, so callers may use either
	 * reference.
	 */
	public static CorePropertyBag addProperties(CorePropertyBag bag, ReportDocument doc) {
		bag.put(new BridgedPropertyValue(PropertyIdentifier.convertDbNull, ReportOptionsBridge.convertDbNullBridge, doc));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.convertOtherNull, ReportOptionsBridge.convertOtherNullBridge, doc));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.allHeaders, ReportOptionsBridge.allHeadersBridge, doc));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.distinctRecords, ReportOptionsBridge.distinctRecordsBridge, doc));
		
		// A subreport document stops here and exposes only the four option flags.
		if (doc instanceof MainReportDocument) {
			bag = addMainDocProperties(bag, (MainReportDocument)doc);
		}
		return bag;
	}

	private static CorePropertyBag addMainDocProperties(CorePropertyBag bag, MainReportDocument doc) {
        bag.put(new BridgedPropertyValue(PropertyIdentifier.author, SummaryInfoBridge.authorBridge, doc));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.title, SummaryInfoBridge.titleBridge, doc));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.keywords, SummaryInfoBridge.keywordsBridge, doc));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.comments, SummaryInfoBridge.commentsBridge, doc));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.subject, SummaryInfoBridge.subjectBridge, doc));

        bag.put(new BridgedPropertyValue(PropertyIdentifier.initialReportPartName, ReportOptionsBridge.initialReportPartNameBridge, doc));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.initialDataContext, ReportOptionsBridge.initialDataContextBridge, doc));

		// Only the statistics entries pass true as a fourth argument; their bridges drop writes in
		// any case.
		bag.put(new BridgedPropertyValue(PropertyIdentifier.lastSavedBy, ReportStatisticsBridge.lastSavedByBridge, doc, true));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.versionNumber, ReportStatisticsBridge.versionNumberBridge, doc, true));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.revisionNumber, ReportStatisticsBridge.revisionNumberBridge, doc, true));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.totalEditTime, ReportStatisticsBridge.totalEditTimeBridge, doc, true));
		
		bag.put(new BridgedPropertyValue(PropertyIdentifier.lastSaved, ReportStatisticsBridge.createdDateBridge, doc, true));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.lastPrinted, ReportStatisticsBridge.lastPrintedDateBridge, doc, true));

		bag.put(new BridgedPropertyValue(PropertyIdentifier.dateCreated, ReportStatisticsBridge.createdDateBridge, doc, true));
		bag.put(new BridgedPropertyValue(PropertyIdentifier.lastSaved, ReportStatisticsBridge.lastSavedDateBridge, doc, true));
		
		// Print settings add their own entries to the same bag, after all the bridged ones.
		PrintSettings.addProperties(doc, bag);
		
		return bag;
	}
	
	private abstract static class ReportOptionsBridge extends AbstractPropertyBridge {
		/**
		 * Returns null when the document has no client document, so every get and set below needs
		 * one.
		 */
		protected IReportOptions getReportOptions() {
			return getElement().getDocument().getReportOptions();
		}
		protected abstract void setPropHelper(IReportOptions options, Object value);
		/**
		 * The live options are never changed in place: a clone of the current options receives the
		 * one new value and is then committed through modifyReportOptions. Any ReportSDKException
		 * reaches the caller. The cast requires the options object to be of the concrete
		 * ReportOptions class.
		 */
		protected void set(Object value) throws ReportSDKException {
    		ReportDocument document = getElement().getDocument();
    		IReportOptions oldOptions = document.getReportOptions();
    		IReportOptions newOptions = (IReportOptions)((ReportOptions)oldOptions).clone(true);
    		setPropHelper(newOptions, value);
    		document.getClientDocument().modifyReportOptions(newOptions);
		}
		/**
		 * Each boolean bridge needs a non-null Boolean; a null value fails on unboxing, and any
		 * other type fails on the cast.
		 */
		private static final IPropertyBridge convertDbNullBridge = new ReportOptionsBridge() {
			protected void setPropHelper(IReportOptions options, Object value) {
				options.setConvertDBNullToDefault(((Boolean) value).booleanValue());
			}
			protected Object get() {
				return getReportOptions().getConvertDBNullToDefault();
			}
		};
		private static final IPropertyBridge convertOtherNullBridge = new ReportOptionsBridge() {
			protected void setPropHelper(IReportOptions options, Object value) {
				options.setConvertOtherNullToDefault(((Boolean) value).booleanValue());
			}
			protected Object get() {
				return getReportOptions().getConvertOtherNullToDefault();
			}
		};
		private static final IPropertyBridge allHeadersBridge = new ReportOptionsBridge() {
			protected void setPropHelper(IReportOptions options, Object value) {
				options.setShowAllHeadersOnDrillDown(((Boolean) value).booleanValue());
			}
			protected Object get() {
				return getReportOptions().getShowAllHeadersOnDrillDown();
			}
		};
		private static final IPropertyBridge distinctRecordsBridge = new ReportOptionsBridge() {
			protected void setPropHelper(IReportOptions options, Object value) {
				options.setEnableSelectDistinctRecords(((Boolean) value).booleanValue());
			}
			protected Object get() {
				return getReportOptions().getEnableSelectDistinctRecords();
			}
		};
		/**
		 * String values pass through unchanged, including null, because only a cast is applied.
		 */
		private static final IPropertyBridge initialReportPartNameBridge = new ReportOptionsBridge() {
			protected void setPropHelper(IReportOptions options, Object value) {
				options.setInitialReportPartName((String) value);
			}
			protected Object get() {
				return getReportOptions().getInitialReportPartName();
			}
		};
		private static final IPropertyBridge initialDataContextBridge = new ReportOptionsBridge() {
			protected void setPropHelper(IReportOptions options, Object value) {
				options.setInitialDataContext((String) value);
			}
			protected Object get() {
				return getReportOptions().getInitialDataContext();
			}
		};
	}

	private abstract static class ReportStatisticsBridge extends AbstractPropertyBridge {
		protected IReportStatistics getReportStatistics() {
			// If assertions are enabled, an SDK failure raises an AssertionError that carries the
			// exception. If they are disabled, null is returned to the calling get.
			try {
				return getElement().getDocument().getClientDocument().getReportStatistics();
			} catch (ReportSDKException ex) {
				assert(false) : ex;
				return null;
			}
		}
		/**
		 * Statistics are read-only, so writes are dropped without error. Because the method is
		 * final, subclasses cannot change this.
		 */
		protected final void set(Object obj) {
			//ignore attempt to modify these properties
		}
		private static final IPropertyBridge lastSavedByBridge = new ReportStatisticsBridge() {
			protected Object get() {
				return getReportStatistics().getLastSavedByPersonName();
			}
		};
		private static final IPropertyBridge versionNumberBridge = new ReportStatisticsBridge() {
			protected Object get() {
				IReportStatistics statistics = getReportStatistics();
				// The numbers are turned into strings first so that MessageFormat inserts them as
				// plain text. If they were passed as Integer, locale number formatting would
				// apply, and a part equal to 1234 could appear as 1,234.
				Object[] args = new Object[] {
						Integer.toString(statistics.getReportVersionMajor()),
						Integer.toString(statistics.getReportVersionMinor()),
						Integer.toString(statistics.getReportVersionLetter()),
					};
				return MessageFormat.format(CoreResources.core_property_value_version_number, args);
			}
		};
		private static final IPropertyBridge revisionNumberBridge = new ReportStatisticsBridge() {
			protected Object get() {
				// Returns a String rather than the number, which matches the other statistics
				// values shown as text.
				return Integer.toString(getReportStatistics().getRevisionNumber());
			}
		};
		private static final IPropertyBridge totalEditTimeBridge = new ReportStatisticsBridge() {
			protected Object get() {
				// The editing time is inserted into the resource pattern as text, for the same
				// reason the version parts are, so no digit grouping is added.
				Object [] args = new Object[] {
						Integer.toString(getReportStatistics().getTotalEditingTime())
					};
				return MessageFormat.format(CoreResources.core_property_value_editing_time, args);
			}
		};
		private static final IPropertyBridge lastPrintedDateBridge = new ReportStatisticsBridge() {
			protected Object get() {
				// DateFormat.getInstance uses the default locale's short date and short time
				// style. A missing date is shown as an empty string.
				Date lastPrinted = getReportStatistics().getLastPrintedDate();
				if (lastPrinted != null) {
					return DateFormat.getInstance().format(lastPrinted);
				}
				return StringUtil.EMPTY_STRING;
			}
		};
		private static final IPropertyBridge createdDateBridge = new ReportStatisticsBridge() {
			protected Object get() {
				// Uses the same short locale date and time style as the other date bridges.
				return DateFormat.getInstance().format(getReportStatistics().getCreatedDate());
			}
		};
		private static final IPropertyBridge lastSavedDateBridge = new ReportStatisticsBridge() {
			protected Object get() {
				Date lastSavedDate = getReportStatistics().getLastSavedDate();
				if (lastSavedDate != null) {
					return DateFormat.getInstance().format(lastSavedDate);
				}
				return StringUtil.EMPTY_STRING;
			}
		};
	}

	private abstract static class SummaryInfoBridge extends AbstractPropertyBridge {
		protected ISummaryInfo getSummaryInfo() {
			try {
				// Summary info is always read from the main document, even when the element
				// belongs to a subreport. A failure behaves as in getReportStatistics.
				return getElement().getDocument().getMainDocument().getSummaryInfo();
			} catch (ReportSDKException ex) {
				assert(false) : ex;
				return null;
			}
		}
		protected abstract void setPropHelper(ISummaryInfo options, Object value);
		/**
		 * Follows the same order of clone, change one field and commit as the report options
		 * bridge, but commits through the main document's client document with modifySummaryInfo.
		 */
		protected void set(Object value) throws ReportSDKException {
    		MainReportDocument document = getElement().getDocument().getMainDocument();
    		ISummaryInfo oldOptions = document.getSummaryInfo();
    		ISummaryInfo newOptions = (ISummaryInfo)((SummaryInfo)oldOptions).clone(true);
    		setPropHelper(newOptions, value);
    		document.getClientDocument().modifySummaryInfo(newOptions);
		}
        private static final IPropertyBridge authorBridge = new SummaryInfoBridge() {
            // The value is cast to String, so only a String or null can be written.
            protected void setPropHelper(ISummaryInfo options, Object value) {
                options.setAuthor((String)value);
            }
            protected Object get() {
                return getSummaryInfo().getAuthor();
            }
        };
        private static final IPropertyBridge titleBridge = new SummaryInfoBridge() {
            protected void setPropHelper(ISummaryInfo options, Object value) {
                options.setTitle((String)value);
            }
            protected Object get() {
                return getSummaryInfo().getTitle();
            }
        };
        private static final IPropertyBridge keywordsBridge = new SummaryInfoBridge() {
            protected void setPropHelper(ISummaryInfo options, Object value) {
                options.setKeywords((String)value);
            }
            protected Object get() {
                return getSummaryInfo().getKeywords();
            }
        };
        private static final IPropertyBridge commentsBridge = new SummaryInfoBridge() {
            protected void setPropHelper(ISummaryInfo options, Object value) {
                options.setComments((String)value);
            }
            protected Object get() {
                return getSummaryInfo().getComments();
            }
        };
        private static final IPropertyBridge subjectBridge = new SummaryInfoBridge() {
            protected void setPropHelper(ISummaryInfo options, Object value) {
                options.setSubject((String)value);
            }
            protected Object get() {
                return getSummaryInfo().getSubject();
            }
        };
	}
	
	/**
	 * Only static members are used, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private ReportDocumentPropertiesManager() { }
	
}
