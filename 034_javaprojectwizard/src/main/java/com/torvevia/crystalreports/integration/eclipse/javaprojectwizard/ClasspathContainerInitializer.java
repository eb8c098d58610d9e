/*
 * Supplies a new CRClasspathContainer each time the shared initializer asks for the container.
 */
package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import com.torvevia.integration.eclipse.jdt.libraries.shared.AbstractClasspathContainerInitializer;

import org.eclipse.jdt.core.IClasspathContainer;

public class ClasspathContainerInitializer extends AbstractClasspathContainerInitializer
{
    @Override
    protected IClasspathContainer getClasspathContainer()
    {
        return new CRClasspathContainer();
    }
}
