/*
 * Holds a single interface constant, DEFAULT_FLAGS, created once when the interface is
 * initialized.
 */
package net.jalvovia;

public interface Defaults {
  com.applovin.exoplayer2.a.l_2 DEFAULT_FLAGS = new com.applovin.exoplayer2.a.l_2(21);
}
