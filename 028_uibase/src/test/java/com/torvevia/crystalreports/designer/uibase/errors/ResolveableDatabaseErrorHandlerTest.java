package com.torvevia.crystalreports.designer.uibase.errors;

import static org.junit.Assert.assertNotNull;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.JdbcErrorException;

import org.junit.Test;

public class ResolveableDatabaseErrorHandlerTest
{
    /** An engine error caused by a JDBC error (the last in its chain) offers Verify Database. */
    @Test
    public void aJdbcErrorAtTheEndOfTheChainGetsAResolution()
    {
        // The JDBC error is only the cause. The handler is given the outer error and has to reach
        // the cause.
        Throwable error = new CrystalException("JDBC", "The database reported an error", new JdbcErrorException("Table ORDERS not found"));
        assertNotNull(ResolveableDatabaseErrorHandler.getResolution(error));
    }
}
