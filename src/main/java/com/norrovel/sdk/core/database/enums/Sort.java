/*
 * Sort direction whose name() is written straight into ORDER BY clauses.
 */
package com.norrovel.sdk.core.database.enums;

public enum  Sort {
    DESC, ASC
}
