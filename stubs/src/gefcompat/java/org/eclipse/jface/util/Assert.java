// Stand-in for org.eclipse.jface.util.Assert of JFace 3.2, which GEF 3.2 calls and JFace 4.26 no longer has.
// Built into a fragment of org.eclipse.gef (workbench/pom.xml), so GEF's class loader finds it after JFace.
package org.eclipse.jface.util;

public final class Assert
{
	public static class AssertionFailedException extends RuntimeException
	{
		private static final long serialVersionUID = 1L;

		public AssertionFailedException(String detail)
		{
			super(detail);
		}
	}

	private Assert()
	{
	}

	public static void isNotNull(Object object)
	{
		isNotNull(object, ""); //$NON-NLS-1$
	}

	public static void isNotNull(Object object, String message)
	{
		if (object == null)
			throw new AssertionFailedException("null argument:" + message); //$NON-NLS-1$
	}

	public static boolean isTrue(boolean expression)
	{
		return isTrue(expression, ""); //$NON-NLS-1$
	}

	public static boolean isTrue(boolean expression, String message)
	{
		if (!expression)
			throw new AssertionFailedException("assertion failed: " + message); //$NON-NLS-1$
		return expression;
	}
}
