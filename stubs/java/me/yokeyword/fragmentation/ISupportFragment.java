/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no package registry
 * serves. Own code, written from what this app calls; see SupportFragment for the behaviour.
 */
package me.yokeyword.fragmentation;

/**
 * A page that the stand-in can load, start and pop. SupportFragment is the one implementation;
 * callers use this type for the pages they hand to start/startForResult/loadRootFragment.
 */
public interface ISupportFragment {
}
