/*
 * Checks the enterprise report loader through dynamic proxies that log each method called on them.
 * One test confirms that only enterprise inputs are accepted, and that preLoad triggers load and
 * postSave triggers save, in that order. The other confirms that a failing save surfaces as the
 * loader's exception carrying the original cause.
 */
package com.torvevia.crystalreports.ceintegration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torvevia.crystalreports.designer.ICustomReportLoader;
import com.torvevia.integration.enterprise.editormanager.IEnterpriseEditorInput;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IEditorInput;
import org.junit.Test;

/**
 * The enterprise loader handles enterprise inputs only, fetches before loading, stores after saving.
 */
public class CEReportLoaderTest
{
	/**
	 * Each test runs on its own test instance, so this log starts empty in every test.
	 */
	private final List<String> calls = new ArrayList<String>();

	private IEnterpriseEditorInput input(final Exception failure)
	{
		// Every method on the proxy, not only load and save, is logged and then throws the given
		// failure if there is one; with null, every call returns null.
		return (IEnterpriseEditorInput) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IEnterpriseEditorInput.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					if (failure != null)
						throw failure;
					return null;
				});
	}

	@Test
	public void enterpriseInputsAreFetchedBeforeLoadingAndStoredAfterSaving() throws Exception
	{
		CEReportLoader loader = new CEReportLoader();
		// A plain editor input that is not an enterprise input must be refused, as must null.
		IEditorInput other = (IEditorInput) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IEditorInput.class }, (proxy, method, args) -> null);
		assertFalse(loader.canHandle(other));
		assertFalse(loader.canHandle(null));
		IEnterpriseEditorInput input = input(null);
		assertTrue(loader.canHandle(input));
		loader.preLoad(input);
		loader.postSave(input);
		// Comparing the exact list proves that each hook calls its method once and touches nothing
		// else on the input.
		assertTrue(calls.toString(), calls.equals(java.util.Arrays.asList("load", "save")));
	}

	@Test
	public void aServerFailureReachesTheCallerWithItsCause()
	{
		IOException failure = new IOException("server down");
		try
		{
			new CEReportLoader().postSave(input(failure));
			// Reached only if postSave swallowed the failure instead of passing it on.
			fail();
		}
		catch (ICustomReportLoader.CustomReportLoaderException e)
		{
			assertSame(failure, e.getCause());
		}
	}
}
