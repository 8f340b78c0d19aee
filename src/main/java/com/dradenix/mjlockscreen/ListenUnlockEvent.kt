/*
 * Carries a broadcast action from the receiver to the lock screen activity.
 */
package com.dradenix.mjlockscreen

data class ListenUnlockEvent(val action: String)
