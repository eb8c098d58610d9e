/*
 * Picks an IWebAppWrapper for a web application model object: J2EEWebAppWrapper for the older J2EE
 * model, or JavaEEWebAppWrapper, which also keeps the model provider, for the Java EE model.
 */
package com.torvevia.crystalreports.integration.eclipse.facets.shared;

import org.eclipse.jst.j2ee.model.IModelProvider;

class WebAppWrapperProvider {
    
    static IWebAppWrapper getWrapper(Object webAppObj, IModelProvider provider) {
        if (webAppObj instanceof org.eclipse.jst.j2ee.webapplication.WebApp) {
            return new J2EEWebAppWrapper((org.eclipse.jst.j2ee.webapplication.WebApp)webAppObj);
        } else if (webAppObj instanceof org.eclipse.jst.javaee.web.WebApp) {
            return new JavaEEWebAppWrapper ((org.eclipse.jst.javaee.web.WebApp)webAppObj, provider);
        }
        
        // Any other type, including null, yields null, so callers must check the result.
        return null;
    }
    
    private WebAppWrapperProvider() {
    }
}
