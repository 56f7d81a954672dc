/*
 * RMI socket factory whose client and server sockets enable address reuse. Server sockets bind to
 * the java.rmi.server.hostname address when a local interface owns it, and otherwise to every
 * local address.
 */
package com.nornemex.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

public class NornemexRMISocketFactory extends RMISocketFactory
{
  
  @Override
  public Socket createSocket(String host, int port) throws IOException
  {
    // Created unconnected so that reuse is set before connect binds the socket. The connect call
    // has no timeout.
    Socket sock = new Socket();
    sock.setReuseAddress(true);
    sock.connect(new InetSocketAddress(host,port));
    return sock;
  }

  @Override
  public ServerSocket createServerSocket(int port) throws IOException {
    
    // Left unbound so that reuse can be enabled before bind, where it takes effect.
    ServerSocket sock = new ServerSocket();
    sock.setReuseAddress(true);
    InetSocketAddress sockAddr = null;
    // A hostname that cannot be resolved makes getByName throw UnknownHostException, so creation
    // fails instead of using the wildcard address.
    String host = System.getProperty("java.rmi.server.hostname");
    // bind to the configured host only if it belongs to a local interface
    if(host != null && NetworkInterface.getByInetAddress(InetAddress.getByName( host )) != null)
    {
      sockAddr = new InetSocketAddress(host, port);
    }
    else
    {
      sockAddr = new InetSocketAddress(port);
    }
    sock.bind(sockAddr);
    return sock;
  }
}
