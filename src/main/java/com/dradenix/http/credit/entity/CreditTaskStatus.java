package com.dradenix.http.credit.entity;

/**
 * One credit task of the user: its number, name, what it earns, and status 1 once it is done.
 */
public class CreditTaskStatus {
    public int task_num;
    public String name;
    public int inkrity;
    public int ink_shell;
    public int status;

    public boolean needToBeCompleted() {
        return status == 0;
    }
}
