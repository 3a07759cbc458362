package com.dravaren.sparkpromo.modules;

/**
 * Base class of the app's modules; Kernel is the one module here.
 */
public abstract class Module
{
}
