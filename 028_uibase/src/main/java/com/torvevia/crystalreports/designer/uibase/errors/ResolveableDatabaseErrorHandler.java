package com.torvevia.crystalreports.designer.uibase.errors;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.uibase.errors.resolutions.OpenPreferencesResolution;
import com.torvevia.crystalreports.designer.uibase.errors.resolutions.SetDataSourceResolution;
import com.torvevia.crystalreports.designer.uibase.errors.resolutions.VerifyDatabaseResolution;
import com.dranetor.reports.common.JdbcDriverNotFoundException;
import com.dranetor.reports.common.JdbcErrorException;
import com.dranetor.reports.common.JndiNotFoundException;
import com.dranetor.reports.common.QueryEngineException;

import java.text.MessageFormat;

/**
 * Maps database-related exceptions in a cause chain to a message and a suggested resolution.
 */
public class ResolveableDatabaseErrorHandler {
    
    private ResolveableDatabaseErrorHandler() {
        // hide constructor
    }
    
    /**
     * @param e exception
     * @return a resolution if available for given exception
     */
    public static ResolutionContainer getResolution(Throwable e) {
        // Checks the chain from the outermost exception inward and returns on the first match. The
        // message always uses the outermost exception's text. The innermost exception, which has
        // no cause, is tested as well. A self-caused
        // exception with no match loops forever.
        if (e == null)
            return null;
        
        final Throwable rootException = e;
        
        while (e != null){
            // Order matters when one exception matches several types: earlier checks win.
            if (e instanceof JndiNotFoundException) {
                return new ResolutionContainer(MessageFormat.format(
                        CoreResources.core_error_message_unsupported_data_driver, 
                        rootException.getMessage()),
                    new SetDataSourceResolution());
                
            }else if (e instanceof JdbcDriverNotFoundException) {
                return new ResolutionContainer(MessageFormat.format(
                        CoreResources.core_error_message_missing_jdbc_driver,  
                        rootException.getMessage()),
                    new OpenPreferencesResolution());

            }else if (e instanceof JdbcErrorException) {
                return new ResolutionContainer(MessageFormat.format(
                        CoreResources.core_error_message_jdbc_error,
                        rootException.getMessage()),
                    new VerifyDatabaseResolution());

            }else if (e instanceof QueryEngineException) {
                return new ResolutionContainer(MessageFormat.format(
                        CoreResources.core_error_message_jdbc_error,  
                        rootException.getMessage()),
                new VerifyDatabaseResolution());
            }
            e = e.getCause();
        }
        return null;
    }
}
