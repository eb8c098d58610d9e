package com.torvevia.crystalreports.designer.formulapage;

import com.torvevia.crystalreports.designer.core.formula.IFormulaHelpSystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IHelpResource;

/**
 * Singleton that caches the help page contents of formula functions
 */
public class FormulaHelpSystem implements IFormulaHelpSystem
{

	private final static FormulaHelpSystem instance = new FormulaHelpSystem();
	private static final boolean LOG_MISSING_CONTEXTS = false;

	// Map<function_name, function_help_page_html_contents>
	private static HashMap<String, String> functionPageMap = new HashMap<String, String>();

	/** Private Constructor */
	private FormulaHelpSystem()
	{
		// THIS IS A SINGLETON. USE FormulaHelpSystem.getInstance().
	}

	/**
	 * Return the context id for the given function
	 *
	 * @param function the function name
	 * @return the context id
	 */
	public static String getHelpContextId(String function)
	{
		// The function name is lowercased, so lookups ignore its case.
		return "com.torvevia.crystalreports.designer.uibase.formula_page_" + function.toLowerCase(); //$NON-NLS-1$
	}

	/**
	 * Retrieve the help text for the specified function. This method gets the help page 
	 * associated with the specified function name and returns its contents, 
	 * as html, as a String.
	 *
	 * @param functionName the function name
	 * @return the function's corresponding help page contents as html, or null if none exist.
	 */
	public String getFunctionHelpPageText(String functionName)
	{
		// Only found pages are cached; a missing page is looked up again on every call.
		String text = functionPageMap.get(functionName);
		if (text == null)
		{
			String contextId = getHelpContextId(functionName);
			text = getFunctionHelpTextFromHelpfile(contextId);

			if (text != null)
			{
				functionPageMap.put(functionName, text);
			}
		}

		return text;
	}

	//////////////////////////
	// Singleton Methods 
	//////////////////////////

	public static FormulaHelpSystem getInstance()
	{
		return instance;
	}

	/**
	 * Returns the help text for the corresponding context id
	 * @param contextId the topics contextId in plugin.xml
	 * @return the text
	 */
	private static String getFunctionHelpTextFromHelpfile(String contextId)
	{
		IContext context = HelpSystem.getContext(contextId);
		if (context != null)
		{
			IHelpResource[] resources = context.getRelatedTopics();
			if (resources.length > 0)
			{
				// Only the first related topic is read.
				String page = resources[0].getHref();
				InputStream istream = HelpSystem.getHelpContent(page);
				if (istream != null)
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(istream));
					String s = new String();
					try
					{
						String buf = null;
						while ((buf = reader.readLine()) != null)
						{
							// Lines are joined with no separators, so line breaks in the page are
							// lost.
							s += buf;
						}
					}
					catch (IOException e)
					{
						//Bail
					}

					// A read failure returns whatever text was read before it, which is then
					// cached as if complete.
					return s;
				}
				else
				{
					log("FormulaHelpSystem: Missing webpage: " + page);
				}
			}
			else
			{
				log("FormulaHelpSystem: Context id missing resource: " + contextId);
			}
		}
		else
		{
			log("FormulaHelpSystem: Missing context id: " + contextId);
		}

		return null;
	}

	private static void log(String message)
	{
		// Off by this constant, so missing help pages are silently ignored.
		if (LOG_MISSING_CONTEXTS)
		{
			System.err.println(message);
		}
	}
}
