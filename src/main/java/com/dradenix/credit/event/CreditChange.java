package com.dradenix.credit.event;

/**
 * The server confirmed credit tasks, so the user's credits changed.
 */
public class CreditChange {
}
