package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.AppManagerTasks

/**
 * Several startup steps that count as one step of the sequence; they run in the order given.
 */
class TaskGroup private constructor(val tasks: List<AppManagerTasks.Task>) : AppManagerTasks.Task() {

    override val name: String
        get() = tasks.joinToString(prefix = "TaskGroup[", postfix = "]") { it.name }

    override fun run() {
        tasks.forEach { it.run() }
    }

    companion object {
        @JvmStatic
        fun create(vararg tasks: AppManagerTasks.Task): TaskGroup = TaskGroup(tasks.toList())
    }
}
