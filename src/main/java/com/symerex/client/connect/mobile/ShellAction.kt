package com.symerex.client.connect.mobile

/** The shell screen, as the task that shows it again on the main shell activity names it. */
typealias ShellAction = ShellFragment
