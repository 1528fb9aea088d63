/*
 * Immutable value pairing an Address, a Proxy and a socket address; the address and socket address
 * are required, equality and hashing use all three fields, and toString shows only the socket
 * address.
 */
package net.jalvovia;

import java.net.InetSocketAddress;
import java.net.Proxy;

import javax.annotation.Nullable;

public final class Route {
  public final Address address;
  public final Proxy proxy;
  public final InetSocketAddress socketAddress;

  public Route(Address address, Proxy proxy, InetSocketAddress inetSocketAddress) {
    if (address == null) {
      throw new NullPointerException("address == null");
    }
    if (null == inetSocketAddress) {
      throw new NullPointerException("inetSocketAddress == null");
    }
    this.address = address;
    this.proxy = proxy;
    this.socketAddress = inetSocketAddress;
  }

  @Override
  public final boolean equals(@Nullable Object other) {
    if ((other instanceof Route)) {
      Route route = (Route) other;
      if (route.address.equals(this.address) && route.proxy.equals(this.proxy) && route.socketAddress.equals(this.socketAddress)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Starts from 527, which is 17 * 31, and multiplies by 31 before adding each next field, in
    // the same field order that equals compares.
    return (((((this.address.hashCode() + 527) * 31) + this.proxy.hashCode()) * 31) + this.socketAddress.hashCode());
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder("Route{");
    sb.append(this.socketAddress);
    sb.append("}");
    return sb.toString();
  }
}
