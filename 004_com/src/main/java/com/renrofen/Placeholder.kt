package com.renrofen

/**
 * 占位用的空类
 */
internal class Placeholder
