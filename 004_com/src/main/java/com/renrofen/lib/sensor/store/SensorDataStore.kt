/*
 * Declares an empty class with no members or state.
 */
package com.renrofen.lib.sensor.store

class SensorDataStore
