/*
 * RMI socket factory that binds server sockets requested on port 0 to a fixed port instead of an
 * arbitrary free one.
 */
package com.nornemex.rmi;

import java.io.IOException;
import java.net.ServerSocket;

public class FixedPortRMISocketFactory extends NornemexRMISocketFactory
{
  private final int listenPort;
  
  public FixedPortRMISocketFactory(int listenPort)
  {
    this.listenPort = listenPort;
  }

  public FixedPortRMISocketFactory()
  {
    // Reads rmi.client.port and defaults to 1098. A non-numeric value throws NumberFormatException
    // here.
    this.listenPort = Integer.parseInt(System.getProperty("rmi.client.port", "1098"));
  }
  @Override
  public ServerSocket createServerSocket(int port) throws IOException
  {
    // With the default, a request for port 0 binds 1098, while a request for 2000 keeps 2000.
    port = port == 0 ? listenPort : port;
    return super.createServerSocket(port);
  }
  
  public int getListenPort()
  {
    return listenPort;
  }

}
