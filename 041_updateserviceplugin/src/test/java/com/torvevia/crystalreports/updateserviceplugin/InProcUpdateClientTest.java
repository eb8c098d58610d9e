package com.torvevia.crystalreports.updateserviceplugin;

import com.sun.net.httpserver.HttpServer;

import isus.server.RefusingUpdateServer;

import java.io.File;

import org.junit.Test;

public class InProcUpdateClientTest
{
    @Test(expected = UpdateClient.UpdateClientException.class)
    public void aRefusedUpdateCheckFailsTheCheck() throws Exception
    {
        final HttpServer server = RefusingUpdateServer.start(0);
        try
        {
            UpdateServerSettings settings = new UpdateServerSettings()
            {
                public String getProductCode() { return "CR"; }
                public String getProductVersion() { return "1.0"; }
                public String getUpdateServerUrl() { return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/isus"; }
                public String getLanguageCode() { return "1033"; }
                public String getInstanceCode() { return "Default"; }
                public File getUserDir() { return null; }
            };
            new InProcUpdateClient(settings, new OutProcNotificationStrategyFactory()).getNotification();
        }
        finally
        {
            server.stop(0);
        }
    }
}
