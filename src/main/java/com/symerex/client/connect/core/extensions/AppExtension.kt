package com.symerex.client.connect.core.extensions

/**
 * A feature module the app finds through its manifest meta-data
 * (com.symerex.client.connect.appextension.NAME = class name) and loads at start. It needs a public
 * no-argument constructor.
 */
interface AppExtension
