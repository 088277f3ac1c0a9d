package com.xj.anylogic.engine;

/**
 * 持有plain移动Agent特定数据的基类。
 */
public class AbstractAgentPlainMovementData {
}
