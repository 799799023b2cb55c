package com.zennerix.diting.common;

/**
 * Kind of monitored target; stored by name in the target table.
 */
public enum Type {
    JAVA
}
