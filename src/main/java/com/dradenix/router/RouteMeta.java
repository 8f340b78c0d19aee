package com.dradenix.router;

/**
 * One route: the class name of its target and its path. The name is the path again in every
 * entry of ActivityInfo.
 */
public class RouteMeta {
    private final String destination;
    private final String path;
    private final String name;

    public RouteMeta(String destination, String path, String name) {
        this.destination = destination;
        this.path = path;
        this.name = name;
    }

    public String getDestination() {
        return destination;
    }
}
