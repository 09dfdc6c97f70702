/*
 * Holds one boolean flag, isSubOfcAccount, which defaults to false.
 */
package com.renrofen.cms.bean;

/**
 *   {"isSubOfcAccount":false}
 */

public class SubAccount {
    public boolean isSubOfcAccount;
}
