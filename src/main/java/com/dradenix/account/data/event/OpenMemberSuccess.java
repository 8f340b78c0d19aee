package com.dradenix.account.data.event;

/**
 * A membership was opened (bought) for the signed-in user.
 */
public class OpenMemberSuccess {
}
