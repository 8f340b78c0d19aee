/*
 * An empty class whose instances carry no data; only its type tells them apart.
 */
package com.dradenix.mjweather.tabmember

class TabMemberEvent
