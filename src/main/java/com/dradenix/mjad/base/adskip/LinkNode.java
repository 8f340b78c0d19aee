/*
 * A singly linked node holding a required non-null value; chains grow by appending with addNode
 * and are read by following next.
 */
package com.dradenix.mjad.base.adskip;

import java.io.Serializable;

/**
 * A singly linked chain of values; addNode appends at the end.
 */
public class LinkNode<T> implements Serializable {
    public static final long serialVersionUID = 1L;
    public T data;
    public LinkNode<T> next;

    public LinkNode(T data) {
        if (data == null) {
            throw new IllegalArgumentException("a link node needs a value");
        }
        this.data = data;
    }

    public void addNode(LinkNode<T> node) {
        LinkNode<T> last = this;
        // Walks to the current tail, so appending costs one step per node already in the chain.
        while (last.next != null) {
            last = last.next;
        }
        last.next = node;
    }
}
