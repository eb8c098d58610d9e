// Stands in for PDE's org.eclipse.pde.core.IBaseModel (PDE is not served): the model a
// ModelModification receives.
package org.eclipse.pde.core;

public interface IBaseModel {
}
