/*
 * Supplies the key under which LoggerManager registers the implementing logger.
 */
package com.renrofen.logger;

/**
 * Description: 埋点的子类需实现的
 */

public interface ISubLogger {
    String getType();
}
