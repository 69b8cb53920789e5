/*
 * Declares a single visibility callback that implementing fragments provide.
 */
package com.torvalio.radiosines.Schedule;

public interface EventsFragmentInterface {
    void fragmentBecameVisible();
}
