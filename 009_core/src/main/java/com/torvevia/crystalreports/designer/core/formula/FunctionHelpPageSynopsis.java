package com.torvevia.crystalreports.designer.core.formula;

/**
 * The short form of a function's help page shown in the formula editor's tooltip: its title, its
 * forms (overloads), what it does, its arguments and what it returns. Parts the page lacks are empty.
 */
public class FunctionHelpPageSynopsis
{
	/**
	 * All five parts are set once, in the constructor.
	 */
	private final String title;
	private final String overloads;
	private final String action;
	private final String arguments;
	private final String returns;

	/**
	 * The parts are stored as given; the parser passes trimmed strings, empty for a part the page
	 * lacks.
	 */
	public FunctionHelpPageSynopsis(String title, String overloads, String action, String arguments, String returns)
	{
		this.title = title;
		this.overloads = overloads;
		this.action = action;
		this.arguments = arguments;
		this.returns = returns;
	}

	public String getTitle()
	{
		return title;
	}

	public String getOverloads()
	{
		return overloads;
	}

	public String getAction()
	{
		return action;
	}

	public String getArguments()
	{
		return arguments;
	}

	public String getReturns()
	{
		return returns;
	}
}
