/*
 * Creates an SSLContext for a protocol, optionally from a named or a given provider, and returns
 * it already initialized with default key managers, trust managers and randomness, so callers can
 * open TLS sockets at once.
 */
package com.quadanex.cleanrobot.network.socket;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

import javax.net.ssl.SSLContext;

public class NaiveSSLContext
{
    /**
     * Private constructor: the class is used only through its static factories.
     */
    private NaiveSSLContext()
    {

    }

    public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException
    {
        SSLContext context = SSLContext.getInstance(protocol);
        return init(context);
    }

    public static SSLContext getInstance(String protocol, Provider provider) throws NoSuchAlgorithmException
    {
        SSLContext context = SSLContext.getInstance(protocol, provider);
        return init(context);
    }

    public static SSLContext getInstance(String protocol, String provider) throws NoSuchAlgorithmException,
            NoSuchProviderException
    {
        SSLContext context = SSLContext.getInstance(protocol, provider);
        return init(context);
    }

    /**
     * Shared by all three factories; KeyManagementException is checked, so it is wrapped in a
     * RuntimeException, leaving callers only the lookup exceptions to declare.
     */
    private static SSLContext init(SSLContext context)
    {
        try
        {
            // platform default trust managers verify the server certificate
            context.init(null, null, null);
        }
        catch (KeyManagementException e)
        {
            throw new RuntimeException("Failed to initialize an SSLContext.", e);
        }
        return context;
    }
}
