package com.symerex.client.connect.tv.menu

/**
 * The main menu's channel preview controller (the menu screen calls it by this name): the
 * [PreviewHandler] of the menu's cards.
 */
typealias SeriesOptionsNavigator = PreviewHandler
